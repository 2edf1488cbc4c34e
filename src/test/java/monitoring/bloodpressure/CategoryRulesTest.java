/*
 * Stores nine readings placed on or across category bounds. It then checks that the list cards,
 * the list filter, the graph tab's pie chart, and the report's pie and PDF table classify them the
 * same way. The expected labels and the heart colours in the PDF follow the order in which the
 * readings were stored, and the pie counts follow from those labels, so a change to the category
 * rules must update all three together. TestData stores the user and the readings, and idle lets
 * queued work finish before each check.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.idle;
import static monitoring.bloodpressure.TestData.measurement;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list, its filter, the graph's pie and the report's pie and table sort readings on the
 * bounds of the categories alike: either value decides, and no reading is left out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryRulesTest {

    @Test
    public void everyScreenPutsAReadingInTheSameCategory() throws Exception {
        TestData.prepareExports();
        TestData.user();
        // Each reading is given as systolic/diastolic/pulse text; going by the expected labels
        // below, 85/55 is the low case and 115/75 the normal one.
        measurement("01/01/24", "85/55/60", "");
        measurement("01/02/24", "115/75/60", "");
        // a high systolic with a normal diastolic
        measurement("01/03/24", "150/70/60", "");
        // 139/85 here and 100/89 below are both labelled prehypertension, so 139 and 89 lie inside
        // that band.
        measurement("01/04/24", "139/85/60", "");
        measurement("01/05/24", "180/70/60", "");
        // a normal systolic with a high diastolic
        measurement("01/06/24", "110/95/60", "");
        measurement("01/07/24", "100/89/60", "");
        measurement("01/08/24", "190/120/60", "");
        // a high systolic decides over a lesser high diastolic
        measurement("01/09/24", "170/85/60", "");
        // MainActivity starts only after all readings are stored, so its first list load sees all
        // nine.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        RecyclerView list = main.findViewById(R.id.listMeasurements);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Cards are created and bound position by position from the adapter rather than read
            // from the RecyclerView's children, so all nine positions are checked even if not all
            // are laid out.
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(card, i);
            labels.add(((TextView) card.itemView.findViewById(R.id.category)).getText());
        }
        assertEquals(List.of(Constants.LOW_BP, Constants.NORMAL_BP, Constants.HIGH_BLOOD_PRESSURE_1_BP,
                Constants.PREHYPERTENSION_BP, Constants.HIGH_BLOOD_PRESSURE_2_BP, Constants.HIGH_BLOOD_PRESSURE_1_BP,
                Constants.PREHYPERTENSION_BP, Constants.HIGH_BLOOD_PRESSURE_CRISIS_BP, Constants.HIGH_BLOOD_PRESSURE_2_BP),
                labels);

        // the filter on high 1, over all the dates
        main.findViewById(R.id.addfilter).performClick();
        // Month 0 is January in DatePickerDialog, so the start date becomes 1 January 2024, before
        // every reading. The count of 2 is the two high 1 readings, 150/70 and 110/95.
        MeasurementListTest.pickDate(main, R.id.fcurrentDate, 0, 1);
        main.findViewById(R.id.h4).performClick();
        main.findViewById(R.id.applyfilter).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // low, normal, prehypertension, high 1, high 2, crisis
        List<Float> pie = List.of(1f, 1f, 2f, 2f, 2f, 1f);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // Counting the nine labels gives one low, one normal, two prehypertension, two high 1, two
        // high 2 (180/70 and 170/85) and one crisis; the counts add up to 9, so no reading is left
        // out of the pie.
        assertEquals(pie, TestData.slices(main.findViewById(R.id.chart)));

        GeneratePdf report = Robolectric.buildActivity(GeneratePdf.class).setup().get();
        // The report builds its own pie when it starts, before any PDF is written, and it must
        // equal the graph tab's.
        assertEquals(pie, TestData.slices(report.findViewById(R.id.chart)));
        report.findViewById(R.id.generatePDF).performClick();
        idle();
        // listFiles()[0] takes whichever file comes first, so the downloads folder is expected to
        // hold only this report.
        File pdf = report.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles()[0];
        // There is one heart colour per table row, in storage order. The first is the same
        // 0xFF1E88E5 that MeasurementListTest reads from the low icon. Repeated categories repeat
        // their colour: high 1 at rows 3 and 6, prehypertension at 4 and 7, high 2 at 5 and 9.
        assertEquals(List.of(0xFF1E88E5, 0xFF43A047, 0xFFFF9800, 0xFFFDD835, 0xFFF44336, 0xFFFF9800, 0xFFFDD835,
                0xFF7B1FA2, 0xFFF44336), TestData.heartColours(new PdfReader(pdf.getPath()), 1));
    }
}
