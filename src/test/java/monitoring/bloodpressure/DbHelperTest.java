/*
 * Exercises DbHelper's insert, read, update and delete calls for users, measurements and
 * reminders, and the upgrade from an older schema version, on a database run under Robolectric.
 * Each test writes rows through TestData or by hand and reads them back through DbHelper, so every
 * check covers both the writing and the reading side of a table.
 */
package monitoring.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;
import monitoring.bloodpressure.objects.Reminder;
import monitoring.bloodpressure.objects.User;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * JUnit makes a new test object for each test method, so this field is set up again before
     * each one.
     */
    private final DbHelper mDb = TestData.db();

    @Test
    public void usersAreInsertedReadUpdatedAndDeleted() {
        // TestData.user stores a user named "Ana" and returns it with an id, which the later
        // parseInt of getmId relies on.
        User user = TestData.user();
        user.setmAge("68");
        mDb.updateUser(user);
        assertEquals("68", mDb.getAllUsers().get(0).getmAge());
        assertEquals("Ana", mDb.getAllUsers().get(0).getmUserName());
        // Deleting by that id reports exactly one removed row, and no users remain afterwards.
        assertEquals(1, (int) mDb.deleteUser(Integer.parseInt(user.getmId())));
        assertEquals(0, mDb.getAllUsers().size());
    }

    @Test
    public void measurementsAreInsertedCountedReadUpdatedAndDeleted() {
        User user = TestData.user();
        TestData.measurement("03/01/24", "130/85/72", "morning");
        TestData.measurement("03/02/24", "118/75/70", "");
        assertEquals(2, mDb.numberOfRowsInMeasurementTable());

        // Element 0 is the 03/01/24 reading; after it is deleted, the check below finds 03/02/24
        // left.
        Measurement first = mDb.getAllMeasurements().get(0);
        first.setmSystolic("140");
        first.setmKg("71.5");
        // Only systolic and weight change, yet the row read back keeps diastolic 85 and the
        // description, so the update writes these new values without losing the other fields.
        mDb.updateMeasurement(first);
        Cursor row = mDb.getMeasurement(Integer.parseInt(first.getmId()));
        row.moveToFirst();
        assertEquals("140", row.getString(row.getColumnIndex(DbHelper.MEASUREMENTS_SYSTOLIC)));
        assertEquals("85", row.getString(row.getColumnIndex(DbHelper.MEASUREMENTS_DIASTOLIC)));
        assertEquals("71.5", row.getString(row.getColumnIndex(DbHelper.MEASUREMENTS_KG)));
        assertEquals("morning", row.getString(row.getColumnIndex(DbHelper.MEASUREMENTS_DESCRIPTION)));
        // The measurement row keeps, in USER_MEASUREMENT_ID, the id of the user stored at the
        // start of the test.
        assertEquals(user.getmId(), row.getString(row.getColumnIndex(DbHelper.USER_MEASUREMENT_ID)));

        assertEquals(1, (int) mDb.deleteMeasurement(Integer.parseInt(first.getmId())));
        assertEquals(1, mDb.numberOfRowsInMeasurementTable());
        assertEquals("03/02/24", mDb.getAllMeasurements().get(0).getmDate());
    }

    @Test
    public void remindersAreInsertedReadUpdatedAndDeleted() {
        Reminder reminder = new Reminder();
        // The reminder's id is given by the caller, 3 here, and deleteReminder later removes it by
        // that same id.
        reminder.setmId(3);
        reminder.setmDescription("pills");
        reminder.setmHour(21);
        reminder.setmMinute(5);
        // Day flags are ints, with 1 for set. sambata is set before the insert and duminica only
        // before the update, yet both read back as 1, while luni, never set, reads 0.
        reminder.setmSambata(1);
        mDb.insertReminder(reminder);
        reminder.setmHour(22);
        reminder.setmDuminica(1);
        mDb.updateReminder(reminder);

        Reminder stored = mDb.getAllReminders().get(0);
        assertEquals(3, stored.getmId());
        assertEquals("pills", stored.getmDescription());
        assertEquals(22, stored.getmHour());
        assertEquals(5, stored.getmMinute());
        assertEquals(1, stored.ismSambata());
        assertEquals(1, stored.ismDuminica());
        assertEquals(0, stored.ismLuni());
        assertEquals(1, (int) mDb.deleteReminder(3));
        assertEquals(0, mDb.getAllReminders().size());
    }

    @Test
    public void anUpgradeFromAnOlderVersionMakesTheTablesAnew() {
        // Opens the database file directly, creates the tables with DbHelper.onCreate and marks it
        // version 2, so the next DbHelper access finds an older version and runs its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                TestData.context().getDatabasePath(DbHelper.DATABASE_NAME), null);
        mDb.onCreate(old);
        old.setVersion(2);
        old.close();

        TestData.user();
        // One user and no measurements after the upgrade show that the tables accept rows and that
        // no readings remain.
        assertEquals(1, mDb.getAllUsers().size());
        assertEquals(0, mDb.getAllMeasurements().size());
    }
}
