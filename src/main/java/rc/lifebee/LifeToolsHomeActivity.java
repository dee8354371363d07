/*
 * Serves as a hub: each of the four buttons starts MatrixActivity with a "lifetoolsItem" string
 * extra naming the mode, and the options menu opens two other screens. The receiver is created and
 * registered inside initView, so appointment dialogs can appear only after onCreate has run. A
 * received appointment shows a dialog whose OK button opens the same schedule mode as the schedule
 * button.
 */
package rc.lifebee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

/**
 * Lists the four life-tool buttons, each opening MatrixActivity in a different mode; its menu opens
 * life links and the insurance desk. While registered, it also shows a dialog for "appointment"
 * broadcasts.
 */
public class LifeToolsHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each button is bound in initView with this activity as its shared click listener.
     */
    protected Button btnContacts, btnNotes, btnSchedule, btnReminder;
    AppointmentReciever appointmentReciever;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_life_tools_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.life_tools));
        initView();
    }

    private void initView() {
        btnContacts = (Button) findViewById(R.id.btnContacts);
        btnContacts.setOnClickListener(this);
        btnNotes = (Button) findViewById(R.id.btnNotes);
        btnNotes.setOnClickListener(this);
        btnSchedule = (Button) findViewById(R.id.btnSchedule);
        btnSchedule.setOnClickListener(this);
        btnReminder = (Button) findViewById(R.id.btnReminder);
        btnReminder.setOnClickListener(this);

        // Registered once from onCreate, so the receiver stays bound to this activity instance.
        appointmentReciever = new AppointmentReciever();
        intentFilter = new IntentFilter();
        intentFilter.addAction("appointment");
        // Not exported (where the platform has the flag, API 33+), so only broadcasts sent from
        // inside this app reach the receiver. The action must be exactly "appointment".
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(appointmentReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(appointmentReciever, intentFilter);
    }

    @Override
    public void onClick(View view) {

        // One intent is built per click; only the branch whose id matches adds a mode and starts
        // it, and a click from any other view starts nothing.
        Intent intent = new Intent(getApplicationContext(), MatrixActivity.class);

        if (view.getId() == R.id.btnContacts) {
            // The extra value ("contacts", "notes", "schedule" or "reminder") is the only thing
            // that differs between the four buttons.
            intent.putExtra("lifetoolsItem", "contacts");
            startActivity(intent);
        }
        if (view.getId() == R.id.btnNotes) {
            intent.putExtra("lifetoolsItem", "notes");
            startActivity(intent);
        }
        if (view.getId() == R.id.btnSchedule) {
            intent.putExtra("lifetoolsItem", "schedule");

            startActivity(intent);
        }
        if (view.getId() == R.id.btnReminder) {
            intent.putExtra("lifetoolsItem", "reminder");

            startActivity(intent);
        }
    }

    /**
     * Empty implementation of the time callback declared by BaseActivity; this screen sets no
     * times.
     */
    @Override
    public void onTimeSet(long id, long time) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The other life tools, life links and the insurance desk, open from the menu.
        getMenuInflater().inflate(R.menu.menu_life_tools, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the main menu through the base helper instead of returning to the
                // previous screen.
                startMainMenuActivity();
                break;
            case R.id.action_life_links:
                startActivity(new Intent(this, LifeLinksActivity.class));
                break;
            case R.id.action_insurance_desk:
                startActivity(new Intent(this, InsuranceAgentActivity.class));
                break;
        }
        // Returns the superclass result even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, so onReceive can call showAppointmentAlert on this activity.
     */
    class AppointmentReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored; a missing "title" or "message" key gives null
            // for that part of the dialog.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String title = bundle.getString("title");
                String body = bundle.getString("message");
                showAppointmentAlert(title, body);
            }
        }

    }

    private void showAppointmentAlert(String title, String body) {

        // Built on the activity context, since a dialog needs an activity window to show.
        AlertDialog.Builder myBuild = new AlertDialog.Builder(LifeToolsHomeActivity.this);
        myBuild.setTitle(title);
        myBuild.setMessage(body);

        myBuild.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK opens MatrixActivity in schedule mode, the same target as the schedule
                // button.
                Intent intent = new Intent(getApplicationContext(), MatrixActivity.class);
                intent.putExtra("lifetoolsItem", "schedule");
                startActivity(intent);

            }
        });

        myBuild.show();

    }

}
