/*
 * Shows the signed-in user's saved donor cards in a list fetched from the server, lets the user
 * open, add, delete and refresh them, and shows two external registry links. onViewCreated sets up
 * the list and requests storage and camera permissions, then getIdCards loads the cards into
 * setListView. Tapping a card stores it in the shared DonorModel field and asks ApiFileHandler for
 * its document; if the handler reports the file is not stored locally, downloadLink fetches a
 * download URL for that same stored card. Delete and add events from EventBus both end in a fresh
 * getIdCards.
 */
package fragments;

import adapters.card.DonorCardsAdapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.dialogs.AddDonorCardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.objectModel.DonorModel;
import models.responseModel.BaseResponse;
import models.responseModel.DocDownloadResponse;
import models.responseModel.DonorCardsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.activeandroid.ActiveAndroid;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class DonorCardsFragment extends BaseFragment {
    private static final String TAG = "IdCardsFragment";
    RecyclerView recyclerView;
    /**
     * Card the user tapped last. It is set in the item click handler and read later by
     * onFileNotAvailableLocally, so a download always targets the most recently tapped card. It
     * stays null until the first tap.
     */
    DonorModel DonorModel;
    List<DonorModel> list = new ArrayList<>();
    List<DonorModel> removed = new ArrayList<>();
    /**
     * Request parameters reused by every getIdCards call; put replaces the auth_key entry each
     * time, so the map keeps one entry.
     */
    HashMap<String, Object> map = new HashMap<>();
    /**
     * Built in onAttach, which runs before the view and its click handlers exist, so it is always
     * set by the time a card is tapped.
     */
    ApiFileHandler apiFileHandler;
    LinearLayout donorDetailsLay;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult so that only this
     * fragment's own permission prompt is handled.
     */
    private final int STORAGE_PERMISSION_RC = 1000;
    WebView myWebView;
    TextView india_link,kerala_link;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_cards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        kerala_link = view.findViewById(R.id.kerala_link);
        india_link = view.findViewById(R.id.india_link);
        donorDetailsLay = view.findViewById(R.id.donorDetailsLay);
        // The layout is the shared fragment_id_cards one; the donor details section is shown
        // explicitly here.
        donorDetailsLay.setVisibility(View.VISIBLE);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // The boolean result is ignored, so cards still load whether or not the permissions are
        // granted.
        checkMediaPermission();

        // Every view creation fetches, including a restore with saved state, because the new view
        // has no adapter until getIdCards delivers the list.
        getIdCards();


        india_link.setClickable(true);
        // LinkMovementMethod lets link spans in the text respond to taps; the text comes from
        // Html.fromHtml of the plain address string below.
        india_link.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = "https://notto.gov.in/Admin/Login.aspx";
        india_link.setText(Html.fromHtml(text1));


        kerala_link.setClickable(true);
        kerala_link.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "https://www.knos.org.in/DonorCard.aspx";
        kerala_link.setText(Html.fromHtml(text));

    }

    public void getIdCards() {
        // When offline, this returns without a request or a message; action_sync shows the only
        // offline toast.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getSavedDonorCards(map).enqueue(new Callback<DonorCardsResponse>() {
            @Override
            public void onResponse(Call<DonorCardsResponse> call, Response<DonorCardsResponse> response) {
                // Closes any BaseFragment progress dialog on every response, successful or not.
                dismissProgressDialog();
                DonorCardsResponse baseResponse = response.body();
                // The list is shown only when the HTTP call succeeded and the body's success flag
                // is set; any other response hides the whole list.
                if (response.isSuccessful() && baseResponse != null && baseResponse.isSuccess()) {
                    Log.d(TAG, "onResponse: " + baseResponse.getData());
                    setListView(baseResponse.getData());
                } else
                    recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<DonorCardsResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * Asks the server for a download URL for the card's document and hands it to apiFileHandler,
     * which shows a download dialog. It is called only from onFileNotAvailableLocally, with the
     * card stored at tap time.
     */
    private void downloadLink(DonorModel DonorModel)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("id", DonorModel.getmId());
        // The record id comes from the card, and the type value is fixed as "id_card".
        map.put("type", "id_card");
        Api.getInstance().getApiMethods().getCardImage(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                if(response.isSuccessful())
                {
                    DocDownloadResponse file_response = response.body();
                    if(file_response!=null)
                    {
                        if(file_response.isSuccess()) {
                            String link_to_file = response.body().getDownload_url();
                            link_to_file = link_to_file.replace("\\",""); //strip backslashes from the url

                            // The flag and URL must be set before showDownloadDialog, because the
                            // dialog works from the handler's current settings.
                            apiFileHandler.setAmazonDownload(true);
                            apiFileHandler.setFileAmazonUrl(link_to_file);
                            apiFileHandler.showDownloadDialog();
                        }
                        else {
                            // A server-side failure shows the server's message. An unsuccessful
                            // HTTP response or a null body shows nothing.
                            toast(file_response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DocDownloadResponse> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getContext() is valid here because super.onAttach has already run. onFileLoaded opens
        // the file dialog, and onFileNotAvailableLocally starts the remote download for the stored
        // card; the other two callbacks do nothing.
        apiFileHandler = new ApiFileHandler(getContext(), new ApiFileHandler.FileHandlerListener() {
            @Override
            public void onFileLoaded(File file) {
                apiFileHandler.showFileOpenDialog();
            }

            @Override
            public void onFileNotAvailableLocally() {

                downloadLink(DonorModel);
            }

            @Override
            public void dismissDialogs() {

            }

            @Override
            public void onDownloadFailed(String message) {

            }
        });
    }

    private void saveData(List<DonorModel> data) {
        DbTables.deleteTable("id_cards");
        try {
            ActiveAndroid.beginTransaction();
            for (DonorModel identity : data) {
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void setListView(List<DonorModel> list) {
        // Shows the list again in case an earlier failed fetch hid it.
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call and replaces the previous one entirely.
        DonorCardsAdapter adapter = new DonorCardsAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                DonorModel = ((DonorModel) object);
                String file_name = DonorModel.getUploadDocName();
                // Cards without a document name are ignored on tap, though the tapped card is
                // still stored in the field above.
                if (file_name != null && !file_name.isEmpty()) {
                    apiFileHandler.getFileData(DonorModel.getUploadDocName());
                }

            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onDelete(DonorModel DonorModel) {
        deleteIdCards(DonorModel);
        Log.d(TAG, "hhhhhhhhhhhh: ");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_others, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches fall through to the superclass call, whose result is returned, so the item
        // is not reported as consumed here.
        switch (item.getItemId()) {
            case R.id.action_add:
                addIdCard();
                break;
            case R.id.action_sync:
                // When offline, the toast is shown and getIdCards then returns at once without a
                // request.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getIdCards();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addIdCard() {
        AddDonorCardDialog addIdCardDialog = new AddDonorCardDialog();
        addIdCardDialog.show(getChildFragmentManager(), "");
    }

    private boolean checkMediaPermission() {
        // As on the other card screens, either storage permission is enough and the camera is
        // needed: the prompt appears when both storage permissions, or the camera permission, are
        // missing. Objects.requireNonNull throws if the fragment is not attached.
        if ((ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_RC);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results follow the request order (read, write, camera); the toast shows when the camera
        // or both storage permissions are denied, the same rule checkMediaPermission asks by.
        boolean denied = grantResults.length == 3 && (grantResults[2] != PackageManager.PERMISSION_GRANTED
                || (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED));
        if (requestCode == STORAGE_PERMISSION_RC && denied)
            Toast.makeText(getContext(), "No permission to access camera and storage.", Toast.LENGTH_SHORT).show();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Deletes the card on the server by its donor_card_id. A successful HTTP response reloads the
     * list from the server.
     */
    public void deleteIdCards(DonorModel item) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("donor_card_id", item.getmId());
        Api.getInstance().getApiMethods().deleteSavedDonorCards(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    getIdCards();
                }

                // This toast is shown for every HTTP response, successful or not. A network
                // failure goes to onFailure, which shows the no-connection toast instead.
                toast("Deleted Successfully");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Subscribe
    public void addIdCardResponse(String id) {
        getIdCards();
    }

}
