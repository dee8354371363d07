/*
 * Shows one of two exercise sets, chosen by the fromPage extra, in two swipeable tabs: a video
 * fragment and an image fragment. The same fromPage value goes to both fragments as an argument,
 * and it also sets the toolbar title. Both the toolbar up arrow and the hardware back key return
 * to HealthOrbitsActivity with the activities above it cleared.
 */
package rc.lifebee.healthorbits_new;

import adapters.ViewPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.BaseFragment;
import fragments.lifestreams.ImageViewFragment;
import fragments.lifestreams.VideoViewFragment;

import java.util.ArrayList;

import models.objectModel.ExercisesVideoData;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class ExercisesActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected TabLayout tabExercises;
    protected ViewPager exercisePager;
    protected FrameLayout fragContainer;
    int fromPage;
    ArrayList<ExercisesVideoData> exercisesData;

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_exercises);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // HealthOrbitsActivity sends 4 for neck pain and 5 for back pain; a missing extra reads as
        // 0.
        fromPage = getIntent().getIntExtra("fromPage", 0);

        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabExercises = (TabLayout) findViewById(R.id.tabExercises);
        exercisePager = (ViewPager) findViewById(R.id.exercisePager);

        // Tabs are bound to the pager, so they follow its pages and fill the available width at a
        // fixed count.
        tabExercises.setupWithViewPager(exercisePager);
        tabExercises.setTabGravity(TabLayout.GRAVITY_FILL);
        tabExercises.setTabMode(TabLayout.MODE_FIXED);

        // Only 4 selects neck pain; 5, 0 or any other value falls through to back pain.
        if (fromPage == 4) {
            getSupportActionBar().setTitle(getString(R.string.ex_neck_pain));
            type = "neck_pain";

        } else {
            getSupportActionBar().setTitle(getString(R.string.ex_back_pain));
            type = "back_pain";
        }


        setupViewPager(exercisePager);


    }

    /**
     * Page order is video then image, and the tab titles come from a string array whose order has
     * to match this list.
     */
    private void setupViewPager(ViewPager exercisePager) {
        ArrayList<BaseFragment> fragments = new ArrayList<>();

        VideoViewFragment videoViewFragment = new VideoViewFragment();
        Bundle videoViewBundle = new Bundle();
        videoViewBundle.putInt("fromPage", fromPage);
        videoViewFragment.setArguments(videoViewBundle);

        ImageViewFragment imageViewFragment = new ImageViewFragment();
        Bundle imageViewBundle = new Bundle();
        imageViewBundle.putInt("fromPage", fromPage);
        imageViewFragment.setArguments(imageViewBundle);

        fragments.add(videoViewFragment);
        fragments.add(imageViewFragment);

        ViewPagerAdapter exerciseViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.exercise_items_array));
        exercisePager.setAdapter(exerciseViewPagerAdapter);

        exercisePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {



            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                funBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long millis, long datesetWith00Time) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            funBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP brings an existing HealthOrbitsActivity forward and removes the activities above
     * it; this one is finished as well so it does not stay behind.
     */
    private void funBack() {
        Intent startIntent = new Intent(this, HealthOrbitsActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        finish();
    }

}
