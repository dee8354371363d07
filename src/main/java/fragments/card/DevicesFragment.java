/*
 * Shows the user's devices in a list read from the local ActiveAndroid tables, and refreshes them
 * from the server. On first creation getDevices posts a multipart request; a good reply replaces
 * the devices, device-status and field-strength tables, and the list is rebuilt from the database.
 * Tapping a device that has an uploaded image name asks ApiFileHandler for the file. When the file
 * is not on the device, the handler calls back into downloadLink, which reads the deviceModel
 * field set by that tap. A deleted device arrives as an event bus DeviceModel, is sent to the
 * server by sync, and the list is then fetched again.
 */
package fragments.card;

import adapters.card.DeviceAdapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.card.dialogs.AddDeviceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.objectModel.DeviceModel;
import models.objectModel.DeviceStatusModel;
import models.objectModel.FieldStrengthModel;
import models.responseModel.BaseResponse;
import models.responseModel.DevicesResponse;
import models.responseModel.DocDownloadResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class DevicesFragment extends BaseFragment {

    /**
     * Request code that ties the request made in checkMediaPermission to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int STORAGE_PERMISSION_RC = 1000;

    /*
     * [
     * Instances
     * ]
     * */

    RecyclerView recyclerView;
    /**
     * Rows last read by loadDevice; each reload replaces the whole list instead of changing it in
     * place.
     */
    List<DeviceModel> list = new ArrayList<>();
    /**
     * Devices whose ids sync sends under "removed"; onDelete replaces it with a one-element list,
     * so a sync carries only the latest deletion.
     */
    List<DeviceModel> removed = new ArrayList<>();


    /**
     * Built in onAttach, so it exists before onViewCreated wires up the item clicks that use it.
     */
    ApiFileHandler apiFileHandler;


    /*
     * [
     * Apis and variables
     * ]
     * */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Device from the most recent list tap; onFileNotAvailableLocally passes it to downloadLink,
     * so it must be set before getFileData runs.
     */
    DeviceModel deviceModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The stored rows are shown first, so the list is filled even with no connection.
        loadDevice();
        // The bundle is null only on first creation; onSaveInstanceState always stores a flag, so
        // a recreated fragment keeps its stored rows and skips the request.
        if (savedInstanceState == null) {
            getDevices();
        }
    }

    /**
     * Reads every DeviceModel row and binds it through a new adapter; saveData calls it last, so
     * the screen matches the rows just written.
     */
    public void loadDevice() {
        list = new Select().from(DeviceModel.class).execute();
        setListView(list);
    }


    /**
     * Returns without a message when offline, unlike sync; the auth key and action "GET" are sent
     * as multipart text parts.
     */
    public void getDevices() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("auth_key", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), AppPrefs.getInstance(getContext()).getAuthKey()));
        map.put("action", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), "GET"));
        Call<DevicesResponse> listCall = Api.getInstance().getApiMethods().getDeviceList(map);
        listCall.enqueue(new Callback<DevicesResponse>() {
            @Override
            public void onResponse(Call<DevicesResponse> call, Response<DevicesResponse> response) {
                // Runs before any checks, so the progress dialog closes whatever the outcome.
                dismissProgressDialog();
                DevicesResponse data = response.body();
                // Local tables are replaced only when the HTTP call, the server's success flag and
                // the data payload all hold; otherwise the stored rows stay as they are.
                if (response.isSuccessful() && data.isSuccess() && data.getData() != null) {
                    for (int i = 0; i < data.getData().getDevices().size(); i++) {
                        Log.d("hoiutyjhotry", "from : mCategory :" +data.getData().getDevices().get(i).getCategory());
                        Log.d("hoiutyjhotry", "from : mCategory :" +data.getData().getDevices().get(i).getDeviceName());

                    }
                    // Devices are saved first; that step reloads the list, while statuses and
                    // field strengths are only stored.
                    saveData(data.getData().getDevices());
                    saveStatus(data.getData().getStatuses());
                    saveFieldStrength(data.getData().getFieldStrengths());

                }
            }

            @Override
            public void onFailure(Call<DevicesResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }


    /**
     * Asks the server for a download URL for the device's image, with type "device". A reply
     * flagged as a success switches the handler to a remote download and shows its dialog. A
     * server failure shows its message, and an HTTP or network failure is only logged.
     */
    private void downloadLink(DeviceModel deviceModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", deviceModel.getDeviceId());
        map.put("type", "device");
        Api.getInstance().getApiMethods().getCardImage(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                if (response.isSuccessful()) {
                    DocDownloadResponse res = response.body();
                    if (res.isSuccess()) {
                        String url = response.body().getDownload_url();
                        url = url.replace("\\", "");
                        apiFileHandler.setAmazonDownload(true);
                        apiFileHandler.setFileAmazonUrl(url);
                        apiFileHandler.showDownloadDialog();
                    } else {
                        toast(res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DocDownloadResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A file found locally goes straight to the open dialog; a file that is not local starts
        // downloadLink for the tapped device; the other two callbacks do nothing.
        apiFileHandler = new ApiFileHandler(getContext(), new ApiFileHandler.FileHandlerListener() {

            @Override
            public void onFileLoaded(File file) {
                apiFileHandler.showFileOpenDialog();
            }

            @Override
            public void onFileNotAvailableLocally() {
                downloadLink(deviceModel);
            }

            @Override
            public void onDownloadFailed(String failedMessage) {

            }

            @Override
            public void dismissDialogs() {

            }
        });
    }


    /**
     * Event bus subscriber; each delete event causes one sync request that carries just this
     * device's id.
     */
    @Subscribe
    public void onDelete(DeviceModel deviceModel) {
        removed = new ArrayList<>();
        removed.add(deviceModel);
        sync(null);
    }


    /**
     * The whole DEVICES table is cleared first, so the stored rows mirror the server list exactly.
     * The inserts run in one transaction; if a save throws, endTransaction runs without the
     * success mark and this batch of inserts is not committed.
     */
    private void saveData(List<DeviceModel> deviceModels) {
        //Clear devices db.
        DbTables.deleteTable("DEVICES");
        try {
            ActiveAndroid.beginTransaction();
            for (DeviceModel deviceModel1 : deviceModels) {
                deviceModel1.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadDevice();
    }

    /**
     * Same clear-then-insert pattern as saveData, applied to the status table; the list is not
     * reloaded here.
     */
    private void saveStatus(List<DeviceStatusModel> statusModelList) {
        DbTables.deleteTable("devstatus");
        try {
            ActiveAndroid.beginTransaction();
            for (DeviceStatusModel status1 : statusModelList) {
                status1.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same clear-then-insert pattern for field strengths, again with no reload of the list.
     */
    private void saveFieldStrength(List<FieldStrengthModel> strengthModels) {
        DbTables.deleteTable("fieldstrength");
        try {
            ActiveAndroid.beginTransaction();
            for (FieldStrengthModel field : strengthModels) {
                field.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void setListView(List<DeviceModel> list) {
        DeviceAdapter deviceAdapter = new DeviceAdapter(list);
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // Stored before the file lookup because the handler's callbacks read this field,
                // not the tapped object.
                deviceModel = (DeviceModel) object;
                String localFilePath = deviceModel.getUploadImgName();
                // A null or empty image name means there is no file, so the tap does nothing.
                if (localFilePath != null && !localFilePath.isEmpty()) {
                    apiFileHandler.getFileData(deviceModel.getUploadImgName());
                }
            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addDevices();
                break;
            case R.id.action_sync:
                // The offline case only shows a toast; getDevices is still called and returns at
                // once when there is no network.
                if (NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {

                } else {
                    toast(getString(R.string.no_data_connection));
                }
                getDevices();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The argument is sent as "data" (onDelete passes null) alongside the ids in removed. Success
     * fetches the list again. An inactive-profile message publishes "inactiveUser" on RxBus. Any
     * other outcome shows a toast, but only while the fragment is still attached.
     */
    public void sync(ArrayList<DeviceModel> deviceModels) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> strings = new ArrayList<>();
        for (DeviceModel deviceModel : removed) {
            strings.add(deviceModel.getDeviceId());
        }
        map.put("removed", strings);
        map.put("data", deviceModels);
        Api.getInstance().getApiMethods().addDevice(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse data = response.body();
                // A failed HTTP response has a null body, so a generic error message is shown instead.
                if (response.isSuccessful() && data != null && data.isSuccess()) {
                    getDevices();
                } else if (data != null && getString(R.string.inactive_profile).equals(data.getMessage())) {
                    RxBus.publish("inactiveUser");
                } else {
                    // isAdded guards getString and toast, which need an attached fragment when a
                    // late reply arrives.
                    if (isAdded()) toast(data != null ? data.getMessage() : getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    private void addDevices() {
        AddDeviceDialog addDeviceDialog = new AddDeviceDialog();
        addDeviceDialog.show(getChildFragmentManager(), "");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The value itself is never read; storing it just makes the bundle non-null so
        // onViewCreated skips the refetch.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private boolean checkMediaPermission() {
        // Permission is requested when the camera is denied, or when both storage permissions are
        // denied; one storage grant plus the camera counts as enough.
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext()
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_RC);
            // False means the request is pending; the answer arrives later in
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_RC:
                // Only the first result, READ_EXTERNAL_STORAGE, decides whether the toast appears.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getContext(), "No permission to access camera and storage.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
