/*
 * Runs a swipeable sequence of help pages with a dot indicator and Skip and Next controls. Next
 * advances the pager and turns into Finish on the last page, where Skip and the divider line are
 * hidden. `checkEnd` also runs on every scroll, so swiping keeps the labels in step. Leaving by
 * Skip, or by Next on the last page, goes through `endActivity`, which on the first launch opens
 * sign-in instead of just closing.
 */
package rc.lifebee;

import adapters.SliderAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import utils.AppPrefs;

public class HelpScreenActivity extends BaseActivity implements View.OnClickListener {

    protected CircleIndicator indicator;
    protected TextView btnSkip, btnNext;
    protected View view;
    protected ViewPager viewpager;
    protected SliderAdapter sliderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_help_screens);

        initView();

        sliderAdapter = new SliderAdapter(this);
        viewpager.setAdapter(sliderAdapter);
        indicator.setViewPager(viewpager);
        // Lets the indicator redraw its dots if the adapter's set of pages changes.
        sliderAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, so the Next and Finish label follows swipes as well
                // as button taps.
                checkEnd();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        btnSkip = findViewById(R.id.btnSkip);
        view = findViewById(R.id.line);
        btnSkip.setOnClickListener(this);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnNext.setTag(1);
        indicator = findViewById(R.id.indicator);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSkip) {
            endActivity();
        } else if (v.getId() == R.id.btnNext) {
            gotoNext();
        }
    }

    /**
     * Example with 3 pages. On page 1, Next moves to page 2 and `checkEnd` shows Finish. On page
     * 2, `setCurrentItem(3)` is past the end and the pager stays on page 2; `currentPosition` then
     * equals count - 1, so the activity ends.
     */
    private void gotoNext() {
        int currentPosition = viewpager.getCurrentItem();
        int lastPosition = sliderAdapter.getCount();

        if (currentPosition < lastPosition) {
            viewpager.setCurrentItem(currentPosition + 1);
        }
        checkEnd();
        if (currentPosition == lastPosition - 1) {
            endActivity();
        }
    }

    private void checkEnd() {
        if (viewpager.getCurrentItem() == sliderAdapter.getCount() - 1) {
            btnNext.setText(R.string.finish);
            view.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
        } else {
            btnNext.setText(R.string.next);
            view.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimeSet(long milliseconds1, long milliseconds2) {

    }

    private void endActivity() {
        // On the first launch the flag is updated through `setIsFirst` and sign-in is opened
        // before this screen closes. Later visits just finish back to the caller.
        if (AppPrefs.getInstance(this).getIsFirst()) {
            AppPrefs.getInstance(this).setIsFirst();
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        } else
            finish();
    }
}
