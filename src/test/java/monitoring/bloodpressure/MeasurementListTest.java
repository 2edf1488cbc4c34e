/*
 * Checks the measurement list on the first tab: what each card shows, deleting from a card,
 * editing through EditActivity under the same id, and filtering by date range, category heart and
 * description text, followed by a reset. The filter helper always picks 02/10/24 to 03/10/24, so
 * the filter cases differ only in the heart and the text chosen. CategoryRulesTest also uses
 * pickDate, which opens a date field, sets the dialog's date and confirms it.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.db;
import static monitoring.bloodpressure.TestData.idle;
import static monitoring.bloodpressure.TestData.measurement;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import monitoring.bloodpressure.objects.Measurement;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurementListTest {

    /**
     * Starts MainActivity and lets the first list load finish; callers store their readings before
     * calling it.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.listMeasurements);
    }

    private static TextView text(View card, int id) {
        return card.findViewById(id);
    }

    @Test
    public void cardsShowCategoryIconAndDescriptionAndDeleteEmptiesTheList() {
        TestData.user();
        measurement("01/10/24", "85/55/60", "");
        measurement("02/10/24", "130/85/72", "morning");
        MainActivity activity = start();
        RecyclerView list = list(activity);

        View low = list.getChildAt(0);
        assertEquals(Constants.LOW_BP, text(low, R.id.category).getText());
        assertEquals("85", text(low, R.id.systolicText).getText());
        // An empty description hides its text view; a non-empty one, as on the next card, shows
        // it.
        assertEquals(View.GONE, text(low, R.id.descriptionText).getVisibility());
        // the LOW icon is the blue heart
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) low.findViewById(R.id.image)).getDrawable();
        // The pixel at (24, 24) of the drawn icon has the same colour as the low row's heart in
        // CategoryRulesTest's PDF.
        assertEquals(0xFF1E88E5, icon.getBitmap().getPixel(24, 24));
        View pre = list.getChildAt(1);
        assertEquals(Constants.PREHYPERTENSION_BP, text(pre, R.id.category).getText());
        assertEquals(View.VISIBLE, text(pre, R.id.descriptionText).getVisibility());
        assertEquals("morning", text(pre, R.id.descriptionText).getText());

        // Deleting removes the row from the database and the card from the list, and the 130/85
        // card moves to position 0.
        low.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, db().numberOfRowsInMeasurementTable());
        assertEquals("130", text(list.getChildAt(0), R.id.systolicText).getText());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, db().numberOfRowsInMeasurementTable());
        // nothing covers the empty-state text any more
        assertEquals(0, list.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noMeasurement).getVisibility());
    }

    @Test
    public void editSavesTheNewValuesUnderTheSameId() {
        TestData.user();
        measurement("02/10/24", "130/85/72", "morning");
        // The id is kept to show that saving the edit updates this row rather than adding a new
        // one.
        String id = db().getAllMeasurements().get(0).getmId();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        list(main.get()).getChildAt(0).findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        NumberPicker systolic = edit.findViewById(R.id.numberPickerSistolic);
        // The editor's pickers start from the stored 130 and 72.
        assertEquals(130, systolic.getValue());
        assertEquals(72, ((NumberPicker) edit.findViewById(R.id.numberPickerPuls)).getValue());
        systolic.setValue(150);
        ((EditText) edit.findViewById(R.id.descriptionEditText)).setText("evening");
        edit.findViewById(R.id.fab).performClick();

        List<Measurement> stored = db().getAllMeasurements();
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getmId());
        assertEquals("150", stored.get(0).getmSystolic());
        // Diastolic stays 85, since only systolic and the description were changed.
        assertEquals("85", stored.get(0).getmDyastolic());
        assertEquals("72", stored.get(0).getmPuls());
        assertEquals("evening", stored.get(0).getmDescription());
        main.pause().resume();
        idle();
        View card = list(main.get()).getChildAt(0);
        assertEquals("150", text(card, R.id.systolicText).getText());
        // 150/85 now counts as high blood pressure 1, where 130/85 was prehypertension on the
        // first card test.
        assertEquals(Constants.HIGH_BLOOD_PRESSURE_1_BP, text(card, R.id.category).getText());
    }

    @Test
    public void filterByDatesCategoryAndTextThenReset() {
        TestData.user();
        // a date in another form is in no range
        measurement("2024-02-15", "118/75/70", "");
        measurement("01/10/24", "85/55/60", "rest");
        measurement("02/10/24", "130/85/72", "morning walk");
        measurement("03/10/24", "150/95/90", "Morning");
        measurement("02/20/24", "150/70/80", "");
        measurement("03/11/24", "150/95/90", "Morning");
        MainActivity activity = start();

        // both bounds are inclusive
        filter(activity, 0, "");
        // Of the six readings, 02/10/24, 02/20/24 and 03/10/24 fall in the range; 01/10/24 and
        // 03/11/24 lie just outside it.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        // high blood pressure 1 only, by either value: 150/95 and 150/70
        filter(activity, R.id.h4, "");
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // the text matches descriptions whatever their case; the category stays chosen
        filter(activity, R.id.h3, "MORNING");
        // The only match is the 130/85 "morning walk" reading, which is prehypertension, so h3
        // selects that category; 03/10/24 "Morning" matches the text but is high 1.
        assertEquals("morning walk", text(list(activity).getChildAt(0), R.id.descriptionText).getText());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // No reading in the range falls under the h1 heart, so the list is empty and the
        // empty-state text shows.
        filter(activity, R.id.h1, "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noMeasurement).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Reset brings back all six readings, including the one whose date has another form, and
        // hides the filter panel.
        activity.findViewById(R.id.resetf).performClick();
        idle();
        assertEquals(6, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.filter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noMeasurement).getVisibility());
    }

    /** Opens the filter, picks 02/10/24 to 03/10/24, the heart (if any) and the text, applies. */
    private void filter(MainActivity activity, int heart, String text) {
        activity.findViewById(R.id.addfilter).performClick();
        // Months are zero-based in DatePickerDialog: month 1 day 10 is 10 February and month 2 day
        // 10 is 10 March, the 02/10/24 and 03/10/24 of the readings.
        pickDate(activity, R.id.fcurrentDate, 1, 10);
        pickDate(activity, R.id.ffcurrentDate, 2, 10);
        // A heart of 0 leaves the category choice as it was.
        if (heart != 0) {
            activity.findViewById(heart).performClick();
        }
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        activity.findViewById(R.id.applyfilter).performClick();
        idle();
    }

    /**
     * Package-private so CategoryRulesTest can reuse it. It takes the newest dialog, which is the
     * date picker that the field click just opened.
     */
    static void pickDate(MainActivity activity, int field, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The year is always 2024, the year of every reading the tests store in month/day/year
        // form.
        dialog.updateDate(2024, month, day);
        // Confirming through the positive button hands the chosen date to the dialog's listener,
        // which fills the date field before idle returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
