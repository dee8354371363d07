/*
 * Shows the locally stored schedules in a list, refreshes them from the server and sends the
 * user's deletions back. On view creation it fills the adapter from the local table, asks the API
 * for fresh schedules and starts text-to-speech, whose init callback announces how many of today's
 * schedules are still ahead and lists them in a dialog. Server results reach onScheduleResponse,
 * which replaces the whole local table and reloads the list. Deletions reach onDelete and are
 * pushed by sync. The map field is shared request state, so loadSchedules must run before any
 * request for it to carry the auth key.
 */
package fragments.matrix;

import adapters.matix.ScheduleAdapter;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.homelabs.ComingUpDrugsDialog;
import fragments.matrix.dialogs.AddScheduleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import models.objectModel.ScheduleModel;
import models.responseModel.BaseResponse;
import models.responseModel.ScheduleResponse;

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

public class ScheduleFragment extends BaseFragment {

    RecyclerView recyclerView;
    /**
     * Rows last read from the local table, newest first; sync posts this same list as "data", so
     * the server gets exactly what is displayed.
     */
    List<ScheduleModel> list = new ArrayList<>();
    /**
     * Models the user deleted that the server has not yet confirmed; cleared only after a
     * successful sync, so a failed sync sends them again next time.
     */
    List<ScheduleModel> removed = new ArrayList<>();
    /**
     * Request parameters reused by every call: auth_key is put by loadSchedules, and "data" and
     * "removed" are added by sync and then stay in the map for later getSchedules calls.
     */
    HashMap<String,Object> map = new HashMap<>();
    TextToSpeech textToSpeech;

    public ScheduleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(decoration);
        // Must come before getSchedules because it is what puts auth_key into map.
        loadSchedules();
        getSchedules();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getContext(), "TTS Initialization failed!" + status, Toast.LENGTH_SHORT).show();
                }
                // Called whether or not initialisation succeeded, so the pending-schedules dialog
                // still appears when speech is unavailable.
                schedularAlert();
            }
        });
    }

    private void schedularAlert() {
        // Picks rows with no emergencyId whose dateTime is later than now and on today's date, per
        // SQLite's datetime('now'), earliest first; at 10:00, an entry at 14:00 today qualifies,
        // while 09:00 today or 08:00 tomorrow do not.
        List<ScheduleModel> pendingList = new Select().from(ScheduleModel.class)
                .where("emergencyId is null")
                .where(" dateTime>datetime('now') and  date(dateTime)== date(datetime('now'))")
                .orderBy("dateTime asc")
                .execute();
        try {
            Log.d("jkhucekj", "loadSchedules: " + pendingList.size());
            if (pendingList.size() > 0) {
                // Chooses the wording by count: 1 gives "Schedule", 3 gives "Schedules"; QUEUE_ADD
                // queues the phrase behind any speech already playing.
                if (pendingList.size() > 1) {
                    textToSpeech.speak("You Have " + pendingList.size() + " Schedules remaining", TextToSpeech.QUEUE_ADD, null);
                } else {
                    textToSpeech.speak("You Have " + pendingList.size() + " Schedule remaining", TextToSpeech.QUEUE_ADD, null);
                }
                ComingUpDrugsDialog comingUpDrugsDialog = new ComingUpDrugsDialog();
                comingUpDrugsDialog.setArrayList(pendingList);
                comingUpDrugsDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "");
            }

        } catch (Exception e) {
            // Any exception, including requireNonNull failing when no activity is attached, is
            // only logged, so the alert is skipped without crashing.
            e.printStackTrace();
        }
    }

    public void loadSchedules() {
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        list = new Select().from(ScheduleModel.class).orderBy("dateTime desc").execute();
        setListView(list);
    }

    public void getSchedules() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        // Returns silently when offline, unlike sync, which shows a toast; the call's result is
        // not used here, and ScheduleResponse events are handled by onScheduleResponse.
        Api.getInstance().getSchedules(map);
    }

    @Subscribe
    public void onDelete(ScheduleModel model) {
        // The model is only queued here; it is deleted locally only after the server accepts the
        // sync.
        removed.add(model);
        sync();
    }

    @Override
    public void onDestroy() {
        // Null check covers a fragment destroyed before onViewCreated created the engine; stop
        // then shutdown releases it.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onScheduleResponse(ScheduleResponse scheduleResponse) {
        dismissProgressDialog();
        if (scheduleResponse.isSuccess() && scheduleResponse.getNotesModels() != null) {
            try {
                // The table is emptied and every server row is saved in one transaction;
                // endTransaction in finally always closes it, and a failed save leaves the old rows.
                ActiveAndroid.beginTransaction();
                new Delete().from(ScheduleModel.class).execute();
                for (ScheduleModel model : scheduleResponse.getNotesModels()) {
                    model.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            loadSchedules();
        } else {
            // A failure whose message equals the inactive-profile string is broadcast as
            // "inactiveUser"; other failures are ignored.
            if (scheduleResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
    }

    private void setListView(List<ScheduleModel> notesModels) {
        // A new adapter is built each time instead of updating the existing one.
        ScheduleAdapter adapter = new ScheduleAdapter(notesModels);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_others, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addSchedule();
                break;
            case R.id.action_sync:
                getSchedules();
        }
        // Both menu cases fall through to the superclass result, so neither one claims the event.
        return super.onOptionsItemSelected(item);
    }

    private void addSchedule() {
        AddScheduleDialog dialog = new AddScheduleDialog();
        dialog.show(getChildFragmentManager(), "");
    }

    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // The progress dialog is dismissed in both callbacks, on success and on failure.
        showProgressDialog(getString(R.string.please_wait));
        map.put("data", list);
        // The server is sent server-side ids (getsId) of the queued deletions, not the local
        // models.
        ArrayList<String> removedList = new ArrayList<>();
        for (ScheduleModel model : removed) {
            removedList.add(model.getsId());
        }
        map.put("removed", removedList);
        Api.getInstance().getApiMethods().addSchedules(map)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissProgressDialog();
                        // On success the queued models are deleted locally; with removals a fixed
                        // toast is shown, otherwise the server's message is shown and the
                        // pending-schedule alert runs again.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            for (ScheduleModel model : removed) {
                                model.delete();
                            }
                            if (removed.size() > 0)
                                toast("Scheduler removed successfully");
                            else {
                                toast(response.body().getMessage());
                                schedularAlert();
                            }
                            removed.clear();
                        } else {
                            // An unsuccessful HTTP response can have a null body, so it is checked
                            // before reading the message.
                            if (response.body() != null
                                    && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                                RxBus.publish("inactiveUser");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Removed entries are kept, so the next sync posts them again.
                        dismissProgressDialog();
                        t.printStackTrace();
                    }
                });
    }
}
