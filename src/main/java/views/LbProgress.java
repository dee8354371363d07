/*
 * Dialog built by a static factory that shows a styled, centred progress popup with a light dim
 * behind it.
 */
package views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import rc.lifebee.R;

public class LbProgress extends Dialog {

    public LbProgress(Context context) {
        super(context);
    }

    public LbProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets the style and layout, hides the layout's message view, and applies cancelability and
     * the optional cancel listener. It then centres the window and shows it, so the returned
     * instance is already on screen.
     */
    public static LbProgress show(Context context, CharSequence title, boolean indeterminate,
                                  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        LbProgress lbProgress = new LbProgress(context, R.style.ProgressStyle);
        lbProgress.setTitle("");
        lbProgress.setContentView(R.layout.progressdialog);
        lbProgress.findViewById(R.id.message).setVisibility(View.GONE);
        lbProgress.setCancelable(cancelable);

        // A null listener is skipped, so no cancel callback is set.
        if (cancelListener != null)
            lbProgress.setOnCancelListener(cancelListener);

        lbProgress.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = lbProgress.getWindow().getAttributes();
        // 0.2 keeps the screen behind mostly visible; the changed attributes take effect only once
        // they are written back with setAttributes.
        lp.dimAmount = 0.2f;
        lbProgress.getWindow().setAttributes(lp);

        lbProgress.show();

        return lbProgress;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

}
