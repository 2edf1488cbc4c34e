package monitoring.bloodpressure.ui.main;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the index of the tab page that owns it.
 */
public class PageViewModel extends ViewModel {

    private int mIndex;

    /**
     * The index is overwritten on each call, and no range is checked.
     */
    public void setIndex(int index) {
        mIndex = index;
    }
}
