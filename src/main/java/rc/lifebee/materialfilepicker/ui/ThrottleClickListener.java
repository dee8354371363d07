/*
 * Base item click listener that forwards a click only when more than 600 ms of uptime have passed
 * since the previous click.
 */
package rc.lifebee.materialfilepicker.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Prevents accidental multi-clicks.
 */
abstract class ThrottleClickListener implements OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    private long mLastClickTime;

    @Override
    public void onItemClick(View view, int position) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        // A gap of exactly 600 ms is still dropped; the first click is measured from 0, so its gap
        // is the whole uptime.
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onItemClickThrottled(view, position);
    }

    abstract void onItemClickThrottled(View view, int position);
}
