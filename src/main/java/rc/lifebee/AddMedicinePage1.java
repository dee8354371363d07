/*
 * Lets the user pick a medicine from a searchable drug list, then moves on to the second entry
 * screen. The auto-complete field gets its entries from DrugSearchAdapter. A pick is checked
 * against active local records for a duplicate and for the allergy flag. If it passes, its ids go
 * into fields and its names into the text views. With "update" and "data" extras, setUpEdit
 * preloads the same fields from the passed record. OK saves a DrugDbModel built from those ids and
 * hands it to AddMedicinePage2. An EventBus subscriber shows the suggest-drug link when a search
 * reports no match.
 */
package rc.lifebee;

import adapters.drugs.DrugSearchAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import fragments.dialogs.SuggestDrugDialog;

import java.util.List;

import models.objectModel.DrugDbModel;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Select;

public class AddMedicinePage1 extends BaseActivity {

    protected AutoCompleteTextView etSearchDrug;

    protected Button btnCancel, btnOk;
    protected RelativeLayout activityAddDrugs;
    protected LinearLayout tvSuggestDrug;

    /**
     * Record being edited; for a new entry it stays null until OK creates one, because a list pick
     * keeps only the chosen drug's ids and names, not the model itself.
     */
    DrugDbModel drugDbModel;
    /**
     * True only when the launching intent sets update; it skips the empty-name check on OK and is
     * passed on to AddMedicinePage2.
     */
    boolean isUpdate;

    String type = "";

    /**
     * Ids of the current drug, filled by a list pick or by setUpEdit and written into the model on
     * OK. A pick never touches DId, so picking another drug while editing keeps the edited
     * record's DId.
     */
    String DId, drugId, genericId, categoryId;

    ImageView imgSearchDrug;
    TextView error_when_no_med;
    protected TextView tvBrandName, tvGenericName, tvCategory;

    TextView disclamer;

    /**
     * Static handle to the running instance, so other screens can reach it. It points at the
     * last created instance and is cleared when that instance is destroyed.
     */
    public static Activity med_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_medicine_page1);
        med_activity = this;
        disclamer = findViewById(R.id.disclamer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_med_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

        type = getIntent().getStringExtra("type");

        if (type != null) {
            if (type.equals("temp")) {

            }
        }
        // Edit mode needs the update flag; the form is preloaded only when a data extra is also
        // present, otherwise drugDbModel stays null and OK builds a new record with DId "0".
        isUpdate = getIntent().getBooleanExtra("update", false);
        if (isUpdate) {
            if (getIntent().hasExtra("data")) {
                drugDbModel = getIntent().getParcelableExtra("data");
                String drugName = getIntent().getStringExtra("getGenericName");
                setUpEdit(drugDbModel);
                isUpdate = true;
            }
        } else {
            isUpdate = false;
        }

        DrugSearchAdapter adapter = new DrugSearchAdapter(this);
        etSearchDrug.setAdapter(adapter);
        // Suggestions appear only after at least three characters are typed, so "par" queries the
        // adapter while "pa" does not.
        etSearchDrug.setThreshold(3);

        etSearchDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These locals shadow the fields of the same names, which is why the fields are
                // written through AddMedicinePage1.this below.
                DrugDbModel drugDbModel = (DrugDbModel) parent.getItemAtPosition(position);
                String drugId = drugDbModel.getDId();
                Log.e("drugId", drugId);
                String genericId = drugDbModel.getGenericId();
                // A drug counts as already added when an active record has the same drugId and
                // genericId; only the warning is shown and the fields stay unchanged.
                if (isDrugAlreadyAdded(drugId, genericId)) {
                    warningAlert(getString(R.string.drug_already_added));
                } else {
                    // An allergy flag of 1 blocks the pick and clears the typed text, so no ids
                    // are taken and OK still sees an empty generic name.
                    if (drugDbModel.getAllergy() == 1) {
                        warningAlert(getString(R.string.drug_allergy_warning));
                        etSearchDrug.getText().clear();
                    } else {
                        AddMedicinePage1.this.drugId = drugId;
                        AddMedicinePage1.this.genericId = drugDbModel.getGenericId();
                        categoryId = drugDbModel.getCategoryId();

                        tvGenericName.setText(drugDbModel.getGenericName());
                        tvBrandName.setText(drugDbModel.getDrugName());
                        tvCategory.setText(drugDbModel.getCategory());
                        hideSoftKeyBoard(view);
                        // A valid pick hides the suggest link and the not-found message that
                        // noDrugFoundResponse may have shown.
                        tvSuggestDrug.setVisibility(View.GONE);
                        error_when_no_med.setVisibility(View.GONE);
                    }
                }
            }
        });

        String text = "Please contact Lifebee center in case you are experiencing difficulty in using Medicine Dashboard";
        SpannableString spanString = new SpannableString(text);
        // The underline runs from index 0 to the full length, so the whole sentence reads as the
        // link that opens LifebeeCenter.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        disclamer.setText(spanString);

        disclamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startNewActivityOpen = new Intent(getApplicationContext(), LifebeeCenter.class);
                startActivity(startNewActivityOpen);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a new entry the generic name shown after a pick is what proves a drug was
                // chosen; if it is empty, the error is set on the search field and nothing is
                // saved.
                if (!isUpdate) {
                    String drugName = tvGenericName.getText().toString().trim();
                    if (drugName == null || drugName.isEmpty()) {
                        etSearchDrug.setError(getString(R.string.empty));
                        return;
                    }
                }
                // A new record is marked with DId "0". An existing one gets back its stored DId.
                if (drugDbModel == null) {
                    drugDbModel = new DrugDbModel();
                    DId = "0";
                    drugDbModel.setDId(DId);
                } else {
                    drugDbModel.setDId(DId);
                }
                drugDbModel.setDrugId(drugId);
                drugDbModel.setGenericId(genericId);
                drugDbModel.setCategoryId(categoryId);
                // The record is saved before AddMedicinePage2 starts, and that same instance is
                // passed in the data extra with the update flag and an empty type.
                drugDbModel.save();

                Intent startnew_activity = new Intent(AddMedicinePage1.this, AddMedicinePage2.class);
                startnew_activity.putExtra("data", drugDbModel);
                startnew_activity.putExtra("update", isUpdate);
                startnew_activity.putExtra("type", "");
                startActivity(startnew_activity);
            }
        });

        tvSuggestDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchTxt = etSearchDrug.getText().toString();
                // The typed search text is passed to the dialog so the suggestion starts from what
                // the user entered.
                showSuggestDrug(searchTxt);
            }
        });

        imgSearchDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Drug is ", "Drug " + isDrugAdded("Paracetamol"));
            }
        });
    }


    /**
     * Binds the views the listeners in onCreate rely on, so it must run before those listeners are
     * set.
     */
    private void initView() {
        etSearchDrug = (AutoCompleteTextView) findViewById(R.id.etSearchDrug);
        imgSearchDrug = (ImageView) findViewById(R.id.btnSearch);
        error_when_no_med = (TextView) findViewById(R.id.error_when_no_med);
        tvGenericName = (TextView) findViewById(R.id.tvGenericName);
        tvCategory = (TextView) findViewById(R.id.tvCategory);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnNext1);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);
        tvSuggestDrug = (LinearLayout) findViewById(R.id.tvSuggestDrug);
        tvBrandName = findViewById(R.id.tvBrandName);
    }

    private boolean isDrugAlreadyAdded(String drugId) {
        List<DrugDbModel> drugList = new Select().from(DrugDbModel.class).
                where("activeStatus = ?", "1")
                .where("status = ?", "1")
                .where("drugId = ?", drugId).execute();
        return !drugList.isEmpty();
    }

    /**
     * Returns true when at least one record with activeStatus and status both "1" matches both
     * drugId and genericId.
     */
    private boolean isDrugAlreadyAdded(String drugId, String genericId) {
        List<DrugDbModel> drugList = new Select().from(DrugDbModel.class).
                where("activeStatus = ?", "1")
                .where("status = ?", "1")
                .where("drugId = ?", drugId)
                .where("genericId = ?", genericId).execute();
        return !drugList.isEmpty();
    }

    /**
     * Returns the first active record whose genericName matches exactly.
     */
    private DrugDbModel isDrugAdded(String genericName) {
        DrugDbModel drugDbModel;
        List<DrugDbModel> drugList = new Select().from(DrugDbModel.class).
                where("activeStatus = ?", "1")
                .where("status = ?", "1")
                .where("genericName = ?", genericName).execute();

        // null when no matching drug has been added
        drugDbModel = drugList.isEmpty() ? null : drugList.get(0);

        return drugDbModel;
    }

    @Override
    public void onTimeSet(long l, long l1) {

    }

    /**
     * The toolbar up arrow acts as back, and the superclass result is still returned for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the form and the id fields from the edited record: the search field and the generic
     * text view get the generic name, and the brand view gets the brand name.
     */
    private void setUpEdit(DrugDbModel drugDbModel) {
        etSearchDrug.setText(drugDbModel.getGenericName());
        tvBrandName.setText(drugDbModel.getBrandName());
        DId = drugDbModel.getDId();
        drugId = drugDbModel.getDrugId();
        genericId = drugDbModel.getGenericId();
        categoryId = drugDbModel.getCategoryId();
        tvGenericName.setText(drugDbModel.getGenericName());
        tvCategory.setText(drugDbModel.getCategory());
    }

    /**
     * EventBus calls this for String events posted to a bus this activity is registered on; it can
     * run on the posting thread, so the view changes go through runOnUiThread.
     */
    @Subscribe
    public void noDrugFoundResponse(String noDrug) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSuggestDrug.setVisibility(View.VISIBLE);
                error_when_no_med.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The search text is handed to SuggestDrugDialog through a static setter before a new dialog
     * is shown.
     */
    private void showSuggestDrug(String drugName) {
        FragmentManager fm = getSupportFragmentManager();
        SuggestDrugDialog suggestDrugDialog = new SuggestDrugDialog();
        SuggestDrugDialog.setSearchDrug(drugName);
        suggestDrugDialog.show(fm, "");

    }

    /**
     * The neutral button has no listener, so tapping it only dismisses the dialog.
     */
    private void warningAlert(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddMedicinePage1.this);
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(msg);
        dialog.setNeutralButton(getString(R.string.ok), null);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only while it still points at this instance, so destroying an
        // older instance never drops a newer one's handle.
        if (med_activity == this) {
            med_activity = null;
        }
        super.onDestroy();
    }
}
