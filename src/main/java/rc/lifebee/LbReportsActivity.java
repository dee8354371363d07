/*
 * Gathers the user's choices from check boxes, two test-picker fragments, profile selections kept
 * in AppPrefs and an EventBus reply, then sends them as one map. The sections map ties each box to
 * the key sent in check_val, and its insertion order is the order in which those keys are sent.
 * onCreate first clears the stored profile selections, then restores ticks, life-stream items and
 * profile selections from a passed ReportsModel, and attaches the box listeners only after that,
 * so restoring neither opens the selection dialogs nor clears the restored lists. buildReport
 * reads the boxes at send time and sends empty lists for any unticked extra.
 */
package rc.lifebee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.Api;
import fragments.dialogs.HomeLabsProfileSelectionDialog;
import fragments.dialogs.LifeStreamsSelectionDialog;
import fragments.dialogs.VaccineProfileSelectionDialog;
import fragments.sendreports.CommonTestFragment;
import fragments.sendreports.MoreTestFragment;
import fragments.sendreports.SendReportDialog;
import models.objectModel.ReportsModel;
import models.responseModel.BaseResponse;
import models.responseModel.ReportDownload;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.FileDownload;
import utils.NetWorkUtils;

/**
 * Builds a LifeBee report: the sections to include (profile, lab results, allergies, ...), for lab
 * results the tests (the common ones in CommonTestFragment, further ones in MoreTestFragment), and
 * the life-stream items and vaccine / home-lab profiles, each chosen in its dialog when its box is
 * ticked. "Send" opens SendReportDialog for the period and the channel:
 * <ul>
 * <li>opened from the main menu: the report is e-mailed (send_report), or, for the other channel,
 * downloaded with FileDownload to the report file AppPrefs keeps (AppPrefs.filePath) and shared;</li>
 * <li>opened from CustomReportsActivity ("fromProfile"): the choice is saved as an auto-send
 * setting (save_send_report, or update_send_report for the "data" setting being edited) and the
 * screen closes with RESULT_OK.</li>
 * </ul>
 * Nothing ticked, or lab results ticked without a test, is refused before the dialog opens.
 */
public class LbReportsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Report sections: the "check_val" key sent for each check box.
     */
    final Map<String, CheckBox> sections = new LinkedHashMap<>();
    /**
     * Kept apart from sections because ticking these shows the test pickers or opens a selection
     * dialog.
     */
    CheckBox cbLab, cbLifeStreams, cbVaccineProfiles, cbHomeLabProfiles;
    LinearLayout testsContainer;
    Button btnSend;
    CommonTestFragment commonTestFragment;
    MoreTestFragment moreTestFragment;
    /**
     * Decides on Send whether the choice is saved as an auto-send setting or sent now.
     */
    boolean fromProfile;
    /**
     * The auto-send setting being edited, or null for a new one; when set, it pre-fills the screen
     * and turns saving into an update.
     */
    ReportsModel reportsModel;
    /**
     * Items picked in the life-streams dialog; replaced on each answer and cleared whenever the
     * box changes.
     */
    ArrayList<String> lifeStreamItems = new ArrayList<>();
    /**
     * True while the life-streams dialog is open, so only its answer is taken as the item list.
     */
    boolean waitingForLifeStreams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lb_reports);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromProfile = getIntent().getBooleanExtra("fromProfile", false);
        reportsModel = getIntent().getParcelableExtra("data");
        getSupportActionBar().setTitle(getString(fromProfile ? R.string.auto_send_reports : R.string.send_reports));

        sections.put("info", (CheckBox) findViewById(R.id.cbInfo));
        sections.put("lab", cbLab = findViewById(R.id.cbLab));
        sections.put("allergies", (CheckBox) findViewById(R.id.cbAllergies));
        sections.put("drugs", (CheckBox) findViewById(R.id.cbDrugs));
        sections.put("devices", (CheckBox) findViewById(R.id.cbDevices));
        sections.put("health_matters", (CheckBox) findViewById(R.id.cbHealthMatters));
        sections.put("insurance", (CheckBox) findViewById(R.id.cbInsurance));
        sections.put("schedule", (CheckBox) findViewById(R.id.cbSchedule));
        sections.put("other_cards", (CheckBox) findViewById(R.id.cbOtherCards));
        sections.put("life_streams", cbLifeStreams = findViewById(R.id.cbLifeStreams));
        sections.put("vaccine_profiles", cbVaccineProfiles = findViewById(R.id.cbVaccineProfiles));
        sections.put("homelab_profiles", cbHomeLabProfiles = findViewById(R.id.cbHomeLabProfiles));
        sections.put("documents", (CheckBox) findViewById(R.id.cbDocuments));
        testsContainer = findViewById(R.id.testsContainer);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        // A previous choice is not carried over to a new report.
        AppPrefs.getInstance(this).setSelectedVaccineProfile(new ArrayList<String>());
        AppPrefs.getInstance(this).setSelectedHomeLabsProfile(new ArrayList<String>());

        if (reportsModel != null) {
            // Saved keys with no matching box are ignored.
            for (String key : reportsModel.getCheckVal()) {
                CheckBox cb = sections.get(key);
                if (cb != null) cb.setChecked(true);
            }
            // Filled before the listeners exist, so the life-streams listener does not clear it.
            lifeStreamItems.addAll(reportsModel.getLifestreamItems());
            AppPrefs.getInstance(this).setSelectedVaccineProfile(reportsModel.getVaccineProfiles());
            AppPrefs.getInstance(this).setSelectedHomeLabsProfile(reportsModel.getHomelabProfiles());
        }

        commonTestFragment = new CommonTestFragment();
        moreTestFragment = new MoreTestFragment();
        if (reportsModel != null) {
            // Each fragment gets its own Bundle holding the same model, so each can pre-select the
            // saved tests; new Bundle(args) copies the mappings so the two fragments do not share
            // one Bundle.
            Bundle args = new Bundle();
            args.putParcelable("reportsModel", reportsModel);
            moreTestFragment.setArguments(args);
            commonTestFragment.setArguments(new Bundle(args));
        }
        // commitNow adds both fragments before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.commonTestContainer, commonTestFragment)
                .replace(R.id.moreTestContainer, moreTestFragment)
                .commitNow();
        // Initial visibility follows any lab tick restored above, since the listener below is not
        // attached yet.
        testsContainer.setVisibility(cbLab.isChecked() ? View.VISIBLE : View.GONE);

        cbLab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                testsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        cbLifeStreams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The picks are cleared on both tick and untick; a tick then waits for the
                // dialog's answer in onLifeStreamsSelected.
                lifeStreamItems.clear();
                if (isChecked) {
                    waitingForLifeStreams = true;
                    new LifeStreamsSelectionDialog().show(getSupportFragmentManager(), "LifeStreamsSelectionDialog");
                }
            }
        });
        cbVaccineProfiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored selection is cleared on every change, so unticking drops it and
                // ticking starts from nothing; buildReport reads this AppPrefs selection when
                // sending.
                AppPrefs.getInstance(LbReportsActivity.this).setSelectedVaccineProfile(new ArrayList<String>());
                if (!isChecked) return;
                VaccineProfileSelectionDialog dialog = new VaccineProfileSelectionDialog();
                dialog.VaccineProfileSelectionDialogs(new VaccineProfileSelectionDialog.cancelDialog() {
                    @Override
                    public void cancelVaccineDialog() {
                        // Cancelling unticks the box, which runs this listener again and clears
                        // the stored selection.
                        cbVaccineProfiles.setChecked(false);
                    }
                });
                dialog.show(getSupportFragmentManager(), "VaccineProfileSelectionDialog");
            }
        });
        cbHomeLabProfiles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.getInstance(LbReportsActivity.this).setSelectedHomeLabsProfile(new ArrayList<String>());
                if (!isChecked) return;
                HomeLabsProfileSelectionDialog dialog = new HomeLabsProfileSelectionDialog();
                dialog.HomeLabsProfileSelectionDialogs(new HomeLabsProfileSelectionDialog.cancelHomeLab() {
                    @Override
                    public void cancelHomeLabs() {
                        cbHomeLabProfiles.setChecked(false);
                    }
                });
                dialog.show(getSupportFragmentManager(), "HomeLabsProfileSelectionDialog");
            }
        });
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    /**
     * The life-stream items chosen in LifeStreamsSelectionDialog; an empty list (its cancel)
     * unticks life streams.
     */
    @Subscribe
    public void onLifeStreamsSelected(ArrayList<String> items) {
        // Answers that arrive when no life-streams dialog was opened from here are ignored, and
        // resetting the flag means only the first answer counts.
        if (!waitingForLifeStreams) return;
        waitingForLifeStreams = false;
        // The event's list is copied, so later changes to it by the sender do not affect the
        // report.
        lifeStreamItems = new ArrayList<>(items);
        // Unticking runs the box listener, which clears lifeStreamItems again.
        if (lifeStreamItems.isEmpty()) cbLifeStreams.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnSend) return;
        // No request is made without at least one ticked section.
        if (getCheckedSections().isEmpty()) {
            toast(getString(R.string.select_report_item));
            return;
        }
        // Lab results need at least one test from either picker.
        if (cbLab.isChecked() && commonTestFragment.getSelectedTests().isEmpty()
                && moreTestFragment.getSelectedTests().isEmpty()) {
            toast(getString(R.string.please_select_at_least_one_test));
            return;
        }
        SendReportDialog dialog = new SendReportDialog();
        Bundle args = new Bundle();
        args.putBoolean("fromProfile", fromProfile);
        if (reportsModel != null) args.putParcelable("reportsModel", reportsModel);
        dialog.setArguments(args);
        dialog.setOnBtnClickListener(new SendReportDialog.OnBtnClickListener() {
            @Override
            public void onClick(int period, String email, String isActive, boolean viaMail) {
                // viaMail matters only for an immediate report, and isActive only for a saved
                // setting.
                if (fromProfile) saveAutoReport(period, email, isActive);
                else sendReport(period, email, viaMail);
            }
        });
        dialog.show(getSupportFragmentManager(), "SendReportDialog");
    }

    /**
     * Keys come out in sections order: ticking Lab and Allergies gives [lab, allergies].
     */
    ArrayList<String> getCheckedSections() {
        ArrayList<String> checked = new ArrayList<>();
        for (Map.Entry<String, CheckBox> e : sections.entrySet()) {
            if (e.getValue().isChecked()) checked.add(e.getKey());
        }
        return checked;
    }

    /**
     * What the report holds, as send_report and save_send_report take it.
     */
    HashMap<String, Object> buildReport() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("check_val", getCheckedSections());
        boolean lab = cbLab.isChecked();
        // Unticked extras get empty lists instead of their last picks, so an earlier selection is
        // not sent.
        map.put("vital_tests", lab ? commonTestFragment.getSelectedTests() : new ArrayList<String>());
        map.put("more_tests", lab ? moreTestFragment.getSelectedTests() : new ArrayList<String>());
        map.put("lifestream_items", cbLifeStreams.isChecked() ? lifeStreamItems : new ArrayList<String>());
        map.put("vaccine_profiles", cbVaccineProfiles.isChecked() ? asList(AppPrefs.getInstance(this).getSelectedVaccineProfiles()) : new ArrayList<String>());
        map.put("homelab_profiles", cbHomeLabProfiles.isChecked() ? asList(AppPrefs.getInstance(this).getSelectedHomeLabsProfiles()) : new ArrayList<String>());
        return map;
    }

    /**
     * A null stored selection becomes an empty list; copying into an ArrayList gives a modifiable
     * list instead of the fixed-size view that Arrays.asList returns.
     */
    private static List<String> asList(String[] values) {
        return values == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(values));
    }

    private void sendReport(int period, String email, final boolean viaMail) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = buildReport();
        map.put("email", email);
        map.put("daterange", period);
        map.put("user_status", "1");
        // The action tells the server whether to e-mail the report or return a file to download.
        map.put("action", viaMail ? "mail" : "download");
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().getApiMethods().sendReport(map).enqueue(new Callback<ReportDownload>() {
            @Override
            public void onResponse(Call<ReportDownload> call, Response<ReportDownload> response) {
                dismissProgressDialog();
                ReportDownload report = response.body();
                // A failed HTTP call or an empty body gets a generic message; a server-side
                // failure below shows the server's message or signals an inactive user instead.
                if (!response.isSuccessful() || report == null) {
                    toast(getString(R.string.something_went_wrong));
                    return;
                }
                if (!report.isSuccess()) {
                    if (getString(R.string.inactive_profile).equals(report.getMessage())) RxBus.publish("inactiveUser");
                    else toast(report.getMessage());
                    return;
                }
                if (viaMail) toast(report.getMessage());
                else downloadReport(report);
            }

            @Override
            public void onFailure(Call<ReportDownload> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Saves the report file as the main menu does (AppPrefs.filePath, ".GGREPORT" + extension) and
     * offers it to other apps once it is written.
     */
    private void downloadReport(ReportDownload report) {
        String name = report.getFile_name();
        if (name == null || name.isEmpty()) return;
        // Takes the text after the final dot of the last path segment: a name ending in report.pdf
        // splits into [report, pdf], so the file becomes .GGREPORTpdf, with no dot in between.
        String[] parts = name.substring(name.lastIndexOf('/') + 1).split("\\.");
        String fileName = ".GGREPORT" + parts[parts.length - 1];
        // The chosen file name is stored in AppPrefs through setREPORT_DOWNLOAD.
        AppPrefs.getInstance(this).setREPORT_DOWNLOAD(fileName);
        final File file = new File(AppPrefs.filePath, fileName);
        // FileDownload fetches the file_name value as given into file and then calls onDone.
        new FileDownload(file, name, new utils.ImageUtils.ProcedureStatus() {
            @Override
            public void onDone() {
                // The result is dropped if the screen is closing by then.
                if (isFinishing()) return;
                // Whether the file exists is what decides success here.
                if (!file.exists()) {
                    toast(getString(R.string.something_went_wrong));
                    return;
                }
                toast(getString(R.string.report_downloaded));
                shareReport(file);
            }
        }).execute();
    }

    private void shareReport(File file) {
        try {
            // FileProvider turns the path into a content URI that another app can read only
            // through the read grant added below; any exception, such as a path outside the
            // provider's roots, is logged and nothing is shared.
            Uri uri = FileProvider.getUriForFile(this, "com.lifebee.android.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getString(R.string.send_reports)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAutoReport(int period, String email, String isActive) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = buildReport();
        map.put("email", email);
        // Period 1 means monthly; any other value is saved as weekly.
        map.put("send_type", period == 1 ? "MONTHLY" : "WEEKLY");
        // user_status carries the dialog's active flag here, whereas sendReport always sends "1".
        map.put("user_status", isActive);
        // The name is added only when getUser_2 returns a user; trim removes the space left when
        // one part is empty.
        if (getUser_2() != null) {
            map.put("candidate_name", (getUser_2().getFirstName() + " " + getUser_2().getLastName()).trim());
        }
        Call<BaseResponse> call;
        // An existing setting is updated by its id; otherwise a new one is saved.
        if (reportsModel != null) {
            map.put("id", reportsModel.getId());
            call = Api.getInstance().getApiMethods().updateSendReports(map);
        } else {
            call = Api.getInstance().getApiMethods().saveSendReport(map);
        }
        showProgressDialog(getString(R.string.please_wait));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    toast(response.body().getMessage());
                    // The message is shown either way, but the screen closes with RESULT_OK only
                    // when the server reports success.
                    if (response.body().isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    toast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
