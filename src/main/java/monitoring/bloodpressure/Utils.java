/*
 * Stores a single User as JSON in a private SharedPreferences file and reads it back with Gson,
 * with USER_ITEM naming both the file and the key.
 */
package monitoring.bloodpressure;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import monitoring.bloodpressure.objects.User;

public class Utils {

    public enum HYPERTENSION{
        LOW_BLOOD_PRESSURE,
        NORMAL,
        PREHYPERTENSION,
        HIGH_BLOOD_PRESSURE_1,
        HIGH_BLOOD_PRESSURE_2,
        HIGH_BLOOD_PRESSURE_CRISIS,
        NO_CATEGORY
    }

    private static final String USER_ITEM="USER";

    /**
     * Each save replaces the previous user. commit writes synchronously, so a getUser call right
     * after it sees the new value.
     */
    public static void saveUser(User user, Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(USER_ITEM,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        Gson gson=new Gson();
        editor.putString(USER_ITEM,gson.toJson(user));
        editor.commit();
    }

    /**
     * Returns whatever saveUser last stored; when nothing was saved, the empty default is handed
     * to Gson unchanged.
     */
    public static User getUser(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(USER_ITEM,Context.MODE_PRIVATE);
        Gson gson=new Gson();
        String user=sharedPreferences.getString(USER_ITEM,"");
        return  gson.fromJson(user,User.class);
    }

}
