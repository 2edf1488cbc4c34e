/*
 * Shared strings: intent extra keys, the category labels shown for measurements, separators, and
 * the date pattern used to write and parse dates.
 */
package monitoring.bloodpressure;

public class Constants {
    public static final String SYMBOL_LINE = "-";
    /**
     * Category labels are shown as given; most end in a space, but the crisis and invalid ones do
     * not.
     */
    public static final String NORMAL_BP = "NORMAL ";
    public static final String PREHYPERTENSION_BP = "PREHYPERTENSION ";
    public static final String HIGH_BLOOD_PRESSURE_1_BP = "HIGH BLOOD PRESSURE 1 ";
    public static final String HIGH_BLOOD_PRESSURE_2_BP = "HIGH BLOOD PRESSURE 2 ";
    public static final String HIGH_BLOOD_PRESSURE_CRISIS_BP = "HIGH BLOOD PRESSURE CRISIS";
    public static final String LOW_BP = "LOW ";
    public static final String INVALID = "INVALID";
    /**
     * Extra keys: MEASUREMENT, DESCRIPTION and TYPE are read under these names elsewhere in this
     * code, so any sender must use the same constants.
     */
    public static final String MEASUREMENT = "measurement";
    public static final String REMINDER = "reminder";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String PROCENT = "%";
    public static final String SYMBOL_TIME = ":";
    /**
     * Month, day and two-digit year. EditActivity formats dates with it and GraphViewerActivty
     * parses them with it, so a stored date must follow it to be graphed.
     */
    public static final String DATE_FORMAT = "MM/dd/yy";

}
