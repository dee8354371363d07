/*
 * Shows a grid of health topic buttons and sends each one to a detail screen. A switch changes the
 * button labels between English and Malayalam string resources and saves the choice in AppPrefs.
 * Six plain topics start DiseasesActivity with an integer "category" extra. The COVID and fatty
 * liver buttons instead open dialogs that gather an option code and a language code in four string
 * fields, then launch the matching screen. Each dialog clears those fields when it opens and
 * checks them in its OK handler, and the fatty liver dialog can hand off to a second dialog for
 * imaging choices.
 */
package rc.lifebee;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import utils.AppPrefs;
import utils.ImageUtils;
import utils.LbUtils;

/**
 * Registers itself as the click listener for every topic button, so all taps arrive in one onClick
 * and are told apart by view id.
 */
public class LifeStreamsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The eight topic buttons, bound in initView; setLabelsToEng and setLabelsToMal relabel all of
     * them together.
     */
    protected Button btnFever, btnHeadache, btnWomens, btnWomens2, btnPain, btnCough,covidButton,fattyLiverbtn ;
    /**
     * Language toggle: checked stands for English ("Eng") and unchecked for Malayalam ("Mal"),
     * matching the value stored in AppPrefs.
     */
    Switch visitAgainSwitch;
    /**
     * Language picked in the COVID dialog, either "Eng" or "Mal". It is null until a language
     * button is pressed, and it is reset to null each time the dialog is shown.
     */
    private String selectedLanForCovid =null;
    /**
     * Card picked in the COVID dialog: "1" for the symtrack card, "0" for the dailycheck card,
     * null while nothing is picked.
     */
    private String selectedOptionType =null;
    /**
     * Language for both fatty liver dialogs. Language buttons set it to "Eng" or "Mal". The serum,
     * imaging and clinical cards preset it to "Eng", and the other cards clear it to null so the
     * user must pick again.
     */
    private String selectedLanForFattyLiver =null;
    /**
     * Card code for the fatty liver dialogs: "1" symtrack, "0" dailycheck, "3" investigation, "4"
     * serum, "5" imaging, "6" clinical. The OK handlers branch on these exact strings.
     */
    private String selectedOptionFatty =null;
    ImageUtils imageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout and toolbar are used.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_life_streams);

        // The toolbar must be installed as the action bar first, otherwise getSupportActionBar
        // below would have no bar to configure.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.life_streams);

        // initView has to run before the label and switch calls below, because it is what assigns
        // the button and switch fields they touch.
        initView();
        // Only the exact stored value "Eng" selects English. Any other stored value, including
        // "Mal", falls through to the Malayalam labels and an unchecked switch.
        if (AppPrefs.getInstance(LifeStreamsActivity.this).getSELECTED_LAN().equals("Eng")) {
            setLabelsToEng();
            // The switch is set before its listener is attached, so this startup state does not
            // trigger a relabel or a save.
            visitAgainSwitch.setChecked(true);
        } else {
            setLabelsToMal();
            visitAgainSwitch.setChecked(false);
        }
        visitAgainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only while the user is touching the switch. This keeps any
                // programmatic setChecked call from rewriting labels or the saved preference.
                if (compoundButton.isPressed()) {
                    if (b) {
                        setLabelsToEng();
                        // The saved value is what onCreate reads next time, so the language choice
                        // survives leaving and reopening this screen.
                        AppPrefs.getInstance(LifeStreamsActivity.this).setSELECTED_LAN("Eng");

                    } else {
                        setLabelsToMal();
                        AppPrefs.getInstance(LifeStreamsActivity.this).setSELECTED_LAN("Mal");
                    }
                }

            }
        });
    }

    /**
     * Puts Malayalam string resources on the eight topic buttons. The dialog layouts are not
     * touched and keep their own text.
     */
    private void setLabelsToMal() {
        covidButton.setText("" + (getString(R.string.corvid_full_mal)));
        btnFever.setText("" + (getString(R.string.fever_mal)));
        btnHeadache.setText("" + (getString(R.string.headache_mal)));
        btnPain.setText("" + (getString(R.string.pain_mal)));
        fattyLiverbtn.setText("" + (getString(R.string.fatty_full_mal)));
        btnCough.setText("" + (getString(R.string.cough_mal)));
        btnWomens.setText("" + (getString(R.string.lifestreams_womens1_mal)));
        btnWomens2.setText("" + (getString(R.string.lifestreams_womens2_mal)));

    }

    /**
     * English counterpart of setLabelsToMal. It must cover the same eight buttons so that toggling
     * never leaves a label in the other language.
     */
    private void setLabelsToEng() {
        covidButton.setText("" + (getString(R.string.corvid_full)));
        btnFever.setText("" + (getString(R.string.fever)));
        btnHeadache.setText("" + (getString(R.string.headache)));
        fattyLiverbtn.setText("" + (getString(R.string.fatty_full)));
        btnPain.setText("" + (getString(R.string.pain)));
        btnCough.setText("" + (getString(R.string.cough)));
        btnWomens.setText("" + (getString(R.string.lifestreams_womens1)));
        btnWomens2.setText("" + (getString(R.string.lifestreams_womens2)));
    }

    /**
     * Adds the menu_lifestreams items to the toolbar; the action_mapper item is handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lifestreams, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes toolbar taps by item id; ids with no case here go straight to the superclass.
        int id = item.getItemId();

        switch (id) {
            // The up arrow reuses onBackPressed, so it also opens MainMeuActivity before this
            // screen closes.
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            // Opens MapperActivity on top of this screen, which stays on the back stack.
            case R.id.action_mapper:
                startActivity(new Intent(this,MapperActivity.class));
                break;

        }


        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views from activity_life_streams and wires each topic button to this activity's
     * onClick. The switch gets no listener here; onCreate adds its change listener after setting
     * the starting state.
     */
    private void initView() {
        imageUtils =new ImageUtils();
        btnFever = findViewById(R.id.btnFever);
        btnFever.setOnClickListener(this);
        btnHeadache = findViewById(R.id.btnHeadache);
        btnHeadache.setOnClickListener(this);
        covidButton = findViewById(R.id.corvidbtn);
        covidButton.setOnClickListener(this);
        fattyLiverbtn = findViewById(R.id.fattyLiverbtn);
        fattyLiverbtn.setOnClickListener(this);
        btnPain = findViewById(R.id.btnPain);
        btnPain.setOnClickListener(this);
        btnCough = findViewById(R.id.btnCough);
        btnCough.setOnClickListener(this);
        btnWomens = findViewById(R.id.btnWomens1);
        btnWomens.setOnClickListener(this);
        btnWomens2 = findViewById(R.id.btnWomens2);
        btnWomens2.setOnClickListener(this);
        visitAgainSwitch = (Switch)findViewById(R.id.switchVisitAgain);
    }

    @Override
    public void onClick(View view) {

        // The DiseasesActivity intent is built for every click but only launched in the final
        // branch; the two dialog branches ignore it.
        Intent i = new Intent(LifeStreamsActivity.this, DiseasesActivity.class);
        // COVID and fatty liver do not go straight to a screen. They first collect a card choice,
        // and sometimes a language, in a dialog.
        if (view.getId() == R.id.corvidbtn){
            showCovidSelectionDialog();

        } else if (view.getId() == R.id.fattyLiverbtn){
           showFattyLiverSelectionDialog();

        } else {
            // Category codes 1 to 6 map the plain topics for DiseasesActivity. The dialogs use 7,
            // 8, 10 and 11 for their own screens. For example, btnPain starts DiseasesActivity
            // with category 3.
            if (view.getId() == R.id.btnFever) {
                i.putExtra("category", 1);
            }
            if (view.getId() == R.id.btnHeadache) {
                i.putExtra("category", 2);
            }
            if (view.getId() == R.id.btnPain) {
                i.putExtra("category", 3);
            }
            if (view.getId() == R.id.btnCough) {
                i.putExtra("category", 4);
            }
            if (view.getId() == R.id.btnWomens1) {
                i.putExtra("category", 5);
            }
            if (view.getId() == R.id.btnWomens2) {
                i.putExtra("category", 6);
            }
            // Only the six remaining registered buttons reach this point, so each launch carries
            // exactly one category extra.
            startActivity(i);


        }
    }

    /**
     * Two-step COVID chooser: pick the symtrack or dailycheck card first, which reveals and
     * enables the language pair, then pick a language. OK needs both choices before it starts
     * CoronadetailActivity.
     */
    private void showCovidSelectionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Back presses and touches outside the dialog are both blocked, so the dialog closes only
        // through its Cancel or OK buttons.
        dialogBuilder.setCancelable(false);

        // Both choices are cleared on every showing so that values from an earlier, cancelled
        // dialog cannot satisfy the OK checks.
        selectedLanForCovid =null;
        selectedOptionType =null;
        // The dialog is kept in the dialog field so the nested click listeners can cancel it. Any
        // later dialog replaces it.
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_covidtrackerselection, null);
        dialog.setView(dialogView);

        Button button1 = (Button) dialogView.findViewById(R.id.english);
        Button button2 = (Button) dialogView.findViewById(R.id.malayalam);
        LinearLayout llayout=(LinearLayout) dialogView.findViewById(R.id.languageparent);
        // The language row starts hidden and its buttons disabled, which forces a card to be
        // chosen before a language.
        llayout.setVisibility(View.GONE);
        button1.setEnabled(false);
        button2.setEnabled(false);

        TextView txt=(TextView)dialogView.findViewById(R.id.symtrack);
        TextView txt1=(TextView)dialogView.findViewById(R.id.dailycheck);
        CardView parent=(CardView)dialogView.findViewById(R.id.symtrackparent);
        CardView parent1=(CardView)dialogView.findViewById(R.id.dailycheckparent);
        ImageView image1=(ImageView)dialogView.findViewById(R.id.dailycheckimage);
        ImageView image2=(ImageView)dialogView.findViewById(R.id.symptomimage);
        // Symtrack card: records option "1", shows the language row, and highlights this card with
        // ok_btn and white text while resetting the dailycheck card to white. image2 gets the
        // white icon because it sits on the highlighted card.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.VISIBLE);
                selectedOptionType = "1";


                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_white);
                button1.setEnabled(true);
                button2.setEnabled(true);
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
            }
        });
        // Dailycheck card: mirror of the symtrack handler. It records "0" and swaps the highlight
        // and icon colours the other way.
        parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.VISIBLE);
                image1.setImageResource(R.drawable.ic_daily_check_white);
                image2.setImageResource(R.drawable.ic_symptom_check_black);

                selectedOptionType = "0";
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // English and Malayalam behave as a segmented pair. Selecting one gives it the selected
        // curved drawable and white text, and puts the other back to its normal drawable and black
        // text.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLanForCovid = "Eng";
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftselected, LifeStreamsActivity.this);
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightnormal, LifeStreamsActivity.this);


            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedLanForCovid = "Mal";
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightselected, LifeStreamsActivity.this);

                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftnormal, LifeStreamsActivity.this);

            }
        });
        // Cancel only dismisses the dialog. The fields keep their values, but the next showing
        // clears them.
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Language is checked before option. If nothing was picked, the user sees "Select
                // Language" first, even though a card must be chosen before the language buttons
                // are enabled.
                if (selectedLanForCovid == null) {
                    toast("Select Language");
                    return;
                }
                if (selectedOptionType == null) {
                    toast("Select Option");
                    return;
                }

                // Example: dailycheck then Malayalam starts CoronadetailActivity with category 7,
                // Lang "Mal" and SelectedOption "0".
                dialog.cancel();
                Intent intent = new Intent(LifeStreamsActivity.this, CoronadetailActivity.class);
                intent.putExtra("category", 7);
                intent.putExtra("Lang", selectedLanForCovid);
                intent.putExtra("SelectedOption", selectedOptionType);

                startActivity(intent);
            }
        });


        dialog.show();

    }

    // Imaging sub-options, shown after choosing imaging in the fatty liver dialog.
    private void showFattyLiverSelectionDialog1() {
        // Built the same way as the COVID dialog, but only the serum card and the imaging card get
        // listeners here, and both preset the language.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);

        // Clears the "5" that the first fatty liver dialog held when it opened this one, so OK
        // stays blocked until a card here is tapped.
        selectedLanForFattyLiver =null;
        selectedOptionFatty =null;
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_fattyliver_investigation_selection, null);
        dialog.setView(dialogView);

        Button button1 = (Button) dialogView.findViewById(R.id.english);
        Button button2 = (Button) dialogView.findViewById(R.id.malayalam);
        LinearLayout llayout=(LinearLayout) dialogView.findViewById(R.id.languageparent);
        TextView heading=(TextView) dialogView.findViewById(R.id.header_text);
        // The heading always uses the English fatty_full string, whatever the language switch
        // says.
        heading.setText(getResources().getString(R.string.fatty_full));
        llayout.setVisibility(View.GONE);
        button1.setEnabled(false);
        button2.setEnabled(false);

        TextView txt=(TextView)dialogView.findViewById(R.id.symtrack);
        TextView txt1=(TextView)dialogView.findViewById(R.id.dailycheck);
        TextView txt2=(TextView)dialogView.findViewById(R.id.investigation);
        TextView txt3=(TextView)dialogView.findViewById(R.id.serum_bio);
        TextView txt5=(TextView)dialogView.findViewById(R.id.imaging);
        CardView parent=(CardView)dialogView.findViewById(R.id.symtrackparent);
        CardView parent1=(CardView)dialogView.findViewById(R.id.dailycheckparent);
        CardView parent2=(CardView)dialogView.findViewById(R.id.investigationparent);
        ImageView image1=(ImageView)dialogView.findViewById(R.id.dailycheckimage);
        ImageView image2=(ImageView)dialogView.findViewById(R.id.symptomimage);
        ImageView image3=(ImageView)dialogView.findViewById(R.id.Investigationimage);
        ImageView image5=(ImageView)dialogView.findViewById(R.id.imagingimage);
        ImageView image4=(ImageView)dialogView.findViewById(R.id.serumimage);
        CardView parent3=(CardView)dialogView.findViewById(R.id.serum_bio_card);
        CardView parent5=(CardView)dialogView.findViewById(R.id.imaging_card);
        // Serum card (parent3): records option "4" and presets "Eng". It keeps the language row
        // hidden, so OK never asks for a language on this path.
        parent3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image4.setImageResource(R.drawable.ic_symptom_check_white);
                selectedOptionFatty = "4";
                selectedLanForFattyLiver = "Eng";
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // Imaging card (parent5): records option "5" with "Eng" preset and highlights itself,
        // resetting every other card to white and black.
        parent5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_white);
                image4.setImageResource(R.drawable.ic_symptom_check_black);
                selectedOptionFatty = "5";
                selectedLanForFattyLiver = "Eng";
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // These language buttons write the same shared field as in the other dialogs. With the row
        // hidden here, the preset "Eng" from the card is what reaches the launched screen.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLanForFattyLiver = "Eng";
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftselected, LifeStreamsActivity.this);
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightnormal, LifeStreamsActivity.this);


            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedLanForFattyLiver = "Mal";
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightselected, LifeStreamsActivity.this);

                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftnormal, LifeStreamsActivity.this);

            }
        });
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null option shows a toast and leaves the dialog open. Otherwise the code
                // branches on the option string held in the field.
                if (selectedOptionFatty == null) {
                    toast("Select Option");
                    return;
                } else if (selectedOptionFatty.equals("4")) {
                    // Example: tapping the serum card then OK starts
                    // FattyLiverImagingDialogActivity with category 10, Lang "Eng" and
                    // SelectedOption "4".
                    dialog.cancel();
                    Intent intent = new Intent(LifeStreamsActivity.this, FattyLiverImagingDialogActivity.class);
                    intent.putExtra("category", 10);
                    intent.putExtra("Lang", selectedLanForFattyLiver);
                    intent.putExtra("SelectedOption", selectedOptionFatty);

                    startActivity(intent);
                } else if (selectedOptionFatty.equals("6")) {
                    Intent intent = new Intent(LifeStreamsActivity.this, FattyLiverImagingDialogActivity.class);
                    intent.putExtra("category", 10);
                    intent.putExtra("Lang", selectedLanForFattyLiver);
                    intent.putExtra("SelectedOption", selectedOptionFatty);

                    startActivity(intent);
                }else if (selectedOptionFatty.equals("5")) {

                    // The imaging card leads to FattyLiverImagingActivity with category 11. It is
                    // the only launch in this class that uses 11.
                    dialog.cancel();
                    Intent intent = new Intent(LifeStreamsActivity.this, FattyLiverImagingActivity.class);
                    intent.putExtra("category", 11);
                    intent.putExtra("Lang", selectedLanForFattyLiver);
                    intent.putExtra("SelectedOption", selectedOptionFatty);

                    startActivity(intent);

                } else {


                    if (selectedLanForFattyLiver == null) {
                        toast("Select Language");
                        return;
                    }

                    dialog.cancel();
                    if (selectedOptionFatty.equals("3")) {
                        Intent intent = new Intent(LifeStreamsActivity.this, InvestigationdetailActivity.class);
                        intent.putExtra("category", 8);
                        intent.putExtra("Lang", selectedLanForFattyLiver);
                        intent.putExtra("SelectedOption", selectedOptionFatty);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LifeStreamsActivity.this, FattyLiverdetailActivity.class);
                        intent.putExtra("category", 8);
                        intent.putExtra("Lang", selectedLanForFattyLiver);
                        intent.putExtra("SelectedOption", selectedOptionFatty);

                        startActivity(intent);
                    }
                }
            }
        });


        dialog.show();

    }


    /**
     * Main fatty liver chooser with six cards. Symtrack ("1"), dailycheck ("0") and investigation
     * ("3") show the language row and clear the language, so the user must pick one. Clinical
     * ("6"), serum ("4") and imaging ("5") hide the row and preset "Eng". OK then opens the
     * matching screen or the imaging sub-dialog.
     */
    private void showFattyLiverSelectionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);

        selectedLanForFattyLiver =null;
        selectedOptionFatty =null;
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Uses a different layout from the COVID dialog but the same view ids for the shared
        // controls, so the language-pair handlers are written the same way.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_investigation_selection, null);
        dialog.setView(dialogView);

        Button button1 = (Button) dialogView.findViewById(R.id.english);
        Button button2 = (Button) dialogView.findViewById(R.id.malayalam);
        LinearLayout llayout=(LinearLayout) dialogView.findViewById(R.id.languageparent);
        TextView heading=(TextView) dialogView.findViewById(R.id.header_text);
        heading.setText(getResources().getString(R.string.fatty_full));
        // As in the COVID dialog, the language row stays hidden and disabled until a card that
        // needs a language is tapped.
        llayout.setVisibility(View.GONE);
        button1.setEnabled(false);
        button2.setEnabled(false);

        TextView txt=(TextView)dialogView.findViewById(R.id.symtrack);
        TextView txt1=(TextView)dialogView.findViewById(R.id.dailycheck);
        TextView txt2=(TextView)dialogView.findViewById(R.id.investigation);
        TextView txt3=(TextView)dialogView.findViewById(R.id.serum_bio);
        TextView txt5=(TextView)dialogView.findViewById(R.id.imaging);
        CardView parent=(CardView)dialogView.findViewById(R.id.symtrackparent);
        CardView parent1=(CardView)dialogView.findViewById(R.id.dailycheckparent);
        CardView parent2=(CardView)dialogView.findViewById(R.id.investigationparent);
        ImageView image1=(ImageView)dialogView.findViewById(R.id.dailycheckimage);
        ImageView image2=(ImageView)dialogView.findViewById(R.id.symptomimage);
        ImageView image3=(ImageView)dialogView.findViewById(R.id.Investigationimage);
        ImageView image5=(ImageView)dialogView.findViewById(R.id.imagingimage);
        ImageView image4=(ImageView)dialogView.findViewById(R.id.serumimage);
        CardView parent3=(CardView)dialogView.findViewById(R.id.serum_bio_card);
        CardView parent5=(CardView)dialogView.findViewById(R.id.imaging_card);
        final ImageView clinical_img=(ImageView)dialogView.findViewById(R.id.imagingimage_card);
        CardView parent4=(CardView)dialogView.findViewById(R.id.clinical_card);
        TextView txt4=(TextView)dialogView.findViewById(R.id.refer_card);

        // Every card handler repaints all six cards, not just the previous one, because any card
        // may have been highlighted before. A card left out of a handler would stay highlighted
        // beside the new choice.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.VISIBLE);
                selectedOptionFatty = "1";
                // The language is cleared so that an "Eng" preset from a clinical, serum or
                // imaging tap cannot carry over silently into a path that asks for a language.
                selectedLanForFattyLiver =null;
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_white);
                image3.setImageResource(R.drawable.ic_symptom_check_black);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image4.setImageResource(R.drawable.ic_symptom_check_black);
                button1.setEnabled(true);
                button2.setEnabled(true);
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // Dailycheck card: records "0", shows the language row, clears the language, and takes the
        // highlight from the other five cards.
        parent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                llayout.setVisibility(View.VISIBLE);
                image1.setImageResource(R.drawable.ic_daily_check_white);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image3.setImageResource(R.drawable.ic_symptom_check_black);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_black);
                image4.setImageResource(R.drawable.ic_symptom_check_black);
                selectedOptionFatty = "0";
                selectedLanForFattyLiver =null;
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
            }
        });
        // Investigation card: records "3". OK will later send this choice to
        // InvestigationdetailActivity once a language is picked.
        parent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.VISIBLE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image3.setImageResource(R.drawable.ic_symptom_check_white);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_black);
                image4.setImageResource(R.drawable.ic_symptom_check_black);

                selectedOptionFatty = "3";
                selectedLanForFattyLiver =null;
                button1.setEnabled(true);
                button2.setEnabled(true);
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // Clinical card: records "6" with "Eng" preset and hides the language row. The
        // ReferClinicalCardWebView launch for this card passes no extras.
        parent4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llayout.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image3.setImageResource(R.drawable.ic_symptom_check_black);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_white);
                image4.setImageResource(R.drawable.ic_symptom_check_black);

                selectedOptionFatty = "6";
                selectedLanForFattyLiver ="Eng";
                button1.setEnabled(true);
                button2.setEnabled(true);
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
            }
        });
        // Serum card: records "4", presets "Eng" and hides the language row. OK starts
        // SerumBiomarkersActivity without checking the language.
        parent3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                llayout.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_black);
                image4.setImageResource(R.drawable.ic_symptom_check_white);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_black);
                image3.setImageResource(R.drawable.ic_symptom_check_black);

                selectedOptionFatty = "4";
                selectedLanForFattyLiver = "Eng";
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // Imaging card: records "5" and presets "Eng". OK then replaces this dialog with the
        // imaging sub-dialog.
        parent5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt4.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent4.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                llayout.setVisibility(View.GONE);
                image1.setImageResource(R.drawable.ic_daily_check_black);
                image2.setImageResource(R.drawable.ic_symptom_check_black);
                image5.setImageResource(R.drawable.ic_daily_check_white);
                image4.setImageResource(R.drawable.ic_symptom_check_black);
                clinical_img.setImageResource(R.drawable.ic_symptom_check_black);
                image3.setImageResource(R.drawable.ic_symptom_check_black);
                selectedOptionFatty = "5";
                selectedLanForFattyLiver = "Eng";
                button1.setEnabled(true);
                button2.setEnabled(true);

                txt5.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                parent5.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.ok_btn));
                txt1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent1.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent2.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));
                txt3.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.black));
                parent3.setCardBackgroundColor(LbUtils.getColorResource(LifeStreamsActivity.this,R.color.white));

            }
        });
        // Language pair for this dialog, styled the same way as in the COVID chooser. The choice
        // is stored in the shared fatty liver language field.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLanForFattyLiver = "Eng";
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftselected, LifeStreamsActivity.this);
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightnormal, LifeStreamsActivity.this);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedLanForFattyLiver = "Mal";
                LbUtils.setBackGround(button2, R.drawable.button_covid_curvedrightselected, LifeStreamsActivity.this);

                button2.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.white));
                button1.setTextColor(LbUtils.getColorResource(LifeStreamsActivity.this, R.color.black));
                LbUtils.setBackGround(button1, R.drawable.button_covid_curvedleftnormal, LifeStreamsActivity.this);
            }
        });
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Dispatch order: null option shows a toast, "4" goes to serum biomarkers, "5" goes to the
        // imaging sub-dialog. Everything else needs a language and then splits into "3"
        // investigation, "6" clinical card, or "0"/"1" fatty liver detail.
        dialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedOptionFatty == null) {
                    toast("Select Option");
                    return;
                } else if (selectedOptionFatty.equals("4")) {
                    // Example: serum then OK starts SerumBiomarkersActivity with category 10, Lang
                    // "Eng" and SelectedOption "4".
                    dialog.cancel();
                    Intent intent = new Intent(LifeStreamsActivity.this, SerumBiomarkersActivity.class);
                    intent.putExtra("category", 10);
                    intent.putExtra("Lang", selectedLanForFattyLiver);
                    intent.putExtra("SelectedOption", selectedOptionFatty);

                    startActivity(intent);
                }
                    else if (selectedOptionFatty.equals("5")) {

                    // This cancel must come before showFattyLiverSelectionDialog1, because that
                    // method reassigns the dialog field. Cancelling afterwards would close the new
                    // dialog instead of this one.
                    dialog.cancel();
                    showFattyLiverSelectionDialog1();

                }
                 else{


                    // The clinical card passes this check because it preset "Eng". The symtrack,
                    // dailycheck and investigation cards cleared the language, so they need a
                    // language button press.
                    if (selectedLanForFattyLiver == null) {
                        toast("Select Language");
                        return;
                    }

                    // Example: investigation then Malayalam starts InvestigationdetailActivity
                    // with category 8, Lang "Mal" and SelectedOption "3".
                    dialog.cancel();
                    if (selectedOptionFatty.equals("3")) {
                        Intent intent = new Intent(LifeStreamsActivity.this, InvestigationdetailActivity.class);
                        intent.putExtra("category", 8);
                        intent.putExtra("Lang", selectedLanForFattyLiver);
                        intent.putExtra("SelectedOption", selectedOptionFatty);

                        startActivity(intent);
                    }else if (selectedOptionFatty.equals("6")) {
                        dialog.cancel();
                        Intent intent = new Intent(LifeStreamsActivity.this, ReferClinicalCardWebView.class);
                        startActivity(intent);
                    }
                    else {
                        // Symtrack ("1") and dailycheck ("0") both end here. They share category 8
                        // and differ only in the SelectedOption extra.
                        Intent intent = new Intent(LifeStreamsActivity.this, FattyLiverdetailActivity.class);
                        intent.putExtra("category", 8);
                        intent.putExtra("Lang", selectedLanForFattyLiver);
                        intent.putExtra("SelectedOption", selectedOptionFatty);

                        startActivity(intent);
                    }
                }
            }
        });


        dialog.show();

    }


    /**
     * Overrides a supertype callback with an empty body, so start and stop times delivered here
     * are ignored by this screen.
     */
    @Override
    public void onTimeSet(long startMillis, long stopMillis) {

    }

    /**
     * Asks the system clock app, through AlarmClock.ACTION_SET_ALARM, to create an alarm that
     * repeats every day at HH:MM with the clock app's screen skipped.
     */
    private void setAlaram(int HH, int MM) {

        // Set the date for alarm

        Calendar alarmDate = new GregorianCalendar();
        // The calendar starts at the current instant and only its hour and minute are read back
        // later, so the date part never reaches the intent.
        alarmDate.setTimeInMillis(System.currentTimeMillis());

        // GregorianCalendar is lenient by default, so out-of-range values roll over. For example,
        // HH 25 with MM 70 normalises to 02:10, and that is the time that reaches the intent.
        alarmDate.set(Calendar.HOUR_OF_DAY, HH);
        alarmDate.set(Calendar.MINUTE, MM);
        alarmDate.set(Calendar.SECOND, 0);

        // Create a new list and add days to it, in which u need to set alarm

        ArrayList<Integer> daysList = new ArrayList<Integer>();

        // EXTRA_DAYS takes Calendar day constants. All seven days are added, so the alarm repeats
        // daily, and the order of the list does not matter.
        daysList.add(Calendar.MONDAY);
        daysList.add(Calendar.TUESDAY);
        daysList.add(Calendar.WEDNESDAY);
        daysList.add(Calendar.THURSDAY);
        daysList.add(Calendar.FRIDAY);
        daysList.add(Calendar.SATURDAY);
        daysList.add(Calendar.SUNDAY);

        Intent intent;

        intent = new Intent(AlarmClock.ACTION_SET_ALARM);

        // Main part - storing the whole list to the intent
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // Hour and minute are read from the normalised calendar rather than taken from the raw
        // arguments, so rolled-over values arrive in range.
        intent.putExtra(AlarmClock.EXTRA_HOUR, alarmDate.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(AlarmClock.EXTRA_DAYS, daysList);

        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarmDate.get(Calendar.MINUTE));
        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarmDate.get(Calendar.MINUTE));
        // The message is the label the clock app shows for the alarm.
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, "Daily checker time in lifeBee");
        // If no installed app handles ACTION_SET_ALARM, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        startActivity(intent);

    }




    /**
     * Back (and the toolbar up arrow, which calls this) always ends on MainMeuActivity: the
     * superclass step runs first, then MainMeuActivity is started and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,MainMeuActivity.class));
        finish();
    }
}
