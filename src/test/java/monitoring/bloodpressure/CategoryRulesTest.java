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
 * Each screen sorts readings into categories by its own rules, as written: the same readings land
 * apart where the rules differ.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryRulesTest {

    @Test
    public void eachScreenAppliesItsOwnRules() throws Exception {
        TestData.prepareExports();
        TestData.user();
        measurement("01/01/24", "85/55/60", "");
        // normal by the diastolic alone
        measurement("01/02/24", "150/70/60", "");
        // systolic 139 skips prehypertension; the report counts it by its diastolic
        measurement("01/03/24", "139/85/60", "");
        // systolic 180 is high 2 in the list, nothing in the graph's pie and the report's
        measurement("01/04/24", "180/90/60", "");
        measurement("01/05/24", "190/120/60", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        RecyclerView list = main.findViewById(R.id.listMeasurements);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(card, i);
            labels.add(((TextView) card.itemView.findViewById(R.id.category)).getText());
        }
        assertEquals(List.of(Constants.LOW_BP, Constants.NORMAL_BP, Constants.HIGH_BLOOD_PRESSURE_2_BP,
                Constants.HIGH_BLOOD_PRESSURE_2_BP, Constants.HIGH_BLOOD_PRESSURE_CRISIS_BP), labels);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        assertEquals(List.of(1f, 1f, 0f, 0f, 1f, 1f), TestData.slices(main.findViewById(R.id.chart)));

        GeneratePdf report = Robolectric.buildActivity(GeneratePdf.class).setup().get();
        assertEquals(List.of(1f, 1f, 1f, 0f, 0f, 1f), TestData.slices(report.findViewById(R.id.chart)));
        // the table's hearts: low, normal, then high 2 for both 139/85 and 180/90, crisis
        report.findViewById(R.id.generatePDF).performClick();
        idle();
        File pdf = report.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles()[0];
        assertEquals(List.of(0xFF1E88E5, 0xFF43A047, 0xFFF44336, 0xFFF44336, 0xFF7B1FA2),
                TestData.heartColours(new PdfReader(pdf.getPath()), 1));
    }
}
