/*
 * Checks what the graph tab, the full-screen graph viewer and the report plot from stored
 * readings. One test taps a drawn diastolic graph to show a point's details, then taps away from
 * the points to open GraphViewerActivty with the graph's type. Another checks that the viewer
 * plots diastolic, systolic or pulse for types 1, 2 and any other. A third stores readings on
 * three days in shuffled order and checks the systolic graph on each of the three screens. The tap
 * helper sends a down and up pair, then lets pending work run.
 */
package monitoring.bloodpressure;

import static monitoring.bloodpressure.TestData.idle;
import static monitoring.bloodpressure.TestData.measurement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {

    @Test
    public void tapShowsThePointAndAClickOpensTheGraphFullScreen() {
        TestData.user();
        measurement("03/02/24", "150/95/80", "");
        measurement("03/01/24", "118/75/70", "");
        // The controller is kept so the test can pause and resume the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // each resume draws the readings anew, once
        controller.pause().resume();
        GraphView diastolic = activity.findViewById(R.id.graph);
        // One series after a pause and resume means a redraw replaces the old series rather than
        // adding a second one.
        assertEquals(1, diastolic.getSeries().size());
        Series<?> series = diastolic.getSeries().get(0);
        // The R.id.graph view holds 75 and 95, the diastolic values of the two readings.
        assertEquals(75, series.getLowestValueY(), 0);
        assertEquals(95, series.getHighestValueY(), 0);

        // the series learns where its points are when it is drawn
        diastolic.draw(new Canvas(Bitmap.createBitmap(diastolic.getWidth(), diastolic.getHeight(), Bitmap.Config.ARGB_8888)));
        // the latest point sits at the right edge, at its value on the 0..300 axis
        float y = diastolic.getGraphContentTop() + diastolic.getGraphContentHeight() * (1 - 95 / 300f);
        // The right edge holds 03/02/24 although that reading was stored first, so the graph
        // places its points by date.
        tap(diastolic, diastolic.getGraphContentLeft() + diastolic.getGraphContentWidth(), y);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details).getVisibility());
        // The value is shown in float form, "95.0".
        assertEquals("95.0", ((TextView) activity.findViewById(R.id.valuetxt)).getText());
        assertEquals("03/02/24", ((TextView) activity.findViewById(R.id.datetxt)).getText());
        // the same tap did not open the viewer
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.okbtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.details).getVisibility());

        // far from both points, a tap is a click on the graph
        tap(diastolic, diastolic.getGraphContentLeft() + diastolic.getGraphContentWidth() / 2f,
                diastolic.getGraphContentTop() + diastolic.getGraphContentHeight());
        // The middle of the bottom edge is near neither point, so the tap counts as a click and
        // starts the viewer.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphViewerActivty.class.getName(), viewer.getComponent().getClassName());
        // Type 1 is the diastolic graph, the same mapping the viewer test below uses.
        assertEquals(1, viewer.getIntExtra(Constants.TYPE, 0));
        // The details panel stays hidden after a plain click.
        assertEquals(View.GONE, activity.findViewById(R.id.details).getVisibility());
    }

    /**
     * Down and up at the same spot, 50 ms apart, make a short tap; idle then lets the resulting
     * selection or click handling run.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void viewerPlotsTheValueOfItsType() {
        TestData.user();
        measurement("03/02/24", "150/95/80", "");
        measurement("03/01/24", "118/75/70", "");
        // 1 diastolic, 2 systolic, any other pulse
        int[][] typeAndHighest = {{1, 95}, {2, 150}, {3, 80}};
        for (int[] expected : typeAndHighest) {
            // A fresh viewer is built for each type, which it reads from the intent extra.
            Intent intent = new Intent(TestData.context(), GraphViewerActivty.class).putExtra(Constants.TYPE, expected[0]);
            GraphViewerActivty viewer = Robolectric.buildActivity(GraphViewerActivty.class, intent).setup().get();
            Series<?> series = ((GraphView) viewer.findViewById(R.id.graphd)).getSeries().get(0);
            assertEquals(expected[1], series.getHighestValueY(), 0);
            // The lowest X is 1 March 2024 in milliseconds (month 2 is March in
            // GregorianCalendar), so X holds the reading's date, not its position, and "03/01/24"
            // is read as month/day/year.
            assertEquals(new GregorianCalendar(2024, 2, 1).getTimeInMillis(), series.getLowestValueX(), 0);
        }
    }

    @Test
    public void readingsOnTheSameDaysAreSortedByDateOnEveryScreen() {
        TestData.user();
        // There are 32 readings on days 0 to 2 in shuffled order. Day d becomes date 03/0(d+1)/24
        // with systolic 120 + d, so day 0 is 03/01/24 at 120 and day 2 is 03/03/24 at 122.
        int[] days = {2, 2, 2, 2, 2, 2, 1, 2, 0, 0, 0, 0, 1, 1, 2, 1, 1, 0, 1, 1, 2, 1, 0, 1, 0, 0, 1, 2, 0, 0, 1, 2};
        for (int day : days) {
            measurement("03/0" + (day + 1) + "/24", (120 + day) + "/80/70", "");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        Intent intent = new Intent(TestData.context(), GraphViewerActivty.class).putExtra(Constants.TYPE, 2);
        GraphViewerActivty viewer = Robolectric.buildActivity(GraphViewerActivty.class, intent).setup().get();
        GeneratePdf report = Robolectric.buildActivity(GeneratePdf.class).setup().get();
        // GraphView series take their points only in ascending X order, so each of these three
        // systolic graphs has to add the readings sorted by date to hold the full 120 to 122
        // range.
        for (View graph : new View[]{activity.findViewById(R.id.graphSys), viewer.findViewById(R.id.graphd),
                report.findViewById(R.id.graphSys)}) {
            Series<?> series = ((GraphView) graph).getSeries().get(0);
            assertEquals(120, series.getLowestValueY(), 0);
            assertEquals(122, series.getHighestValueY(), 0);
        }
    }
}
