/*
 * Shows a blood-pressure report built from the measurements and the first user stored through
 * DbHelper, and exports it as PDF. onCreate fills in name and age, draws diastolic, systolic and
 * pulse line graphs, and counts readings per hypertension category for a pie chart. onResume then
 * fills in the minimum, maximum, count and period text from a freshly loaded list and from the
 * date range that setGraph left in mMinDate and mMaxDate. Two buttons start background tasks: one
 * writes an iText table of every reading with a category icon, the other draws two captured
 * layouts onto Android PdfDocument pages. Each task writes a randomly named file under the app's
 * external Downloads folder and opens it through a FileProvider view intent, either at once or,
 * while a rewarded ad is loaded, from onRewardedVideoCompleted.
 */
package monitoring.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

import static monitoring.bloodpressure.Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_1;
import static monitoring.bloodpressure.Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_2;
import static monitoring.bloodpressure.Utils.HYPERTENSION.HIGH_BLOOD_PRESSURE_CRISIS;
import static monitoring.bloodpressure.Utils.HYPERTENSION.LOW_BLOOD_PRESSURE;
import static monitoring.bloodpressure.Utils.HYPERTENSION.NORMAL;
import static monitoring.bloodpressure.Utils.HYPERTENSION.PREHYPERTENSION;

/**
 * The activity is its own rewarded-ad listener, so ad callbacks arrive here; of those callbacks,
 * only closing and completing an ad do any work.
 */
public class GeneratePdf extends AppCompatActivity implements RewardedVideoAdListener {


    /**
     * Shown before each export and in onResume; whether it is loaded when an export finishes
     * decides where the viewer intent is started.
     */
    private  RewardedVideoAd mRewardedVideoAd;

    private TextView mUserName;
    private TextView mUserAge;
    private GraphView mGraphDiastolic;
    private GraphView mGraphSystolic;
    private GraphView mGraphPuls;
    private PieChartView mPieChartView;
    private DbHelper mDbHelper;
    private TextView mPeriod;
    private TextView mMaxValue;
    private TextView mMinValue;
    private TextView mNrOfMeasurements;
    /**
     * Layouts captured by ExportGraphicTask: this one becomes page one and mRelativeLyout1 becomes
     * page two.
     */
    private RelativeLayout mRelativeLayout;
    private  RelativeLayout mRelativeLyout1;
    private InterstitialAd mInterstitialAd;

    private Button mExportBtn;
    private Button mExportGraphButton;
    private ProgressBar mProgressBar;
    /**
     * Earliest and latest measurement date, formatted with Constants.DATE_FORMAT by setGraph and
     * shown as the period in onResume; both stay null when there are no measurements.
     */
    private String mMinDate;
    private String mMaxDate;
    /**
     * Viewer intent for the newest exported file; written by either task's onPostExecute and read
     * by onRewardedVideoCompleted.
     */
    private Intent intent;
    /**
     * Reloaded in onResume and left sorted by pulse there; setGraph also sorts it by date in
     * place.
     */
    private List<Measurement> mMeasurementList;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pdf);

        // Must follow setContentView, because initUi looks up views in the inflated layout and
        // creates mDbHelper, which the lines below use.
        initUi();
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Use an activity context to get the rewarded video instance.
         mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before the first load, so the close and completion callbacks
        // reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reads the first stored user, so at least one user must exist before this screen opens;
        // get(0) on an empty list throws.
        mUserName.setText(getResources().getString(R.string.name) +mDbHelper.getAllUsers().get(0).getmUserName());
        mUserAge.setText(getResources().getString(R.string.age) +":"+mDbHelper.getAllUsers().get(0).getmAge());

        mMeasurementList = mDbHelper.getAllMeasurements();

            try {
                // Graphs are drawn only for a non-empty list, because setGraph reads the first and
                // last date. Each call sorts the shared list by date in place; category 1 plots
                // diastolic, 2 plots systolic and 3 plots pulse.
                if(mMeasurementList.size() > 0) {
                    setGraph(mGraphDiastolic, mMeasurementList, 1);
                    setGraph(mGraphSystolic, mMeasurementList, 2);
                    setGraph(mGraphPuls, mMeasurementList, 3);
                }
            } catch (ParseException e) {
                // A bad date stops the remaining graphs, but it is only printed, so the pie chart
                // below is still built.
                e.printStackTrace();
            }

            // One category per reading, in list order; the pie chart uses only the count of each
            // category.
            List<Utils.HYPERTENSION> pressureList = new ArrayList<Utils.HYPERTENSION>();
            for (Measurement measurement : mMeasurementList
            ) {
                // Values are stored as strings; a value that is not an integer throws
                // NumberFormatException here and stops onCreate.
                int mSystolic = Integer.parseInt(measurement.getmSystolic());
                int mDiastolic = Integer.parseInt(measurement.getmDyastolic());
                // Readings with systolic under 90 or diastolic under 60 count as
                // LOW_BLOOD_PRESSURE. Otherwise the first matching branch below wins. NORMAL needs
                // both values normal, so 150/70 counts as HIGH_BLOOD_PRESSURE_1; the diastolic
                // decides only beside a normal systolic, as in getCategory.
                if (!(mSystolic < 90 || mDiastolic < 60)) {
                    // Readings that pass the low test and match none of the four clauses fall to
                    // the final else: 190/100 and 110/115 both count as
                    // HIGH_BLOOD_PRESSURE_CRISIS.
                    if ((mSystolic <= 120 && mSystolic >= 90) &&
                            (mDiastolic >= 60 && mDiastolic <= 80)) {
                        pressureList.add(NORMAL);
                    } else if (mSystolic > 120 && mSystolic <= 139 || (mSystolic <= 120 && mDiastolic > 80 && mDiastolic <= 89)) {
                        pressureList.add(PREHYPERTENSION);
                    } else if (mSystolic >= 140 && mSystolic <= 159 || (mSystolic <= 120 && mDiastolic >= 90 && mDiastolic <= 99))
                        pressureList.add(HIGH_BLOOD_PRESSURE_1);
                    else if (mSystolic >= 160 && mSystolic <= 180 || (mSystolic <= 120 && mDiastolic >= 100 && mDiastolic <= 110))
                        pressureList.add(HIGH_BLOOD_PRESSURE_2);
                    else if (mSystolic <= 180 && mDiastolic <= 110) {
                        if (mDiastolic > 80 && mDiastolic <= 89) {
                            pressureList.add(PREHYPERTENSION);
                        } else if (mDiastolic >= 90 && mDiastolic <= 99)
                            pressureList.add(HIGH_BLOOD_PRESSURE_1);
                        else if (mDiastolic >= 100 && mDiastolic <= 110)
                            pressureList.add(HIGH_BLOOD_PRESSURE_2);
                    } else
                        pressureList.add(HIGH_BLOOD_PRESSURE_CRISIS);


                } else pressureList.add(LOW_BLOOD_PRESSURE);
            }
            // Builds six slices in a fixed order, one per category, including those with a count
            // of zero. A slice's value is the raw count from calculatePressureType and its label
            // is the integer percentage of all readings: with 3 readings and 1 NORMAL, 1*100/3
            // gives 33%, so the labels can sum to less than 100.
            if (pressureList.size() > 0) {
                List pieData = new ArrayList<>();

                int rPercentage = calculatePressureType(pressureList, LOW_BLOOD_PRESSURE);
                pieData.add(new SliceValue(rPercentage, Color.BLUE).setLabel((rPercentage * 100) / pressureList.size() + "%"));
                rPercentage = calculatePressureType(pressureList, NORMAL);
                pieData.add(new SliceValue(rPercentage, Color.GREEN).setLabel((rPercentage * 100) / pressureList.size() + "%"));
                rPercentage = calculatePressureType(pressureList, PREHYPERTENSION);
                pieData.add(new SliceValue(rPercentage, Color.YELLOW).setLabel((rPercentage * 100) / pressureList.size() + "%"));
                rPercentage = calculatePressureType(pressureList, HIGH_BLOOD_PRESSURE_1);
                pieData.add(new SliceValue(rPercentage, getResources().getColor(R.color.p1))
                        .setLabel((rPercentage * 100) / pressureList.size() + "%"));
                rPercentage = calculatePressureType(pressureList, HIGH_BLOOD_PRESSURE_2);
                pieData.add(new SliceValue(rPercentage, getResources().getColor(R.color.p2))
                        .setLabel((rPercentage * 100) / pressureList.size() + "%"));
                rPercentage = calculatePressureType(pressureList, HIGH_BLOOD_PRESSURE_CRISIS);
                pieData.add(new SliceValue(rPercentage, getResources().getColor(R.color.p3))
                        .setLabel((rPercentage * 100) / pressureList.size() + "%"));

                PieChartData pieChartData = new PieChartData(pieData);
                pieChartData.setHasLabels(true).setValueLabelTextSize(12);
                mPieChartView.setPieChartData(pieChartData);
            }


        // These views are looked up here rather than in initUi; onResume, which runs after
        // onCreate, uses both buttons.
        mRelativeLayout=findViewById(R.id.relpage1);
        mRelativeLyout1 = findViewById(R.id.relgraph);
        mExportBtn = findViewById(R.id.generatePDF);
        mExportGraphButton = findViewById(R.id.generatePDFGraph);
        mProgressBar = findViewById(R.id.progressBar);
        // Hidden until an export starts; each task's onPreExecute shows it and its onPostExecute
        // hides it.
        mProgressBar.setVisibility(View.GONE);
        mExportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can run only once, so each click creates a new task.
                new ExportTableTask().execute();
            }
        });
        mExportGraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExportGraphicTask().execute();
            }
        });
    }

    /**
     * Builds the tabular PDF with iText on a background thread and opens it when done. mNewFile is
     * set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the UI
     * thread.
     */
    private  class ExportTableTask extends AsyncTask<String, Void,Void>{
        File mNewFile=null;
        PdfWriter mDocWriter = null;
        FileOutputStream mFileOutputStream= null;
        @Override
        protected Void doInBackground(String... strings) {
          // Fetches a fresh list rather than using mMeasurementList, so the table keeps the order
          // getAllMeasurements returns and is not affected by the sorting in onResume or setGraph.
          final List<Measurement> measurementList = mDbHelper.getAllMeasurements();
            Document doc = new Document();

            try {
                // Set some fonts
                Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                        Font.BOLD,BaseColor.BLACK);

                Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12);

                // sysFont, dyaFont and pulsFont colour the headers of the systolic, diastolic and
                // pulse columns; catFont is used for the date and type headers and smallBold for
                // every data cell.
                Font sysFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                        Font.BOLD,new BaseColor(171,71,188));

                Font dyaFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                        Font.BOLD,new BaseColor(85,139,47));

                Font pulsFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                        Font.BOLD,new BaseColor(251,192,45));

                Font accentFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                        Font.BOLD,BaseColor.BLACK);


                // Create the output file under a random name
                Random random = new Random();
                // nextInt gives 0 to 999999998, so a file is named like 42bp.pdf; if the same
                // number is drawn again, the earlier file of that name is overwritten.
                int ranInt = random.nextInt(999999999);
                 // getExternalFilesDir is the app-specific external folder; mkdirs makes sure it
                 // exists before the stream opens.
                 mNewFile = new File(GeneratePdf.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ranInt + "bp.pdf");
                mNewFile.getParentFile().mkdirs();

                 mFileOutputStream = new FileOutputStream(mNewFile);

                // The PdfWriter listens to the document's events and writes it to the file
                mDocWriter = PdfWriter.getInstance(doc, mFileOutputStream);
                doc.addAuthor("Blood Pressure App");
                doc.addCreationDate();
                doc.addProducer();
                doc.addCreator("Sample Creator");
                doc.addTitle("Blood Pressure");

                // Set before doc.open, so the first page already uses the Letter size.
                doc.setPageSize(PageSize.LETTER);


                // The document can only be written to after opening it
                doc.open();

                doc.add(new Paragraph("BLOOD PRESSURE APP"));
                // Name and age come from the first user, as in onCreate.
                doc.add(new Paragraph("Name:"+ mDbHelper.getAllUsers().get(0).getmUserName()));
                doc.add(new Paragraph("Age:"+ mDbHelper.getAllUsers().get(0).getmAge()));
                Paragraph paragraph = new Paragraph("All measurements:");
                // Relative widths of the five columns: they sum to 8.5, so the date column gets
                // 1.5/8.5, about 18%, of a table that spans 90% of the page width.
                float[] columnWidths = {1.5f, 2f,2f,2f,1f};
                PdfPTable pdfPTable = new PdfPTable(columnWidths);
                pdfPTable.setWidthPercentage(90);
                insertCell(pdfPTable, "DATE", Element.ALIGN_CENTER, 1, catFont);
                insertCell(pdfPTable, "SYS.", Element.ALIGN_CENTER, 1, sysFont);
                insertCell(pdfPTable, "DIA.", Element.ALIGN_CENTER, 1, dyaFont);
                insertCell(pdfPTable, "PULSE", Element.ALIGN_CENTER, 1, pulsFont);
                insertCell(pdfPTable, "TYPE", Element.ALIGN_CENTER, 1, catFont);

                // Marks the first row as the header, so iText repeats it at the top of every page
                // the table runs onto.
                pdfPTable.setHeaderRows(1);

                for (Measurement measurementData: measurementList
                ) {

                    // The date cell puts date and time on one line and the description on a
                    // second.
                    insertCell(pdfPTable, measurementData.getmDate()+" "+ measurementData.getmTime()+"\n"+
                            measurementData.getmDescription(), Element.ALIGN_CENTER, 1, smallBold);
                    insertCell(pdfPTable, measurementData.getmSystolic(), Element.ALIGN_CENTER, 1, smallBold);
                    insertCell(pdfPTable, measurementData.getmDyastolic(), Element.ALIGN_CENTER, 1, smallBold);
                    insertCell(pdfPTable, measurementData.getmPuls(), Element.ALIGN_CENTER, 1, smallBold);
                    // The fifth column holds the category icon chosen by getCategory instead of
                    // text.
                    insertImageCell(pdfPTable,getCategory(measurementData));
                }
                // The table is nested in the paragraph, so it follows the "All measurements:"
                // caption.
                paragraph.add(pdfPTable);
                doc.add(paragraph);
            } catch (DocumentException de) {
                // Errors are only printed; doInBackground still returns and onPostExecute still
                // runs.
                de.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            } finally{
                // Closing the document writes the rest of the content and ends the PDF; it runs in
                // finally, so it also happens after a failure.
                doc.close();
                // Still null when the failure happened before PdfWriter.getInstance.
                if(mDocWriter!= null){
                    mDocWriter.close();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; a loaded rewarded ad is shown while the
            // file is built.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
                    mProgressBar.setVisibility(View.VISIBLE);

            mProgressBar.showContextMenu();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stored in the activity field rather than a local variable, so
            // onRewardedVideoCompleted can start the same intent later.
            GeneratePdf.this.intent = new Intent(Intent.ACTION_VIEW);
            GeneratePdf.this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The authority is the package name plus .provider, which must match a FileProvider
            // declared for the app; the content URI lets the viewer read a file in app-specific
            // storage.
            final Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", mNewFile);

            // Gives the receiving viewer temporary read access to that content URI.
            GeneratePdf.this.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            GeneratePdf.this.intent.setDataAndType(uriForFile, "application/pdf");

            // While the rewarded ad is still loaded, the viewer is not opened here;
            // onRewardedVideoCompleted opens it after the ad.
            if(!mRewardedVideoAd.isLoaded()){
                startActivity(GeneratePdf.this.intent);
            }
            mProgressBar.setVisibility(View.GONE);
        }


    }
    /**
     * Exports the screen itself: onPreExecute captures two layouts as bitmaps on the UI thread,
     * and doInBackground draws each one, stretched to the display size, onto its own PdfDocument
     * page.
     */
    private class ExportGraphicTask extends AsyncTask<String, Void,Void>{
        File mNewFile=null;
        Bitmap mBitmapGraph1= null, mBitmapGraph2 = null;
        @Override
        protected Void doInBackground(String... strings) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Page sizes, in PostScript points, are taken from the display size in pixels, so a
            // 1080x2340 screen gives 1080x2340-point pages.
            int convertHeight = displayMetrics.heightPixels, convertWidth = displayMetrics.widthPixels;
            PdfDocument document = new PdfDocument();


            // first page: the summary layout
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    convertWidth, convertHeight, 1).create();


            // startPage and finishPage must pair up; the next page can be started only after this
            // one is finished.
            PdfDocument.Page page = document.startPage(pageInfo);



            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();


            // A new Paint is opaque black by default, so drawPaint fills the page black before the
            // bitmap covers it.
            canvas.drawPaint(paint);

            // Scales the capture to the full page, so a 1080x1500 capture on a 1080x2340 page is
            // stretched vertically.
            mBitmapGraph1 = Bitmap.createScaledBitmap(mBitmapGraph1, convertWidth, convertHeight, true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(mBitmapGraph1, 0, 0, null);
            document.finishPage(page);

            // The second page has the same size and page number 2.
            PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(
                    convertWidth, convertHeight, 2).create();

            // start a page
            PdfDocument.Page page2 = document.startPage(pageInfo1);




            Canvas canvas2 = page2.getCanvas();
            Paint paint2 = new Paint();


            canvas2.drawPaint(paint2);

            mBitmapGraph2 = Bitmap.createScaledBitmap(mBitmapGraph2, convertWidth, convertHeight, true);

            paint2.setColor(Color.BLUE);
            canvas2.drawBitmap(mBitmapGraph2, 0, 0, null);
            document.finishPage(page2);
            Random random = new Random();
            int ranInt = random.nextInt(999999999);
            mNewFile = new File(GeneratePdf.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ranInt + "bp.pdf");
            mNewFile.getParentFile().mkdirs();
            // writeTo must come before document.close, which releases the document's pages.
            try {
                FileOutputStream out = new FileOutputStream(mNewFile);
                document.writeTo(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            document.close();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }

            // Hides both export buttons before the capture; onResume makes them visible again.
            mExportBtn.setVisibility(View.GONE);
            mExportGraphButton.setVisibility(View.GONE);
            // Captures the layouts at their current size; both must already be laid out with a
            // non-zero width and height, because loadBitmapFromView creates a bitmap of that size.
            mBitmapGraph1 = loadBitmapFromView(mRelativeLayout, mRelativeLayout.getWidth(),mRelativeLayout.getHeight(), getApplicationContext());
            mBitmapGraph2 = loadBitmapFromView(mRelativeLyout1, mRelativeLyout1.getWidth(),mRelativeLyout1.getHeight(), getApplicationContext());
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.showContextMenu();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Same viewer hand-off as in ExportTableTask.
            GeneratePdf.this.intent = new Intent(Intent.ACTION_VIEW);
            GeneratePdf.this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", mNewFile);

            GeneratePdf.this.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            GeneratePdf.this.intent.setDataAndType(uriForFile, "application/pdf");


            if(!mRewardedVideoAd.isLoaded()){
                startActivity(GeneratePdf.this.intent);
            }

            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empty callbacks: in this activity, only closing and completing an ad trigger any work.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Requests the next rewarded ad, then closes this screen, so the user goes back to the
     * previous screen whenever a rewarded ad closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        finish();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }


    @Override
    public void onRewardedVideoCompleted() {
        // Starts the viewer intent stored by the most recent export's onPostExecute, if any.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad tied to this activity's context.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The rewarded ad is paused and resumed along with the activity's lifecycle.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        // Restores the buttons that ExportGraphicTask hid before its capture.
        mExportBtn.setVisibility(View.VISIBLE);
        mExportGraphButton.setVisibility(View.VISIBLE);
        // Reloads the list each time the screen comes back, so the summary reflects current data;
        // an empty list leaves the summary views unchanged.
        mMeasurementList = mDbHelper.getAllMeasurements();
        if( mMeasurementList.size() > 0) {
            // Each of the three sorts orders the list ascending by one value and then reads the
            // first and last entries as minimum and maximum: diastolic values 70, 85, 60 sort to
            // 60, 70, 85, giving 60 and 85. The list ends up sorted by pulse.
            Collections.sort(mMeasurementList, new Comparator<Measurement>() {
                @Override
                public int compare(Measurement measurement, Measurement t1) {
                    int j = Integer.parseInt(measurement.getmDyastolic());

                    int i = Integer.parseInt(t1.getmDyastolic());
                    return j - i;
                }
            });
            int minDias = Integer.parseInt(mMeasurementList.get(0).getmDyastolic());
            int maxDias = Integer.parseInt(mMeasurementList.get(mMeasurementList.size() - 1).getmDyastolic());

            Collections.sort(mMeasurementList, new Comparator<Measurement>() {
                @Override
                public int compare(Measurement measurement, Measurement t1) {
                    int j = Integer.parseInt(measurement.getmSystolic());
                    int i = Integer.parseInt(t1.getmSystolic());
                    return j - i;
                }
            });
            int minSyst = Integer.parseInt(mMeasurementList.get(0).getmSystolic());
            int maxSyst = Integer.parseInt(mMeasurementList.get(mMeasurementList.size() - 1).getmSystolic());

            Collections.sort(mMeasurementList, new Comparator<Measurement>() {
                @Override
                public int compare(Measurement measurement, Measurement t1) {
                    int j = Integer.parseInt(measurement.getmPuls());
                    int i = Integer.parseInt(t1.getmPuls());
                    return j - i;
                }
            });
            int minPuls = Integer.parseInt(mMeasurementList.get(0).getmPuls());
            int maxPuls = Integer.parseInt(mMeasurementList.get(mMeasurementList.size() - 1).getmPuls());

            // Each text joins systolic, diastolic and pulse with dashes, like 95-60-58.
            mMaxValue.setText(getResources().getString(R.string.min_value) + minSyst + "-" + minDias + "-" + minPuls);
            mMinValue.setText(getResources().getString(R.string.max_value) + maxSyst + "-" + maxDias + "-" + maxPuls);
            mNrOfMeasurements.setText(getResources().getString(R.string.nr_of_measurements) + mMeasurementList.size());
            // mMinDate and mMaxDate come from setGraph in onCreate, which runs before onResume.
            mPeriod.setText(mMinDate + "-" + mMaxDate);
        }
        // A loaded interstitial takes priority; the rewarded ad is shown only when no interstitial
        // is ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    /**
     * Called from onCreate and again after each ad is closed, so a fresh rewarded ad is requested
     * after one is used.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Picks the icon for one reading in the table. The systolic range decides first, so 130/95
     * gets heartbeat3 and 150/70 gets heartbeat4; the diastolic decides only when the systolic is
     * 90–120 and the diastolic is above 80, so 110/95 gets heartbeat4. Systolic under 90 or
     * diastolic under 60 gets heartbeat; systolic over 180, or systolic up to 120 with diastolic
     * over 110, gets heartbeat6.
     */
    private Bitmap getCategory(Measurement measurementData) {
        int mSystolic = Integer.parseInt(measurementData.getmSystolic());
        int mDiastolic = Integer.parseInt(measurementData.getmDyastolic());
        // Starting icon, replaced by whichever branch below matches.
        Bitmap mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
        // Every icon is scaled to 30x30 pixels before it goes into the table.
        mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
        if (!(mSystolic < 90 || mDiastolic < 60)) {
            if ((mSystolic <= 120 && mSystolic >= 90) &&
                    (mDiastolic >= 60 && mDiastolic <= 80)) {
                mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat1);
                mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
            } else if (mSystolic > 120 && mSystolic <= 139 ) {
                mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat3);
                mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
            }
            else if(mSystolic >= 140 && mSystolic <= 159 ) {
            mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat4);
            mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);}
            else if (mSystolic >= 160 && mSystolic <= 180 ) {
                mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat5);
                mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
            }
            else if (mSystolic <= 180 && mDiastolic <= 110) {
                if (mDiastolic > 80 && mDiastolic <= 89) {
                    mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat3);
                    mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
                } else if (mDiastolic >= 90 && mDiastolic <= 99) {
                    mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat4);
                    mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
                } else if (mDiastolic > 90 && mDiastolic < 99) {
                    mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat4);
                    mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
                } else if (mDiastolic >= 100 && mDiastolic <= 110) {
                    mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat5);
                    mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
                }
            }else{
                mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat6);
                mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
            }



        } else {
            mHeartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.heartbeat);
            mHeartBitmap = Bitmap.createScaledBitmap(mHeartBitmap, 30, 30, true);
        }
        return mHeartBitmap;
    }

    /**
     * Binds the summary views and creates the DbHelper; it must run after setContentView.
     */
    private void initUi() {




        mUserName = findViewById(R.id.textName);
        mUserAge=findViewById(R.id.textAge);
        mGraphDiastolic = findViewById(R.id.graph);
        mGraphSystolic = findViewById(R.id.graphSys);
        mGraphPuls = findViewById(R.id.graphPuls);
        mPieChartView=findViewById(R.id.chart);
        mDbHelper = new DbHelper(getApplicationContext());
        mPeriod =findViewById(R.id.period);
        mMaxValue= findViewById(R.id.valMax);
        mMinValue = findViewById(R.id.minValue);
        mNrOfMeasurements = findViewById(R.id.number);

    }

    /**
     * Builds the same measurement table as ExportTableTask, but on the calling thread, then hides
     * the progress bar and opens the file at once without checking for ads. Because it changes a
     * view and starts an activity, it must be called on the UI thread.
     */
    private void createPdf1(List<Measurement> measurementList) throws DocumentException, IOException {


        Document doc = new Document();
        PdfWriter  mDocWriter = null;
        File mNewFile = null;

        try {
            // Set some fonts
            Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                    Font.BOLD,BaseColor.BLACK);

            Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12);

            Font sysFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD,new BaseColor(171,71,188));

            Font dyaFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD,new BaseColor(85,139,47));

            Font pulsFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD,new BaseColor(251,192,45));

            Font accentFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD,BaseColor.BLACK);

            // Create the output file under a random name
            Random random = new Random();
            int ranInt = random.nextInt(999999999);
            mNewFile = new File(GeneratePdf.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ranInt + "bp.pdf");
            mNewFile.getParentFile().mkdirs();

            // The PdfWriter listens to the document's events and writes it to the file
            mDocWriter = PdfWriter.getInstance(doc, new FileOutputStream(mNewFile));
            doc.addAuthor("Blood Pressure App");
            doc.addCreationDate();
            doc.addProducer();
            doc.addCreator("Monitor");
            doc.addTitle("Blood Pressure");

            doc.setPageSize(PageSize.LETTER);


            // The document can only be written to after opening it
            doc.open();

            doc.add(new Paragraph("BLOOD PRESSURE APP"));
            doc.add(new Paragraph("Name:"+ mDbHelper.getAllUsers().get(0).getmUserName()));
            doc.add(new Paragraph("Age:"+ mDbHelper.getAllUsers().get(0).getmAge()));
            Paragraph paragraph = new Paragraph("All measurements:");
            float[] columnWidths = {1.5f, 2f,2f,2f,1f};
            PdfPTable pdfPTable = new PdfPTable(columnWidths);
            pdfPTable.setWidthPercentage(90);
            insertCell(pdfPTable, "DATE", Element.ALIGN_CENTER, 1, catFont);
            insertCell(pdfPTable, "SYS.", Element.ALIGN_CENTER, 1, sysFont);
            insertCell(pdfPTable, "DIA.", Element.ALIGN_CENTER, 1, dyaFont);
            insertCell(pdfPTable, "PULSE", Element.ALIGN_CENTER, 1, pulsFont);
            insertCell(pdfPTable, "TYPE", Element.ALIGN_CENTER, 1, catFont);

            pdfPTable.setHeaderRows(1);

            for (Measurement measurementData: measurementList
            ) {

                insertCell(pdfPTable, measurementData.getmDate()+" "+ measurementData.getmTime()+"\n"+
                        measurementData.getmDescription(), Element.ALIGN_CENTER, 1, smallBold);
                insertCell(pdfPTable, measurementData.getmSystolic(), Element.ALIGN_CENTER, 1, smallBold);
                insertCell(pdfPTable, measurementData.getmDyastolic(), Element.ALIGN_CENTER, 1, smallBold);
                insertCell(pdfPTable, measurementData.getmPuls(), Element.ALIGN_CENTER, 1, smallBold);
                insertImageCell(pdfPTable,getCategory(measurementData));
            }
            paragraph.add(pdfPTable);
            doc.add(paragraph);
        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        } finally{
            doc.close();
            if(mDocWriter!= null){
                mDocWriter.close();
            }
        }


        mProgressBar.setVisibility(View.GONE);

        // Unlike in the tasks, the intent is a local variable and is started at once.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", mNewFile);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "application/pdf");
        startActivity(intent);
    }
    /**
     * Text must be non-null because it is trimmed. Cells fill the table row by row, so with five
     * columns every five calls complete one row.
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {

        //create a new cell with the specified Text and Font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span in case you want to merge two or more cells
        cell.setColspan(colspan);
        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        //add the cell to the table
        table.addCell(cell);

    }
    /**
     * Turns a bitmap into an iText Image built from the PNG bytes that compress writes at quality
     * 100, and adds it as one centred cell, filling one column of the current row.
     */
    private void insertImageCell(PdfPTable table, Bitmap bitmap) throws IOException, BadElementException {


        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
        bitmap.setWidth(10);
        bitmap.setHeight(10);

        Image image = Image.getInstance(stream.toByteArray());

        image.setBackgroundColor(BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(image);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(1);
        table.addCell(cell);

    }
    /**
     * Renders a view into a new ARGB_8888 bitmap of the given size by calling draw on a canvas
     * backed by that bitmap. Width and height must be positive, or createBitmap throws; anything
     * the view draws beyond them is cut off.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height, Context context) {

        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(canvasBitmap);
        v.draw(canvas);



        return canvasBitmap;
    }

    /**
     * Plots one measurement value against date. It sorts the passed list by date in place, so
     * callers see the list reordered; it parses each date with Constants.DATE_FORMAT, throwing
     * ParseException on a bad one; and it plots diastolic for category 1, systolic for 2 and pulse
     * for any other number. It also stores the earliest and latest dates in mMinDate and mMaxDate,
     * so the list must not be empty.
     */
    public void setGraph(GraphView graphView, final List<Measurement> measurements, int category) throws ParseException {
        List<DataPoint> dataPoints= new ArrayList<>();
        List<Date> mDateList = new ArrayList<>();

        Collections.sort(measurements, new Comparator<Measurement>() {
            @Override
            public int compare(Measurement measurement, Measurement t1) {
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT,Locale.US);
                Date convertedCurrentDate = null;
                try {
                    convertedCurrentDate = sdf.parse(measurement.getmDate());
                    Date previousDay = sdf.parse(t1.getmDate());
                    // Equal dates compare as 0. An unparsable date makes it return -1.
                    return convertedCurrentDate.compareTo(previousDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return -1;

            }
        });

        // Uses the same pattern and locale as the comparator, so the points carry the dates the
        // list was sorted by.
        for(int i=0;i<measurements.size();i++){
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT,Locale.US);
            Date convertedCurrentDate = sdf.parse(measurements.get(i).getmDate());
            DataPoint dataPoint;
            if(category ==1) {
                dataPoint = new DataPoint(convertedCurrentDate, Integer.parseInt(measurements.get(i).getmDyastolic()));

            }else if(category ==2) {
                dataPoint = new DataPoint(convertedCurrentDate, Integer.parseInt(measurements.get(i).getmSystolic()));
            }else{
                dataPoint = new DataPoint(convertedCurrentDate, Integer.parseInt(measurements.get(i).getmPuls()));
            }
            mDateList.add(convertedCurrentDate);
            dataPoints.add(dataPoint);
        }

        // The first and last sorted dates give the period: dates on the 2nd, 5th and 9th of a
        // month yield the 2nd and the 9th, formatted back into the same pattern.
        Collections.sort(mDateList);
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT,Locale.US);
        mMinDate =format.format(mDateList.get(0));
        mMaxDate =format.format(mDateList.get(mDateList.size()-1));
        // Copies the points into an array for LineGraphSeries; GraphView expects x values in
        // ascending order, which the date sort provides.
        DataPoint[] dataPoint = new DataPoint[dataPoints.size()];
        for(int i=0;i<dataPoints.size();i++) {
            dataPoint[i] = dataPoints.get(i);
        }
        GridLabelRenderer gridLabel =graphView.getGridLabelRenderer();
        graphView.getGridLabelRenderer().setVerticalAxisTitle(getResources().getString(R.string.y_axis_label));
        graphView.getGridLabelRenderer().setHorizontalAxisTitle(getResources().getString(R.string.x_axis_label));
        graphView.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.RED);
        graphView.getGridLabelRenderer().setVerticalAxisTitleColor(Color.RED);

        graphView.getViewport().setBorderColor(Color.WHITE);
        graphView.getViewport().setBackgroundColor(Color.BLACK);
        // Formats the x labels as dates, because DataPoint stores each Date as its millisecond
        // value.
        graphView.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this.getApplicationContext()));
        // With human rounding off, the labels fall on the data's own date values instead of
        // rounded numbers.
        graphView.getGridLabelRenderer().setHumanRounding(false);
        graphView.getGridLabelRenderer().setPadding(32);


        gridLabel.setGridColor(getResources().getColor(android.R.color.holo_green_light));
        LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dataPoint);

        if(category == 1) {
            series.setColor(getResources().getColor(R.color.dyascolor));
        }else if(category ==2) {
            series.setColor(getResources().getColor(R.color.syscolor));
        }else{
            series.setColor(getResources().getColor(R.color.pulscolor));
        }
        graphView.addSeries(series);

        // Fixes the y range at 0–300 for all three graphs, so values above 300 fall outside the
        // visible area; scaling and scrolling let the user zoom and pan.
        graphView.getViewport().setYAxisBoundsManual(true);
        graphView.getViewport().setMaxY(300);
        graphView.getViewport().setMinY(0);

        graphView.getViewport().setScalable(true);
        graphView.getViewport().setScrollable(true);

    }
    /**
     * Counts how often one category occurs: NORMAL in [NORMAL, LOW_BLOOD_PRESSURE, NORMAL] gives
     * 2, and an empty list gives 0. The caller turns this count into the slice value and label.
     */
    public int calculatePressureType(List<Utils.HYPERTENSION> chartList, Utils.HYPERTENSION category){
        int categoryVal = 0;

        for(Utils.HYPERTENSION hypertension :chartList){
            if(hypertension.equals(category)) categoryVal ++;
        }
        return categoryVal;
    }



}
