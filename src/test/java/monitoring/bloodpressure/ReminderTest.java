/*
 * Drives the reminder screens end to end under Robolectric: the list activity's add button opens
 * the add screen, save() fills and submits it, and the test then reads back the database, the
 * list's cards and the alarms the shadow AlarmManager recorded. Each test starts the list through
 * addFromTheList() before saving, because that is what sets up the controller. Editing goes
 * through the card's edit button and the same save() helper, so the add and edit paths share the
 * time, text and day steps. The last test calls the receiver directly and checks the notification
 * it posts.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.db;
import static monitoring.bloodpressure.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ca.antonious.materialdaypicker.MaterialDayPicker;
import ca.antonious.materialdaypicker.MaterialDayPicker.Weekday;
import monitoring.bloodpressure.objects.Reminder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh, not yet created list
     * activity.
     */
    private final ActivityController<CalendarActivity> mCalendar = Robolectric.buildActivity(CalendarActivity.class);

    /**
     * Reads the first card. It only exists after layout has run, which is why save() and the
     * delete test call idle() first.
     */
    private View card() {
        return ((RecyclerView) mCalendar.get().findViewById(R.id.listReminders)).getChildAt(0);
    }

    /** Sets the time, text and days on the reminder screen the intent opens, and saves. */
    private void save(Intent intent, String description, Weekday... toggled) {
        // The intent decides whether this screen adds or edits; the rest of the steps are the same
        // for both.
        AddNewReminder screen = Robolectric.buildActivity(AddNewReminder.class, intent).setup().get();
        screen.findViewById(R.id.reminderTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) screen.findViewById(R.id.reminderDescription)).setText(description);
        ViewGroup days = screen.findViewById(R.id.day_picker);
        for (Weekday day : toggled) {
            // Each click flips a toggle whose index is the day's ordinal, Sunday being 0. On an
            // edit screen that already shows Monday and Thursday, clicking Monday and Friday
            // leaves Thursday and Friday.
            days.getChildAt(day.ordinal()).performClick();
        }
        screen.findViewById(R.id.fab).performClick();
        // Pausing and resuming the list mirrors returning to it from the reminder screen, and
        // idle() then lays out the refreshed cards.
        mCalendar.pause().resume();
        idle();
    }

    private Intent addFromTheList() {
        mCalendar.setup();
        mCalendar.get().findViewById(R.id.floatingActionButton).performClick();
        // The add button's intent is taken from the activity's started-activity record and then
        // passed to save().
        return shadowOf(mCalendar.get()).getNextStartedActivity();
    }

    private static List<ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) TestData.context().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void addedReminderIsStoredListedAndAlarmedOnItsDays() {
        // A reminder stored first with id 4 makes the new one second in the list, and the test
        // expects it to get id 5.
        Reminder other = new Reminder();
        other.setmId(4);
        db().insertReminder(other);
        save(addFromTheList(), "Morning pills", Weekday.MONDAY, Weekday.THURSDAY);

        Reminder stored = db().getAllReminders().get(1);
        assertEquals(5, stored.getmId());
        assertEquals(7, stored.getmHour());
        assertEquals(30, stored.getmMinute());
        assertEquals("Morning pills", stored.getmDescription());
        assertEquals(1, stored.ismLuni());
        assertEquals(1, stored.ismJoi());
        assertEquals(0, stored.ismMarti() + stored.ismMiercuri() + stored.ismVineri() + stored.ismSambata() + stored.ismDuminica());

        // This is index 1 because the reminder inserted first takes the first card.
        View card = ((RecyclerView) mCalendar.get().findViewById(R.id.listReminders)).getChildAt(1);
        assertEquals("7:30", ((TextView) card.findViewById(R.id.timeText)).getText());
        assertEquals("Morning pills", ((TextView) card.findViewById(R.id.descriptionText)).getText());
        assertEquals(List.of(Weekday.MONDAY, Weekday.THURSDAY),
                ((MaterialDayPicker) card.findViewById(R.id.day_picker1)).getSelectedDays());

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        Set<Integer> days = new HashSet<>();
        for (ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(Calendar.DAY_OF_WEEK));
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            // Each alarm repeats every seven days at 7:30.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(ReminderReceiver.class.getName(), broadcast.getComponent().getClassName());
            assertEquals("Morning pills", broadcast.getStringExtra(Constants.DESCRIPTION));
        }
        // There is one alarm for each chosen day, so Monday and Thursday give exactly these two.
        assertEquals(Set.of(Calendar.MONDAY, Calendar.THURSDAY), days);
    }

    @Test
    public void editSavesUnderTheSameIdAndReplacesTheAlarms() {
        save(addFromTheList(), "Morning pills", Weekday.MONDAY, Weekday.THURSDAY);
        card().findViewById(R.id.edit).performClick();
        // The edit intent is read from the application's started-activity record, not the
        // activity's.
        Intent edit = shadowOf(TestData.context()).getNextStartedActivity();
        save(edit, "Evening pills", Weekday.MONDAY, Weekday.FRIDAY);

        List<Reminder> stored = db().getAllReminders();
        assertEquals(1, stored.size());
        // The first reminder in an empty database gets id 1, and editing must keep that id rather
        // than insert a second row.
        assertEquals(1, stored.get(0).getmId());
        assertEquals("Evening pills", stored.get(0).getmDescription());
        assertEquals(List.of(Weekday.THURSDAY, Weekday.FRIDAY), RemindersAdapter.getWeekDay(stored.get(0)));
        assertEquals("Evening pills", ((TextView) card().findViewById(R.id.descriptionText)).getText());
        // Still two alarms, now for Thursday and Friday, which shows the old ones were replaced
        // and not added to.
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            assertEquals("Evening pills", shadowOf(alarm.operation).getSavedIntent().getStringExtra(Constants.DESCRIPTION));
        }
    }

    @Test
    public void deletingTheLastReminderShowsTheEmptyStateText() {
        save(addFromTheList(), "Morning pills", Weekday.MONDAY);
        // While one reminder exists, the empty-state text stays hidden.
        assertEquals(View.GONE, mCalendar.get().findViewById(R.id.noreminder).getVisibility());
        card().findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, db().getAllReminders().size());
        assertEquals(View.VISIBLE, mCalendar.get().findViewById(R.id.noreminder).getVisibility());
        assertEquals(View.GONE, mCalendar.get().findViewById(R.id.listReminders).getVisibility());
    }

    @Test
    public void alarmPostsTheDescriptionAndTheTapOpensTheReminderList() {
        // Only the description extra is supplied; the receiver is expected to use it as the
        // notification text.
        Intent alarm = new Intent(TestData.context(), ReminderReceiver.class).putExtra(Constants.DESCRIPTION, "Morning pills");
        new ReminderReceiver().onReceive(TestData.context(), alarm);

        NotificationManager manager = (NotificationManager) TestData.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Morning pills", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Blood Pressure", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CalendarActivity.class.getName(), tap.getComponent().getClassName());
    }
}
