/*
 * Draws one line graph of stored measurements against their dates, with the TYPE extra choosing
 * which reading is plotted. onCreate loads every measurement from DbHelper and hands it to
 * setGraph. setGraph sorts by parsed date, builds one data point per measurement, and styles the
 * graph with date labels and a fixed 0 to 300 y range. An unparsable date makes setGraph throw
 * ParseException; onCreate catches and prints it, and the graph is left without a series.
 */
package monitoring.bloodpressure;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

public class GraphViewerActivty extends AppCompatActivity {

    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        setContentView(R.layout.activity_graph_viewer_activty);
        GraphView graph = findViewById(R.id.graphd);
        dbHelper = new DbHelper(getApplicationContext());
        // 1 plots diastolic, 2 systolic; any other value, including the default 0 when the extra
        // is absent, plots pulse.
        int type = getIntent().getIntExtra(Constants.TYPE, 0);
        try {
            setGraph(graph, dbHelper.getAllMeasurements(), type);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the passed list in place, so the caller's list is reordered too. The data points then
     * follow that order, which keeps the x values increasing.
     */
    public void setGraph(GraphView graph, List<Measurement> measurements, final int type) throws ParseException {
        List<Date> dates = new ArrayList<>();
        // Sorts by date ascending, since the series expects increasing x values; equal dates compare
        // as 0, an unparsable date as -1.
        Collections.sort(measurements, new Comparator<Measurement>() {
            @Override
            public int compare(Measurement object1, Measurement object2) {

                // A new formatter is made and both dates are parsed on every single comparison.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);

                try {
                    Date date1 = simpleDateFormat.parse(object1.getmDate());
                    Date date2 = simpleDateFormat.parse(object2.getmDate());
                    return date1.compareTo(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return -1;
            }
        });
        List<DataPoint> dataPoints = new ArrayList<>();


        for (int i = 0; i < measurements.size(); i++) {
            // Parsed again here without a guard, so an unparsable date ends setGraph with
            // ParseException before any series is added.
            Date date = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).parse(measurements.get(i).getmDate());
            DataPoint dataPoint;
            // Same mapping as the colours below: 1 diastolic, 2 systolic, anything else pulse.
            // Integer.parseInt needs a plain integer string.
            if (type == 1) {
                dataPoint = new DataPoint(date, Integer.parseInt(measurements.get(i).getmDyastolic()));
            } else if (type == 2) {
                dataPoint = new DataPoint(date, Integer.parseInt(measurements.get(i).getmSystolic()));

            } else {
                dataPoint = new DataPoint(date, Integer.parseInt(measurements.get(i).getmPuls()));
            }
            dates.add(date);
            dataPoints.add(dataPoint);
        }
        Collections.sort(dates);
        // Copied to an array because LineGraphSeries takes one, keeping the sorted order.
        DataPoint[] dp = new DataPoint[dataPoints.size()];
        for (int i = 0; i < dataPoints.size(); i++) {
            dp[i] = dataPoints.get(i);
        }


        GridLabelRenderer gridLabelRenderer = graph.getGridLabelRenderer();
        graph.getViewport().setBorderColor(Color.WHITE);
        graph.getViewport().setBackgroundColor(Color.BLACK);
        // DataPoint(Date, y) stores the date in milliseconds as x; this formatter turns those x
        // values back into date labels on the axis.
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getApplicationContext()));
        graph.getGridLabelRenderer().setHumanRounding(false);
        graph.getGridLabelRenderer().setPadding(32);
        gridLabelRenderer.setGridColor(getResources().getColor(android.R.color.holo_green_light));
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dp);
        if (type == 1) {
            series.setColor(getResources().getColor(R.color.dyascolor));
        } else if (type == 2) {
            series.setColor(getResources().getColor(R.color.syscolor));
        } else {
            series.setColor(getResources().getColor(R.color.pulscolor));
        }
        graph.addSeries(series);
        // The y range is fixed at 0 to 300 rather than fitted to the data; 300 matches the
        // pressure pickers' maximum in EditActivity.
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMaxY(300);
        graph.getViewport().setMinY(0);
        // Lets the user zoom and pan along the x axis when there are many dates.
        graph.getViewport().setScalable(true);
        graph.getViewport().setScrollable(true);
    }
}
