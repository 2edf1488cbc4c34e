package monitoring.bloodpressure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;
import monitoring.bloodpressure.objects.User;

/**
 * What the tests share: the user and measurements they start from, stored the way the launcher
 * stores them, and ways to wait for the main thread, read a pie and read a PDF's images.
 */
class TestData {

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static DbHelper db() {
        // A new helper on each call, over the one database of the running test.
        return new DbHelper(context());
    }

    /** Runs what the main thread has queued, the next frames' layout included. */
    static void idle() {
        // Advances the main looper's clock by 100 ms, so messages posted with a delay up to that
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The pie's slice values: low, normal, prehypertension, high 1, high 2, crisis. */
    static List<Float> slices(PieChartView pie) {
        List<Float> values = new ArrayList<>();
        for (SliceValue slice : pie.getPieChartData().getValues()) {
            values.add(slice.getValue());
        }
        return values;
    }

    static User user() {
        User user = new User();
        user.setmUserName("Ana");
        user.setmAge("67");
        db().insertUser(user);
        // The user is read back so that it carries the id the database gave it. get(0) is only the
        // one stored if no other user was inserted first.
        User stored = db().getAllUsers().get(0);
        // Saved as the current user, which measurement() reads to link each reading.
        Utils.saveUser(stored, context());
        return stored;
    }

    /** Stores a reading with the saved user; {@code values} is systolic/diastolic/pulse. */
    static Measurement measurement(String date, String values, String description) {
        // "130/85/58" gives 130, 85 and 58. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] v = values.split("/");
        Measurement measurement = new Measurement();
        measurement.setmDate(date);
        // Every reading gets the time "8:5", which the PDF text checks look for.
        measurement.setmTime("8:5");
        measurement.setmSystolic(v[0]);
        measurement.setmDyastolic(v[1]);
        measurement.setmPuls(v[2]);
        measurement.setmDescription(description);
        measurement.setmKg("70");
        db().insertMeasurement(measurement, Utils.getUser(context()));
        return measurement;
    }

    /** Lets a test export: the tasks' background work runs at once on the main thread. */
    static void prepareExports() {
        // The tasks then run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the roots it read across tests, each of which has other folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The centre pixel of each image on the page. */
    static List<Integer> heartColours(PdfReader reader, int page) throws Exception {
        final List<Integer> colours = new ArrayList<>();
        new PdfReaderContentParser(reader).processContent(page, new RenderListener() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                try {
                    byte[] bytes = info.getImage().getImageAsBytes();
                    Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // ARGB with full alpha, hence the 0xFF prefix on the expected colours.
                    colours.add(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
                } catch (Exception e) {
                    // RenderListener declares no checked exceptions, so a failed decode, or a null
                    // bitmap's NullPointerException, fails the test this way.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void beginTextBlock() {
            }

            @Override
            public void renderText(TextRenderInfo info) {
            }

            @Override
            public void endTextBlock() {
            }
        });
        return colours;
    }
}
