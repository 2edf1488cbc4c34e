/*
 * Shows the stored blood pressure measurements in a vertical list and lets the user narrow it with
 * a filter panel. onCreateView wires all the views. The add-filter button swaps the list for the
 * panel, and the date fields open pickers that write into two shared Calendar fields and refresh
 * their labels. Six heart icons pick one category into mType, and the apply button reloads every
 * measurement from DbHelper, keeping those inside the date range, the category and the description
 * text. Reset, onResume and becoming visible each rebuild the adapter from the full database list,
 * so a filter result lasts only until one of them runs.
 */
package monitoring.bloodpressure.ui.main;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import monitoring.bloodpressure.Constants;
import monitoring.bloodpressure.MeasurementsAdapter;
import monitoring.bloodpressure.R;
import monitoring.bloodpressure.Utils.HYPERTENSION;
import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

public class ListViewFragment extends Fragment {

    /**
     * Created in onCreate from the fragment's context; every list reload and each filter run
     * queries it afresh rather than keeping a cached list.
     */
    private DbHelper mDbHelper;
    /**
     * Replaced with a new instance on each reload or filter run rather than updated in place.
     */
    private MeasurementsAdapter mMeasurementsAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mHeartType1;
    private ImageView mHeartType2;
    private ImageView mHeartType3;
    private ImageView mHeartType4;
    private ImageView mHeartType5;
    private ImageView mHeartType6;
    private Button mApplyFilter;
    private Button mResetButton;
    /**
     * Search text copied from mTextFound on each apply; an empty string turns off description
     * matching.
     */
    private String mTextDescr;
    private PageViewModel pageViewModel;
    private static final String ARG_SECTION_NUMBER = "section_number";

    private EditText mTextFound;
    private EditText mTextDateFrom;
    private EditText mTextDateTo;
    /**
     * Category chosen with the heart icons; null means no category filter, and it stays set across
     * applies until reset clears it.
     */
    private HYPERTENSION mType;

    private RelativeLayout mFilterLayout;
    private  Button mAddFilter;

    private TextView mNoMeasurement;

    /**
     * Both calendars start at the moment the fragment is created, so before any pick both labels
     * show the same date and the range covers only that one date as the format renders it.
     */
    private final Calendar mCalendarDateFrom = Calendar.getInstance();
    private final Calendar mCalendarDateTo = Calendar.getInstance();

    /**
     * Stores the index in the arguments bundle, which the framework keeps with the fragment;
     * onCreate reads it back from there.
     */
    public static ListViewFragment newInstance(int index) {
        ListViewFragment fragment = new ListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment and receives the section index below.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        mDbHelper = new DbHelper(getContext());

        // Falls back to 1 when no arguments bundle was set.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = root.findViewById(R.id.listMeasurements);
        mHeartType1 = root.findViewById(R.id.h1);
        mHeartType2 = root.findViewById(R.id.h2);
        mHeartType3 = root.findViewById(R.id.h3);
        mHeartType4 = root.findViewById(R.id.h4);
        mHeartType5 = root.findViewById(R.id.h5);
        mHeartType6 = root.findViewById(R.id.h6);
        mApplyFilter = root.findViewById(R.id.applyfilter);
        mResetButton = root.findViewById(R.id.resetf);
        mFilterLayout = root.findViewById(R.id.filter);
        mAddFilter = root.findViewById(R.id.addfilter);
        mNoMeasurement = root.findViewById(R.id.noMeasurement);

        //Init AdMob//
        MobileAds.initialize(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Both banners get the same request object; only mAdView is hidden and shown with the
        // filter panel, while mAdViewMain keeps its visibility.
        final AdView mAdView = root.findViewById(R.id.adViewlist);
        final AdView mAdViewMain = root.findViewById(R.id.adViewfm);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViewMain.loadAd(adRequest);

        // Opening the panel hides the list, the empty-result text and the list banner so only the
        // filter fields show; apply reverses this and returns to the list.
        mAddFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.VISIBLE);
                mApplyFilter.setVisibility(View.VISIBLE);
                mNoMeasurement.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        });

        mTextFound = root.findViewById(R.id.editText);
        mTextDateFrom = root.findViewById(R.id.fcurrentDate);
        mTextDateTo = root.findViewById(R.id.ffcurrentDate);
        // Labels are filled before any pick so apply can parse them even if the user never opens a
        // picker.
        updateLabel(mTextDateFrom, mCalendarDateFrom);
        updateLabel(mTextDateTo, mCalendarDateTo);

        final DatePickerDialog.OnDateSetListener dateFromListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker reports a zero-based month, the same base as Calendar.MONTH, so it is
                // stored without adjustment; only the date fields change and the time of day is
                // left as it was.
                mCalendarDateFrom.set(Calendar.YEAR, year);
                mCalendarDateFrom.set(Calendar.MONTH, monthOfYear);
                mCalendarDateFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(mTextDateFrom, mCalendarDateFrom);
                SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT);

                try {
                    format.parse(mTextDateFrom.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };


        final DatePickerDialog.OnDateSetListener dateToListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mCalendarDateTo.set(Calendar.YEAR, year);
                mCalendarDateTo.set(Calendar.MONTH, monthOfYear);
                mCalendarDateTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(mTextDateTo, mCalendarDateTo);
            }
        };

        mTextDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current date, so reopening it starts on the
                // last chosen day.
                DatePickerDialog d = new DatePickerDialog(getContext(), dateFromListener,
                        mCalendarDateFrom.get(Calendar.YEAR),
                        mCalendarDateFrom.get(Calendar.MONTH),
                        mCalendarDateFrom.get(Calendar.DAY_OF_MONTH));
                d.show();
                // getButton returns the buttons only after show has built the dialog, so the
                // colour change must follow show.
                d.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                d.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            }
        });

        mTextDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog d = new DatePickerDialog(getContext(), dateToListener,
                        mCalendarDateTo.get(Calendar.YEAR),
                        mCalendarDateTo.get(Calendar.MONTH),
                        mCalendarDateTo.get(Calendar.DAY_OF_MONTH));
                d.show();
                d.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                d.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);


            }
        });


        // Each of the six heart handlers highlights its own icon in white, sets the other five to
        // bk_color and stores one category in mType; picking another icon replaces the choice, and
        // only reset clears it.
        mHeartType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(Color.WHITE);
                mHeartType2.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType3.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType4.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType5.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType6.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mType = HYPERTENSION.LOW_BLOOD_PRESSURE;

            }
        });


        mHeartType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType2.setBackgroundColor(Color.WHITE);
                mHeartType3.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType4.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType5.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType6.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mType = HYPERTENSION.NORMAL;

            }
        });
        mHeartType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType2.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType3.setBackgroundColor(Color.WHITE);
                mHeartType4.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType5.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType6.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mType = HYPERTENSION.PREHYPERTENSION;

            }
        });
        mHeartType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType2.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType3.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType4.setBackgroundColor(Color.WHITE);
                mHeartType5.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType6.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mType = HYPERTENSION.HIGH_BLOOD_PRESSURE_1;

            }
        });
        mHeartType5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType2.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType3.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType4.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType5.setBackgroundColor(Color.WHITE);
                mHeartType6.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mType = HYPERTENSION.HIGH_BLOOD_PRESSURE_2;

            }
        });
        mHeartType6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeartType1.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType2.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType3.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType4.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType5.setBackgroundColor(getResources().getColor(R.color.bk_color));
                mHeartType6.setBackgroundColor(Color.WHITE);
                mType = HYPERTENSION.HIGH_BLOOD_PRESSURE_CRISIS;

            }
        });

        mApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every run reloads the full table, so the filter never narrows an earlier result;
                // it always starts from all measurements.
                final List<Measurement> allMeasurements = mDbHelper.getAllMeasurements();
                final List<Measurement> measurementFilter = new ArrayList<>();
                Date measurementDate = null;
                Date dateFrom = null;
                Date dateTo = null;
                for (Measurement m : allMeasurements) {

                    Log.e("FILTR1", m.getmSystolic() + m.getmDyastolic());

                    SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT);

                    try {
                        // The stored date must use the same "MM/dd/yy" form as the labels for
                        // this parse and the comparison below to line up.
                        measurementDate = format.parse(m.getmDate());
                        // The range labels are reparsed for each measurement; if either fails to
                        // parse, every measurement reaches the continue and the result is empty.
                        dateFrom = format.parse(mTextDateFrom.getText().toString());
                        dateTo = format.parse(mTextDateTo.getText().toString());
                    } catch (ParseException e) {
                        // a date that does not parse lies in no range
                        e.printStackTrace();
                        continue;
                    }

                    // Read inside the loop, so the text in the box at click time is used for every
                    // measurement.
                    mTextDescr = mTextFound.getText().toString();

                    // Both ends are inclusive through the equals checks: a measurement parsed to
                    // exactly dateTo fails before but passes equals and is kept.
                    if ((measurementDate.before(dateTo) || measurementDate.equals(dateTo)) &&
                            (measurementDate.after(dateFrom) || measurementDate.equals(dateFrom))) {

                        // With a category chosen, a measurement must match getCategory and then
                        // the text; without one only the text is tested. getCategory runs only for
                        // measurements inside the date range, so readings outside it are never
                        // parsed as integers.
                        if (mType != null) {

                            if (mType.equals(getCategory(m))) {
                                if (!mTextDescr.isEmpty() ) {
                                    // Matching is a case-insensitive substring test: the search
                                    // "walk" keeps a description "Evening Walk".
                                    if (m.getmDescription().toLowerCase().contains(mTextDescr.toLowerCase()) )
                                    measurementFilter.add(m);
                                } else  measurementFilter.add(m);
                            }
                        } else {
                            if (!mTextDescr.isEmpty() ) {
                                if (m.getmDescription().toLowerCase().contains(mTextDescr.toLowerCase()) )
                                    measurementFilter.add(m);

                            } else  measurementFilter.add(m);
                        }
                    }
                }

                // An empty result shows the no-measurement text in place of the list.
                if (measurementFilter.isEmpty()) {
                    mNoMeasurement.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mNoMeasurement.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }


                // A new adapter is attached for the filtered list, then the panel and apply button
                // are hidden and the list banner shown again, returning to the list screen.
                mMeasurementsAdapter = new MeasurementsAdapter(measurementFilter, getContext(), mDbHelper, mRecyclerView);
                mRecyclerView.setAdapter(mMeasurementsAdapter);
                mMeasurementsAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                mApplyFilter.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);

            }
        });

        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset clears the category and the search text held in fields and reloads every
                // measurement, but leaves the chosen dates and the text typed in mTextFound; the
                // next apply reads mTextFound again, so clearing mTextDescr here does not clear
                // that box.
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.GONE);
                mNoMeasurement.setVisibility(View.GONE);
                mHeartType1.setBackgroundColor(Color.BLACK);
                mHeartType2.setBackgroundColor(Color.BLACK);
                mHeartType3.setBackgroundColor(Color.BLACK);
                mHeartType4.setBackgroundColor(Color.BLACK);
                mHeartType5.setBackgroundColor(Color.BLACK);
                mHeartType6.setBackgroundColor(Color.BLACK);
                mType = null;
                mTextDescr = "";
                mMeasurementsAdapter = new MeasurementsAdapter(mDbHelper.getAllMeasurements(), getContext(), mDbHelper, mRecyclerView);
                mRecyclerView.setAdapter(mMeasurementsAdapter);
                mMeasurementsAdapter.notifyDataSetChanged();
            }
        });


        // Initial full list: a vertical layout manager and an adapter over every stored
        // measurement.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mMeasurementsAdapter = new MeasurementsAdapter(mDbHelper.getAllMeasurements(), getContext(), mDbHelper, mRecyclerView);
        mRecyclerView.setAdapter(mMeasurementsAdapter);
        mMeasurementsAdapter.notifyDataSetChanged();

        return root;
    }

    /**
     * Maps a reading to a category. The checks run in order and the first match wins, so a later
     * branch only sees readings that failed every earlier one. For example, 85/70 returns
     * LOW_BLOOD_PRESSURE because systolic 85 < 90, and 130/70 returns PREHYPERTENSION because only
     * a normal systolic leaves the category to the diastolic. Both strings must hold plain integers
     * for parseInt.
     */
    private HYPERTENSION getCategory(Measurement m) {

        // Systolic branches run before the diastolic ones, so 125/100 returns PREHYPERTENSION from
        // the systolic test, though diastolic 100 alone would give HIGH_BLOOD_PRESSURE_2. Likewise
        // 170/115 returns HIGH_BLOOD_PRESSURE_2, not the crisis category.
        int systolic, diastolic;

        systolic = Integer.parseInt(m.getmSystolic());
        diastolic = Integer.parseInt(m.getmDyastolic());

        // Either value alone makes the reading low: 130/55 returns LOW_BLOOD_PRESSURE even though
        // its systolic is above the normal range.
        if (systolic < 90 || diastolic < 60) {
            return HYPERTENSION.LOW_BLOOD_PRESSURE;
        }
        // Both values must lie in their normal range to return NORMAL.
        if ((systolic <= 120 && systolic >= 90) && (diastolic >= 60 && diastolic <= 80)) {

            return HYPERTENSION.NORMAL;
        } else if (systolic > 120 && systolic <= 139) {

            return HYPERTENSION.PREHYPERTENSION;
        } else if (systolic >= 140 && systolic <= 159) {

            return HYPERTENSION.HIGH_BLOOD_PRESSURE_1;
        } else if (systolic >= 160 && systolic <= 180) {

            return HYPERTENSION.HIGH_BLOOD_PRESSURE_2;
        } else if (systolic > 180 || diastolic > 110) {

            // Reached for a systolic above 180, or for a systolic of 90 to 120 with a diastolic
            // above 110, for example 115/120.
            return HYPERTENSION.HIGH_BLOOD_PRESSURE_CRISIS;
        } else if (diastolic > 80 && diastolic <= 89) {

            // From here on the systolic is known to be 90 to 120 and the diastolic 81 to 110, so
            // only the diastolic decides; 110/85 fails the NORMAL test on its diastolic and lands
            // here.
            return HYPERTENSION.PREHYPERTENSION;
        } else if (diastolic >= 90 && diastolic <= 99) {

            return HYPERTENSION.HIGH_BLOOD_PRESSURE_1;
        } else if (diastolic >= 100 && diastolic <= 110) {

            return HYPERTENSION.HIGH_BLOOD_PRESSURE_2;
        } else {
            return HYPERTENSION.NO_CATEGORY;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment reloads every measurement, so an applied filter is dropped
        // while mType and the dates stay set.
        mMeasurementsAdapter = new MeasurementsAdapter(mDbHelper.getAllMeasurements(), getContext(), mDbHelper, mRecyclerView);
        mRecyclerView.setAdapter(mMeasurementsAdapter);
        mMeasurementsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment becomes visible; hiding it leaves the adapter as it is.
        if (isVisibleToUser) {
            mMeasurementsAdapter = new MeasurementsAdapter(mDbHelper.getAllMeasurements(), getContext(), mDbHelper, mRecyclerView);
            mRecyclerView.setAdapter(mMeasurementsAdapter);
            mMeasurementsAdapter.notifyDataSetChanged();
        }
    }

    private void updateLabel(EditText editText, Calendar calendar) {
        // Locale.US keeps the label text independent of the device language; apply parses these
        // labels with the same Constants.DATE_FORMAT pattern, which is what lets them round-trip
        // into Dates.
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);
        editText.setText(sdf.format(calendar.getTime()));

    }


}
