/*
 * Lists every stored note, opens an add or edit dialog, and keeps the local notes table in step
 * with the server. onViewCreated draws the local rows and then asks the server for notes. A
 * NotesResponse from the event bus clears the table, saves the reply inside one transaction and
 * redraws. A NotesModel delete event calls sync, which posts the removed note's id through
 * Retrofit and, on success, asks for the full list again. The shared map field is the request body
 * that sync posts, and it is refilled on each call.
 */
package fragments.matrix;

import adapters.matix.NotesAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.matrix.dialogs.AddNotesDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.NotesModel;
import models.responseModel.BaseResponse;
import models.responseModel.NotesResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class NotesFragment extends BaseFragment {
    RecyclerView recyclerView;
    List<NotesModel> list = new ArrayList<>();
    /**
     * Replaced, not appended to, on each delete event, so it never holds more than the latest
     * deleted note.
     */
    List<NotesModel> removed = new ArrayList<>();
    /**
     * Kept between calls. auth_key is written by loadNotes and sync, while "data" and "removed"
     * are overwritten by each sync.
     */
    HashMap<String, Object> map = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);
        loadNotes();
        getNotes();
    }

    public void loadNotes() {
        // Refreshes the key in map on each local load. getNotes builds its own params and does not
        // read this map.
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // The notes are not filtered, so every stored note is shown.
        list = new Select().from(NotesModel.class).execute();
        setListView(list);
    }

    public void getNotes() {
        // Returns with no message when offline. The reply is handled only through onNotesResponse.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getNotes(params);
    }

    private void setListView(List<NotesModel> notesModels) {
        NotesAdapter adapter = new NotesAdapter(notesModels);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {

            }

            @Override
            public void onEdit(Object object) {
                // Editing opens the dialog for the tapped note. A plain tap does nothing.
                addNotes((NotesModel) object);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onDelete(NotesModel model) {
        // A fresh list each time means the following sync sends exactly this note's id.
        removed = new ArrayList<>();
        removed.add(model);
        // An empty data list is sent, so the request only asks the server to remove the note.
        sync(new ArrayList<>());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_others, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getNotes();
                break;
            case R.id.action_add:
                addNotes(null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addNotes(NotesModel model) {
        // A null model opens a blank dialog for a new note. Otherwise getInstance builds one for
        // editing the given note.
        AddNotesDialog d = model == null ? new AddNotesDialog() : AddNotesDialog.getInstance(model);
        d.show(getChildFragmentManager(), "");
    }

    /**
     * The request runs asynchronously through Retrofit's enqueue, and the progress dialog is
     * closed in both callbacks. The local table is not changed here. It is replaced only when the
     * NotesResponse triggered by getNotes arrives.
     */
    public void sync(ArrayList<NotesModel> content) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("data", content);
        List<String> cids = new ArrayList<>();
        for (NotesModel model : removed)
            cids.add(model.getnId());
        map.put("removed", cids);

        Call<BaseResponse> addNotes = Api.getInstance().getApiMethods().addNotes(map);
        addNotes.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                // A refetch happens only on an HTTP 2xx reply whose body also reports success.
                // Every other outcome just closes the dialog.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        getNotes();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                // A network failure is only logged. removed keeps the note until the next delete
                // event replaces it.
                t.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onNotesResponse(NotesResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            if (response.getNotesModels() != null) {
                try {
                    // The table is cleared inside the transaction, so a save failure leaves the
                    // existing rows in place.
                    ActiveAndroid.beginTransaction();
                    DbTables.deleteTable("notes");
                    for (NotesModel model : response.getNotesModels())
                        model.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Redraws from the table just written. A reply with null notes leaves everything
                // as it was.
                loadNotes();
            }
        } else if (response.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        }
    }

}
