package adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed ViewPager: the given fragments in order, each titled by the title at the same
 * position (the tabs read the titles).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;
    private final String[] titles;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments, String[] titles) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
