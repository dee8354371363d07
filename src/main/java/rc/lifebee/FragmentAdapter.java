package rc.lifebee;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import api.Api;
import models.responseModel.LabListApiResponse;

/**
 * The two lab cart tabs: active requests and history, filled from one get_requested_lab_tests
 * reply. The two fragments are handed to the callback as soon as they exist, so the caller can
 * refresh them on later replies.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final ActiveListFragment activeListFragment = new ActiveListFragment();
    private final OrderListFragment orderListFragment = new OrderListFragment();

    public FragmentAdapter(FragmentManager fm, LabListApiResponse.LabListResponseList data, Api.ApiResponseModified callback) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        activeListFragment.setListData(data.getActiveList());
        orderListFragment.setListData(data.getHistoryList());
        if (callback != null) callback.OnResponseObtained(true, activeListFragment, orderListFragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? activeListFragment : orderListFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Active" : "History";
    }
}
