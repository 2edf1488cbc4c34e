/*
 * Plots stored blood pressure measurements as three line graphs and a pie chart of pressure
 * categories. onCreate records the section index and opens a DbHelper, onCreateView binds the
 * views and requests a banner ad, and onResume reloads every measurement, so the charts are
 * rebuilt each time the fragment resumes. setGraph sorts the measurement list by date and plots
 * diastolic, systolic or pulse values, while onResume puts each measurement into one category that
 * calculatePressureType counts for the slices. Tapping a point fills a details panel; tapping a
 * graph while that panel is hidden opens GraphViewerActivty for that graph's type.
 */
package monitoring.bloodpressure.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import monitoring.bloodpressure.Constants;
import monitoring.bloodpressure.GraphViewerActivty;
import monitoring.bloodpressure.R;
import monitoring.bloodpressure.Utils;
import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

public class GraphViewFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the index, and onCreate, which reads it.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private PageViewModel mPageViewModel;
    /**
     * Graphs for diastolic, systolic and pulse values, filled by setGraph with type codes 1, 2 and
     * 3 respectively.
     */
    private GraphView mGraphDias, mGraphSys, mGraphPuls;
    private DbHelper mDbHelper;
    /**
     * Details panel, shown by a point tap and hidden by the OK button; while it is visible, a tap
     * on a graph does not open the viewer.
     */
    private RelativeLayout mDetailsRelativeLayout;
    private TextView mValueDetails;
    private TextView mTimeDetails;
    private Button mOkButton;
    private PieChartView mPieChartView;

    /**
     * Passes the index through the arguments bundle, so it is still there when the fragment is
     * recreated from its arguments.
     */
    public static GraphViewFragment newInstance(int index) {
        GraphViewFragment fragment = new GraphViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        mDbHelper = new DbHelper(getContext());
        // Defaults to section 1 when the fragment was created without arguments, for example
        // through the constructor instead of newInstance.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        mPageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_graph, container, false);

        mGraphDias = root.findViewById(R.id.graph);
        mGraphSys = root.findViewById(R.id.graphSys);
        mGraphPuls = root.findViewById(R.id.graphPuls);
        mDetailsRelativeLayout = root.findViewById(R.id.details);
        mValueDetails = root.findViewById(R.id.valuetxt);
        mTimeDetails = root.findViewById(R.id.datetxt);
        mOkButton = root.findViewById(R.id.okbtn);


        mPieChartView = root.findViewById(R.id.chart);


        MobileAds.initialize(getContext(),"ca-app-pub-0000000000000000~0000000000");

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdView mAdView = root.findViewById(R.id.adViewgraph);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        return root;
    }

    /**
     * Runs on every return to the foreground, so newly stored measurements appear without
     * recreating the fragment. With no stored measurements nothing is drawn, and the charts keep
     * whatever they showed before.
     */
    public void onResume() {
        super.onResume();

        List<Measurement> measurements = mDbHelper.getAllMeasurements();

        if (!measurements.isEmpty()) {

            // All three calls sort the same list in place, so it is in date order for the later
            // calls and the category loop. A date that fails to parse skips the remaining graphs,
            // but the pie chart is still built.
            try {
                setGraph(mGraphDias, measurements, 1);
                setGraph(mGraphSys, measurements, 2);
                setGraph(mGraphPuls, measurements, 3);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            List<Utils.HYPERTENSION> hypertensions = new ArrayList<Utils.HYPERTENSION>();

            for (Measurement m : measurements) {
                int dyas, sys;
                // Both values are stored as strings and must be decimal integers; parseInt throws
                // NumberFormatException otherwise, and onResume does not catch it.
                dyas = Integer.parseInt(m.getmDyastolic());
                sys = Integer.parseInt(m.getmSystolic());
                // Branches are checked in order and the first match wins. For example, 125/75
                // counts as PREHYPERTENSION: NORMAL needs both values normal.
                if (sys < 90 || dyas < 60) {
                    hypertensions.add(Utils.HYPERTENSION.LOW_BLOOD_PRESSURE);
                } else {
                    if ((sys <= 120 && sys >= 90) && (dyas >= 60 && dyas <= 80)) {
                        hypertensions.add(Utils.HYPERTENSION.NORMAL);
                    } else if (sys > 120 && sys <= 139) {
                        hypertensions.add(Utils.HYPERTENSION.PREHYPERTENSION);
                    } else if (sys >= 140 && sys <= 159) {
                        hypertensions.add(Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_1);
                    } else if (sys >= 160 && sys <= 180) {
                        hypertensions.add(Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_2);
                    } else if (sys > 180 || dyas > 110) {
                        hypertensions.add(Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_CRISIS);
                    } else {
                        // Reached only when the systolic is normal, so the diastolic decides.
                        if (dyas > 80 && dyas <= 89) {
                            hypertensions.add(Utils.HYPERTENSION.PREHYPERTENSION);
                        } else if (dyas >= 90 && dyas <= 99) {
                            hypertensions.add(Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_1);
                        } else if (dyas >= 100 && dyas <= 110) {
                            hypertensions.add(Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_2);
                        }
                    }
                }
            }

            // Every diastolic from 81 to 110 with a systolic of 90 to 120 falls in one of the
            // inner bands, so each measurement added exactly one category and hypertensions.size()
            // equals the measurement count.
            List<SliceValue> sliceValues = new ArrayList<>();

            if(hypertensions.size()>0) {

                // Each slice value is a raw count, and its label shows a truncated integer
                // percentage: with three measurements split one per category, each label reads 33%
                // because 1 * 100 / 3 is 33, so labels can sum to less than 100. Categories with
                // no measurements still get a slice entry with value 0.
                int valueLow = calculatePressureType(hypertensions, Utils.HYPERTENSION.LOW_BLOOD_PRESSURE);
                sliceValues.add(new SliceValue(valueLow, Color.BLUE)
                        .setLabel("LOW " + valueLow * 100 / hypertensions.size() + "%"));

                int valueNormal = calculatePressureType(hypertensions, Utils.HYPERTENSION.NORMAL);
                sliceValues.add(new SliceValue(valueNormal, Color.GREEN)
                        .setLabel("NORMAL " + valueNormal * 100 / hypertensions.size() + "%"));

                int valuePre = calculatePressureType(hypertensions, Utils.HYPERTENSION.PREHYPERTENSION);
                sliceValues.add(new SliceValue(valuePre, Color.YELLOW)
                        .setLabel("PREHYPERTENSION " + valuePre * 100 / hypertensions.size() + "%"));

                int value1 = calculatePressureType(hypertensions, Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_1);
                // The three high-pressure categories take their colors from app resources rather
                // than the fixed Color constants used above.
                sliceValues.add(new SliceValue(value1, getResources().getColor(R.color.p1))
                        .setLabel("HIGH BLOOD PRESSURE 1 " + value1 * 100 / hypertensions.size() + "%"));

                int value2 = calculatePressureType(hypertensions, Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_2);
                sliceValues.add(new SliceValue(value2, getResources().getColor(R.color.p2))
                        .setLabel("HIGH BLOOD PRESSURE 2 " + value2 * 100 / hypertensions.size() + "%"));

                int value3 = calculatePressureType(hypertensions, Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_CRISIS);
                sliceValues.add(new SliceValue(value3, getResources().getColor(R.color.p3))
                        .setLabel("HIGH BLOOD PRESSURE CRISIS" + value3 * 100 / hypertensions.size() + "%"));

                PieChartData data = new PieChartData(sliceValues);
                data.setHasLabels(true).setValueLabelTextSize(12);
                mPieChartView.setPieChartData(data);
            }


        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Rebuilds one graph from the measurements; type selects the plotted value and series color
     * and is captured by the click listener for the viewer. Throws ParseException when a date
     * string does not match Constants.DATE_FORMAT, before anything on the graph has changed.
     */
    public void setGraph(GraphView graph, List<Measurement> measurements, final int type) throws ParseException {

        List<DataPoint> points = new ArrayList<>();
        List<Date> listDates = new ArrayList<>();

        // Sorts the caller's list in place by the parsed date. Unparseable dates return -1, and
        // equal dates 0.
        Collections.sort(measurements, new Comparator<Measurement>() {
            @Override
            public int compare(Measurement o1, Measurement o2) {
                int k = -1;
                // A new formatter is built for each comparison; Locale.US makes parsing
                // independent of the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);
                try {
                    Date date1 = sdf.parse(o1.getmDate());
                    Date date2 = sdf.parse(o2.getmDate());

                    k = date1.compareTo(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return k;
            }
        });

        // Because the list is now sorted by date, points are produced in ascending x order, which
        // LineGraphSeries expects of its data.
        for (int i = 0; i < measurements.size(); i++) {

            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);

            // Unlike the comparator, this parse lets ParseException escape, ending setGraph for
            // the whole graph.
            Date date1 = sdf.parse(measurements.get(i).getmDate());

            DataPoint dataPoint;
            // Type 1 is diastolic, 2 systolic, and anything else is pulse. The same code is passed
            // to GraphViewerActivty as the TYPE extra.
            if (type == 1) {
                dataPoint = new DataPoint(date1, Integer.parseInt(measurements.get(i).getmDyastolic()));
            } else if (type == 2) {
                dataPoint = new DataPoint(date1, Integer.parseInt(measurements.get(i).getmSystolic()));
            } else {
                dataPoint = new DataPoint(date1, Integer.parseInt(measurements.get(i).getmPuls()));
            }
            listDates.add(date1);
            points.add(dataPoint);
        }

        Collections.sort(listDates);

        final DataPoint[] dataPoints = new DataPoint[points.size()];
        for (int i = 0; i < dataPoints.length; i++) {
            dataPoints[i] = points.get(i);
        }

        GridLabelRenderer graphRenderer = graph.getGridLabelRenderer();


        // set the Vertical label
        graph.getGridLabelRenderer().setVerticalAxisTitle(getString(R.string.y_axis_label));

        // set the horizontal label
        graph.getGridLabelRenderer().setHorizontalAxisTitle(getString(R.string.x_axis_label));


        graph.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.RED);
        graph.getGridLabelRenderer().setVerticalAxisTitleColor(Color.RED);


        graph.getViewport().setBorderColor(Color.WHITE);

        graph.getViewport().setBackgroundColor(Color.BLACK);


        // set date label formatter
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
        // Human rounding is off so the date labels sit on the actual x values instead of numbers
        // rounded for readability.
        graph.getGridLabelRenderer().setHumanRounding(false);
        graph.getGridLabelRenderer().setPadding(32);
        graphRenderer.setGridColor(getResources().getColor(android.R.color.holo_green_light));



        final LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dataPoints);

        // Type 1 (diastolic) gets dyascolor and type 2 (systolic) gets syscolor.
        if (type == 1) {
            series.setColor(getResources().getColor(R.color.dyascolor));
        } else if (type == 2) {
            series.setColor(getResources().getColor(R.color.syscolor));
        } else
            series.setColor(getResources().getColor(R.color.pulscolor));

        // A tap opens the details panel with the point's y as a double, for example 120 shown as
        // "120.0", and its x, a date in milliseconds, formatted back with Constants.DATE_FORMAT.
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {

                mDetailsRelativeLayout.setVisibility(View.VISIBLE);
                mOkButton.setVisibility(View.VISIBLE);

                mValueDetails.setText("" + dataPoint.getY());
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);
                mTimeDetails.setText(sdf.format(dataPoint.getX()));


                // The OK listener is set again on every tap; it only hides the panel and button,
                // which lets a graph click open the viewer again.
                mOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDetailsRelativeLayout.setVisibility(View.GONE);
                        mOkButton.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Starts GraphViewerActivty with this graph's type code, but only while the details panel
        // is hidden, so the details must be dismissed with OK first.
        graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDetailsRelativeLayout.getVisibility()!=View.VISIBLE) {
                    Intent mIntent = new Intent(getActivity(), GraphViewerActivty.class);
                    mIntent.putExtra(Constants.TYPE, type);
                    startActivity(mIntent);
                }
            }
        });


        // addSeries appends, so the series of the previous onResume is removed first.
        graph.removeAllSeries();
        graph.addSeries(series);
        // The y range is fixed at 0 to 300 for every graph rather than fitted to the data, so
        // diastolic, systolic and pulse share one scale.
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMaxY(300);

        graph.getViewport().setMinY(0);
        graph.getViewport().setScalable(true);
        graph.getViewport().setScrollable(true);
    }


    /**
     * Counts the entries equal to type in one linear pass; for [NORMAL, LOW_BLOOD_PRESSURE,
     * NORMAL] and NORMAL it returns 2. onResume calls it once per category, so the list is scanned
     * six times.
     */
    public int calculatePressureType(List<Utils.HYPERTENSION> hypertensions, Utils.HYPERTENSION type) {
        int sum = 0;
        for (Utils.HYPERTENSION h : hypertensions) {
            if (h.equals(type)) {
                sum++;
            }
        }
        return sum;
    }
}
