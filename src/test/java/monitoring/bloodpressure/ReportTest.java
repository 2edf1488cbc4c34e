/*
 * Checks the report screen and its two PDF exports against three stored readings. The readings are
 * deliberately out of date order and span a year's end, so the period and the min and max checks
 * show real comparisons. Before each test the user and readings are stored, and exports are
 * prepared so that background work runs inline. Each export test clicks a button, runs the main
 * thread with idle(), and then uses exported() to find the single written file and check the
 * viewer intent opened on it.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.idle;
import static monitoring.bloodpressure.TestData.measurement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.itextpdf.text.Rectangle;
import com.jjoe64.graphview.GraphView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    private GeneratePdf mReport;

    @Before
    public void start() {
        TestData.prepareExports();
        TestData.user();
        // The helper stores every reading at time 8:5, which is why the table rows read like
        // 03/01/24 8:5.
        measurement("03/01/24", "130/85/58", "morning");
        measurement("12/20/23", "85/60/90", "");
        measurement("01/15/24", "150/95/70", "after walk");
        mReport = Robolectric.buildActivity(GeneratePdf.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) mReport.findViewById(id)).getText().toString();
    }

    @Test
    public void reportShowsUserGraphsPieAndTheValuesMinMaxCountAndPeriod() {
        assertEquals("Name: Ana", text(R.id.textName));
        assertEquals("Age:67", text(R.id.textAge));
        // each value's minimum and maximum, whichever readings they come from
        assertEquals("Min: 85-60-58", text(R.id.valMax));
        // Worked example: systolic 85 to 150, diastolic 60 to 95, and pulse 58 (03/01) to 90
        // (12/20).
        assertEquals("Max: 150-95-90", text(R.id.minValue));
        assertEquals("Measurements: 3", text(R.id.number));
        // the period runs by date, across the year's end
        assertEquals("12/20/23-03/01/24", text(R.id.period));
        // The pulse series peaks at 90, from the 12/20 reading.
        assertEquals(90, ((GraphView) mReport.findViewById(R.id.graphPuls)).getSeries().get(0).getHighestValueY(), 0);
        // low, normal, prehypertension, high 1, high 2, crisis
        assertEquals(List.of(1f, 0f, 1f, 1f, 0f, 0f), TestData.slices(mReport.findViewById(R.id.chart)));
    }

    @Test
    public void exportTableWritesOneRowAMeasurementAndOpensTheViewer() throws Exception {
        // an ad watched before any export opens nothing
        mReport.onRewardedVideoCompleted();
        assertNull(shadowOf(mReport).getNextStartedActivity());
        // The table export runs its work at once because of prepareExports, and idle() then lets
        // the viewer start.
        mReport.findViewById(R.id.generatePDF).performClick();
        idle();
        File pdf = exported();
        PdfReader reader = new PdfReader(pdf.getPath());
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String expected : new String[]{"BLOOD PRESSURE APP", "Name:Ana", "Age:67", "DATE", "SYS.", "DIA.", "PULSE",
                "TYPE", "03/01/24 8:5", "morning", "12/20/23 8:5", "01/15/24 8:5", "after walk"}) {
            assertTrue(expected, page.contains(expected));
        }
        // one heart a row, in its category's colour: prehypertension, low, high 1
        assertEquals(List.of(0xFFFDD835, 0xFF1E88E5, 0xFFFF9800), TestData.heartColours(reader, 1));
    }

    @Test
    public void exportGraphicsWritesTheTwoReportLayoutsAsPages() throws Exception {
        mReport.findViewById(R.id.generatePDFGraph).performClick();
        idle();
        PdfReader reader = new PdfReader(exported().getPath());
        // One page for each report layout.
        assertEquals(2, reader.getNumberOfPages());
        Rectangle size = reader.getPageSize(1);
        // With the PdfDocument shadow, the page size in the PDF equals the screen's pixel size.
        assertEquals(mReport.getResources().getDisplayMetrics().widthPixels, size.getWidth(), 0);
        assertEquals(mReport.getResources().getDisplayMetrics().heightPixels, size.getHeight(), 0);
        // The shadow writes each page as one full-page image, so page 2 holds exactly one image.
        assertEquals(1, TestData.heartColours(reader, 2).size());
    }

    /** The one file in the Downloads folder, after the viewer was opened on it straight away (no ad loads). */
    private File exported() {
        File[] files = mReport.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // Exactly one file is expected, so each test must start from an empty Downloads folder.
        assertEquals(1, files.length);
        Intent viewer = shadowOf(mReport).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The file is shared through the app's FileProvider authority, not as a plain file path.
        assertEquals("monitoring.bloodpressure.provider", viewer.getData().getAuthority());
        assertEquals(files[0].getName(), viewer.getData().getLastPathSegment());
        // The viewer needs read permission on the content URI to open the PDF.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return files[0];
    }
}
