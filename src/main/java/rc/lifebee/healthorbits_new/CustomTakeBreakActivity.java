/*
 * Lists the stored CustomTakeBreakModel rows in a RecyclerView, and opens the add dialog from
 * either add control. onCreate binds the views and then calls loadList. loadList reads every row
 * of the model's table through Select and gives the list a fresh CustomTakeBreakAdapter; because
 * it replaces both the list field and the adapter, calling it again refreshes the screen.
 */
package rc.lifebee.healthorbits_new;

import adapters.healthorbits.CustomTakeBreakAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fragments.healthorbits.AddCustomTakeBreakDialog;

import java.util.List;

import models.objectModel.CustomTakeBreakModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.views.DividerItemDecoration;

/**
 * The user's own take-a-break reminders, one row per reminder with its state; a row's menu deletes
 * it and cancels its alarm. The add button (and, when there are none yet, the screen itself) opens
 * AddCustomTakeBreakDialog, which saves the reminder, sets its daily alarm and reopens this screen.
 */
public class CustomTakeBreakActivity extends BaseActivity implements View.OnClickListener {

    List<CustomTakeBreakModel> list;
    protected FloatingActionButton fabAddBreak;
    protected RecyclerView listCustomBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_custom_take_break);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.take_break));
        fabAddBreak = findViewById(R.id.fabAddBreak);
        fabAddBreak.setOnClickListener(this);
        findViewById(R.id.fabAddBreak_txt).setOnClickListener(this);
        listCustomBreak = findViewById(R.id.listCustomBreak);
        listCustomBreak.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        listCustomBreak.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider)));
        // loadList must run before the emptiness check because it is what sets list, which is null
        // until then.
        loadList();
        // The savedInstanceState check keeps the dialog from being opened again on recreation such
        // as rotation, when the fragment manager restores a dialog that is already showing.
        if (list.isEmpty() && savedInstanceState == null) {
            showAddDialog();
        }
    }

    public void loadList() {
        // With no where() call this selects every row with no ORDER BY, so rows come in whatever
        // order SQLite returns them; an empty table gives an empty list, never null.
        list = new Select().from(CustomTakeBreakModel.class).execute();
        listCustomBreak.setAdapter(new CustomTakeBreakAdapter(this, list));
    }

    private void showAddDialog() {
        new AddCustomTakeBreakDialog().show(getSupportFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        // The floating button and its text label both open the same dialog.
        if (v.getId() == R.id.fabAddBreak || v.getId() == R.id.fabAddBreak_txt) {
            showAddDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long timeInMillis, long displayTime) {
    }
}
