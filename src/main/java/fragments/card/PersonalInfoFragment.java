/*
 * Shows the signed-in user's profile card: it fills the labels from the locally stored UserModel,
 * refreshes that record from the server and reacts to event-bus replies for the profile and for
 * generated reports. onViewCreated binds the views and click handlers and sends the profile
 * request. onProfileResponse replaces the stored user, paints the eGFR value and calls
 * loadUserData, which onResume also calls. Report requests run through downloadReport, which asks
 * the API to build the default report, and onReportSent, which reads the isDownload field set
 * beforehand to choose between fetching the file and opening a local copy. The care-option dialog
 * and the alert toggle both write the choice locally first and then send it on.
 */
package fragments.card;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import api.Api;
import api.ApiEndPoints;

import com.squareup.picasso.Picasso;

import fragments.BaseFragment;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import models.objectModel.UserModel;
import models.responseModel.BaseResponse;
import models.responseModel.LoginResponse;
import models.responseModel.ReportDownload;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.BaseActivity;
import rc.lifebee.CalculateEgfrActivity;
import rc.lifebee.CustomReportsActivity;
import rc.lifebee.DocumentViewActivity;
import rc.lifebee.EditProfileActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.WeeklyReportConfig;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.FileDownload;
import utils.LbUtils;
import utils.TimeUtils;
import utils.WorkerService;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "PersonalInfoFragment";
    protected TextView tvNickName, tvDob, tvBmi, tvBsa, tvCardNo, tvHeight, tvWeight, tvGender, tvAddress, tvEgfr, tvBloodGroup;
    protected LinearLayout mainContainer;
    /**
     * isDownload records which control started the last report request (1 for the personal report
     * label, 0 for the download icon) and is read later by onReportSent. flag becomes 1 once the
     * alert toggle is used, and from then on profile replies no longer repaint the eGFR label for
     * the life of this fragment instance.
     */
    int isDownload = 0, flag = 0;
    protected View btnAlert, btnReports, btnEdit, rootView, btneGFR;
    protected ImageView userImg, alertImg, imgKidney;
    private TextView lifeBeeCareTextView;
    /**
     * Weekly-report setting from the latest profile reply; it stays null until one arrives and is
     * passed on by navigate.
     */
    String checkValueWeeklyReport;
    protected TextView personalReportTextView, weeklyReport;
    LinearLayout remote_pdf_root;
    /**
     * Current choice in the care dialog, shared by the card click handlers and the Save handler;
     * it keeps its last value if the stored preference is neither "1" nor "0".
     */
    boolean isLifeBeeCareSelected = false;
    ImageView downloadReportImageView;
    /**
     * The care dialog currently open, if any; kept so a new one can replace it and so the request
     * callback can dismiss it.
     */
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        tvNickName = view.findViewById(R.id.tvNickName);
        tvAddress = view.findViewById(R.id.tvAddress);
        lifeBeeCareTextView = view.findViewById(R.id.lifebeecare);
        tvDob = view.findViewById(R.id.tvDob);
        tvBloodGroup = view.findViewById(R.id.tvBloodGroup);
        tvHeight = view.findViewById(R.id.tvHeight);
        tvWeight = view.findViewById(R.id.tvWeight);
        tvBmi = view.findViewById(R.id.tvBmi);
        personalReportTextView = view.findViewById(R.id.perreport);
        tvBsa = view.findViewById(R.id.tvBsa);
        tvGender = view.findViewById(R.id.tvSex);
        tvCardNo = view.findViewById(R.id.tvCardNo);
        userImg = view.findViewById(R.id.userImg);
        alertImg = view.findViewById(R.id.imgAlert);
        btnAlert = view.findViewById(R.id.btnAlert);
        btnReports = view.findViewById(R.id.btnReports);
        btnEdit = view.findViewById(R.id.btnEdit);
        downloadReportImageView = view.findViewById(R.id.download);
        weeklyReport = view.findViewById(R.id.weeklyreport);

        btnAlert.setOnClickListener(this);
        btnReports.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        tvEgfr = view.findViewById(R.id.tvEgfr);
        btneGFR = view.findViewById(R.id.btneGFR);
        btneGFR.setOnClickListener(this);

        // Preference "1" shows the care option text, "0" the self-care text, and any other value
        // leaves the label empty.
        String variable = AppPrefs.getInstance(getContext()).getLifeBeeCare();
        if (variable.equals("1"))
            lifeBeeCareTextView.setText("" + getString(R.string.lifebee_care));
        else if (variable.equals("0"))
            lifeBeeCareTextView.setText("" + getString(R.string.self_care));
        else lifeBeeCareTextView.setText("");

        lifeBeeCareTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                lifeBeeCareSelectionDialog();
            }
        });

        downloadReportImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Write permission is checked before the report flow. Without it, the request
                // below uses code 2, and onRequestPermissionsResult restarts the same download in
                // mode 0 once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    downloadReport(getContext(), 0);
                } else
                {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            }
        });

        // The profile refresh is sent as soon as the views are bound, so onProfileResponse finds
        // the eGFR label ready.
        getProfileInfo();

        personalReportTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens when no user is cached yet.
                UserModel userModel = new Select().from(UserModel.class).executeSingle();
                if (userModel == null)
                    return;
                // Both a null date and "0000-00-00" count as unset here. Either one opens the edit
                // screen from the OK button instead of starting the report.
                if (userModel.getDob() == null || userModel.getDob().equals("0000-00-00")) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setMessage(R.string.dob_warning);

                    dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent intent = new Intent(getContext(), EditProfileActivity.class);
                            getContext().startActivity(intent);
                        }
                    });
                    dialogBuilder.show();

                } else {
                    // Mode 1 makes onReportSent fetch the generated file rather than open an
                    // existing local copy.
                    downloadReport(getContext(), 1);
                }

            }
        });
        weeklyReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                navigate();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 2 is the storage request made by the download icon, so a grant resumes that
        // download in mode 0; a denial or an empty result does nothing.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The progress dialog is shown here and again inside downloadReport, and
                    // onReportSent, or the date of birth warning in downloadReport, dismisses it.
                    showLbProgressDialog("Updating Profile Report");
                    downloadReport(getContext(), 0);
                }
                return;
            }
        }
    }

    private void lifeBeeCareSelectionDialog() {
        // Any dialog still open is cancelled before a new one is built, so the field refers to one
        // dialog at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.view_lifebeecare);
        dialog.setTitle("Title");

        // The window's current attributes are copied and set to full width; they are applied only
        // after show() at the end of this method.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = dialog.findViewById(R.id.title);
        title.setText("Do you want to change the option of managing your health data?");
        CardView lifeBeeCareCardView = dialog.findViewById(R.id.lifebeecarecard);
        CardView selfCareCardView = dialog.findViewById(R.id.selfcarecard);
        ImageView tickLifeBeeCare = dialog.findViewById(R.id.ticklifebeecare);
        ImageView tickSelfCareImageView = dialog.findViewById(R.id.selfcaretick);
        Button next = (Button) dialog.findViewById(R.id.next);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        next.setText("Save");
        // The card matching the stored preference is preselected: it is drawn fully opaque with
        // its tick, and the other card at 40% opacity. For any other stored value neither branch
        // runs, so the layout defaults show and the field keeps its previous value.
        String variable = AppPrefs.getInstance(getContext()).getLifeBeeCare();
        if (variable.equals("1")) {
            selfCareCardView.setAlpha(0.4f);
            lifeBeeCareCardView.setAlpha(1.0f);
            tickLifeBeeCare.setVisibility(View.VISIBLE);
            tickSelfCareImageView.setVisibility(View.GONE);
            isLifeBeeCareSelected = true;
        } else if (variable.equals("0")) {
            selfCareCardView.setAlpha(1.0f);
            lifeBeeCareCardView.setAlpha(0.4f);
            tickLifeBeeCare.setVisibility(View.GONE);
            tickSelfCareImageView.setVisibility(View.VISIBLE);
            isLifeBeeCareSelected = false;
        }

        // Card clicks only move the highlight and the field; nothing is saved until Save is
        // pressed.
        lifeBeeCareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfCareCardView.setAlpha(0.4f);
                lifeBeeCareCardView.setAlpha(1.0f);
                tickLifeBeeCare.setVisibility(View.VISIBLE);
                tickSelfCareImageView.setVisibility(View.GONE);
                isLifeBeeCareSelected = true;
            }
        });
        selfCareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfCareCardView.setAlpha(1.0f);
                lifeBeeCareCardView.setAlpha(0.4f);
                tickLifeBeeCare.setVisibility(View.GONE);
                tickSelfCareImageView.setVisibility(View.VISIBLE);
                isLifeBeeCareSelected = false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "1" for the care option and "0" for self care.
                if (isLifeBeeCareSelected) {
                    callUpdateHealthPolicyService("1");
                } else {
                    callUpdateHealthPolicyService("0");
                }
            }
        });
        // The dialog can be closed only through Cancel or a successful save.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The choice is stored in preferences before the request, so the local value changes even when
     * the call fails. Only an HTTP success response closes the dialog and finishes the hosting
     * activity.
     */
    private void callUpdateHealthPolicyService(String value) {
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        paramsData.put("accepted", value);

        Log.d("ashdgsahdg", "callUpdateHealthPolicyService: " + value);

        AppPrefs.getInstance(getContext()).setLifeBeeCare(value);

        Api.getInstance().getApiMethods().updateHealthCarePolicy(paramsData)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        dismissProgressDialog();

                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // btnAlert flips alerts based on the stored status, and btnReports opens custom reports
        // marked as coming from the profile.
        switch (v.getId()) {
            case (R.id.btnAlert):
                changeNotificationStatus(getUser().notificationStatus.equals("1"));
                break;
            case (R.id.btnReports):
                Intent intent = new Intent(getContext(), CustomReportsActivity.class);
                intent.putExtra("fromProfile", true);
                startActivity(intent);
                break;
            case (R.id.btnEdit):
                editProfile();
                break;
            case R.id.btneGFR:
                // Builds the calculator intent from the cached user. Gender "M" maps to 1, "F" to
                // 2 and an empty string to 3, and any other value adds no gender extra. A
                // non-empty date of birth is converted to years by TimeUtils.calculateAge, and an
                // empty one sends 3 as the age.
                UserModel userModel = new Select().from(UserModel.class).executeSingle();
                if (userModel != null) {
                    Intent i = new Intent(getContext(), CalculateEgfrActivity.class);
                    if (userModel.getGender().equals("M"))
                        i.putExtra("gender", 1);
                    if (userModel.getGender().equals("F"))
                        i.putExtra("gender", 2);
                    if (userModel.getGender().equals(""))
                        i.putExtra("gender", 3);

                    if (!userModel.getDob().equals(""))
                        i.putExtra("age", TimeUtils.calculateAge(userModel.getDob()));

                    if (userModel.getDob().equals(""))
                        i.putExtra("age", 3);

                    startActivity(i);
                }
                break;
        }
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // loadUserData parses height and weight as numbers, so bad stored data throws. Here the
        // exception is caught and logged, and resuming the screen still completes.
        try
        {
            loadUserData();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadUserData()
    {
        UserModel model = new Select().from(UserModel.class).executeSingle();
        if (model != null)
        {
            // The name shows as first and last name, with the nickname added in parentheses when
            // it is not empty, e.g. "Ann Lee (Annie)".
            tvNickName.setText(model.getFirstName() + " " + model.getLastName());
            if (!model.getNickname().isEmpty())
                tvNickName.setText(tvNickName.getText().toString() + " (" + model.getNickname() + ")");
            // Each non-null part is appended in order, with ", " after every part except the zip,
            // e.g. "12 Road, Town, State, 560001".
            StringBuilder address = new StringBuilder();
            if (model.getHomeAddress() != null)
                address.append(model.getHomeAddress()).append(", ");
            if (model.getCity() != null)
                address.append(model.getCity()).append(", ");
            if (model.getState() != null)
                address.append(model.getState()).append(", ");
            if (model.getZip() != null)
                address.append(model.getZip());
            tvAddress.setText(address.toString());
            tvGender.setText(model.getGender());
            if (model.getDob() != null)
            {
                // Shows the stored date string followed by the computed age, e.g. an age of 34
                // gives "<date>(34 yrs)".
                tvDob.setText(MessageFormat.format("{0}({1} yrs)", model.getDob(), TimeUtils.calculateAge(model.getDob())));
            }
            tvBloodGroup.setText(model.getBloodGroup());
            tvHeight.setText((MessageFormat.format("{0} cms", model.getHeight())));
            tvWeight.setText(MessageFormat.format("{0} kgs", model.getWeight()));
            tvCardNo.setText(model.getLbCode());
            Log.d("asdsaydu", "loadUserData: " + LbUtils.calculateBmi(Double.parseDouble(model.getWeight()), Double.parseDouble(model.getHeight())));
            // The weight and height strings are parsed as doubles and passed to LbUtils in that
            // order. The resulting BMI also sets the label colour through getRangeColor with isBmi
            // true.
            double bmi = LbUtils.calculateBmi(Double.parseDouble(model.getWeight()), Double.parseDouble(model.getHeight()));

            tvBmi.setTextColor(getRangeColor(getContext(), bmi, true));

            tvBmi.setText(String.valueOf(bmi));
            tvBsa.setText(String.valueOf(LbUtils.calculateBsa(Double.parseDouble(model.getWeight()), Double.parseDouble(model.getHeight()))));

            // The image URL is the image base URL joined directly with the stored file name. The
            // default user drawable shows while loading and on error.
            Picasso.with(getContext()).load(Api.serverUrl(ApiEndPoints.BASE_URL_IMAGE) + model.getUserImage())
                    .placeholder(R.drawable.userimg).error(R.drawable.userimg)
                    .into(userImg);
            // Status "1" shows the normal alert icon and any other value the red one, the same
            // mapping changeNotificationStatus uses.
            alertImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), model.notificationStatus.equals("1") ? R.drawable.alert : R.drawable.red_alert, null));
            Log.d(TAG, "loadUserData: " + (model.notificationStatus.equals("1") ? "Enabld" : "Disabled"));

        }
    }

    private void getProfileInfo()
    {
        // Only the auth key is sent, and no callback is attached here; onProfileResponse is this
        // class's subscriber for LoginResponse events.
        ArrayMap<String, Object> param = new ArrayMap<>();
        param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getProfileInfo(param);
    }

    @Subscribe
    public void onProfileResponse(LoginResponse response)
    {
        Log.e("loginResponse0", "" + response.getData().getUserName());
        Log.d("loginwee", "hhjhjh" + response.getData().getWeeklyReportNeeded());
        // The weekly-report setting is kept in this field and in preferences before the success
        // check, so navigate can pass it on.
        checkValueWeeklyReport = response.getData().getWeeklyReportNeeded();
        AppPrefs.getInstance(getContext()).setWeeklyReportNeeded(checkValueWeeklyReport);


        if (response.isSuccess())
        {
            // On success the cached user and the user table are cleared, the server copy is saved,
            // and loadUserData then redraws the labels from it.
            BaseActivity.clearUser();
            DbTables.deleteTable("user");
            response.getData().save();
            // The eGFR label is repainted only while flag is 0. A value that is not a number keeps
            // the old colour but is still shown with the unit appended.
            if (flag == 0)
            {
                try
                {

                    if (response.getEGFR() != null && !response.getEGFR().isEmpty())
                    {
                        Log.d("sdfdsfdf", "onProfileResponse: " + response.getEGFR());

                        try
                        {
                            tvEgfr.setTextColor(getRangeColor(getContext(), Double.parseDouble(response.getEGFR()), false));
                        } catch (NumberFormatException nfe)
                        {
                            nfe.printStackTrace();
                        }
                        tvEgfr.setText(response.getEGFR() + getString(R.string.egfr_unit));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            loadUserData();
        } else if (response.getMessage().equals(getString(R.string.inactive_profile)))
        {
            RxBus.publish("inactiveUser");
        }
    }

    void navigate()
    {
        Log.d("yyyyy", "qqqqq" + checkValueWeeklyReport);
        // checkValueWeeklyReport is still null if no profile reply has arrived, and then the extra
        // is null too.
        Intent intent = new Intent(getContext(), WeeklyReportConfig.class);
        Bundle bundle = new Bundle();
        bundle.putString("checkValueWeeklyReport", checkValueWeeklyReport);
        Log.d("wwwwwww", "qqqqq" + checkValueWeeklyReport);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    // Picks the display colour for a BMI value (isBmi) or an eGFR value.
    public static Integer getRangeColor(Context context, double key, boolean isBmi)
    {
        // Colours are the map keys, so each colour can own only one range, and putting the same
        // colour twice would replace the earlier range. BMI ranges are closed at both ends, so
        // 20.5 and 22.9 are both white.
        Map<Integer, double[]> colorMap = new HashMap<>();
        if (isBmi)
        {
            colorMap.put(LbUtils.getColorResource(context, R.color.blue), new double[]{1.0, 18.0});
            colorMap.put(LbUtils.getColorResource(context, R.color.white), new double[]{18.1, 22.9});
            colorMap.put(LbUtils.getColorResource(context, R.color.lightred), new double[]{23.0, 24.9});
        } else
        {
            // eGFR ranges are half-open, each ending where the next one begins.
            colorMap.put(Color.RED, new double[]{0.00, 15.00});
            colorMap.put(LbUtils.getColorResource(context, R.color.lightred), new double[]{15.00, 30.00});
            colorMap.put(LbUtils.getColorResource(context, R.color.pink), new double[]{30.00, 45.00});
            colorMap.put(LbUtils.getColorResource(context, R.color.yellow), new double[]{45.00, 60.00});
            // Math.nextUp(89.00) moves the upper limit just past 89.0, so the half-open test still
            // colours exactly 89.0 orange, while 89.5 gets the grey fallback.
            colorMap.put(LbUtils.getColorResource(context, R.color.orange), new double[]{60.00, Math.nextUp(89.00)});
        }
        // No two ranges overlap, so the unordered HashMap iteration still gives one answer. For
        // example, eGFR 50 matches only [45, 60) and returns yellow, and 15 returns light red
        // rather than red.
        for (Map.Entry<Integer, double[]> entry : colorMap.entrySet())
        {
            double[] values = entry.getValue();
            if (key >= values[0] && (isBmi ? key <= values[1] : key < values[1]))
            {
                return entry.getKey();
            }
            System.out.println("Key = " + entry.getKey() +
                    ", Value = " + entry.getValue());
        }
        // An unmatched BMI such as 27.0 returns red. An unmatched eGFR such as a negative value or
        // 95 returns the grey text colour.
        if (isBmi)
            return Color.RED;
        return LbUtils.getColorResource(context, R.color.grey_text_alt);
    }

    private void changeNotificationStatus(boolean currentStatus)
    {
        flag = 1;
        // currentStatus true means alerts are on. The icon and toast show the state after the
        // flip: alerts that were off get the normal icon, alerts that were on get the red one.
        if (!currentStatus)
        {
            alertImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.alert, null));
            toast(getString(R.string.vaccineation_alerts_enabled));
        } else
        {
            alertImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.red_alert, null));
            toast(getString(R.string.vaccination_alerts_disabled));
        }
        UserModel userModel = getUser();
        // Flips "1" to "0" and any other value to "1", saves the model locally, then passes it to
        // WorkerService.startProfileUpdate.
        userModel.notificationStatus = userModel.notificationStatus.equals("1") ? "0" : "1";
        userModel.save();

        WorkerService.startProfileUpdate(getContext(), userModel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds this fragment's menu, whose action_edit item opens the same edit screen as btnEdit.
        inflater.inflate(R.menu.menu_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_edit)
            editProfile();
        return super.onOptionsItemSelected(item);
    }

    private void editProfile()
    {
        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        getContext().startActivity(intent);
    }

    private void downloadReport(Context context, int i)
    {

        // Without a cached user the method returns at once and closes any progress dialog left
        // open.
        UserModel userModel = new Select().from(UserModel.class).executeSingle();
        if (userModel == null) {
            dismissLbProgressDialog();
            return;
        }
        // Only "0000-00-00" counts as unset here, and the warning's OK button opens the edit
        // screen.
        if (userModel.getDob().equals("0000-00-00")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setMessage(R.string.dob_warning);

            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent = new Intent(getContext(), EditProfileActivity.class);
                    context.startActivity(intent);
                }
            });
            dismissLbProgressDialog();
            dialogBuilder.show();

        } else {
            showLbProgressDialog("Updating Profile Report");
            Log.d(TAG, "downloadReport: " + AppPrefs.getInstance(context).getREPORT_DOWNLOAD());
            Log.d("sdferer", "start ");
            // isDownload must be set before the request, because onReportSent runs later and reads
            // it to learn which mode started it. The report content comes from
            // LbUtils.getDefaultReport.
            isDownload = i;
            Api.getInstance().sendReports(LbUtils.getDefaultReport(getContext()), null);
        }


    }

    @Subscribe
    public void onReportSent(ReportDownload downloadReport)
    {
        Log.d("sdferer", "onReportSent: " + downloadReport.getMessage());
        // The progress dialog is closed first, whatever the reply holds, and an empty file name
        // ends the handler with no further action.
        dismissLbProgressDialog();

        if (downloadReport.getFile_name().length() > 0)
        {
            // Takes the text after the last '/', splits it on dots and keeps the last piece:
            // "dir/report.pdf" gives "pdf", and the stored name is the fixed prefix plus "pdf". A
            // name without a dot keeps its whole last segment.
            String[] arr = downloadReport.getFile_name().substring(downloadReport.getFile_name().lastIndexOf('/') + 1).split("\\.");

            Log.d("sdferer", "onReportSent: " + downloadReport.getFile_name());
            Log.e("sdferer", "onReportSent:trtr " + arr[arr.length - 1]);
            String fileName = ".GGREPORT" + arr[arr.length - 1];
            AppPrefs.getInstance(getContext()).setREPORT_DOWNLOAD(fileName);

            // The name is saved to preferences before either branch runs. Mode 1 downloads the
            // file to AppPrefs.filePath under that name. Mode 0 opens the viewer only when that
            // file already exists there, and otherwise shows a toast.
            if (isDownload == 1)
            {
                Log.d("sdferer", "onReportSent:new " + downloadReport.getFile_name());
                FileDownload fileDownload = new FileDownload(new File(AppPrefs.filePath, fileName), downloadReport.getFile_name(), null);
                fileDownload.execute();
            }
            else
            {

                if (new File(AppPrefs.filePath, fileName).exists())
                {
                    Intent intent = new Intent(getContext(), DocumentViewActivity.class);
                    getContext().startActivity(intent);
                } else
                    Toast.makeText(getContext(), "File Not available", Toast.LENGTH_SHORT).show();
            }
        }


    }

}
