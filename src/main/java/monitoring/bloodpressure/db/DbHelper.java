/*
 * SQLite storage for three tables: users, measurements linked to a user through the umi column,
 * and reminders holding an hour, a minute and one integer flag per weekday. Each insert, update
 * and delete opens the writable database and maps a model object to ContentValues. The getAll
 * methods walk a full-table cursor and rebuild model objects, parsing reminder numbers back from
 * strings. Measurement values are all stored as text. Raising the schema version given to
 * SQLiteOpenHelper triggers onUpgrade, which drops all three tables and recreates them empty.
 */
package monitoring.bloodpressure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import monitoring.bloodpressure.objects.Measurement;
import monitoring.bloodpressure.objects.Reminder;
import monitoring.bloodpressure.objects.User;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * These names must match the literal SQL in onCreate; several methods use literal column names
     * instead, so a rename has to touch both.
     */
    public static final String DATABASE_NAME = "BloodPressure1";
    public static final String MEASUREMENTS_TABLE_NAME = "measurements";
    public static final String USERS_TABLE_NAME= "users";
    public static final String REMINDER_TABLE_NAME="reminders";
    public static final String MEASUREMENTS_COLUMN_ID = "id";
    public static final String MEASUREMENTS_DATE = "date";
    public static final String MEASUREMENTS_HOUR = "hour";
    public static final String MEASUREMENTS_SYSTOLIC = "systolic";
    public static final String MEASUREMENTS_DIASTOLIC = "diastolic";
    public static final String MEASUREMENTS_PULS = "puls";
    public static final String MEASUREMENTS_KG = "kg";
    public static final String MEASUREMENTS_DESCRIPTION = "description";
    /**
     * Column in measurements holding the owning user's id, declared as text although users.id is
     * an integer.
     */
    public static final String USER_MEASUREMENT_ID="umi";
    public static final String USER_NAME="name";
    public static final String USER_AGE="age";
    public static final String USER_ID="id";
    public static final String REMINDER_ID="rem_id";
    /**
     * Weekday flag columns, Monday to Sunday; the adapter's getWeekDay treats only the value 1 as
     * a selected day.
     */
    public static final String REMINDER_IS_LUNI="rem_l";
    public static final String REMINDER_IS_MARTI="rem_marti";
    public static final String REMINDER_IS_MIERCURI="rem_miercuri";
    public static final String REMINDER_IS_JOI="rem_j";
    public static final String REMINDER_IS_VINERI="rem_v";
    public static final String REMINDER_IS_SAMBATA="rem_s";
    public static final String REMINDER_IS_DUMINICA="rem_d";
    public static final String REMINDER_HOUR="rem_h";
    public static final String REMINDER_MINUTE="rem_minute";
    public static final String REMINDER_DESC="rem_descr";


    private HashMap hp;

    public DbHelper(Context context) {
        // Schema version 3; raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases, which erases all stored rows.
        super(context, DATABASE_NAME , null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table users(id integer primary key autoincrement, name text,age text)"
        );
        db.execSQL("create table measurements(id integer primary key autoincrement, date text,hour text,systolic text,diastolic text,puls text,description text,kg text,umi text, FOREIGN KEY(umi) REFERENCES users(id));");
        db.execSQL("create table reminders(rem_id integer primary key, rem_descr text,rem_h integer,rem_minute integer,rem_l integer,rem_marti integer,rem_miercuri integer,rem_j integer,rem_v integer,rem_s integer,rem_d integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MEASUREMENTS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + USERS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + REMINDER_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Links the row to userDetails through its id in umi. The result of db.insert is not checked,
     * so the method returns true in every case.
     */
    public boolean insertMeasurement(Measurement measurement, User userDetails){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", measurement.getmDate());
        contentValues.put("hour", measurement.getmTime());
        contentValues.put("systolic", measurement.getmSystolic());
        contentValues.put("diastolic", measurement.getmDyastolic());
        contentValues.put("puls", measurement.getmPuls());
        contentValues.put("description", measurement.getmDescription());
        contentValues.put("kg", measurement.getmKg());
        contentValues.put("umi", userDetails.getmId());
        db.insert("measurements", null, contentValues);
        return true;
    }

    public boolean insertUser(User user){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_NAME,user.getmUserName());
        contentValues.put(USER_AGE,user.getmAge());
        db.insert(USERS_TABLE_NAME,null,contentValues);
        return true;
    }

    public boolean insertReminder(Reminder reminder){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The reminder's id becomes the primary key, so inserting a second reminder with the same
        // id fails in db.insert and leaves the first row as it was, while this method still
        // returns true.
        contentValues.put(REMINDER_ID,reminder.getmId());
        contentValues.put(REMINDER_DESC,reminder.getmDescription());
        contentValues.put(REMINDER_HOUR,reminder.getmHour());
        contentValues.put(REMINDER_MINUTE,reminder.getmMinute());
        contentValues.put(REMINDER_IS_LUNI,reminder.ismLuni());
        contentValues.put(REMINDER_IS_MARTI,reminder.ismMarti());
        contentValues.put(REMINDER_IS_MIERCURI,reminder.ismMiercuri());
        contentValues.put(REMINDER_IS_JOI,reminder.ismJoi());
        contentValues.put(REMINDER_IS_VINERI,reminder.ismVineri());
        contentValues.put(REMINDER_IS_SAMBATA,reminder.ismSambata());
        contentValues.put(REMINDER_IS_DUMINICA,reminder.ismDuminica());
        db.insert(REMINDER_TABLE_NAME,null,contentValues);
        return true;
    }

    /**
     * The caller owns the returned cursor and must close it; an id with no row gives an empty
     * cursor.
     */
    public Cursor getMeasurement(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery( "select * from measurements where id="+id+"", null );
    }

    public int numberOfRowsInMeasurementTable(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries returns a long, which is cast down to int here.
        return (int) DatabaseUtils.queryNumEntries(db, MEASUREMENTS_TABLE_NAME);
    }

    public boolean updateMeasurement (Measurement measurement) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", measurement.getmDate());
        contentValues.put("hour", measurement.getmTime());
        contentValues.put("systolic", measurement.getmSystolic());
        contentValues.put("diastolic", measurement.getmDyastolic());
        contentValues.put("puls", measurement.getmPuls());
        contentValues.put("description", measurement.getmDescription());
        contentValues.put("kg", measurement.getmKg());
        // Rows are matched by the measurement's string id; umi is not written, so the owning user
        // stays the same.
        db.update("measurements", contentValues, "id = ? ", new String[] { measurement.getmId() } );
        return true;
    }

    public boolean updateUser(User user){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", user.getmUserName());
        contentValues.put("age",user.getmAge());
        // Matches on the user's id; if no row has that id nothing changes, and true is still
        // returned.
        db.update("users", contentValues, "id = ? ",new String[] {user.getmId()});
        return true;
    }

    public boolean updateReminder(Reminder reminder){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(REMINDER_DESC,reminder.getmDescription());
        contentValues.put(REMINDER_HOUR,reminder.getmHour());
        contentValues.put(REMINDER_MINUTE,reminder.getmMinute());
        contentValues.put(REMINDER_IS_LUNI,reminder.ismLuni());
        contentValues.put(REMINDER_IS_MARTI,reminder.ismMarti());
        contentValues.put(REMINDER_IS_MIERCURI,reminder.ismMiercuri());
        contentValues.put(REMINDER_IS_JOI,reminder.ismJoi());
        contentValues.put(REMINDER_IS_VINERI,reminder.ismVineri());
        contentValues.put(REMINDER_IS_SAMBATA,reminder.ismSambata());
        contentValues.put(REMINDER_IS_DUMINICA,reminder.ismDuminica());
        // Matches on rem_id, so an id absent from the table updates nothing and the method still
        // returns true.
        db.update(REMINDER_TABLE_NAME,contentValues,"rem_id = ? ", new String[]{String.valueOf(reminder.getmId())});
        return true;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public Integer deleteMeasurement (Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("measurements",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    public Integer deleteUser(Integer id) {
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete("users",
                "id=?",
                new String[] { Integer.toString(id) });
    }

    /**
     * Used by the adapter's delete button with the reminder's id; returns the number of rows
     * removed.
     */
    public Integer deleteReminder(Integer id){
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete(REMINDER_TABLE_NAME,
                "rem_id = ? ",
                new String[]{String.valueOf(id)});
    }

    public List<Measurement> getAllMeasurements() {

        List<Measurement> array_list=new ArrayList<Measurement>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from measurements", null );
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            Measurement measurement= new Measurement();

            // Each column is resolved by name on every row, and every value, including the id and
            // the user id, is read as a string.
            measurement.setmId(res.getString(res.getColumnIndex(MEASUREMENTS_COLUMN_ID)));
            measurement.setmDate(res.getString(res.getColumnIndex(MEASUREMENTS_DATE)));
            measurement.setmTime(res.getString(res.getColumnIndex(MEASUREMENTS_HOUR)));
            measurement.setmSystolic(res.getString(res.getColumnIndex(MEASUREMENTS_SYSTOLIC)));
            measurement.setmDyastolic(res.getString(res.getColumnIndex(MEASUREMENTS_DIASTOLIC)));
            measurement.setmPuls(res.getString(res.getColumnIndex(MEASUREMENTS_PULS)));
            measurement.setmDescription(res.getString(res.getColumnIndex(MEASUREMENTS_DESCRIPTION)));
            measurement.setmKg(res.getString(res.getColumnIndex(MEASUREMENTS_KG)));
            measurement.setmUserId(res.getString(res.getColumnIndex(USER_MEASUREMENT_ID)));

            array_list.add(measurement);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    public List<User> getAllUsers(){

        List<User> userList=new ArrayList<>();

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res= db.rawQuery( "select * from users", null );
        res.moveToFirst();

        while (res.isAfterLast()==false){

            User user=new User();
            user.setmUserName(res.getString(res.getColumnIndex(USER_NAME)));
            user.setmAge(res.getString(res.getColumnIndex(USER_AGE)));
            // The id is read through MEASUREMENTS_COLUMN_ID, which holds the same "id" name as
            // USER_ID.
            user.setmId(res.getString(res.getColumnIndex(MEASUREMENTS_COLUMN_ID)));

            userList.add(user);
            res.moveToNext();
        }
        res.close();

        return userList;
    }

    public List<Reminder>  getAllReminders(){
        List<Reminder> reminders= new ArrayList<>();

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor res= db.rawQuery( "select * from " + REMINDER_TABLE_NAME, null );
        res.moveToFirst();

        while(res.isAfterLast()==false){
            Reminder reminder= new Reminder();
            // Integer columns are read as strings and parsed; a NULL cell makes getString return
            // null, and Integer.parseInt then throws NumberFormatException.
            reminder.setmId(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_ID))));

            reminder.setmDescription(res.getString(res.getColumnIndex(REMINDER_DESC)));

            reminder.setmHour(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_HOUR))));

            reminder.setmMinute(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_MINUTE))));

            // The flags are copied back one per weekday in Monday-to-Sunday order, matching the
            // columns written by insertReminder and updateReminder.
            reminder.setmLuni(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_LUNI))));

            reminder.setmMarti(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_MARTI))));

            reminder.setmMiercuri(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_MIERCURI))));

            reminder.setmJoi(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_JOI))));

            reminder.setmVineri(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_VINERI))));

            reminder.setmSambata(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_SAMBATA))));

            reminder.setmDuminica(Integer.parseInt(res.getString(res.getColumnIndex(REMINDER_IS_DUMINICA))));

            reminders.add(reminder);
            res.moveToNext();
        }
        res.close();
        return reminders;
    }

}
