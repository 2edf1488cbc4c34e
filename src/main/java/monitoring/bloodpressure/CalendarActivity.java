/*
 * Lists the stored reminders and offers a button that opens AddNewReminder to create one. The list
 * shows only when DbHelper returns at least one reminder; otherwise a no-reminder text takes its
 * place. onCreate and onResume both run this check and attach a new RemindersAdapter, so reminders
 * added on the other screen appear once this one resumes.
 */
package monitoring.bloodpressure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import monitoring.bloodpressure.db.DbHelper;

public class CalendarActivity extends Activity {


    private FloatingActionButton floatingActionButton;
    private TextView mNoReminder;
    private RecyclerView mRecyclerView;
    private DbHelper mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mDbHelper = new DbHelper(getApplicationContext());
        mRecyclerView = findViewById(R.id.listReminders);

        floatingActionButton = findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AddNewReminder.class));
            }
        });
        mNoReminder = findViewById(R.id.noreminder);

        // getAllReminders is queried once for this visibility check and again below to fill the
        // adapter.
        if (mDbHelper.getAllReminders().isEmpty()) {
            mNoReminder.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoReminder.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The layout manager is set before the adapter because a RecyclerView lays out no rows
        // without one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Along with the data and DbHelper, the adapter gets the list view and the no-reminder
        // text it sits beside.
        RemindersAdapter mAdapter = new RemindersAdapter(mDbHelper.getAllReminders(), getApplicationContext(), mDbHelper, mRecyclerView, mNoReminder);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * onResume also runs right after onCreate, so on first start the check and adapter are built
     * twice. On return from AddNewReminder it reloads the reminders and replaces the adapter with
     * one holding the fresh list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDbHelper.getAllReminders().isEmpty()) {
            mNoReminder.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoReminder.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        RemindersAdapter mAdapter = new RemindersAdapter(mDbHelper.getAllReminders(), getApplicationContext(), mDbHelper, mRecyclerView, mNoReminder);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
