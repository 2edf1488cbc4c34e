/*
 * Binds a list of Reminder objects to RecyclerView rows that show the time, the description and
 * the selected weekdays, each row with a delete and an edit button. Delete removes the reminder
 * from the database through the shared DbHelper, then from the in-memory list, then from the
 * display, and swaps the list for the empty-state text once nothing remains. Edit opens
 * AddNewReminder with the tapped reminder as an extra. getWeekDay turns a reminder's seven day
 * flags into the picker's weekday list.
 */
package monitoring.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ca.antonious.materialdaypicker.MaterialDayPicker;

import java.util.ArrayList;
import java.util.List;

import monitoring.bloodpressure.db.DbHelper;
import monitoring.bloodpressure.objects.Reminder;

public class RemindersAdapter extends RecyclerView.Adapter<RemindersAdapter.DetailsHolder>{

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    class DetailsHolder extends  RecyclerView.ViewHolder{

        public TextView mTime;
        public TextView mDesctiption;
        public Button mDelMeasure;
        public Button mEditMeasure;
        public MaterialDayPicker mDayPicker;

        public DetailsHolder(@NonNull View itemView) {
            super(itemView);
            mTime=itemView.findViewById(R.id.timeText);
            mDesctiption=itemView.findViewById(R.id.descriptionText);
            mDelMeasure=itemView.findViewById(R.id.delete);
            mEditMeasure=itemView.findViewById(R.id.edit);
            mDayPicker=itemView.findViewById(R.id.day_picker1);
        }
    }

    /**
     * Held by reference, so removals made by the delete handler also change the list the caller
     * passed in.
     */
    private List<Reminder> mReminders;
    private Context mContext;
    private DbHelper mDbHelper;
    /**
     * The list view and the empty-state text that the delete handler switches between when the
     * last reminder is removed.
     */
    private RecyclerView mRecyclerView;
    private TextView mNoReminder;

    private final String TAG=getClass().getSimpleName();

    public RemindersAdapter(List mReminders, Context context, DbHelper dbHelper, RecyclerView recyclerView, TextView noReminder) {
        this.mReminders = mReminders;
        this.mContext = context;
        this.mDbHelper=dbHelper;
        this.mRecyclerView=recyclerView;
        this.mNoReminder=noReminder;
    }

    @NonNull
    @Override
    public DetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_item,parent,false);
        return new DetailsHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailsHolder holder, final int position) {

        Log.e(TAG,""+mReminders.get(position).getmHour());

        // Hour and minute are joined without padding, so hour 9 and minute 5 show as 9:5.
        holder.mTime.setText(mReminders.get(position).getmHour()+":"+mReminders.get(position).getmMinute());
        holder.mDesctiption.setText(mReminders.get(position).getmDescription());
        holder.mDayPicker.setSelectedDays(getWeekDay(mReminders.get(position)));

        holder.mDelMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on the position captured at bind time. The database row goes first, then
                // the list entry, so the index still points at the same reminder when its id is
                // read.
                mDbHelper.deleteReminder(mReminders.get(position).getmId());
                mReminders.remove(position);
                mRecyclerView.getAdapter().notifyItemRemoved(position);
                // Rebinding every row from the removed index onward gives those rows new listeners
                // with their new positions; deleting index 0 of three reminders leaves two,
                // rebound as 0 and 1.
                mRecyclerView.getAdapter().notifyItemRangeChanged(position,mReminders.size());
                if(getItemCount()==0){
                    mRecyclerView.setVisibility(View.GONE);
                    mNoReminder.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.mEditMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddNewReminder.class);
                intent.putExtra(Constants.REMINDER,mReminders.get(position));
                // Lets startActivity run when mContext is not an Activity, because such a context
                // has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Checks the flags from Monday to Sunday, and only a flag equal to 1 selects its day. For
     * example, Luni=1 and Vineri=1 give [MONDAY, FRIDAY], and any other value leaves that day out.
     */
    public static List<MaterialDayPicker.Weekday> getWeekDay(Reminder reminder){
        List<MaterialDayPicker.Weekday> weekdays= new ArrayList<>();
        if(reminder.ismLuni()==1){
            weekdays.add(MaterialDayPicker.Weekday.MONDAY);
        }
        if (reminder.ismMarti()==1){
            weekdays.add(MaterialDayPicker.Weekday.TUESDAY);
        }
        if (reminder.ismMiercuri()==1){
            weekdays.add(MaterialDayPicker.Weekday.WEDNESDAY);
        }
        if (reminder.ismJoi()==1){
            weekdays.add(MaterialDayPicker.Weekday.THURSDAY);
        }
        if (reminder.ismVineri()==1){
            weekdays.add(MaterialDayPicker.Weekday.FRIDAY);
        }
        if (reminder.ismSambata()==1){
            weekdays.add(MaterialDayPicker.Weekday.SATURDAY);
        }
        if (reminder.ismDuminica()==1){
            weekdays.add(MaterialDayPicker.Weekday.SUNDAY);
        }
        return weekdays;
    }

    @Override
    public int getItemCount() {
        return mReminders.size();
    }
}
