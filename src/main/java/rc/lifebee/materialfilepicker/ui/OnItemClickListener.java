/*
 * Declares a position-based item click callback and a nested base class that drops clicks arriving
 * too soon after the previous one, forwarding the rest to onItemClickThrottled.
 */
package rc.lifebee.materialfilepicker.ui;

import android.os.SystemClock;
import android.view.View;

interface OnItemClickListener {

    void onItemClick(View view, int position);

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
            // This is updated even for dropped clicks, so taps at 1000, 1400 and 2100 ms give gaps
            // of 400 (dropped) and 700 (forwarded).
            mLastClickTime = currentTime;
            if (elapsedTime <= MIN_CLICK_INTERVAL) {
                return;
            }

            onItemClickThrottled(view, position);
        }

        abstract void onItemClickThrottled(View view, int position);
    }
}
