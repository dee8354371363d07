/*
 * Fetches the signed-in user's vaccine profiles into a list and lets the user pick one or more
 * before confirming. initView sets up the RecyclerView and starts the fetch; its callback fills
 * the list through setListView. Adapter callbacks add or remove profile ids in selectedProfiles.
 * Done stores the collected ids in AppPrefs and closes, and Cancel notifies the registered
 * listener before closing, so VaccineProfileSelectionDialogs must be called first.
 */
package fragments.dialogs;

import adapters.reports.VaccineProfileSelectionAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineUserModel;
import models.responseModel.VaccineUserResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class VaccineProfileSelectionDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "VaccineProfileSelection";
    protected Button btnCancel;
    protected Button btnDone;
    protected View rootView;
    protected RecyclerView listVaccineProfiles;

    /**
     * Ids of checked profiles as strings, in tap order; as a List it keeps duplicates if the same
     * id is added twice, and remove drops one occurrence.
     */
    ArrayList<String > selectedProfiles = new ArrayList<>();
    /**
     * Retry counter for the profile fetch: 0 until the first failure, then 1, which blocks any
     * further retry.
     */
    int count = 0;


    cancelDialog cancelDialog;

    /**
     * This is an ordinary method, not a constructor: call it after creating the dialog to register
     * the listener that Cancel invokes.
     */
    public void VaccineProfileSelectionDialogs(cancelDialog cancelDialog) {
        this.cancelDialog = cancelDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.dialog_vaccine_selection, container, false);
        initView(rootView);
        return this.rootView;
    }

    private void initView(View rootView) {
        listVaccineProfiles = rootView.findViewById(R.id.listVaccineProfiles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listVaccineProfiles.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        listVaccineProfiles.addItemDecoration(dividerItemDecoration);



        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // The Done button uses the id btnNext1, which is also the id onClick switches on.
        btnDone = rootView.findViewById(R.id.btnNext1);
        btnDone.setOnClickListener(this);

        // The fetch is asynchronous, so its callback arrives after this clear; each new view
        // therefore starts with no selections.
        getVaccineUser();
        selectedProfiles.clear();
    }



    private void getVaccineUser() {
        // Offline, the method returns without a progress dialog, a toast or a list, so the dialog
        // stays open and empty.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();

        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", authKey);


        Api.getInstance().getApiMethods().getVaccineUser(param).enqueue(new Callback<VaccineUserResponse>() {
            @Override
            public void onResponse(Call<VaccineUserResponse> call, Response<VaccineUserResponse> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        // A null or empty profile list shows a toast and dismisses the dialog.
                        if (response.body().getData() == null || response.body().getData().isEmpty()) {
                            toast("No Profiles found !");
                            dismiss();
                        }
                        setListView(response.body().getData());
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<VaccineUserResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                // retry the request once
                if(count==0) {
                    // count is set before the recursive call, so a second failure stops here; two
                    // failures make two requests in total.
                    count = 1;
                    getVaccineUser();
                }
            }
        });
    }

    private void setListView(List<VaccineUserModel> vaccineUserModels) {
        VaccineProfileSelectionAdapter vaccineProfileSelectionAdapter = new VaccineProfileSelectionAdapter(vaccineUserModels);

        vaccineProfileSelectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // onItemClick is handled as selecting a profile and onEdit as deselecting it; both
                // use String.valueOf on the id, so remove matches the same string that add stored.
                VaccineUserModel vaccineUserModel = (VaccineUserModel) object;
               Log.e("Vaccine id", "String.valueOf(vaccineUserModel.getVid() "+vaccineUserModel.getVid());
                selectedProfiles.add(String.valueOf(vaccineUserModel.getVid()));
            }

            @Override
            public void onEdit(Object object) {
                VaccineUserModel vaccineUserModel = (VaccineUserModel) object;
                Log.e("Vaccine id", "String.valueOf(vaccineUserModel.getVid() "+vaccineUserModel.getVid());
                selectedProfiles.remove(String.valueOf(vaccineUserModel.getVid()));
            }
        });
        listVaccineProfiles.setAdapter(vaccineProfileSelectionAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                cancelDialog.cancelVaccineDialog();
                dismiss();
                break;
            case R.id.btnNext1:
                // Done requires at least one selection; with none it shows a toast and keeps the
                // dialog open.
                if(selectedProfiles.size()==0){
                    Toast.makeText(getActivity(),"Select atleast one Vaccine type", Toast.LENGTH_LONG).show();
                }else {
                    Log.e("selectedProfiles", selectedProfiles.toString());
                    // The whole selection list is handed to AppPrefs before the dialog closes.
                    AppPrefs.getInstance(getContext()).setSelectedVaccineProfile(selectedProfiles);
                    dismiss();
                }


        }
    }


    /**
     * Implemented by the host to learn that the user cancelled; only the Cancel branch of onClick
     * calls it.
     */
    public interface cancelDialog{
        public void cancelVaccineDialog();
    }
}
