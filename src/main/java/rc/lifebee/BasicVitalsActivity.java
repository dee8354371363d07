/*
 * Shows one lab-report screen chosen by the integer extra "labItem". Values 1 to 7 and 9 set a
 * title and put the matching fragment into fragContainer, while 8 opens LabLatestReportActivity
 * instead. Any other value, including the default 0 when the extra is missing, leaves the
 * container empty under the default title. The toolbar's up arrow behaves like back.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragments.basicvitals.BasicVitalsFragment;
import fragments.basicvitals.BloodSugarFragment;
import fragments.basicvitals.KidneyFunctionsFragment;
import fragments.basicvitals.LipidsFragment;
import fragments.basicvitals.LiverFunctionsFragment;
import fragments.basicvitals.MoreFragment;
import fragments.basicvitals.NewLabsTestFragment;
import fragments.basicvitals.ThyroidFunctionsFragment;

public class BasicVitalsActivity extends BaseActivity {

    Toolbar toolbar;
    /**
     * Read once in onCreate, and 0 when the caller sent no "labItem" extra.
     */
    int labReportsItem;


    /**
     * Fragment Manager to handle fragments
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment instance
     */
    private Fragment fragment;

    /**
     * This screen uses no time range, so the base class callback is left empty.
     */
    @Override
    public void onTimeSet(long from, long to) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_vitals);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Value 8 sets no title and adds no fragment. This activity stays underneath the launched
        // report screen with an empty container.
        labReportsItem=getIntent().getIntExtra("labItem",0);
        switch (labReportsItem){
            case 1:
                setTitle(getString(R.string.blood_sugar));
                getBloodSugarFragment();
                break;
            case 2:
                setTitle(getString(R.string.lipids));
                getlipidsFragment();
                break;
            case 3:
                setTitle(getString(R.string.kidney_functions));
                getKidneyFunctionsFragment();
                break;
            case 4:
                setTitle(getString(R.string.liver_functions));
                getLiverFunctionsFragment();
                break;
            case 5:
                setTitle(getString(R.string.thyroid_functions));
                getThyroidFunctionsFragment();
                break;
            case 6:
                setTitle(getString(R.string.more));
                getMoreFragment();

                break;
            case 7:
                setTitle(getString(R.string.basic_vital));
                getBasicVitalsFragment();
                break;

            case 8:
                getLatestLabReport();
                break;

            case 9:
                setTitle(getString(R.string.new_labs_test));
                getNewLabsTestFragment();
                break;

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and the event is still passed to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // To Blood Sugar Fragment
    private void getBloodSugarFragment() {
        // Each helper replaces whatever is in fragContainer without adding to the back stack, so
        // back leaves the activity instead of returning to an earlier fragment. Because onCreate
        // runs again after a configuration change, a new fragment instance then replaces the
        // restored one.
        fragmentManager = getSupportFragmentManager();
        fragment = new BloodSugarFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    // To Lipids Fragment
    private void getlipidsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new LipidsFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    // To Kidney function Fragment
    private void getKidneyFunctionsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new KidneyFunctionsFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    // To Liver function Fragment
    private void getLiverFunctionsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new LiverFunctionsFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    // To Thyroid function Fragment
    private void getThyroidFunctionsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new ThyroidFunctionsFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    // To Basic Vitals Fragment
    private void getBasicVitalsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new BasicVitalsFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }


    // To More  Fragment
    private void getMoreFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new MoreFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    private void getNewLabsTestFragment() {
        // Used for labItem 9 and follows the same replace pattern as the helpers above.
        fragmentManager = getSupportFragmentManager();
        fragment = new NewLabsTestFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    private void getLatestLabReport(){
        // Opens the report screen on top of this one. The fields fragmentManager and fragment are
        // left unset in this case.
        Intent intent=new Intent(getApplicationContext(),LabLatestReportActivity.class);
        startActivity(intent);
    }

}
