/*
 * Entry screen for health reminders and exercises. A five-item spinner works in two ways: its
 * first two items choose which reminder kind the Default and Custom buttons open, and its last
 * three launch a breathing screen or an exercise screen at once. Two flags carry the last reminder
 * choice from the spinner listener to the button handler, which reads only takeAdrink to choose
 * between the drink and break screens. The menu opens the feedback loop; the up arrow goes to the
 * main menu.
 */
package rc.lifebee.healthorbits_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import rc.lifebee.BaseActivity;
import rc.lifebee.FeedBackLoopActivity;
import rc.lifebee.R;

public class HealthOrbitsActivity extends BaseActivity implements View.OnClickListener
{

    protected Toolbar toolbar;
    protected Spinner spinrAlertlist;
    protected LinearLayout spnrContainer;
    protected RecyclerView listDefault;
    protected RecyclerView listCustom;
    protected FrameLayout fragContainer;
    protected RelativeLayout lifeLinksContainer;
    protected Button btnDefault;
    protected Button btnCustom;
    protected RecyclerView alertList;
    protected FrameLayout defaultContainer;
    protected FrameLayout customContainer;


    /**
     * Spinner labels; their order fixes the meaning of each case in the selection listener.
     */
    String[] alert_list = {" Take a Drink", "Take a Break", "Relax-Breathing Exercise", "Neck Pain Exercises", "Back Pain Exercises"};
    /**
     * Drink reminders are the choice until the spinner selects the break entry.
     */
    boolean takeAdrink = true;
    boolean takeAbreak = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_health_orbits);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.health_orbits));

        initView();

        spinrAlertlist.setSelection(0);

        spinrAlertlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The selected child can be missing, so the recoloring is guarded by both a null
                // check and a caught NullPointerException.
                try
                {
                    TextView selectedText = (TextView) adapterView.getChildAt(0);
                    if (selectedText != null)
                    {
                        selectedText.setTextColor(Color.WHITE);
                    }
                }
                catch (NullPointerException e)
                {

                }

                // Positions are shifted by one so that cases 1 to 5 match the five labels in
                // order.
                int idx = position + 1;
                switch (idx)
                {
                    case 1:
                        takeAdrink = true;
                        takeAbreak = false;
                        break;
                    case 2:
                        takeAdrink = false;
                        takeAbreak = true;
                        break;
                    // Choosing an exercise entry starts a screen but leaves the flags unchanged,
                    // so the buttons keep the last drink or break choice.
                    case 3:
                        Intent orbitIntent = new Intent(HealthOrbitsActivity.this, BreathingExerciseActivity.class);
                        startActivity(orbitIntent);
                        break;
                    case 4:
                        Intent intent = new Intent(HealthOrbitsActivity.this, ExercisesActivity.class);
                        // 4 and 5 tell ExercisesActivity to show neck pain and back pain content.
                        intent.putExtra("fromPage", 4);
                        startActivity(intent);
                        break;
                    case 5:
                        Intent intentBack = new Intent(HealthOrbitsActivity.this, ExercisesActivity.class);
                        intentBack.putExtra("fromPage", 5);
                        startActivity(intentBack);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // Default screens get type 1 for drink and type 2 for break, both with mode 0.
        if (v.getId() == R.id.btnDefault)
        {
            if (takeAdrink)
            {
                Intent defaultIntent = new Intent(this, DefaultTakeADrinkActivity.class);
                defaultIntent.putExtra("type", 1);
                defaultIntent.putExtra("mode", 0);
                startActivity(defaultIntent);
            }
            else
            {
                Intent defaultIntent = new Intent(this, DefaultTakeAbreakActivity.class);
                defaultIntent.putExtra("type", 2);
                defaultIntent.putExtra("mode", 0);
                startActivity(defaultIntent);
            }

        }
        // Custom screens are started without extras.
        if (v.getId() == R.id.btnCustom)
        {
            if (takeAdrink)
            {
                Intent customIntent = new Intent(this, CustomTakeDrinkActivity.class);
                startActivity(customIntent);
            }
            else
            {
                Intent customIntent = new Intent(this, CustomTakeBreakActivity.class);
                startActivity(customIntent);
            }

        }

    }

    private void initView()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        spinrAlertlist = (Spinner) findViewById(R.id.spinr_alertlist);
        // The closed spinner uses the platform item layout, while the dropdown uses the app's own
        // row layout.
        ArrayAdapter<String> arrAlert = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, alert_list);
        arrAlert.setDropDownViewResource(R.layout.spinner_custom_dropdown);
        spinrAlertlist.setAdapter(arrAlert);
        spnrContainer = (LinearLayout) findViewById(R.id.spnr_container);
        btnDefault = (Button) findViewById(R.id.btnDefault);
        btnCustom = (Button) findViewById(R.id.btnCustom);
        lifeLinksContainer = (RelativeLayout) findViewById(R.id.lifeLinksContainer);
        btnDefault.setOnClickListener(this);
        btnCustom.setOnClickListener(this);
    }

    @Override
    public void onTimeSet(long l, long l1)
    {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The feedback loop (the user's own repeating tasks) opens from the menu.
        getMenuInflater().inflate(R.menu.menu_health_orbits, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {


        switch (item.getItemId())
        {

            // Up starts the main menu instead of going back.
            case android.R.id.home:
                startMainMenuActivity();
                break;
            case R.id.action_feedback_loop:
                startActivity(new Intent(this, FeedBackLoopActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
