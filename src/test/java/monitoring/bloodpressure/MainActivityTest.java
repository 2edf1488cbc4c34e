/*
 * Starts MainActivity under Robolectric and checks four things: the first-start user dialog, the
 * two tabs over stored readings, adding readings through EditActivity, and the buttons that open
 * the report and the reminders. Robolectric does not launch started activities by itself. Each
 * test takes the next started intent from the shadow activity and builds the target activity from
 * it. TestData supplies the stored user and readings, and idle lets queued work finish before the
 * checks.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.db;
import static monitoring.bloodpressure.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import monitoring.bloodpressure.objects.Measurement;
import monitoring.bloodpressure.objects.User;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void firstStartStoresTheUserAsRowAndSavedUser() {
        // No user is saved yet, so onCreate shows the user dialog, and getLatestDialog picks it
        // up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userName)).setText("Ana");
        ((EditText) dialog.findViewById(R.id.userAge)).setText("67");
        // Clicking OK runs askForUser's handler: it inserts the row, reads all users and saves the
        // last one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<User> rows = db().getAllUsers();
        User saved = Utils.getUser(activity);
        assertEquals(1, rows.size());
        assertEquals("Ana", rows.get(0).getmUserName());
        assertEquals("67", rows.get(0).getmAge());
        // The same id in the row and in the saved user shows that the saved copy came from the
        // database read, not from the typed User, which has no id.
        assertEquals(rows.get(0).getmId(), saved.getmId());
        assertEquals("Ana", saved.getmUserName());
        assertEquals("67", saved.getmAge());

        // a saved user is not asked again
        Robolectric.buildActivity(MainActivity.class).setup();
        // Still one shown dialog in total: the second start found the saved user and did not call
        // askForUser.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void launcherShowsBothTabsWithTheStoredMeasurements() {
        TestData.user();
        TestData.measurement("03/01/24", "118/75/70", "");
        TestData.measurement("03/02/24", "150/95/80", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Measurements", tabs.getTabAt(0).getText());
        assertEquals("Graphs", tabs.getTabAt(1).getText());
        // getChildCount counts the laid-out cards; both readings fit on screen, so both appear.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.listMeasurements)).getChildCount());

        tabs.getTabAt(1).select();
        idle();
        // graphSys holds the systolic values, and 150 is the higher of 118 and 150.
        GraphView systolic = activity.findViewById(R.id.graphSys);
        assertEquals(1, systolic.getSeries().size());
        assertEquals(150, systolic.getSeries().get(0).getHighestValueY(), 0);
    }

    @Test
    public void addingMeasurementsPutsTheirCardsInTheList() {
        User user = TestData.user();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Adds 85/55 with pulse 60, a low reading, then 150/95 with pulse 80.
        add(main, 85, 55, 60);
        add(main, 150, 95, 80);

        List<Measurement> stored = db().getAllMeasurements();
        assertEquals(2, stored.size());
        // The add button stamps today's date, so the first stored reading carries the day the test
        // runs, in the same format.
        assertEquals(new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).format(new Date()), stored.get(0).getmDate());
        assertEquals("150", stored.get(1).getmSystolic());
        assertEquals("95", stored.get(1).getmDyastolic());
        assertEquals("80", stored.get(1).getmPuls());
        Cursor row = db().getMeasurement(Integer.parseInt(stored.get(1).getmId()));
        row.moveToFirst();
        // The column is read here by its name, umi. The add button never sets a user id, yet the
        // row holds the stored user's id, so the link is made when the reading is stored.
        assertEquals(user.getmId(), row.getString(row.getColumnIndex("umi")));

        RecyclerView list = main.get().findViewById(R.id.listMeasurements);
        assertEquals(2, list.getChildCount());
        assertEquals(Constants.LOW_BP, ((TextView) list.getChildAt(0).findViewById(R.id.category)).getText());
        // 150/95 is labelled high blood pressure 1, as in CategoryRulesTest.
        assertEquals(Constants.HIGH_BLOOD_PRESSURE_1_BP, ((TextView) list.getChildAt(1).findViewById(R.id.category)).getText());
    }

    @Test
    public void launcherOpensTheReportAndTheRemindersBeforeAnyMeasurement() {
        TestData.user();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.report).performClick();
        // The report is built from the intent the click started and shows the saved user's name;
        // with no readings stored, the number field is empty.
        GeneratePdf report = Robolectric.buildActivity(GeneratePdf.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Name: Ana", ((TextView) report.findViewById(R.id.textName)).getText().toString());
        assertEquals("", ((TextView) report.findViewById(R.id.number)).getText().toString());

        activity.findViewById(R.id.reminders).performClick();
        CalendarActivity reminders = Robolectric.buildActivity(CalendarActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // With no reminders stored, the empty-state text is visible.
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.noreminder).getVisibility());
    }

    /**
     * Each call follows the user's path: the add button, the editor with its three pickers set,
     * the save button, then back to the main screen.
     */
    private void add(ActivityController<MainActivity> main, int systolic, int diastolic, int pulse) {
        main.get().findViewById(R.id.addMeasurement).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The editor starts from the 120/80/70 reading that the add button put in the intent.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        ((NumberPicker) edit.findViewById(R.id.numberPickerSistolic)).setValue(systolic);
        ((NumberPicker) edit.findViewById(R.id.numberPickerDiastolic)).setValue(diastolic);
        ((NumberPicker) edit.findViewById(R.id.numberPickerPuls)).setValue(pulse);
        edit.findViewById(R.id.fab).performClick();
        // Saving finishes the editor, so the reading must already be stored at this point.
        assertTrue(edit.isFinishing());
        // Pausing and resuming the main screen plays out the return from the editor; the list
        // reloads then, as the card checks below show.
        main.pause().resume();
        idle();
    }
}
