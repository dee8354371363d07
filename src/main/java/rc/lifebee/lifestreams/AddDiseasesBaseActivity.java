/*
 * Hosts one symptom or tracker screen, chosen by the integer "category" extra. onCreate reads the
 * category, sets the toolbar title and attaches the matching fragment into fragContainer.
 * Categories 9 to 11 pass the "Lang" extra to their fragment as an argument. Categories 7 and 8
 * first create a TextToSpeech engine and attach their fragment only from its init callback,
 * handing it the engine, the language and the "SelectedOption" extra. The engine is kept in t1 so
 * onDestroy can stop and shut it down, and the fragment field holds the last fragment each builder
 * created, which the back handlers read.
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import fragments.BaseFragment;
import fragments.lifestreams.CorvidDetaisFragment;
import fragments.lifestreams.CoughFragment;
import fragments.lifestreams.FattyLiverDetaisFragment;
import fragments.lifestreams.FeverFragment;
import fragments.lifestreams.HeadacheFragment;
import fragments.lifestreams.ImagingFragment;
import fragments.lifestreams.InvestigationFragment;
import fragments.lifestreams.PainFragment;
import fragments.lifestreams.SerumBiomarkerFragment;
import fragments.lifestreams.Women2Fragment;

import java.util.Locale;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class AddDiseasesBaseActivity extends BaseActivity   {

    String[] diseases = {"Fever", "Headache", "Pain", "Cough"};
    private FragmentManager fragmentManager;
    private BaseFragment fragment;
    protected FrameLayout fragContainer;
    /**
     * Category from the launching intent, or 1 (fever) when the extra is absent. It picks the
     * screen in onCreate and is checked again by both back handlers.
     */
    int selCategory;
    /**
     * Null unless the intent carries "Lang". It is passed unchanged to the fragments of categories
     * 7 to 11.
     */
    private String selectedLanForCovid=null;
    /**
     * Null unless the intent carries "SelectedOption". Only the two tracker fragments for
     * categories 7 and 8 receive it.
     */
    private String selectedOptionType=null;

    /**
     * Speech engine for categories 7 and 8. It stays null for every other category, and the null
     * check in onDestroy depends on that.
     */
    TextToSpeech t1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_add_diseases_base);
        selCategory = getIntent().getIntExtra("category",1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        // Both extras are read before the switch because the builders for categories 7 to 11 use
        // these fields. For 7 and 8 the fields are read later still, inside the engine callback.
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        // Case order does not matter. Category 5 and any value outside 1 to 11 match no case, so
        // no title is set and no fragment is attached.
        switch (selCategory) {
            case 1:
                getSupportActionBar().setTitle(getString(R.string.fever_details));
                getFeverFragment();
                break;

            case 2:
                getSupportActionBar().setTitle(getString(R.string.headache_details));
                getHeadacheFragment();
                break;

            case 4:
                getSupportActionBar().setTitle(getString(R.string.cough_details));
                getCoughFragment();
                break;

            case 3:
                getSupportActionBar().setTitle(getString(R.string.pain_details));
                getPainFragment();
                break;
            case 6:
                getSupportActionBar().setTitle(getString(R.string.women_abdominal_symptoms));
                getWomen2Fragment();
                break;

            case 7:
                getSupportActionBar().setTitle(getString(R.string.life_streams)+"-"+getString(R.string.corvid_full));
                getCorvidTracker();
                break;
            case 8:
                getSupportActionBar().setTitle(getString(R.string.life_streams)+"-"+getString(R.string.fatty_full));
                getFattyLiverTracker();
                break;
            case 9:
                getSupportActionBar().setTitle(getString(R.string.life_streams)+"-"+getString(R.string.investigation_full));
                getInvestigationFragment();
                break;
            case 10:
                getSupportActionBar().setTitle(getString(R.string.fatty_serum_bio));
                getFattyLiverSerum();
                break;
            case 11:
                getSupportActionBar().setTitle(getString(R.string.life_streams)+"-"+getString(R.string.fatty_imaging));
                getFattyLiverImaging();
                break;
        }


    }

    /**
     * Replaces whatever the container holds with a new fever fragment and commits at once. The
     * fever, cough, headache, pain and women builders attach their fragment with no arguments.
     */
    private void getFeverFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new FeverFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    private void getCoughFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new CoughFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    private void getHeadacheFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new HeadacheFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    /**
     * Same pattern as the plain builders, except that the language extra travels as the "Lang"
     * argument. Fragment arguments are kept when the fragment is re-created.
     */
    private void getInvestigationFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new InvestigationFragment();
        Bundle args = new Bundle();
        args.putString("Lang", selectedLanForCovid);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    private void getFattyLiverSerum() {
        fragmentManager = getSupportFragmentManager();
        fragment = new SerumBiomarkerFragment();
        Bundle args = new Bundle();
        args.putString("Lang", selectedLanForCovid);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    private void getFattyLiverImaging() {
        fragmentManager = getSupportFragmentManager();
        fragment = new ImagingFragment();
        Bundle args = new Bundle();
        args.putString("Lang", selectedLanForCovid);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }


    private void getPainFragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new PainFragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    private void getWomen2Fragment() {
        fragmentManager = getSupportFragmentManager();
        fragment = new Women2Fragment();
        fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }
    /**
     * Works in two steps: it creates the engine now and attaches the fragment when the engine
     * reports back. The fragment is attached whether or not initialisation succeeded.
     */
    private void getCorvidTracker() {

        // The fragment is attached only once the text-to-speech engine has initialised
        t1 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set to US English only on success. A missing or unsupported
                // language is just logged, and the engine is still handed to the fragment.
                if (status == TextToSpeech.SUCCESS) {
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                }


                // This runs in the init callback, which can arrive after the activity has saved
                // its state or been destroyed, so the transaction allows state loss and is skipped
                // once the fragment manager has been destroyed.
                fragmentManager = getSupportFragmentManager();
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                 // The engine and both options are given through setters before the fragment is
                 // attached. They live only on this instance, not in its arguments.
                 CorvidDetaisFragment corvidDetaisFragment = new CorvidDetaisFragment();
                corvidDetaisFragment.setTextToSpeech(t1);
                corvidDetaisFragment.setOptions(selectedLanForCovid,selectedOptionType);
                fragment = corvidDetaisFragment;
                fragment.setActivity(AddDiseasesBaseActivity.this);
                fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commitAllowingStateLoss();
            }
        });
    }
    /**
     * Mirrors getCorvidTracker with a fatty-liver fragment, using the same steps in the same
     * order.
     */
    private void getFattyLiverTracker() {

        // The fragment is attached only once the text-to-speech engine has initialised
        t1 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                }


                // As in the other tracker, the transaction is dropped when the manager is already
                // destroyed. Otherwise it is committed allowing state loss, because this callback
                // can run late.
                fragmentManager = getSupportFragmentManager();
                if (fragmentManager.isDestroyed()) {
                    return;
                }
                FattyLiverDetaisFragment fattyLiverDetaisFragment = new FattyLiverDetaisFragment();
                fattyLiverDetaisFragment.setTextToSpeech(t1);
                fattyLiverDetaisFragment.setOptions(selectedLanForCovid,selectedOptionType);
                fragment = fattyLiverDetaisFragment;
                fragment.setActivity(AddDiseasesBaseActivity.this);
                fragmentManager.beginTransaction().replace(R.id.fragContainer, fragment).commitAllowingStateLoss();
            }
        });




    }
    @Override
    public void onTimeSet(long selectedTimeStamp, long weekStartTimeStamp) {

    }


    @Override
    protected void onDestroy() {
        // t1 is set only for categories 7 and 8. stop ends any speech still playing before
        // shutdown releases the engine.
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }

        super.onDestroy();
    }

    private void initView() {
        fragContainer = (FrameLayout) findViewById(R.id.fragContainer);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up always finishes the activity. Category 7 reaches the default branch of the
                // inner switch, and every other category takes the else branch. The superclass
                // handler still runs afterwards.
                if( selCategory==7){
                    switch (selCategory)
                    {
                        case 8:
                            fragment.OnBackPressed();
                            break;
                        default:
                            finish();
                            break;
                    }

                } else{
                    finish();
                }


                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Every path ends in the default back behaviour. With category 7 the inner switch falls to
        // its default, and all other categories take the else branch.
        if (selCategory == 7) {

            switch (selCategory) {
                case 8:
                    if (fragment != null) {
                        fragment.OnBackPressed();
                    }
                    break;
                default:
                    super.onBackPressed();
                    break;
            }

        } else {
            super.onBackPressed();
        }

    }
}
