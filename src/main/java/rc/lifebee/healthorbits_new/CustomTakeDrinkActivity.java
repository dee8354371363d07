/*
 * Shows the user's custom drink entries in a list and opens an add-or-edit dialog for them.
 * onCreate picks a layout by platform version, wires the toolbar and the divider-decorated
 * RecyclerView, then calls loadList. loadList queries every CustomTakeDrinkModel row and hands
 * them to a fresh CustomHealthOrbitsAdapter. When that query yields nothing, the add dialog opens
 * at once. Row taps go through the adapter's OnItemClickListener: a plain click shows an
 * edit/delete chooser, and an edit action opens the dialog with the row passed under the "data"
 * key.
 */
package rc.lifebee.healthorbits_new;

import adapters.healthorbits.CustomHealthOrbitsAdapter;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fragments.healthorbits.AddCustomTakeDrinkDialog;

import java.util.List;

import models.objectModel.CustomTakeDrinkModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class CustomTakeDrinkActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CustomTakeDrinkActivity";
    /**
     * Rows from the last loadList call; null until onCreate runs it, and replaced wholesale on
     * every reload.
     */
    List<CustomTakeDrinkModel> list;
    protected FloatingActionButton fabAddDrink;
    protected RecyclerView listCustomDrink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at or below KitKat get a separate layout, so both layouts need the toolbar, fab,
        // fab frame, fab label and list ids that the lookups below cast directly.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            super.setContentView(R.layout.activity_healthorbits_lower_version);
        } else {
            super.setContentView(R.layout.activity_add_custom_take_drink);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Cannot be null here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.take_drink));
        final FrameLayout fabAddDrinkLayout = (FrameLayout) findViewById(R.id.fabAddDrink_lay);
        final TextView fabAddDrinkText = (TextView) findViewById(R.id.fabAddDrink_txt);
        fabAddDrink = (FloatingActionButton) findViewById(R.id.fabAddDrink);
        fabAddDrink.setOnClickListener(this);
        listCustomDrink = (RecyclerView) findViewById(R.id.listCustomDrink);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        listCustomDrink.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        listCustomDrink.addItemDecoration(itemDecorator);
        // Must run after listCustomDrink is bound, otherwise setListView skips attaching the
        // adapter.
        loadList();
        // With no saved entries the add dialog opens straight away, so a first visit leads
        // directly to creating one.
        if ((list == null || list.isEmpty()) && savedInstanceState == null) {
            AddCustomTakeDrinkDialog dialog = new AddCustomTakeDrinkDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
        // The frame and label around the fab open the same argument-less add dialog as the fab
        // itself, so any of the three targets works.
        fabAddDrinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCustomTakeDrinkDialog dialog = new AddCustomTakeDrinkDialog();
                dialog.show(getSupportFragmentManager(), "");
            }
        });
        fabAddDrinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCustomTakeDrinkDialog dialog = new AddCustomTakeDrinkDialog();
                dialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public void onTimeSet(long timeInMillis, long displayTime) {

    }

    /**
     * Reads all CustomTakeDrinkModel rows and rebuilds the adapter; it is public, so it can also
     * be called from outside this class to refresh the list.
     */
    public void loadList() {
        list = new Select().from(CustomTakeDrinkModel.class).execute();
        setListView(list);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and does nothing while
     * the RecyclerView is not bound.
     */
    private void setListView(List<CustomTakeDrinkModel> list) {
        if (listCustomDrink != null) {
            CustomHealthOrbitsAdapter adapter = new CustomHealthOrbitsAdapter(getApplicationContext(), list);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object object) {
                    showDialogEditDelete((CustomTakeDrinkModel) object);
                }

                @Override
                public void onEdit(Object object) {
                    // The Bundle carries a "data" Parcelable only for a non-null row; otherwise
                    // the dialog gets the same empty arguments as a new entry.
                    CustomTakeDrinkModel model = (CustomTakeDrinkModel) object;
                    AddCustomTakeDrinkDialog dialog = new AddCustomTakeDrinkDialog();
                    Bundle bundle = new Bundle();
                    if (model != null) {
                        bundle.putParcelable("data", model);
                    }
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "");
                }
            });
            listCustomDrink.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogEditDelete(CustomTakeDrinkModel model) {
        // Options are ordered edit then delete, so in the click listener which is 0 for edit and 1
        // for delete.
        String arr[] = {getString(R.string.edit), getString(R.string.delete)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, arr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // The fab is registered with this activity as listener, so its clicks arrive here rather
        // than in an inline listener.
        if (v.getId() == R.id.fabAddDrink) {
            AddCustomTakeDrinkDialog dialog = new AddCustomTakeDrinkDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
    }
}
