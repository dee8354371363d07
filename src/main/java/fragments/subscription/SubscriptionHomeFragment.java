/*
 * Start page of the Subscription screen: the three kinds of plan (basic, full, per module) as
 * tabs, a module spinner (ModuleSelectionAdapter) for picking the modules of a per-module plan,
 * and a button that goes on to SubscriptionNewActivity with the picked modules. A box ticked in
 * the spinner arrives here as its row position posted on EventBus.
 */
package fragments.subscription;

import adapters.ModuleSelectionAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import models.SpinnerModuleModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.SubscriptionNewActivity;

/**
 * Registered on EventBus only between onResume and onPause, so the spinner's toggles reach it only
 * while it is resumed. The selection lives in moduleRows and is read again for the label and for
 * Proceed.
 */
public class SubscriptionHomeFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected TabLayout tabsPlans;
    protected ViewPager viewPagerPlans;
    protected Spinner spnrModules;
    protected TextView tvSelectedModules;
    protected Button btnProceed;
    /**
     * Row 0 is the title, and rows 1 onward follow R.array.subscription_modules. The list is a
     * field, so initView clears and rebuilds it on each new view, which also drops any ticked
     * modules.
     */
    ArrayList<SpinnerModuleModel> moduleRows = new ArrayList<>();

    public SubscriptionHomeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_home, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        tabsPlans = view.findViewById(R.id.tabsPlans);
        viewPagerPlans = view.findViewById(R.id.viewPagerPlans);
        spnrModules = view.findViewById(R.id.spnrModules);
        tvSelectedModules = view.findViewById(R.id.tvSelectedModules);
        btnProceed = view.findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);

        final String[] titles = getResources().getStringArray(R.array.plan_titles);
        // With this behaviour only the page on screen is resumed; the others stay started.
        viewPagerPlans.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 are the basic and full plans, and every later position gets a
                // ModulePlanFragment. If plan_titles had four entries, the last two would both be
                // module plans.
                switch (position) {
                    case 0:
                        return new BasicPlanFragment();
                    case 1:
                        return new FullPlanFragment();
                    default:
                        return new ModulePlanFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count comes from R.array.plan_titles, and the tabs take their labels
                // from getPageTitle once the pager is linked below.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabsPlans.setupWithViewPager(viewPagerPlans);

        // Row 0 is the spinner's title row and never has a box.
        moduleRows.clear();
        moduleRows.add(new SpinnerModuleModel(getString(R.string.select_modules), false));
        for (String module : getResources().getStringArray(R.array.subscription_modules)) {
            moduleRows.add(new SpinnerModuleModel(module, false));
        }
        spnrModules.setAdapter(new ModuleSelectionAdapter(getContext(), 0, moduleRows));
        // Called once at build time, so the label reads no_modules_selected before anything is
        // ticked.
        showSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A box of the module spinner changed: the row at this position is toggled.
     */
    @Subscribe
    public void onModuleToggled(Integer position) {
        // Position 0, the title row, and positions past the last row are ignored. Position 3 flips
        // the third module of subscription_modules and refreshes the label.
        if (position <= 0 || position >= moduleRows.size()) {
            return;
        }
        SpinnerModuleModel row = moduleRows.get(position);
        row.setSelected(!row.isSelected());
        showSelected();
    }

    ArrayList<String> getSelectedModules() {
        ArrayList<String> selected = new ArrayList<>();
        // Starts at 1 to skip the title row, and returns titles in row order. For example, rows
        // [title, A, B, C] with B and C ticked give [B, C].
        for (int i = 1; i < moduleRows.size(); i++) {
            if (moduleRows.get(i).isSelected()) {
                selected.add(moduleRows.get(i).getTitle());
            }
        }
        return selected;
    }

    private void showSelected() {
        ArrayList<String> selected = getSelectedModules();
        // Joins titles with ", ", so the example above reads "B, C".
        tvSelectedModules.setText(selected.isEmpty() ? getString(R.string.no_modules_selected)
                : android.text.TextUtils.join(", ", selected));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnProceed) {
            Intent intent = new Intent(getContext(), SubscriptionNewActivity.class);
            // With nothing ticked, the extra is an empty list.
            intent.putStringArrayListExtra(SubscriptionNewActivity.EXTRA_MODULES, getSelectedModules());
            startActivity(intent);
        }
    }
}
