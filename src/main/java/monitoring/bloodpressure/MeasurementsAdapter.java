/*
 * Binds each Measurement in the list to a measurement_item row. A row shows the readings, weight,
 * an optional description, and a pressure category with a matching heart image. The list object
 * passed in is used directly, so the delete button removes an entry from the database, from that
 * same list, and then from the RecyclerView. The edit button hands the row's measurement to
 * EditActivity, which writes changes back by id.
 */
package monitoring.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Measurement;

import static monitoring.bloodpressure.Constants.*;

public class MeasurementsAdapter extends RecyclerView.Adapter<MeasurementsAdapter.DetailsHolder> {
    private Context mContext;
    private DbHelper mDbHelper;
    private List<Measurement> mMeasurementsList;
    /**
     * Deletes notify through mRecyclerView.getAdapter(), so this view must have this adapter set
     * for the rows to refresh.
     */
    private RecyclerView mRecyclerView;
    private final String TAG = getClass().getSimpleName();

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    class DetailsHolder extends RecyclerView.ViewHolder {
        public TextView mCategory;
        public Button mDelMeasure;
        public TextView mDate;
        public TextView mDescription;
        public TextView mDiastolic;
        public Button mEditMeasure;
        public ImageView mImageView;
        public TextView mKg;
        public TextView mPuls;
        public TextView mSystolic;
        public TextView mTime;

        public DetailsHolder(@NonNull View itemView) {
            super(itemView);
            this.mDate = itemView.findViewById(R.id.dateText);
            this.mTime = itemView.findViewById(R.id.timeText);
            this.mSystolic = itemView.findViewById(R.id.systolicText);
            this.mDiastolic = itemView.findViewById(R.id.diastolicText);
            this.mPuls = itemView.findViewById(R.id.pulsText);
            this.mDescription = itemView.findViewById(R.id.descriptionText);
            this.mKg = itemView.findViewById(R.id.kgText);
            this.mDelMeasure = itemView.findViewById(R.id.delete);
            this.mEditMeasure = itemView.findViewById(R.id.edit);
            this.mCategory = itemView.findViewById(R.id.category);
            this.mImageView = itemView.findViewById(R.id.image);
        }
    }

    public MeasurementsAdapter(List<Measurement> mMeasurementsList, Context mContext, DbHelper mDbHelper, RecyclerView mRecyclerView) {
        this.mMeasurementsList = mMeasurementsList;
        this.mContext = mContext;
        this.mDbHelper = mDbHelper;
        this.mRecyclerView = mRecyclerView;
    }

    @NonNull
    @Override
    public MeasurementsAdapter.DetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // applies the layout's params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.measurement_item, parent, false);
        return new DetailsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasurementsAdapter.DetailsHolder detailsHolder, final int position) {
        Log.e(TAG, mMeasurementsList.get(position).getmDate() + "");
        detailsHolder.mDate.setText(mMeasurementsList.get(position).getmDate());
        detailsHolder.mTime.setText(mMeasurementsList.get(position).getmTime());
        detailsHolder.mSystolic.setText(mMeasurementsList.get(position).getmSystolic());
        detailsHolder.mDiastolic.setText(mMeasurementsList.get(position).getmDyastolic());
        detailsHolder.mKg.setText(mMeasurementsList.get(position).getmKg());
        // getmDescription must not be null. The else branch hides the view again when a recycled
        // row previously showed a description.
        if (!mMeasurementsList.get(position).getmDescription().isEmpty()) {
            detailsHolder.mDescription.setVisibility(View.VISIBLE);
            detailsHolder.mDescription.setText(mMeasurementsList.get(position).getmDescription());
        } else detailsHolder.mDescription.setVisibility(View.GONE);
        detailsHolder.mPuls.setText(mMeasurementsList.get(position).getmPuls());
        // getCategory also sets the row's image, so it has to run on every bind to replace a
        // recycled row's image.
        detailsHolder.mCategory.setText(getCategory(mMeasurementsList.get(position), detailsHolder.mImageView));
        detailsHolder.mDelMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored id is parsed from its string form and deleted before the list entry
                // that holds it is removed.
                mDbHelper.deleteMeasurement(Integer.parseInt(mMeasurementsList.get(position).getmId()));
                // remove(int) removes by index, shifting each later entry down by one.
                mMeasurementsList.remove(position);
                mRecyclerView.getAdapter().notifyItemRemoved(position);
                // Each listener keeps the position it was bound with; rebinding the rows from this
                // point onward gives the shifted rows listeners with their new positions.
                mRecyclerView.getAdapter().notifyItemRangeChanged(position, mMeasurementsList.size());
            }
        });
        detailsHolder.mEditMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditActivity.class);
                // EditActivity reads the measurement back under the same key.
                intent.putExtra(MEASUREMENT, mMeasurementsList.get(position));
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Checks run in order and the first match wins. Low wins on either value: 85/90 is LOW. Normal
     * needs both values normal; otherwise the systolic decides, and a normal systolic leaves it to
     * the diastolic, so 150/70 is stage 1 and 110/95 too.
     */
    private String getCategory(Measurement measurement, ImageView imageView) {
        // Both readings are parsed as integers; a non-integer string throws NumberFormatException
        // during binding.
        int sisto = Integer.parseInt(measurement.getmSystolic());
        int dyas = Integer.parseInt(measurement.getmDyastolic());
        if (sisto < 90 || dyas < 60) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat));
            return LOW_BP;
        } else if ((sisto <= 120 && sisto >= 90) && (dyas >= 60 && dyas <= 80)) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat1));
            return NORMAL_BP;
        } else if (sisto > 120 && sisto <= 139) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat3));
            return PREHYPERTENSION_BP;
        } else if (sisto >= 140 && sisto <= 159) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat4));
            return HIGH_BLOOD_PRESSURE_1_BP;
        } else if (sisto >= 160 && sisto <= 180) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat5));
            return HIGH_BLOOD_PRESSURE_2_BP;
        } else if (sisto > 180 || dyas > 110) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat6));
            return HIGH_BLOOD_PRESSURE_CRISIS_BP;
        } else if (dyas > 80 && dyas <= 89) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat3));
            return PREHYPERTENSION_BP;
        } else if (dyas >= 90 && dyas <= 99) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat4));
            return HIGH_BLOOD_PRESSURE_1_BP;
        } else if (dyas >= 100 && dyas <= 110) {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heartbeat5));
            return HIGH_BLOOD_PRESSURE_2_BP;
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart));
            return INVALID;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, which drops by one after each delete above.
        return this.mMeasurementsList.size();
    }
}
