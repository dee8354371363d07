/*
 * Lets the user type in a medicine by hand instead of picking it from the drug list, then sends it
 * on to the second entry screen. The drug name goes into the search field, which has no adapter
 * here, and the brand, generic and category names go into editable fields. When the intent type is
 * "temp", a drugName extra prefills the search field. With "update" and "data" extras, setUpEdit
 * preloads a DrugDbModelTemp. OK copies the fields into that record, or into a new one with DId
 * "0", blanks its three ids and passes it unsaved to AddMedicinePage2 with the update flag and the
 * incoming type.
 */
package rc.lifebee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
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
import models.objectModel.DrugDbModelTemp;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Select;

public class AddMedicinePage1Temp extends BaseActivity {

    protected AutoCompleteTextView etSearchDrug;

    protected Button btnCancel, btnOk;
    protected RelativeLayout activityAddDrugs;
    protected LinearLayout tvSuggestDrug;

    /**
     * Record being edited, set only from the data extra in edit mode; otherwise OK creates it.
     */
    DrugDbModelTemp drugDbModel;
    boolean isUpdate;

    String type = "";

    /**
     * Ids loaded by setUpEdit; only DId is written back on OK, since the three other ids are set
     * to empty strings there.
     */
    String DId, drugId, genericId, categoryId;

    ImageView imgSearchDrug;
    TextView error_when_no_med;
    /**
     * EditText fields the user fills by hand; OK reads their trimmed text.
     */
    protected EditText tvBrandName, tvGenericName, tvCategory;

    TextView disclamer, search_drug_title;

    /**
     * Static handle to the running instance, cleared in onDestroy only while it still points here.
     */
    public static Activity med_Temp_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_medicine_page1_temp);
        med_Temp_activity = this;
        disclamer = findViewById(R.id.disclamer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_med_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

        type = getIntent().getStringExtra("type");

        // Only a type of "temp" with a drugName extra prefills the search field; any other or
        // absent type leaves it empty, and the type is passed on unchanged on OK.
        if (type != null) {
            if (type.equals("temp")) {
                String drugName = getIntent().getStringExtra("drugName");
                if (drugName != null) {
                    etSearchDrug.setText(drugName);
                }
            }
        }
        isUpdate = getIntent().getBooleanExtra("update", false);
        // The form is preloaded only when the update flag and a data extra are both present.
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

        String text = "Please contact Lifebee center in case you are experiencing difficulty in using Medicine Dashboard";
        SpannableString spanString = new SpannableString(text);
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

                // The drug name is taken untrimmed while the other three fields are trimmed; no
                // field is required, so empty strings are stored as they are.
                String drugName = etSearchDrug.getText().toString();
                String genericName = tvGenericName.getText().toString().trim();
                String brandName = tvBrandName.getText().toString().trim();
                String category = tvCategory.getText().toString().trim();
                // A new record gets DId "0"; an edited one gets the DId loaded by setUpEdit.
                if (drugDbModel == null) {
                    drugDbModel = new DrugDbModelTemp();
                    drugDbModel.setDId("0");
                } else {
                    drugDbModel.setDId(DId);
                }
                drugDbModel.setCategoryName(category);
                drugDbModel.setGenericName(genericName);
                drugDbModel.setBrandName(brandName);
                // All three ids become empty strings, so the record carries names only, even when
                // the edited record had ids.
                drugDbModel.setDrugId("");
                drugDbModel.setGenericId("");
                drugDbModel.setCategoryId("");
                drugDbModel.setDrugName(drugName);

                // Nothing is saved here; the record reaches AddMedicinePage2 only through the data
                // extra.
                Intent startnew_activity = new Intent(AddMedicinePage1Temp.this, AddMedicinePage2.class);
                startnew_activity.putExtra("data", drugDbModel);
                startnew_activity.putExtra("update", isUpdate);
                startnew_activity.putExtra("type", type);
                startActivity(startnew_activity);
            }
        });

        tvSuggestDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuggestDrug();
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
     * Binds the views used by the listeners and sets the search heading text to "Drug Name".
     */
    private void initView() {
        search_drug_title = (TextView) findViewById(R.id.search_drug_title);
        etSearchDrug = (AutoCompleteTextView) findViewById(R.id.etSearchDrug);
        imgSearchDrug = (ImageView) findViewById(R.id.btnSearch);
        error_when_no_med = (TextView) findViewById(R.id.error_when_no_med);
        tvGenericName = findViewById(R.id.tvGenericName);
        tvCategory = findViewById(R.id.tvCategory);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOk = (Button) findViewById(R.id.btnNext1);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);
        tvSuggestDrug = (LinearLayout) findViewById(R.id.tvSuggestDrug);
        tvBrandName = findViewById(R.id.tvBrandName);
        search_drug_title.setText("Drug Name");
    }

    private boolean isDrugAlreadyAdded(String drugId) {
        List<DrugDbModel> drugList = new Select().from(DrugDbModel.class).
                where("activeStatus = ?", "1")
                .where("status = ?", "1")
                .where("drugId = ?", drugId).execute();
        return !drugList.isEmpty();
    }

    /**
     * Queries the DrugDbModel table, not DrugDbModelTemp, for a record with activeStatus and
     * status both "1" that matches both ids.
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
     * Returns the first active DrugDbModel whose genericName matches exactly.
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
     * Preloads the form from the edited record: the search field gets its drug name, and the
     * editable fields get its brand, generic and category names. The ids are kept in fields for
     * OK.
     */
    private void setUpEdit(DrugDbModelTemp drugDbModel) {
        etSearchDrug.setText(drugDbModel.getDrugName());
        tvBrandName.setText(drugDbModel.getBrandName());
        DId = drugDbModel.getDId();
        drugId = drugDbModel.getDrugId();
        genericId = drugDbModel.getGenericId();
        categoryId = drugDbModel.getCategoryId();
        tvGenericName.setText(drugDbModel.getGenericName());
        tvCategory.setText(drugDbModel.getCategory());
    }

    /**
     * EventBus calls this for String events posted to a bus this activity is registered on; view
     * changes go through runOnUiThread because it can run on the posting thread.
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
     * Shows a new SuggestDrugDialog without handing it the typed text.
     */
    private void showSuggestDrug() {
        FragmentManager fm = getSupportFragmentManager();
        SuggestDrugDialog suggestDrugDialog = new SuggestDrugDialog();
        suggestDrugDialog.show(fm, "");

    }

    /**
     * The neutral button has no listener, so tapping it only dismisses the warning.
     */
    private void warningAlert(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddMedicinePage1Temp.this);
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(msg);
        dialog.setNeutralButton(getString(R.string.ok), null);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Only clears the handle if no newer instance has replaced it.
        if (med_Temp_activity == this) {
            med_Temp_activity = null;
        }
        super.onDestroy();
    }
}
