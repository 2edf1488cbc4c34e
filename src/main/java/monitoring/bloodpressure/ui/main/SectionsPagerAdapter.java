package monitoring.bloodpressure.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import monitoring.bloodpressure.R;

/**
 * The main screen's two tabs: the measurement list and the graphs.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are in page order. getCount uses this array's length, so a new tab needs a title here
     * and a case in getItem.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.tab_list, R.string.tab_graphs};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        // Only the shown page is resumed, and no page gets setUserVisibleHint, which
        // ListViewFragment would answer before its views exist.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Pages are passed one-based numbers: 1 for the list, 2 for the graphs.
            return ListViewFragment.newInstance(position + 1);
        }
        // Every position other than 0 gets the graphs page.
        return GraphViewFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below TAB_TITLES.length.
        return mContext.getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
