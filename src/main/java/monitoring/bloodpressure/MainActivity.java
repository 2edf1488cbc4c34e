/*
 * Sets up the launcher screen. A ViewPager is filled by SectionsPagerAdapter and bound to the tab
 * strip, and three click handlers start the measurement editor, the reminders screen and the
 * report screen. The add handler builds a Measurement with the current date and time and default
 * readings, and passes it to EditActivity as an intent extra. After the views are wired, onCreate
 * checks Utils.getUser. When no user is saved, it shows a dialog whose OK button inserts a user
 * row, reads all users back and saves the last one as the current user.
 */
package monitoring.bloodpressure;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;
import monitoring.bloodpressure.objects.User;
import monitoring.bloodpressure.ui.main.SectionsPagerAdapter;

/**
 * The launcher: the measurement list and graph tabs, and the ways to a new measurement, the
 * reminders and the report. On first start it asks for the user's name and age.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page and titles it from getPageTitle, so
        // the two tabs come from the adapter's two titles; the adapter is set on the line above,
        // before this call.
        tabs.setupWithViewPager(viewPager);

        findViewById(R.id.addMeasurement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditActivity stores a measurement without an id as a new one; it starts at now.
                Calendar now = Calendar.getInstance();
                Measurement measurement = new Measurement();
                // Locale.US keeps the digits of the formatted date independent of the device
                // language; MainActivityTest formats today's date the same way and expects an
                // exact match.
                measurement.setmDate(new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).format(now.getTime()));
                // The hour is not padded but the minute is: at 9:05 this gives 9, then
                // Constants.SYMBOL_TIME, then 05.
                measurement.setmTime(now.get(Calendar.HOUR_OF_DAY) + Constants.SYMBOL_TIME
                        + String.format(Locale.US, "%02d", now.get(Calendar.MINUTE)));
                // Defaults of 120 over 80 with pulse 70 are stored as text, like every Measurement
                // field, and are the values the editor receives for a new reading.
                measurement.setmSystolic("120");
                measurement.setmDyastolic("80");
                measurement.setmPuls("70");
                // Description and weight are set to empty strings rather than left null.
                measurement.setmDescription("");
                measurement.setmKg("");
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                // Measurement implements Serializable, which lets the whole object travel as one
                // intent extra; no id and no user id are set here.
                intent.putExtra(Constants.MEASUREMENT, measurement);
                startActivity(intent);
            }
        });
        findViewById(R.id.reminders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CalendarActivity.class));
            }
        });
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), GeneratePdf.class));
            }
        });

        // Utils.getUser returns null only while no user has been saved, so the dialog shows on the
        // first start; MainActivityTest checks that a second start shows no new dialog.
        if (Utils.getUser(getApplicationContext()) == null) {
            askForUser();
        }
    }

    /**
     * Stores the name and age as a row, then keeps that row, with its id, as the saved user.
     */
    private void askForUser() {
        // The form is inflated with no parent; the OK handler later reads its two fields through
        // this captured view.
        final View form = getLayoutInflater().inflate(R.layout.dialog_user, null);
        // With setCancelable(false) and only a positive button, neither back nor a touch outside
        // dismisses the dialog, so OK is the only way on.
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_title)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        User user = new User();
                        // Name and age are taken as typed, with no check, so an empty field is
                        // stored as an empty string.
                        user.setmUserName(((EditText) form.findViewById(R.id.userName)).getText().toString());
                        user.setmAge(((EditText) form.findViewById(R.id.userAge)).getText().toString());
                        DbHelper dbHelper = new DbHelper(getApplicationContext());
                        dbHelper.insertUser(user);
                        // The new row's id is not taken from insertUser; it is found by reading
                        // all users and taking the last element. The saved user therefore carries
                        // the database id, which MainActivityTest compares with the row's id.
                        List<User> users = dbHelper.getAllUsers();
                        Utils.saveUser(users.get(users.size() - 1), getApplicationContext());
                    }
                })
                .show();
    }
}
