/*
 * Lets the user build a purchase request for medicines (intent extra "type" equal to "1") or for
 * other items, attach photos, and submit it to the server. In medicine mode, active drugs from the
 * local DrugDbModel table are listed through DrugStoreAdapter, and an autocomplete search fills
 * drugId and genericId. In the other mode, only the manual add form is shown. Manual entries live
 * in four index-aligned lists that back AddedDrugsAdapter. Photos go from camera or gallery
 * through the crop screen and are stored as Base64 JPEG strings. On submit, onClick turns the
 * selections into DrugPurchaseRequest objects, and orderDrug posts them with the auth key, mode
 * and images, opening DrugOrdersHome on success.
 */
package rc.lifebee;

import adapters.drugs.DrugSearchAdapter;
import adapters.medicinedashboard.AddedDrugsAdapter;
import adapters.medicinedashboard.DrugStoreAdapter;
import adapters.medicinedashboard.DrugstoreImageAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import models.objectModel.DrugDbModel;
import models.objectModel.DrugPurchaseRequest;
import models.objectModel.DrugStoreModel;
import models.objectModel.ImagePrescriptionModel;
import models.objectModel.OrderDrugModel;
import models.responseModel.BaseResponse;

import rc.lifebee.activeandroid.query.From;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class DrugStoreActivity extends BaseActivity implements View.OnClickListener {

    protected Toolbar toolbar;
    protected LinearLayout spnrContainer;
    protected LinearLayout noDataInsurance;
    protected TextView tvStoreName;
    protected TextView tvContactPerson;
    protected TextView tvStoreAddress;
    protected TextView tvStoreEmail;
    protected LinearLayout containerDetails;
    protected TextView tvStoreContact;
    protected LinearLayout containerMob;
    protected RelativeLayout storeContainer;
    protected RecyclerView listDrugStore;
    /**
     * Stays null until the first addDrug call; on submit, null is read as "nothing was added by
     * hand".
     */
    AddedDrugsAdapter addedDrugsAdapter;
    protected LinearLayout drugsContainer;
    protected RecyclerView addedDrugsList;
    protected AutoCompleteTextView etSearchDrug;
    protected EditText etSearchDrugComments;
    protected FrameLayout btnAddDrug;
    protected LinearLayout addDrugContainer;
    protected Button btnAddMoreDrugs;
    protected ScrollView scroll;
    protected RelativeLayout containerInsuranceAgents;
    protected Button btnCancelDrug;
    protected Button btnSubmitDrug;
    protected Spinner spinrLocation;
    protected Spinner spinrStore;
    DrugStoreAdapter drugStoreAdapter;
    protected Button btnAddImage;
    protected RecyclerView addedImageList;
    ArrayList<DrugStoreModel> storeModels;

    ArrayList<String> locations = new ArrayList<>();
    /**
     * Drugs shown in listDrugStore, loaded by loadMedicinelist with activeStatus and status both
     * "1".
     */
    List<DrugDbModel> list;
    /**
     * Index-aligned with the next three lists: position i in each describes one manual entry. In
     * non-medicine mode, addDrug fills only the names and comments, so the id lists stay shorter.
     */
    ArrayList<String> newAddedDrugs = new ArrayList<>();
    ArrayList<String> newAddedDrugsId = new ArrayList<>();
    ArrayList<String> newAddedComments = new ArrayList<>();
    ArrayList<String> newAddedGenericID = new ArrayList<>();

    /**
     * First holds the empty file the camera writes into, then the cropped image's file.
     */
    File selectedFile;

    /**
     * Request codes that onActivityResult switches on, together with the crop library's own code.
     */
    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQ_GALLERY_PIC = 1003;
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Request code passed with the three-permission request in checkMediaPermission.
     */
    public static int STORAGE_PERMISSION_RC = 1000;

    DrugstoreImageAdapter imageAdapter;
    String selectedPlace = null;
    ArrayList<OrderDrugModel> orderDrugModels;
    /**
     * Rebuilt from scratch on every submit, so pressing submit twice does not duplicate entries.
     */
    List<DrugPurchaseRequest> purchaseRequests = new ArrayList<>();
    /**
     * Rebuilt from imageFiles in orderDrug just before each upload.
     */
    ArrayList<ImagePrescriptionModel> imageList = new ArrayList<>();
    String storeId;
    /**
     * Parallel to imageFiles: the same index is the same photo, as a URI for display and as a
     * Base64 string for upload.
     */
    ArrayList<Uri> uris;
    ArrayList<String> imageFiles;
    /**
     * Used only by the non-medicine submit path, filled from AddedDrugsAdapter.
     */
    ArrayList<String> modulesSelected;
    ArrayList<String> modulescomments;
    /**
     * "1" selects medicine mode and any other value selects item mode; equals is called on it, so
     * the "type" extra must be present.
     */
    String shoppingType;
    /**
     * "0" means no suggestion is currently picked. It is set from a clicked suggestion and reset
     * to "0" by typing and by the add-more button.
     */
    String drugId;
    String genericId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_drug_store);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.drug_store));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before initView, because everything below branches on it.
        shoppingType = getIntent().getStringExtra("type");
        initView();
        if (shoppingType.equals("1")) {
            loadMedicinelist();
            etSearchDrug.setHint("Enter Drug");
        } else {
            // Item mode has no drug list, so the entry form is opened straight away.
            addDrugContainer.setVisibility(View.VISIBLE);
            etSearchDrug.setHint("Enter Item");
            btnAddImage.setText("Attach pictures/photo");
        }
        // Created before any picture can be taken; onActivityResult appends to both lists.
        uris = new ArrayList<>();
        imageFiles = new ArrayList<>();
        // Autocomplete and id tracking exist only for medicines; item names are free text.
        if (shoppingType.equals("1")) {
            DrugSearchAdapter autocomletemedicationAdapter = new DrugSearchAdapter(this);
            etSearchDrug.setAdapter(autocomletemedicationAdapter);
            etSearchDrug.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing by hand invalidates the previously picked drug
                    if (!drugId.equals("0")) {
                        drugId = "0";
                        genericId = "0";
                    }
                }
            });
            // A clicked suggestion records its drug and generic ids. A duplicate only triggers a
            // warning here; the add button repeats the check and refuses it.
            etSearchDrug.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DrugDbModel selectedItem = (DrugDbModel) parent.getItemAtPosition(position);
                    drugId = selectedItem.getDId();
                    Log.d("askjdhsaud", "drugId: " + drugId + " getGenericId " + selectedItem.getGenericId());
                    genericId = selectedItem.getGenericId();
                    if (isDrugAlreadyAdded(drugId, genericId)) {
                        toast(getString(R.string.drug_already_added));
                    }

                }
            });
        }
    }

    /**
     * Returns true when the local table holds a row with activeStatus "1" and the same drugId and
     * genericId. A drug already shown in the selectable list therefore counts as added. For
     * example, ids "12" and "0" match only a row whose genericId is exactly "0".
     */
    private boolean isDrugAlreadyAdded(String id,String genericId) {
        List<DrugDbModel> list=   new Select().from(DrugDbModel.class).where("activeStatus = ?","1").where("drugId = ?", id).where("genericId = ?", genericId).execute();
        return !list.isEmpty();

    }

    /**
     * Binds the layout's views and makes this activity the click handler for the five buttons. All
     * three lists get a vertical divider layout, except the image strip, which scrolls
     * horizontally.
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        spnrContainer = (LinearLayout) findViewById(R.id.spnr_container);
        noDataInsurance = (LinearLayout) findViewById(R.id.noDataInsurance);
        tvStoreName = (TextView) findViewById(R.id.tvStoreName);
        tvContactPerson = (TextView) findViewById(R.id.tvContactPerson);
        tvStoreAddress = (TextView) findViewById(R.id.tvStoreAddress);
        tvStoreEmail = (TextView) findViewById(R.id.tvStoreEmail);
        containerDetails = (LinearLayout) findViewById(R.id.containerDetails);
        tvStoreContact = (TextView) findViewById(R.id.tvStoreContact);
        containerMob = (LinearLayout) findViewById(R.id.containerMob);
        storeContainer = (RelativeLayout) findViewById(R.id.storeContainer);
        listDrugStore = (RecyclerView) findViewById(R.id.listDrugStore);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listDrugStore.setLayoutManager(linearLayoutManager);
        listDrugStore.addItemDecoration(itemDecorator);
        drugsContainer = (LinearLayout) findViewById(R.id.drugsContainer);
        addedDrugsList = (RecyclerView) findViewById(R.id.addedDrugsList);
        DividerItemDecoration itemDecorator1 = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        RecyclerView.LayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        addedDrugsList.setLayoutManager(linearLayoutManager1);
        addedDrugsList.addItemDecoration(itemDecorator1);
        etSearchDrug = (AutoCompleteTextView) findViewById(R.id.etSearchDrug);
        etSearchDrugComments = (EditText) findViewById(R.id.etSearchDrugComments);
        btnAddDrug = (FrameLayout) findViewById(R.id.btnAddDrug);
        btnAddDrug.setOnClickListener(this);
        addDrugContainer = (LinearLayout) findViewById(R.id.addDrugContainer);
        btnAddMoreDrugs = (Button) findViewById(R.id.btnAddMoreDrugs);
        btnAddMoreDrugs.setOnClickListener(this);
        scroll = (ScrollView) findViewById(R.id.scroll);
        containerInsuranceAgents = (RelativeLayout) findViewById(R.id.containerInsuranceAgents);
        btnCancelDrug = (Button) findViewById(R.id.btnCancelDrug);
        btnCancelDrug.setOnClickListener(this);
        btnSubmitDrug = (Button) findViewById(R.id.btnSubmitDrug);
        btnSubmitDrug.setOnClickListener(this);
        spinrLocation = (Spinner) findViewById(R.id.spinr_location);
        spinrStore = (Spinner) findViewById(R.id.spinr_store);
        btnAddImage = (Button) findViewById(R.id.btnAddImage);
        btnAddImage.setOnClickListener(this);
        addedImageList = (RecyclerView) findViewById(R.id.addedImageList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addedImageList.setLayoutManager(layoutManager);
        addedImageList.addItemDecoration(dividerItemDecoration);

    }

    public void loadMedicinelist() {
        list = new Select().from(DrugDbModel.class).where("activeStatus = ?", "1").where("status = ?", "1").execute();
        drugStoreAdapter = new DrugStoreAdapter(this, list);
        for (int i = 0; i < list.size(); i++) {
            Log.e("listdrugStoreAdapter",list.get(i).getDrugId());
        }
        // This second query reads the whole table, active or not, and only feeds the log loop; it
        // shadows the field, so the adapter keeps the filtered list.
        List<DrugDbModel> list = new Select().from(DrugDbModel.class).execute();
        for(int i =0; i<list.size(); i++) {
            Log.e("listdrugStoreAdap", "" + list.get(i).getDrugId());
        }
        listDrugStore.setAdapter(drugStoreAdapter);
    }

    /**
     * The checks are independent ifs; since a view has one id, at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddImage) {
            getImages();
        }
        // Reopens the form and clears the ids, so a drug picked for the previous entry is not
        // reused for a typed name.
        if (v.getId() == R.id.btnAddMoreDrugs) {
            addDrugContainer.setVisibility(View.VISIBLE);
            drugId = "0";
            genericId = "0";
        }

        if (v.getId() == R.id.btnAddDrug) {
            if (shoppingType.equals("1")){
                hideSoftKeyBoard(v);
                // Medicine entries are refused when the picked ids already exist in the local
                // active table; items skip this check.
                if (isDrugAlreadyAdded(drugId,genericId)) {
                    toast(getString(R.string.drug_already_added));
                }else{
                    addDrug();
                }
            }else{
                addDrug();
            }

        }
        if (v.getId() == R.id.btnSubmitDrug) {
            purchaseRequests = new ArrayList<>();
            listDrugStore.clearFocus();
            // Set when a selected list drug has an empty comment; the comment is checked as the
            // quantity, judging by the toast shown below.
            boolean flag = false;
            if (shoppingType.equals("1")) {
                // Drugs ticked in the list become requests with an empty name, since the server is
                // given their ids.
                List<DrugDbModel> modulesSelected = drugStoreAdapter.getSelectedList();
                Log.d("askjdhsaud", "modulesSelected: " + newAddedDrugs.size());
                for (int i = 0; i < modulesSelected.size(); i++) {
                    if (modulesSelected.get(i).getComments() == null || modulesSelected.get(i).getComments().isEmpty()) {
                        flag = true;
                    }
                    Log.e("askjdhsaud", "modulesSelected: " + modulesSelected.get(i).getDrugId() + "...." + modulesSelected.get(i).getComments() + " " + modulesSelected.get(i).getGenericId());
                    purchaseRequests.add(
                            new DrugPurchaseRequest(modulesSelected.get(i).getDrugId(), modulesSelected.get(i).getComments(), modulesSelected.get(i).getGenericId(), ""));
                }
                Log.w("askjdhsaud", "newAddedDrugsId: " + newAddedDrugsId.size());
                Log.w("askjdhsaud", "newAddedComments: " + newAddedDrugsId.size());
                Log.w("askjdhsaud", "newAddedGenericID: " + newAddedGenericID.size());
                Log.w("askjdhsaud", "newAddedDrugs: " + newAddedDrugs.size());
                // With no manual adapter, at least one ticked drug is required. Once the adapter
                // exists, its lists replace the fields and at least one manual entry is required.
                // So, for example, two ticked drugs with zero manual entries still stop here with
                // "Medicine not Added".
                if(addedDrugsAdapter == null){
                    if(modulesSelected.size() == 0){
                        toast("Medicine not Added");
                        return;
                    }
                } else{
                    newAddedDrugs = addedDrugsAdapter.getSelectedList();
                    newAddedComments  = addedDrugsAdapter.getSelectedCommentList();
                    newAddedGenericID = addedDrugsAdapter.getNewAddedGenericID();
                    newAddedDrugsId = addedDrugsAdapter.getNewAddedDrugsId();
                    if(newAddedDrugs.size() == 0){
                        toast("Medicine not Added");
                        return;
                    }
                    // Reads index i from four lists at once, so the adapter must return lists of
                    // equal length.
                    for (int i = 0; i < newAddedDrugs.size(); i++) {
                        Log.e("askjdhsaud", "newAddedDrugsId: " + newAddedDrugsId.get(i) + "...." + newAddedDrugs.get(i));
                        purchaseRequests.add(
                                new DrugPurchaseRequest(newAddedDrugsId.get(i), newAddedComments.get(i), newAddedGenericID.get(i), newAddedDrugs.get(i)));
                    }
                }
                Log.d("askjdhsaud", "newAddedDrugs: " + purchaseRequests.size());

            }else{

                    // Item mode requires at least one manual entry. Each entry is sent with an
                    // empty id, the fixed generic id "510", its comment and its name. An exception
                    // is only printed, and submission continues with whatever was collected.
                    try{
                        if(addedDrugsAdapter == null){
                            toast("Item not Added");
                            return;
                        } else {
                            modulesSelected = addedDrugsAdapter.getSelectedList();
                            modulescomments = addedDrugsAdapter.getSelectedCommentList();
                            if (modulesSelected != null) {
                                for (int i = 0; i < modulesSelected.size(); i++) {
                                    purchaseRequests.add(
                                            new DrugPurchaseRequest("", modulescomments.get(i), "510", modulesSelected.get(i)));
                                }
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
            // Only medicine mode can set the flag; item mode always goes on to orderDrug.
            if (flag) {
                toast("Enter valid quantity !");
            } else {

                orderDrug();
            }
        }
        if (v.getId() == R.id.btnCancelDrug) {
            finish();
        }
    }

    /**
     * Both the name and the comment are required; the first empty field gets the error and the
     * focus, and nothing is added.
     */
    private void addDrug() {
        if (etSearchDrug.getText().toString().isEmpty()) {
            etSearchDrug.setFocusable(true);
            etSearchDrug.setError(getString(R.string.empty));
            etSearchDrug.requestFocus();
            return;
        }
        if (etSearchDrugComments.getText().toString().isEmpty()) {
            etSearchDrugComments.setFocusable(true);
            etSearchDrugComments.setError(getString(R.string.empty));
            etSearchDrugComments.requestFocus();
            return;
        }
        newAddedDrugs.add(etSearchDrug.getText().toString().trim());
        Log.d("figjhfh", "addDrug: " + drugId);
        if (shoppingType.equals("1")){
            // Stores drugId as it stands, so a hand-typed name that matched no suggestion is sent
            // with id "0"; a generic id of "0" is stored as an empty string instead.
            newAddedDrugsId.add(drugId);
            if (!genericId.equals("0")) {
                newAddedGenericID.add(genericId);
            } else {
                newAddedGenericID.add("");
            }
        }
        newAddedComments.add(etSearchDrugComments.getText().toString().trim());
        // Recreated over the same list objects after each add, so the adapter always reflects all
        // entries so far.
        addedDrugsAdapter = new AddedDrugsAdapter(this, newAddedDrugs, newAddedComments,newAddedDrugsId,newAddedGenericID);
        addedDrugsList.setAdapter(addedDrugsAdapter);
        addDrugContainer.setVisibility(View.GONE);
        // In medicine mode, clearing the text fires afterTextChanged, which resets the picked ids
        // to "0" for the next entry.
        etSearchDrug.setText("");
        etSearchDrugComments.setText("");
    }

    private void orderDrug() {
        // Cleared first so a retried submit does not send the same photos twice.
        imageList.clear();
        for (int i = 0; i < imageFiles.size(); i++) {
            imageList.add(new ImagePrescriptionModel(imageFiles.get(i)));
        }

        // A medicine order needs at least one photo (the prescription); item orders may have none.
        if (shoppingType.equals("1")){
            if (imageList.isEmpty()) {
                showSnackMessage(containerInsuranceAgents, getString(R.string.add_prescription));
                return;
            }
        }

        // Each callback branch dismisses this dialog, so every outcome closes it.
        showProgressDialog("please wait...");
        String AUTH_KEY = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

        // The request body: auth key, mode string, request list and image list, serialized by the
        // API layer.
        HashMap map = new HashMap<>();
        map.put("auth_key", AUTH_KEY);
        if (shoppingType.equals("1")) {
            map.put("type", "medicine");
        } else {
            map.put("type", "non_medicine");
        }
        map.put("medicines", purchaseRequests);
        map.put("images", imageList);
        Call<BaseResponse> call = Api.getInstance().getApiMethods().orderDrug(map);
        Log.d("asdasdsad", "TYPE: " + map.get("type"));

        Log.d("askjdhsaud", "purchaseRequests: "+new Gson().toJson(purchaseRequests));
        Log.w("askjdhsaud", "newAddedDrugs: " + purchaseRequests.size());
        Log.e("askjdhsaud", "---------------------------------");

        Log.d("asdasdsad", "imageList: " + new Gson().toJson(imageList));
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread, so
        // UI calls inside them are allowed.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.d("asdasdsad", "onResponse: " + new Gson().toJson(response.body()));
                // Success needs both a 2xx response and a status string without "failed". It then
                // shows the server message and opens DrugOrdersHome with CLEAR_TOP.
                if (response != null && response.isSuccessful()) {
                    if (!response.body().getStatus().contains("failed")) {
                        Log.d("asdasdsad", "onResponse: " + response.body().getMessage());
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(), DrugOrdersHome.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        dismissProgressDialog();
                        // Two known server messages are matched against string resources
                        // case-insensitively and shown verbatim; any other failure gets a generic
                        // text.
                        if (response.body().getMessage().toLowerCase().equals(getString(R.string.samegenricnam).toLowerCase())) {
                            showAlertDialog(DrugStoreActivity.this, "" + response.body().getMessage());
                        } else if (response.body().getMessage().toLowerCase().equals(getString(R.string.samedrug).toLowerCase())) {
                            showAlertDialog(DrugStoreActivity.this, "" + response.body().getMessage());
                        } else {
                            showAlertDialog(DrugStoreActivity.this, " Failed to add ");
                        }
                    }
                } else {
                    // Retrofit leaves body null for non-2xx responses, so this branch normally
                    // shows the generic message.
                    if(response == null || response.body() == null || response.body().getMessage()==null){
                        showAlertDialog(DrugStoreActivity.this, " Failed to add ");
                    }else{
                        showAlertDialog(DrugStoreActivity.this, response.body().getMessage());
                    }
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getImages() {
        String[] values = {"Camera", "Gallery"};
        final ArrayAdapter<String> addapter;
        addapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, values);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
        builder.setTitle("Choose Image");

        // The clicked position matches the values array: 0 opens the camera and 1 opens the
        // gallery.
        builder.setAdapter(addapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                dispatchTakePictureIntent();
                                break;
                            case 1:
                                selectFromGallery();
                                break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when the camera is granted and at least one of read or write storage is
     * granted. For example, read granted, write denied and camera granted gives true. Otherwise it
     * requests all three permissions and returns false.
     */
    private boolean checkMediaPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

        } else {
            return true;
        }

        ActivityCompat.requestPermissions(this,

                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_RC);
        return false;

    }

    /**
     * Runs only when some app can handle the capture intent. A fresh file is shared through the
     * FileProvider authority, and the camera writes into it. Its path is kept in selectedFile
     * because this intent returns no image data. If the file cannot be created, nothing is
     * launched.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            File photoFile = null;
            selectedFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.d("Exception", "Error occurred while creating the File ");
            }
            if (photoFile != null) {

                Uri uri = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()), "com.lifebee.android.provider", photoFile);
                selectedFile = photoFile;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void selectFromGallery() {

        // The result comes back with REQ_GALLERY_PIC, and its URI is resolved to a file path in
        // onActivityResult.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQ_GALLERY_PIC);
    }

    @Override
    public void onTimeSet(long timeStatmp, long mills) {

    }

    /**
     * Only RESULT_OK results are processed, plus the crop library's error code; a cancelled
     * camera, gallery or crop is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    // Sends the camera's output file through the crop screen, whose result returns
                    // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(Uri.fromFile(selectedFile))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    selectedFile = new File(resultUri.getPath());
                    // The cropped file is decoded and recompressed as JPEG at quality 10 to keep
                    // the upload small. It is then Base64-encoded with DEFAULT flags, which insert
                    // line breaks into the string.
                    Bitmap bm = BitmapFactory.decodeFile(resultUri.getPath());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                    byte[] b = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                    if (resultUri != null) {
                        imageFiles.add(encodedImage);
                        uris.add(resultUri);
                        // A new adapter over both lists is set each time, so the strip shows every
                        // photo added so far.
                        imageAdapter = new DrugstoreImageAdapter(this, uris, imageFiles);
                        addedImageList.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;

                case REQ_GALLERY_PIC:
                    // Reads the DATA column to get a file path for the crop screen. When the row
                    // or column is missing, the path stays null and the pick is dropped.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath = null;
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            if (columnIndex >= 0) {
                                picturePath = c.getString(columnIndex);
                            }
                        }
                    } finally {
                        c.close();
                    }
                    if (picturePath == null) {
                        break;
                    }
                    // The gallery image is cropped like a camera photo, so both routes end in the
                    // same crop-result branch.
                    selectedFile = new File(picturePath);

                    CropImage.activity(Uri.fromFile(new File(picturePath)))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);

                    break;
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // A failed crop only logs its error and shows a short toast; no image is added.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            result.getError().printStackTrace();
            Toast.makeText(this, "Dialog", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates an empty file in the shared Pictures directory named "JPEG_" plus a timestamp.
     * createTempFile adds extra characters before ".jpg", so two photos in the same second still
     * get distinct names. IOException from the directory or file creation propagates to the
     * caller.
     */
    public static File createImageFile() throws IOException {

        String imageFileName = "JPEG_" + getTimeStamp() + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;

    }

    /**
     * Formats the current time as 14 digits, year first down to seconds, in the device's default
     * locale.
     */
    public static String getTimeStamp() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String timestamp = timeStampFormat.format(date);
        return timestamp;
    }

}
