/*
 * Carries one blood pressure reading as a Serializable bean, which is how MainActivity hands a new
 * reading to EditActivity in an intent extra. Each field except the user id has a getter and a
 * setter; the user id can only be set.
 */
package monitoring.bloodpressure.objects;

import java.io.Serializable;

/**
 * Plain serializable holder for one reading; every field is text, as the measurements table stores
 * it.
 */
public class Measurement implements Serializable {

    /**
     * MainActivity's add button leaves this null. The tests turn a stored id into an int with
     * Integer.parseInt before they pass it to DbHelper.
     */
    private String mId;
    private String mDate;
    private String mTime;
    /**
     * Readings such as "120" stay strings; DbHelperTest reads them back from the table as the same
     * strings.
     */
    private String mSystolic;
    private String mDyastolic;
    private String mPuls;
    private String mDescription;
    private String mKg;
    /**
     * Links the reading to a user row's id; the tests find that id in the measurements table's
     * user column.
     */
    private String mUserId;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmSystolic() {
        return mSystolic;
    }

    public void setmSystolic(String mSystolic) {
        this.mSystolic = mSystolic;
    }

    public String getmDyastolic() {
        return mDyastolic;
    }

    public void setmDyastolic(String mDyastolic) {
        this.mDyastolic = mDyastolic;
    }

    public String getmPuls() {
        return mPuls;
    }

    public void setmPuls(String mPuls) {
        this.mPuls = mPuls;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmKg() {
        return mKg;
    }

    public void setmKg(String mKg) {
        this.mKg = mKg;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
