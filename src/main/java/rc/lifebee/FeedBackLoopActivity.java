/*
 * Lists the feedback tasks stored in the local database and records whether each task was
 * completed. loadFeedBacks queries every FeedbackModel row and rebuilds the adapter, and it runs
 * again after each answer is saved. An "id" extra, whether delivered at creation or through
 * onNewIntent, looks up the task by uniqueTaskId and opens a dialog whose buttons append to the
 * task's score string. onDelete receives FeedbackModel events through an EventBus subscription,
 * cancels the task's alarm and deletes its row.
 */
package rc.lifebee;

import adapters.feedback.FeedBackAdapter;

import alarm.LbAlarmManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.looper.AddLooperDialog;

import java.text.MessageFormat;
import java.util.List;

import models.objectModel.FeedbackModel;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class FeedBackLoopActivity extends BaseActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_loop);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.health_orbits));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        loadFeedBacks();
        // This runs after loadFeedBacks so the recycler already has an adapter when a dialog
        // answer reloads the list.
        checkForTask(getIntent());
    }

    private void checkForTask(Intent intent) {
        // Without an "id" extra nothing happens. An unknown id makes executeSingle return null,
        // and then no dialog is shown.
        if (intent.hasExtra("id")) {
            String uniqueId = intent.getStringExtra("id");
            FeedbackModel feedbackModel = new Select()
                    .from(FeedbackModel.class)
                    .where("uniqueTaskId = ?", uniqueId)
                    .executeSingle();
            if (feedbackModel != null) {
                showScoreCard(feedbackModel);
            }
        }
    }

    private void showAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.info);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.help_healthorbits));
        // The dialog cannot be cancelled, so the user has to press OK, and pressing OK calls
        // setHealthOrbitsEntry.
        alertDialog.setNeutralButton(getString(R.string.ok), (dialog, which) -> AppPrefs.getInstance(this).setHealthOrbitsEntry());
        alertDialog.show();

    }

    private void showScoreCard(FeedbackModel feedbackModel) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The title joins the greeting and the user name with a space. The message template
        // receives the task name as its first argument.
        alertDialog.setTitle(MessageFormat.format("{0} {1}", getString(R.string.hey), getUser_2().getUserName()));
        alertDialog.setMessage(MessageFormat.format(getString(R.string.have_you_completed_task), feedbackModel.taskName));
        alertDialog.setPositiveButton(getString(R.string.completed), (dialog, which) -> {
            // The score is kept as a running history string: null becomes "1", "1" becomes "1+1",
            // and a later "not completed" answer gives "1+1+0". A completed answer also resets
            // skipCount to 0.
            feedbackModel.score = feedbackModel.score != null ? feedbackModel.score.concat("+1") : "1";
            feedbackModel.skipCount = 0;
            feedbackModel.save();
            FeedBackLoopActivity.this.loadFeedBacks();
        });
        alertDialog.setNegativeButton(getString(R.string.not_completed), (dialog, which) -> {
            // A not-completed answer appends "+0", or sets "0" when there is no score yet, and
            // leaves skipCount unchanged.
            feedbackModel.score = feedbackModel.score != null ? feedbackModel.score.concat("+0") : "0";
            feedbackModel.save();
            FeedBackLoopActivity.this.loadFeedBacks();
        });
        alertDialog.show();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForTask(intent);
    }

    /**
     * Queries every row on each call and installs a new adapter, so the list always matches the
     * database after each save.
     */
    public void loadFeedBacks() {
        List<FeedbackModel> feedBacks = new Select()
                .from(FeedbackModel.class)
                .execute();
        // The help alert appears only when there are no tasks and getHealthOrbitsEntry returns
        // true.
        if (feedBacks.isEmpty() && AppPrefs.getInstance(this).getHealthOrbitsEntry()) {
            showAlert();
        }
        FeedBackAdapter adapter = new FeedBackAdapter(feedBacks);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home opens the main menu instead of going back in the stack.
                startMainMenuActivity();
                break;
            case R.id.action_add:
                addFeedBack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addFeedBack() {
        new AddLooperDialog().show(getSupportFragmentManager(), "");
    }

    /**
     * The alarm is cancelled before the row is deleted, while the model still holds its data. The
     * list is not reloaded here.
     */
    @Subscribe
    public void onDelete(FeedbackModel feedbackModel) {
        new LbAlarmManager(FeedBackLoopActivity.this).cancelAlarm(feedbackModel);
        feedbackModel.delete();
        toast(getString(R.string.alarm_deleted));
    }

    @Override
    public void onTimeSet(long interval, long nextRunTime) {
        //nothing to implement
    }
}
