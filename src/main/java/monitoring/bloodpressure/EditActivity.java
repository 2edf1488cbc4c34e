/*
 * Shows a form prefilled from the Measurement passed under the MEASUREMENT extra. The user can
 * change date, time, readings, weight and description, and the button saves a Measurement built
 * from the form. The date dialog writes into the shared mCalendar and then formats it through
 * updateLabel, while the time dialog writes its text directly. The extra must be present, and its
 * systolic, diastolic and pulse strings must parse as integers, because the pickers are set from
 * them.
 */
package monitoring.bloodpressure;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

/**
 * Edits one stored measurement passed in the intent and writes it back under the same id, or
 * stores a new one that the launcher passes without an id.
 */
public class EditActivity extends Activity {

    /**
     * Holds the date last chosen in the date dialog and seeds the next one; it starts at the
     * current time, not at the measurement's stored date.
     */
    private Calendar mCalendar;
    private NumberPicker mNumberPickerDias;
    private NumberPicker mNumberPickerSys;
    private NumberPicker mNumberPickerPuls;
    private DbHelper mDbHelper;
    private EditText mEditDate;
    private EditText mEditHour;
    private FloatingActionButton mEditButton;
    private EditText mEditKg;
    private EditText meditTextDesc;


    public EditActivity() {
        this.mCalendar = Calendar.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        meditTextDesc = findViewById(R.id.descriptionEditText);
        mDbHelper = new DbHelper(getApplicationContext());
        mEditDate = findViewById(R.id.currentDate);
        mEditHour = findViewById(R.id.currentTime);
        mNumberPickerPuls = findViewById(R.id.numberPickerPuls);
        mNumberPickerDias = findViewById(R.id.numberPickerDiastolic);
        mNumberPickerSys = findViewById(R.id.numberPickerSistolic);
        mEditKg = findViewById(R.id.kg);
        mEditButton = findViewById(R.id.fab);
        // Final so the save listener can reach it; its fields prefill the form and its id is
        // copied onto the saved object.
        final Measurement measurement = (Measurement) getIntent().getSerializableExtra(Constants.MEASUREMENT);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh object is built from what the views show at the click rather than
                // changing the passed one. Picker values become strings with +"", so 120 is stored
                // as "120".
                Measurement measurement1 = new Measurement();
                measurement1.setmDate(mEditDate.getText().toString());
                measurement1.setmTime(mEditHour.getText().toString());
                measurement1.setmSystolic(mNumberPickerSys.getValue()+"");
                measurement1.setmDyastolic(mNumberPickerDias.getValue()+"");
                measurement1.setmPuls(mNumberPickerPuls.getValue()+"");
                measurement1.setmDescription(meditTextDesc.getText().toString());
                measurement1.setmKg(mEditKg.getText().toString());
                // The id comes from the measurement passed in, not from anything the user can
                // edit; one without an id is new and is stored with the saved user.
                measurement1.setmId(measurement.getmId());
                if (measurement1.getmId() == null) {
                    mDbHelper.insertMeasurement(measurement1, Utils.getUser(getApplicationContext()));
                } else {
                    mDbHelper.updateMeasurement(measurement1);
                }
                // finish() runs after either write, so the form closes on every save, even when
                // nothing was changed.
                finish();
            }
        });
        // The date field shows the stored string as it is; it is only rewritten in DATE_FORMAT
        // once a date is picked.
        mEditDate.setText(measurement.getmDate());
        mEditHour.setText(measurement.getmTime());
        meditTextDesc.setText(measurement.getmDescription());
        mEditKg.setText(measurement.getmKg());

        // Both pressures range 40 to 300 and pulse 30 to 200; the stored values are set only after
        // these bounds.
        mNumberPickerSys.setMinValue(40);
        mNumberPickerSys.setMaxValue(300);
        mNumberPickerDias.setMinValue(40);
        mNumberPickerDias.setMaxValue(300);
        mNumberPickerPuls.setMinValue(30);
        mNumberPickerPuls.setMaxValue(200);

        // values are clamped to the picker range, so set them once the range is known
        mNumberPickerDias.setValue(Integer.parseInt(measurement.getmDyastolic()));
        // Like the diastolic line above, these parse the stored strings; a reading that is not a
        // plain integer throws NumberFormatException and stops onCreate.
        mNumberPickerSys.setValue(Integer.parseInt(measurement.getmSystolic()));
        mNumberPickerPuls.setValue(Integer.parseInt(measurement.getmPuls()));

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }

        };
        NumberPicker.OnValueChangeListener listener1 = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }

        };
        NumberPicker.OnValueChangeListener listener2 = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }

        };
        mNumberPickerSys.setOnValueChangedListener(listener);
        mNumberPickerSys.setOnValueChangedListener(listener1);
        mNumberPickerSys.setOnValueChangedListener(listener2);

        // Final so the date field's click listener can pass it to each new DatePickerDialog.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based as in Calendar.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // updateLabel formats the whole calendar, so the field now holds the picked day in
                // DATE_FORMAT.
                updateLabel(mEditDate);
            }
        };

        mEditHour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Get Current Time
                final Calendar c = Calendar.getInstance();
                // The dialog opens at the clock's current hour and minute, not at the time already
                // in the field.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                // Launch Time Picker Dialog
                final TimePickerDialog timePickerDialog = new TimePickerDialog(EditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Minutes are zero-padded, so 9:05 is written as "9:05".
                        mEditHour.setText(hourOfDay + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, mHour, mMinute, true);
                // The true argument above selects 24-hour mode, so hourOfDay runs 0 to 23 and the
                // text carries no AM/PM.
                timePickerDialog.setTitle(getString(R.string.select_time));
                timePickerDialog.show();
                // getButton returns the buttons only after show() has built the dialog, so these
                // colour calls must come after show().
                timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });

        mEditDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens at mCalendar's date: today on the first open, then the last date picked,
                // since onDateSet stores into mCalendar.
                DatePickerDialog dialog1 = new DatePickerDialog(EditActivity.this, date,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dialog1.show();
                // Same order as for the time dialog: the buttons exist only after show().
                dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            }
        });

    }

    /**
     * Formats mCalendar, not the field text, in Locale.US so the digits stay ASCII whatever the
     * device locale. Only the date part is written; the time part of mCalendar is ignored.
     */
    private void updateLabel(EditText editText) {
        editText.setText(new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).format(this.mCalendar
                .getTime()));
    }

    private void updatehour(EditText editText) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        editText.setText(mHour + ":" + mMinute);
    }
}
