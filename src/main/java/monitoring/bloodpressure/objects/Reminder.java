/*
 * Holds one reminder as plain mutable state: an id, a description, an hour and minute, and seven
 * int fields mLuni through mDuminica, each with a plain getter and setter. Implementing
 * Serializable lets a whole Reminder be passed or stored through Java serialization.
 */
package monitoring.bloodpressure.objects;

import java.io.Serializable;

public class Reminder implements Serializable {

    private int mId;
    private String mDescription;
    /**
     * Neither setmHour nor setmMinute checks its range; any int is stored exactly as given.
     */
    private int mHour;
    private int mMinute;

    /**
     * The getters for these seven fields use an is prefix yet return int, not boolean, so callers
     * compare the returned number instead of testing it as a condition.
     */
    private int mLuni;
    private int mMarti;
    private int mMiercuri;
    private int mJoi;
    private int mVineri;
    private int mSambata;
    private int mDuminica;


    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getmHour() {
        return mHour;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public int getmMinute() {
        return mMinute;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public int ismLuni() {
        return mLuni;
    }

    public void setmLuni(int mLuni) {
        this.mLuni = mLuni;
    }

    public int ismMarti() {
        return mMarti;
    }

    public void setmMarti(int mMarti) {
        this.mMarti = mMarti;
    }

    public int ismMiercuri() {
        return mMiercuri;
    }

    public void setmMiercuri(int mMiercuri) {
        this.mMiercuri = mMiercuri;
    }

    public int ismJoi() {
        return mJoi;
    }

    public void setmJoi(int mJoi) {
        this.mJoi = mJoi;
    }

    public int ismVineri() {
        return mVineri;
    }

    public void setmVineri(int mVineri) {
        this.mVineri = mVineri;
    }

    public int ismSambata() {
        return mSambata;
    }

    public void setmSambata(int mSambata) {
        this.mSambata = mSambata;
    }

    public int ismDuminica() {
        return mDuminica;
    }

    public void setmDuminica(int mDuminica) {
        this.mDuminica = mDuminica;
    }
}
