/*
 * Shows the stored reminders newest first, sends reminder deletions to the server, and keeps a
 * text-to-speech engine for the fragment's lifetime. onViewCreated asks the server for reminders
 * and then starts the engine. A ReminderResponse from the event bus replaces every reminder row
 * inside one transaction and redraws. A ReminderModel delete event queues the reminder and calls
 * sync. sync posts the shown list and the queued ids, and on success deletes those rows locally,
 * clears the queue and fetches again.
 */
package fragments.matrix;

import adapters.matix.ReminderAdapter;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.matrix.dialogs.AddReminderDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import models.objectModel.ReminderModel;
import models.responseModel.BaseResponse;
import models.responseModel.ReminderResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Delete;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class ReminderFragment extends BaseFragment {
    RecyclerView recyclerView;
    List<ReminderModel> list = new ArrayList<>();
    /**
     * Grows with each delete event and is emptied only after a successful sync, so failed removals
     * are sent again next time.
     */
    List<ReminderModel> removed = new ArrayList<>();
    /**
     * Request body posted by sync. auth_key is set only in loadSchedules, while sync overwrites
     * "data" and "removed".
     */
    HashMap<String, Object> map = new HashMap<>();
    /**
     * Created in onViewCreated and shut down there or in onDestroy.
     */
    TextToSpeech t1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);
        // No local rows are drawn here. The list fills only when onReminderResponse stores a
        // server reply.
        getSchedules();

        // onViewCreated can run again for the same fragment, so any earlier engine is stopped and
        // shut down before a new one replaces it.
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }
        t1 = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // US English is requested. Missing language data and an unsupported language
                    // are only logged, and setup continues either way.
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getContext(), "TTS Initialization failed!"+status, Toast.LENGTH_SHORT).show();
                }
                // Runs after init whether or not it succeeded.
                schedularAlert();
            }
        });
    }

    public void loadSchedules() {
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // Sorted by dateTime descending, so the latest reminder comes first.
        list = new Select().from(ReminderModel.class).orderBy("dateTime desc").execute();
        setListView(list);
    }

    public void getSchedules() {
        // Returns with no message when offline. Results arrive only through onReminderResponse.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getReminder(params);
    }


    @Subscribe
    public void onDelete(ReminderModel model) {
        // Deletions accumulate here, so several deletes while a request is in flight all go out
        // together.
        removed.add(model);
        sync();
    }

    @Override
    public void onDestroy() {
        if (t1 != null) {
            t1.stop();
            // The engine is released before the fragment goes away.
            t1.shutdown();
        }

        super.onDestroy();
    }

    @Subscribe
    public void onReminderResponse(ReminderResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            if (response.getNotesModels() != null) {
                try {
                    // The delete runs inside the transaction, so a save failure leaves the
                    // existing rows in place.
                    ActiveAndroid.beginTransaction();
                    // Removes every reminder row, because the reply is treated as the full set.
                    new Delete().from(ReminderModel.class).execute();
                    for (ReminderModel model : response.getNotesModels())
                        model.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Runs only for a successful reply with a non-null list. Otherwise the table and
                // the list are left as they are.
                loadSchedules();
            }
        } else if (response.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        }
    }

    private void setListView(List<ReminderModel> calendarModels) {
        ReminderAdapter adapter = new ReminderAdapter(calendarModels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_others, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Unlike the other menu item, offline sync here shows no toast, because getSchedules
            // just returns.
            case R.id.action_sync:
                getSchedules();
                break;
            case R.id.action_add:
                addSchedule();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addSchedule() {
        AddReminderDialog d = new AddReminderDialog();
        d.show(getChildFragmentManager(), "");
    }

    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Sends the whole list currently shown as "data", not only changed reminders.
        map.put("data", list);
        List<String> cids = new ArrayList<>();
        for (ReminderModel model : removed)
            cids.add(model.getsId());
        map.put("removed", cids);

        Call<BaseResponse> addNotes = Api.getInstance().getApiMethods().addReminder(map);
        addNotes.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        // Queued rows are deleted locally only after the server confirms. For
                        // example, one pending delete gives a size of 1, so the removal toast is
                        // shown; with none queued, the server's message is shown instead.
                        for (ReminderModel model : removed)
                            model.delete();
                        if (removed.size() > 0)
                            toast("Reminder removed successfully");
                        else {
                            toast(response.body().getMessage());
                            schedularAlert();
                        }
                        // The queue is cleared and reminders are fetched again, so the list
                        // redraws from the server reply.
                        removed.clear();
                        getSchedules();
                    } else if (getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network failure is only logged. removed keeps its entries for the next sync.
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void schedularAlert(){

    }

}
