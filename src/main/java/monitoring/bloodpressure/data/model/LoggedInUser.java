package monitoring.bloodpressure.data.model;

/**
 * Data class that captures user information for logged in users
 */
public class LoggedInUser {

    private String mUserId;
    private String mDisplayName;

    /**
     * Both values are stored exactly as given, with no null or empty check.
     */
    public LoggedInUser(String mUserId, String mDisplayName) {
        this.mUserId = mUserId;
        this.mDisplayName = mDisplayName;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }
}
