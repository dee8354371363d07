/*
 * Base Fragment that supplies progress dialogs, toasts, red snackbars, current date and time
 * strings and a cached user row to subclasses. The plain ProgressDialog is static and shared by
 * every fragment, while the LbProgress dialog belongs to each instance. EventBus registration runs
 * from onResume to onPause. As an Api callback, onDone finishes the activity passed to setActivity
 * when it receives null.
 */
package fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import api.Api;

import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

import models.objectModel.UserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.lifestreams.AddDiseasesBaseActivity;

import utils.TimeUtils;

import views.LbProgress;

public class BaseFragment extends Fragment implements Api.ApiResponseModified {
    /**
     * Static, so all fragments share one dialog, and it holds the context of whichever fragment
     * last built it.
     */
    public static ProgressDialog progressDialog;
    LbProgress lbProgressDialog;

    UserModel userModel;

    AddDiseasesBaseActivity activity;

    /**
     * Only creates the shared dialog when none exists; it sets no message and does not show it.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }

    }

    public void showProgressDialog1(String message, Activity context) {
        // Reuses an existing dialog only when it was made for the same activity; otherwise a new
        // one is built for the context passed in.
        if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOwnerActivity(context);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Static, so API callbacks in any fragment close the same shared dialog.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLbProgressDialog(String message) {
        // The previous dialog is closed first, so at most one LbProgress per fragment is showing.
        dismissLbProgressDialog();
        lbProgressDialog = LbProgress.show(getActivity(), message, true, false, null);
    }

    public void dismissLbProgressDialog() {
        if (lbProgressDialog != null && lbProgressDialog.isShowing()) {
            lbProgressDialog.dismiss();
        }
    }

    public UserModel getUser() {
        if (userModel == null) {
            // The first UserModel row is cached per fragment instance after the first lookup.
            userModel = new Select().from(UserModel.class).executeSingle();
        }
        return userModel;
    }


    public void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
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
        // Closes both kinds of progress dialog for any Throwable posted on the bus.
        dismissProgressDialog();
        dismissLbProgressDialog();
        throwable.printStackTrace();
    }

    public void showSnackMessage(View view, String message) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

        View snackView = snackbar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);

        snackView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_err));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        snackbar.show();

    }

    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // The date text comes from TimeUtils.getDate for the current moment.
        return TimeUtils.getDate(calendar.getTime());
    }

    public String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // The time text comes from TimeUtils.getTime24 for the current moment.
        return TimeUtils.getTime24(calendar.getTime());
    }

    @Override
    public void onDone(Object object) {
        Log.d("sdfdsfsdfdse", "onDone:1 ");
        // Only a null result finishes the host, and only after setActivity has given one; any
        // other value just logs.
        if (object == null && activity != null) {
            activity.finish();
        }
    }

    public void setActivity(AddDiseasesBaseActivity activity) {
        this.activity = activity;
    }

    public void OnBackPressed() {
        // Passes a non-null value, so onDone never finishes the activity from this path.
        onDone("Back");
    }

    public boolean checkEditTextData(EditText editText) {
        // True for any non-empty text, including whitespace: "  " has length 2 and passes.
        return editText.getText().toString().length() > 0;
    }
}
