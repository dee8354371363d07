package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import fragments.matrix.ContactsFragment;
import fragments.matrix.NotesFragment;
import fragments.matrix.ReminderFragment;
import fragments.matrix.ScheduleFragment;

import utils.AppConstants;

/**
 * One life tool of LifeToolsHomeActivity: the "lifetoolsItem" extra ("contacts", "notes",
 * "schedule" or "reminder") chooses the fragment shown and the title. The fragment brings its own
 * add and sync menu items.
 */
public class MatrixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String item = getIntent().getStringExtra(AppConstants.LIFETOOLS_ITEM);
        Fragment fragment;
        int title;
        if (AppConstants.NOTES.equals(item)) {
            fragment = new NotesFragment();
            title = R.string.notes;
        } else if (AppConstants.SCHEDULE.equals(item)) {
            fragment = new ScheduleFragment();
            title = R.string.schedule;
        } else if (AppConstants.REMINDER.equals(item)) {
            fragment = new ReminderFragment();
            title = R.string.reminder;
        } else {
            fragment = new ContactsFragment();
            title = R.string.contacts;
        }
        getSupportActionBar().setTitle(getString(title));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {
    }
}
