/*
 * The documents module: lists the documents the user uploaded (documents_list), adds one through
 * AddFileDialog, opens one and deletes one. Opening goes through ApiFileHandler: a document already
 * on the device opens at once, any other one is first fetched from the link the server gives for
 * it (download_document) and then offered to open.
 */
package rc.lifebee;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.documents.AddFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.responseModel.BaseResponse;
import models.responseModel.DocDownloadResponse;
import models.responseModel.DocumentsResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class DocumentsActivity extends BaseActivity {

    protected RecyclerView listDocuments;
    protected TextView tvNoData;
    DocumentsAdapter adapter;
    /** The document last tapped; the file handler's callbacks work on it. */
    DocumentsResponse.Document selected;

    /**
     * Built with this activity as context before onCreate runs. A document found on the device is
     * offered to open; a missing one is fetched through its download link.
     */
    ApiFileHandler apiFileHandler = new ApiFileHandler(this, new ApiFileHandler.FileHandlerListener() {
        // A copy is already on the device, so no server call is made; the handler's own open
        // dialog takes over.
        @Override
        public void onFileLoaded(File localFile) {
            apiFileHandler.showFileOpenDialog();
        }

        @Override
        public void onFileNotAvailableLocally() {
            // Reads selected, which openDocument sets before calling getFileData; if it were still
            // null, downloadLink would do nothing.
            downloadLink(selected);
        }

        @Override
        public void onDownloadFailed(String message) {
            // Also closes any progress dialog still showing, so a failed download does not leave
            // the screen blocked.
            toast(message);
            dismissProgressDialog();
        }

        @Override
        public void dismissDialogs() {
            // Lets the handler close this activity's progress dialog when its own work ends.
            dismissProgressDialog();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listDocuments = findViewById(R.id.listDocuments);
        listDocuments.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between document rows.
        listDocuments.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
        tvNoData = findViewById(R.id.tvNoData);
        adapter = new DocumentsAdapter();
        listDocuments.setAdapter(adapter);
        // Loads the list once on start; the sync action, a successful delete and onDocumentAdded
        // reload it the same way.
        getDocuments();
    }

    /**
     * Fetches the user's documents with only the auth key; with no connection it shows a toast and
     * leaves the current rows as they are.
     */
    void getDocuments() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Both the reply path and the failure path close this dialog.
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().getFiles(map).enqueue(new Callback<DocumentsResponse>() {
            @Override
            public void onResponse(Call<DocumentsResponse> call, Response<DocumentsResponse> response) {
                dismissProgressDialog();
                DocumentsResponse body = response.body();
                // Retrofit gives a null body for a non-2xx reply; it ends here quietly and keeps
                // the old rows.
                if (body == null) {
                    return;
                }
                if (body.isSuccess()) {
                    // Replaces every row and toggles the empty-list text.
                    adapter.setDocuments(body.getData());
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                } else {
                    toast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<DocumentsResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                toast(t.getMessage());
            }
        });
    }

    /**
     * Reply of an upload from AddFileDialog: a stored document reloads the list.
     */
    @Subscribe
    public void onDocumentAdded(BaseResponse response) {
        // Any BaseResponse posted on the event bus arrives here, not only the upload's; an
        // unsuccessful one is ignored.
        if (response.isSuccess()) {
            getDocuments();
        }
    }

    void openDocument(DocumentsResponse.Document document) {
        // Stored before the lookup, because onFileNotAvailableLocally reads selected; assigning it
        // afterwards could download the previously tapped document.
        selected = document;
        // The device copy is looked up by the document's file name; the server id is used only if
        // a download is needed.
        apiFileHandler.getFileData(document.getFileName());
    }

    /**
     * Asks the server for a link to this document's id and hands it to the handler's download
     * dialog. No progress dialog is shown for this request.
     */
    private void downloadLink(DocumentsResponse.Document document) {
        // Covers the case where no document has been tapped yet.
        if (document == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", document.getId());
        Api.getInstance().getApiMethods().getDocLink(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                DocDownloadResponse body = response.body();
                // A null body ends quietly; there is no progress dialog to close, since none was
                // opened for this request.
                if (body == null) {
                    return;
                }
                if (body.isSuccess()) {
                    // The link may arrive with escaped slashes.
                    apiFileHandler.setAmazonDownload(true);
                    apiFileHandler.setFileAmazonUrl(body.getDownload_url().replace("\\", ""));
                    apiFileHandler.showDownloadDialog();
                } else {
                    toast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<DocDownloadResponse> call, Throwable t) {
                t.printStackTrace();
                toast(t.getMessage());
            }
        });
    }

    /**
     * Nothing is deleted until the positive button is pressed; the negative button just closes the
     * dialog.
     */
    void confirmDelete(final DocumentsResponse.Document document) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(String.format(getString(R.string.delete_confirmation1), document.getName()))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDocument(document);
                    }
                })
                .show();
    }

    /**
     * Deletes by id. The server's message is shown whatever the outcome, and only a success
     * reloads the list.
     */
    private void deleteDocument(DocumentsResponse.Document document) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", document.getId());
        Api.getInstance().getApiMethods().deleteDocument(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse body = response.body();
                if (body == null) {
                    return;
                }
                toast(body.getMessage());
                if (body.isSuccess()) {
                    getDocuments();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(t.getMessage());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_others, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                // The upload's result comes back through onDocumentAdded, not as a return value
                // here.
                new AddFileDialog().show(getSupportFragmentManager(), "");
                break;
            case R.id.action_sync:
                // Manual reload through the same path used on start.
                getDocuments();
                break;
        }
        // Handled items still pass on to the superclass, which sees every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    /**
     * One row per document: its name and upload date; tapping the row opens it, the bin deletes
     * it.
     */
    class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> {
        /**
         * Owned by the adapter; setDocuments refills it in place instead of swapping the
         * reference.
         */
        final List<DocumentsResponse.Document> documents = new ArrayList<>();

        void setDocuments(List<DocumentsResponse.Document> list) {
            documents.clear();
            if (list != null) {
                documents.addAll(list);
            }
            // tvNoData is looked up in onCreate before the first fetch starts, so it is set by the
            // time a reply arrives.
            tvNoData.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
            // A full refresh, since any number of rows may have changed.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Captured so both click listeners act on this row's document and not on whatever a
            // reused holder shows later.
            final DocumentsResponse.Document document = documents.get(position);
            holder.tvDocName.setText(document.getName());
            holder.tvDocDate.setText(document.getCreatedDate());
            // Listeners are set again on every bind because holders are reused for other rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDocument(document);
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(document);
                }
            });
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        /**
         * Looks up the three views once per inflated row, so binding only sets text and listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDocName, tvDocDate;
            ImageView ivDelete;

            ViewHolder(View itemView) {
                super(itemView);
                tvDocName = itemView.findViewById(R.id.tvDocName);
                tvDocDate = itemView.findViewById(R.id.tvDocDate);
                ivDelete = itemView.findViewById(R.id.ivDelete);
            }
        }
    }
}
