/*
 * Base DialogFragment that gives subclasses a no-title style, one progress dialog per instance
 * with a delayed close, toasts, red snackbars and a cached user lookup. EventBus registration runs
 * from onResume to onPause, so subscribers, including onEventError, receive events only while the
 * dialog is resumed.
 */
package fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import models.objectModel.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

public class BaseDialog extends DialogFragment {

    UserModel userModel;

    ProgressDialog progressDialog;

    /**
     * Created with the current thread's looper, so the delayed dismiss runs on the thread that
     * built the fragment.
     */
    private final Handler dismissHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppCompatAlertDialogStyle);
    }

    public void showProgressDialog(String message) {
        dismissHandler.removeCallbacksAndMessages(null);
        // The same progress dialog is reused across calls; only its message is replaced.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(message);
        // Back presses cannot close it; it closes only through dismissProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Closing is held back one second; calling show within that second cancels the pending
        // dismiss.
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 1000);
    }

    public void setOutsideCancelable(boolean value) {
        // Has effect only while the progress dialog is showing; a later show keeps whatever
        // setting was last applied.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setCanceledOnTouchOutside(value);
        }
    }

    public void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventError(Throwable throwable) {
        dismissProgressDialog();
        throwable.printStackTrace();
    }

    public UserModel getUser() {
        // The first UserModel row is read once and cached; later changes to that table are not
        // picked up by this instance.
        if (userModel == null) {
            userModel = new Select().from(UserModel.class).executeSingle();
        }
        return userModel;
    }


    public void hideSoftKeyBoard(View view) {
        // Works from the activity's focused view rather than the view passed in.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showSnackMessage(View view, String message) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View snackView = snackbar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);

        // Every snackbar uses the error red background with white text.
        snackView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_err));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        snackbar.show();

    }
}
