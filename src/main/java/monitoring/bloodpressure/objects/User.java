package monitoring.bloodpressure.objects;

import java.io.Serializable;

/**
 * Plain holder for the app's user, stored as a row of the users table and, as JSON, as the saved
 * user; every field is text.
 */
public class User implements Serializable {

    /**
     * This is the users table's row id as text, and null until the row is read back.
     */
    private String mId;
    private String mUserName;
    private String mAge;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getmAge() {
        return mAge;
    }

    public void setmAge(String mAge) {
        this.mAge = mAge;
    }
}
