/*
 * Lets the user tick one or more home lab items fetched from the server and saves their ids to
 * preferences. onCreateView starts the fetch, and the response fills the list through the adapter.
 * The adapter's click and edit callbacks add or remove ids in selectedProfiles. Done saves the
 * list only when it is non-empty, and Cancel notifies the cancelHomeLab listener and closes. The
 * listener must be set through HomeLabsProfileSelectionDialogs before Cancel is pressed, since
 * onClick calls it without a check.
 */
package fragments.dialogs;

import adapters.reports.HomeLabsProfileSelectionAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.responseModel.HomeLabsResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class HomeLabsProfileSelectionDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "VaccineProfileSelection";
    protected RecyclerView listProfiles;
    protected View rootView;
    protected Button btnCancel;
    protected Button btnDone;
    TextView title;
    /**
     * Holds item ids as strings, each at most once, in the order they were ticked.
     */
    ArrayList<String> selectedProfiles = new ArrayList<>();
    cancelHomeLab cancelHomeLab;

    /**
     * This is a plain method, not a constructor, so the listener is set only when a caller invokes
     * it.
     */
    public void HomeLabsProfileSelectionDialogs(cancelHomeLab cancelHomeLab1) {
        cancelHomeLab = cancelHomeLab1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_vaccine_selection, container, false);
        initView(rootView);
        getHomeLabs();
        // The fetch is only queued at this point, so its later response is not affected. The call
        // empties any ids kept from a previous view of this same dialog instance.
        selectedProfiles.clear();

        return rootView;
    }


    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.button2);
        title.setText("Select Items");
        listProfiles = (RecyclerView) view.findViewById(R.id.listVaccineProfiles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listProfiles.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        listProfiles.addItemDecoration(dividerItemDecoration);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnDone = (Button) view.findViewById(R.id.btnNext1);
        btnDone.setOnClickListener(this);
    }

    /**
     * Ticking an item adds its id once; unticking it (onEdit) removes it.
     */
    private void setListView(List<HomeLabModel> homeLabModels) {
        HomeLabsProfileSelectionAdapter adapter = new HomeLabsProfileSelectionAdapter(homeLabModels);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                HomeLabModel homeLabModel = (HomeLabModel) object;
                // Ids are turned into strings so that contains and remove compare by value; for id
                // 7 the entry is "7".
                String id = String.valueOf(homeLabModel.getMId());
                if (!selectedProfiles.contains(id)) {
                    selectedProfiles.add(id);
                }
            }

            @Override
            public void onEdit(Object object) {
                // Because a String is passed, this calls remove(Object) and deletes the matching
                // id; an int would have removed by position instead.
                selectedProfiles.remove(String.valueOf(((HomeLabModel) object).getMId()));
            }
        });
        listProfiles.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            cancelHomeLab.cancelHomeLabs();
            dismiss();
        }

        if (v.getId() == R.id.btnNext1) {
            // Done requires at least one ticked item. Otherwise nothing is saved and the dialog stays
            // open.
            if (selectedProfiles.size() == 0) {
                Toast.makeText(getActivity(), "Select atleast one Item", Toast.LENGTH_LONG).show();
            } else {
                // The selection leaves this dialog only through preferences; nothing is passed
                // back to the listener.
                AppPrefs.getInstance(getContext()).setSelectedHomeLabsProfile(selectedProfiles);
                dismiss();
            }
        }

    }

    public interface cancelHomeLab {
        void cancelHomeLabs();
    }


    /**
     * Without a network it returns before showing progress, so the list stays empty and the dialog
     * stays open. Otherwise it posts the auth key. If the response is successful and its body
     * reports success, it closes the progress and shows the items, and a missing or empty list
     * shows a toast and dismisses the dialog. The failure paths only close the progress.
     */
    private void getHomeLabs() {
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            return;
        }
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", authKey);

        Api.getInstance().getApiMethods().getHomeLabs(map).enqueue(new Callback<HomeLabsResponse>() {
            @Override
            public void onResponse(Call<HomeLabsResponse> call, Response<HomeLabsResponse> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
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
            public void onFailure(Call<HomeLabsResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });

    }


}
