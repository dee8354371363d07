/*
 * Builds and submits one request for lab tests and scan tests. Two catalogues are fetched at
 * start, and each tab stays disabled until its own list arrives. A radio pair then picks which
 * catalogue feeds the autocomplete box and which SelectedLabAdapter the list shows. Add needs a
 * prescription image first, then turns a catalogue pick or a typed name into a LabCartRequest,
 * with string keys kept per tab to refuse duplicates. Submit puts both selections, the first
 * image, the assistance type and the preferred date and time from one shared Calendar into a
 * single map for Api.sendLabRequest.
 */
package rc.lifebee;

import adapters.Labs.LabSearchAdapter;
import adapters.SelectedLabAdapter;
import adapters.medicinedashboard.DrugstoreImageAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.objectModel.ImagePrescriptionModel;
import models.objectModel.LabCartRequest;
import models.responseModel.LabTestWithLabsResponse;
import models.responseModel.ScanListResponse;

import utils.AppPrefs;
import utils.LbUtils;
import utils.TimeUtils;
import utils.views.DividerItemDecoration;

/**
 * The activity itself is the click listener for the four assistance option views, and it takes the
 * onDone and onTimeSet callbacks through its overrides further down.
 */
public class LabCartRequestActivity extends BaseActivity implements Api.ApiResponseModified, View.OnClickListener {

    /**
     * Indexed by the selectedAssistanceType value, so type 3 reads "Home Collection" and type 4
     * reads "Remote Assistance". The first two slots hold no label, and type 1 is the NONE choice.
     */
    public static String[] assistantName = {"", "", "Call Me", "Home Collection", "Remote Assistance"};
    private static final String TAG = "LabCartestAivity213";
    RadioButton labListRadio;
    CardView labListParentRelative;
    TextView scanTestTextView;
    TextView labTestTextView;
    ImageView scanTestIconImageView;
    ImageView labTestIconImageView;
    TextView labTestCounterTextView;
    TextView scanTestCounterTextView;
    RadioButton scanListRadio;
    CardView scanListParentRelative;
    /**
     * Ranges from 1 to 4 and is one more than the index of the highlighted view in
     * assistanceViews. It starts at 1, the NONE option, and submit applies its stricter checks
     * only when it is 1.
     */
    int selectedAssistanceType;
    /**
     * The four option views in on-screen order; their index order is what maps a tap to a type
     * number.
     */
    View assistanceViews[];
    Button addAttachmentImageButton;
    /**
     * Null until the catalogue fetch answers, which is why the lab tab starts disabled.
     */
    List<LabTestWithLabsResponse.LabTest> labTestList;
    List<ScanListResponse.ScanListData> scanListData;
    /**
     * The last catalogue lab test picked from suggestions. It is cleared after it is added or
     * found to be a duplicate, so a later Add with different text falls back to a typed entry.
     */
    LabTestWithLabsResponse.LabTest selectedLabTest;
    ScanListResponse.ScanListData selectedScanTest;
    /**
     * Duplicate keys for the lab tab: the catalogue id as text for picked tests, or the typed name
     * for free entries. onDone removes the same key when it is given the matching row.
     */
    ArrayList<String> selectedLabsTestArrayList = new ArrayList<>();
    /**
     * Same rule for the scan tab, where catalogue keys are the labtestId text exactly as received
     * from the scan list.
     */
    ArrayList<String> selectedScanTestArrayList = new ArrayList<>();
    private AutoCompleteTextView labNameAutoTextView;
    private FrameLayout add_lab_details_FrameLayout;
    RecyclerView presImageRecyclerView;
    /**
     * Holds the attached prescription images. The attachment button is disabled once an image is
     * added, and submit sends only the first one.
     */
    DrugstoreImageAdapter imageAdapter;
    TextView selectedDateTextView, selectedTimeTextView;
    /**
     * The single source for the preferred date and time. It starts at the current moment, the date
     * and time pickers change it separately, and submit formats it.
     */
    Calendar selectedDateTimeCalender;
    /**
     * The image file for the current attachment. It is created before the camera launches, or
     * resolved from the gallery path in onActivityResult.
     */
    File selectedFile;
    private RecyclerView lab_details_recyclerView;
    LabSearchAdapter searchAdapter;
    /**
     * Each tab keeps its own adapter across switches, so selected rows survive switching tabs.
     * Swapping the RecyclerView adapter is what changes which list is shown.
     */
    SelectedLabAdapter labAdapter;
    SelectedLabAdapter scanAdapter;
    /**
     * The last date dialog built by showDatepicker.
     */
    DatePickerDialog picker;
    /**
     * Zero-padded month text, written only by the date callback; day_s follows the same rule.
     */
    String month_s;
    String day_s;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initVar looks up the views that every listener below uses.
        super.setContentView(R.layout.activity_labcart);
        initVar();
        // The radios sit in separate cards, so each listener unchecks the other by hand. Acting
        // only when b is true keeps that unchecking call from running this setup a second time.
        scanListRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    changeCounter();
                    scanListParentRelative.setCardBackgroundColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.ok_btn));
                    labListParentRelative.setCardBackgroundColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.white));
                    labTestTextView.setTextColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.black));
                    scanTestTextView.setTextColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.white));
                    scanTestIconImageView.setImageResource(R.drawable.scans_white);
                    labTestIconImageView.setImageResource(R.drawable.labtests_black);
                    labListRadio.setChecked(false);
                    labNameAutoTextView.setHint("Scan Test Name");
                    // A fresh search adapter over the scan catalogue. Suggestions appear after two
                    // typed characters, and the box is cleared so text from the lab tab is not
                    // added here.
                    searchAdapter = new LabSearchAdapter(LabCartRequestActivity.this, scanListData);
                    labNameAutoTextView.setAdapter(searchAdapter);
                    labNameAutoTextView.setThreshold(2);
                    labNameAutoTextView.getText().clear();
                    // The rows shown now come from scanAdapter, which is also the list onDone
                    // assumes while this radio is checked.
                    lab_details_recyclerView.setAdapter(scanAdapter);
                }
            }
        });
        labListRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    changeCounter();
                    scanTestIconImageView.setImageResource(R.drawable.scans_black);
                    labTestIconImageView.setImageResource(R.drawable.labtests_white);
                    labListParentRelative.setCardBackgroundColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.ok_btn));
                    scanListParentRelative.setCardBackgroundColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.white));
                    scanTestTextView.setTextColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.black));
                    labTestTextView.setTextColor(LbUtils.getColorResource(LabCartRequestActivity.this, R.color.white));
                    labNameAutoTextView.getText().clear();
                    scanListRadio.setChecked(false);
                    labNameAutoTextView.setHint("Lab Test Name");
                    // This listener first runs when the lab catalogue arrives, because that
                    // callback checks this radio. That run is what installs the first search
                    // adapter.
                    searchAdapter = new LabSearchAdapter(LabCartRequestActivity.this, labTestList);
                    labNameAutoTextView.setAdapter(searchAdapter);
                    labNameAutoTextView.setThreshold(2);
                    lab_details_recyclerView.setAdapter(labAdapter);
                }
            }
        });
        // Tapping a card checks its radio, which fires the listener above. Each card stays
        // disabled until its catalogue loads.
        labListParentRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                labListRadio.setChecked(true);
            }
        });
        scanListParentRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanListRadio.setChecked(true);
            }
        });
        // Both adapters start empty, and the lab one is shown first to match the lab tab being
        // selected when the catalogue loads.
        labAdapter = new SelectedLabAdapter(new ArrayList<>(), this);
        scanAdapter = new SelectedLabAdapter(new ArrayList<>(), this);
        lab_details_recyclerView.setAdapter(labAdapter);
        addAttachmentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImages();
            }
        });
        // Cancel closes the screen without sending anything.
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are read live from the adapters, so the placeholder added below goes
                // into a copy and not into labAdapter's own list.
                ArrayList<LabCartRequest> labData_arrayList = labAdapter.getLabData_arrayList();
                ArrayList<LabCartRequest> labData_arrayList1 = scanAdapter.getLabData_arrayList();
                // Four outcomes. With nothing selected, NONE assistance gives an alert and any
                // other type sends one zero row. With rows present, an attached image or any type
                // besides NONE is enough to send; otherwise an alert asks for the prescription.
                if (labData_arrayList.size() <= 0 && labData_arrayList1.size() <= 0) {
                    if (selectedAssistanceType != 1) {
                        // Sending data
                        showProgressDialog("Sending data");
                        ArrayList<LabCartRequest> orderDetails = new ArrayList<>(labData_arrayList);
                        // order_details then holds exactly one row with zero ids and no name,
                        // while order_scan_details stays empty.
                        orderDetails.add(new LabCartRequest(0, 0, "", "", null));
                        sendDatatoServer(orderDetails, labData_arrayList1);
                    } else {
                        // Text still in the box means a name was typed or picked but Add was not
                        // pressed, so the alert asks for it to be added. The checked radio decides
                        // whether the message says Scan Test or Lab Test.
                        if (labNameAutoTextView.getText().length() > 0) {
                            String s = scanListRadio.isChecked() ? "Scan Test" : "Lab Test";
                            showAlertDialog(LabCartRequestActivity.this, "Please Add Selected " + s);
                        } else {
                            showAlertDialog(LabCartRequestActivity.this, "Please Select Test");
                        }
                    }
                } else {
                    // Rows exist here, so the prescription is required only while the assistance
                    // type is NONE.
                    if (imageAdapter.getImagePrescriptionModels().size() > 0) {
                        // Sending data
                        showProgressDialog("Sending data");
                        sendDatatoServer(labData_arrayList, labData_arrayList1);
                    } else {
                        if (selectedAssistanceType != 1) {
                            // Sending data
                            showProgressDialog("Sending data");
                            sendDatatoServer(labData_arrayList, labData_arrayList1);
                        } else {
                            showAlertDialog(LabCartRequestActivity.this, "Enter Prescription image");
                        }
                    }
                }
            }
        });
        // Fetches the lab tests with their labs. On success the lab tab is enabled and checked; a
        // failure is only logged, which leaves the lab tab disabled.
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getAvailableLabTest(requestMap, new Api.ApiResponse() {
            @Override
            public void onSuccess(Object data) {
                LabTestWithLabsResponse labTestWithLabsResponse = ((LabTestWithLabsResponse) data) ;
                Log.d(TAG, "onSuccess: "+labTestWithLabsResponse.getData());
                // The list must be stored before setChecked(true), because the radio listener
                // builds the search adapter from labTestList at that moment.
                labTestList = labTestWithLabsResponse.getData();
                labListRadio.setChecked(true);
                labListRadio.setEnabled(true);
                labListParentRelative.setEnabled(true);

            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "onFailure: " + errorMessage);

            }
        });
        // The scan list arrives through the modified callback, and data is cast straight to the
        // list. Only enabling happens here, without checking the radio, so the lab tab stays
        // selected.
        Api.getInstance().getScanList(AppPrefs.getInstance(this).getAuthKey(), new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object data) {

                // Enabling the scan tab only after this assignment means the scan radio listener
                // never builds its adapter before the data is in place.
                scanListData = (List<ScanListResponse.ScanListData>) data;
                scanListRadio.setEnabled(true);
                scanListParentRelative.setEnabled(true);

            }

        });
        // The Add button. Nothing is added until a prescription image is attached. After that, the
        // checked tab decides which adapter and which key list get the row, and the counters are
        // refreshed at the end whichever branch ran.
        add_lab_details_FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: selectedDateTimeCalender " + BaseActivity.getDateTimeInFormat("yyyy-MM-dd, hh:mm:ss a", selectedDateTimeCalender));
                if (imageAdapter.getImagePrescriptionModels().size() > 0) {
                    if (labListRadio.isChecked()) {
                        if (labNameAutoTextView.getText().toString().length() > 0) {
                            // A catalogue row is made only while the box still shows the picked
                            // test's name; editing the text after picking turns the entry into a
                            // typed name. The first lab listed for the test gives the lab id, or 0
                            // when the test lists none.
                            if (selectedLabTest != null && (selectedLabTest.getTestName() + "").equals(labNameAutoTextView.getText().toString())) {
                                int labid = 0;
                                if (selectedLabTest.getLabs() .size() > 0) {
                                      labid = selectedLabTest.getLabs().get(0).getLabId();
                                }
                                // A catalogue row carries the test id, the lab id and the test
                                // name, with a null user-defined name; a typed row is the reverse.
                                LabCartRequest labCartRequest = new LabCartRequest(selectedLabTest.getLabtestId(), labid, "", selectedLabTest.getTestName(), null);
                                labAdapter.addLabItem(labCartRequest);
                                selectedLabsTestArrayList.add(selectedLabTest.getLabtestId() + "");
                                labNameAutoTextView.setText("");
                                selectedLabTest = null;
                            } else {

                                // Typed names share the key list with catalogue ids, so typing the
                                // same free name a second time is refused.
                                if (selectedLabsTestArrayList.contains(labNameAutoTextView.getText().toString())) {
                                    showAlertDialog(LabCartRequestActivity.this, "Lab Already Added");
                                } else {
                                    // A free entry has zero test and lab ids, empty name fields,
                                    // and the typed text as its user-defined name. That text is
                                    // also its key.
                                    LabCartRequest labCartRequest = new LabCartRequest(0, 0, "", "", labNameAutoTextView.getText().toString());
                                    labAdapter.addLabItem(labCartRequest);
                                    selectedLabsTestArrayList.add(labNameAutoTextView.getText().toString() + "");
                                    labNameAutoTextView.setText("");
                                }

                            }
                        } else {
                            showAlertDialog(LabCartRequestActivity.this, "Enter Required Lab");
                        }
                    } else if (scanListRadio.isChecked()) {
                        if (labNameAutoTextView.getText().toString().length() > 0) {
                            if (selectedScanTest != null && (selectedScanTest.testName + "").equals(labNameAutoTextView.getText().toString())) {
                                int labid = 0;
                                if (selectedScanTest.labs.size() > 0) {
                                    labid = selectedScanTest.labs.get(0).labId;
                                }
                                // labtestId is text in the scan model. It is parsed to int for the
                                // request, while the key list keeps the original text.
                                LabCartRequest labCartRequest = new LabCartRequest(Integer.parseInt(selectedScanTest.labtestId), labid, "", selectedScanTest.testName,null);
                                scanAdapter.addLabItem(labCartRequest);
                                selectedScanTestArrayList.add(selectedScanTest.labtestId);
                                labNameAutoTextView.setText("");
                                selectedScanTest = null;
                            } else {

                                if (!selectedScanTestArrayList.contains(labNameAutoTextView.getText().toString())) {


                                    LabCartRequest labCartRequest = new LabCartRequest(0, 0, "", "", labNameAutoTextView.getText().toString());
                                    scanAdapter.addLabItem(labCartRequest);
                                    selectedScanTestArrayList.add(labNameAutoTextView.getText().toString());
                                    labNameAutoTextView.setText("");
                                } else {
                                    showAlertDialog(LabCartRequestActivity.this, "Scan Test Already Added");
                                }
                            }
                        } else {
                            showAlertDialog(LabCartRequestActivity.this, "Enter Required Scan Test");
                        }
                    }
                } else {
                    // With no image yet, a snackbar asks for the prescription and nothing is
                    // added.
                    showSnackMessage(labNameAutoTextView,getString(R.string.add_prescription));
                }

            changeCounter();
            }
        });
        // Suggestions come from either catalogue, so the item type is found by trying the lab cast
        // first. When that throws, the same position is read again as a scan entry.
        labNameAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    LabTestWithLabsResponse.LabTest item = (LabTestWithLabsResponse.LabTest) adapterView.getItemAtPosition(i);
                    Log.d(TAG, "onItemClick: ");
                    selectedLabTest = item;
                    // The id is only checked here, when picked from the list, and is reserved when
                    // Add is pressed. The Add handler therefore does not check the guard again for
                    // catalogue picks.
                    if (selectedLabsTestArrayList.contains(selectedLabTest.getLabtestId() + "")) {

                        showAlertDialog(LabCartRequestActivity.this, "Lab Already Added");
                        labNameAutoTextView.setText("");
                        selectedLabTest = null;
                    } else {
                        // Setting the text here is what the Add handler later compares against the
                        // picked test's name.
                        labNameAutoTextView.setText(item.getTestName() + "");
                    }
                } catch (Exception e) {
                    // Picking a scan that is already in the list clears both the box and the
                    // selection, matching the lab branch above.
                    ScanListResponse.ScanListData item = (ScanListResponse.ScanListData) adapterView.getItemAtPosition(i);
                    Log.d(TAG, "onItemClick: ");
                    selectedScanTest = item;
                    if (selectedScanTestArrayList.contains(selectedScanTest.labtestId)) {
                        showAlertDialog(LabCartRequestActivity.this, "Scan Test Already Added");
                        labNameAutoTextView.setText("");
                        selectedScanTest = null;
                    } else {
                        labNameAutoTextView.setText(item.testName + "");
                    }
                }
            }
        });
    }

    /**
     * Builds the request map from both row lists, the assistance type, the first image's Base64
     * text or an empty string, and the preferred date and time formatted from the shared Calendar.
     * On success the progress dialog closes and the screen finishes; on failure the dialog closes
     * after an alert.
     */
    private void sendDatatoServer(ArrayList<LabCartRequest> labData_arrayList, ArrayList<LabCartRequest> labData_arrayList1) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key",AppPrefs.getInstance(this).getAuthKey());
        map.put("order_details", labData_arrayList);
        map.put("order_scan_details", labData_arrayList1);
        map.put("assistance",selectedAssistanceType);
        ArrayList<ImagePrescriptionModel> imagePrescriptionModels = imageAdapter.getImagePrescriptionModels();
        if (imagePrescriptionModels.size() > 0) {
            // Only the first image's Base64 text goes into the map; the Uri and File kept in the
            // model are not sent.
            map.put("attachment", imagePrescriptionModels.get(0).getImage());
        } else {
            map.put("attachment", "");
        }
        map.put("preferred_datetime", getDateTimeInFormat("yyyy-MM-dd, hh:mm:ss a", selectedDateTimeCalender));
        Api.getInstance().sendLabRequest(map, new Api.ApiResponse() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressDialog();
                toast("Lab Request Send");
                finish();
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onFailure(String errorMessage) {
                // A server message containing "Repeated test found" is shown as that text. Any
                // other failure gets a general message, and its text is only logged.
                if (errorMessage.contains("Repeated test found")) {
                    showAlertDialog(LabCartRequestActivity.this, "Repeated test found");
                } else {
                    showAlertDialog(LabCartRequestActivity.this, "Lab Request Not Send");
                }
                dismissProgressDialog();
                Log.d(TAG, "onFailure: " + errorMessage);

            }
        });
    }

    /**
     * Looks up the views and disables both tabs until the catalogues arrive. It labels and wires
     * the four assistance options with NONE as the default type 1, sets up the horizontal image
     * list and the two pickers, and fills both fields from the current time. onCreate calls it
     * before any listener there touches the views.
     */
    public void initVar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getString(R.string.lab_request));
        selectedDateTimeCalender = Calendar.getInstance();
        labNameAutoTextView = findViewById(R.id.lab_name_et);
        selectedDateTextView = findViewById(R.id.tvDate);
        selectedTimeTextView = findViewById(R.id.tvTime);
        addAttachmentImageButton = findViewById(R.id.add_img_btn);
        lab_details_recyclerView = findViewById(R.id.labrecycler);
        add_lab_details_FrameLayout = findViewById(R.id.btnAddDrug);

        View view1 = findViewById(R.id.type1);
        View view2 = findViewById(R.id.type2);
        View view3 = findViewById(R.id.type3);
        View view4 = findViewById(R.id.type4);
        scanTestCounterTextView = findViewById(R.id.scantestcounter);
        labTestCounterTextView = findViewById(R.id.labtestcounter);
        scanListRadio = findViewById(R.id.scanlistradio);
        scanListParentRelative = findViewById(R.id.scanlist);
        scanTestIconImageView = findViewById(R.id.scantesticon);
        labTestIconImageView = findViewById(R.id.labtesticon);
        labTestTextView = findViewById(R.id.labtesttext);
        scanTestTextView = findViewById(R.id.scantest);
        labListRadio = findViewById(R.id.lablistradio);
        labListParentRelative = findViewById(R.id.lablist);
        // The catalogue callbacks in onCreate enable these one tab at a time.
        scanListRadio.setEnabled(false);
        scanListParentRelative.setEnabled(false);
        labListRadio.setEnabled(false);
        labListParentRelative.setEnabled(false);

        assistanceViews = new View[]{
                view1,
                view2,
                view3,
                view4
        };
        // Index i of text matches assistanceViews[i]. Each option view reuses a layout with a
        // button label and a help icon, and the icon is hidden here.
        String text[] = {"NONE", "CALL ME", "HOME COLLECTION", "REMOTE ASSISTANCE"};
        for (int i = 0; i < assistanceViews.length; i++) {
            TextView textView = assistanceViews[i].findViewById(R.id.button);
            textView.setText(text[i]);
            assistanceViews[i].findViewById(R.id.helpicone).setVisibility(View.GONE);
            LbUtils.setBackGround(assistanceViews[i], R.drawable.button_addmore_drugs, this);
            assistanceViews[i].setOnClickListener(this);
        }
        // NONE is the default, and view1 is styled by hand here because onClick has not run yet.
        selectedAssistanceType = 1;
        LbUtils.setBackGround(view1, R.drawable.button_selected, this);
        ((TextView) view1.findViewById(R.id.button)).setTextColor(LbUtils.getColorResource(this, R.color.white));
        presImageRecyclerView = findViewById(R.id.presimage);
        DividerItemDecoration decoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        presImageRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        presImageRecyclerView.addItemDecoration(decoration);
        imageAdapter = new DrugstoreImageAdapter(new ArrayList<>(), this);
        presImageRecyclerView.setAdapter(imageAdapter);
        selectedDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatepicker().show();
            }
        });
        selectedTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the Calendar's current hour and minute in 12-hour mode. On
                // set, only the hour and minute change, so the chosen date survives.
                int hour = selectedDateTimeCalender.get(Calendar.HOUR_OF_DAY);
                int minute = selectedDateTimeCalender.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(LabCartRequestActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        selectedDateTimeCalender.set(Calendar.HOUR_OF_DAY, hours);
                        selectedDateTimeCalender.set(Calendar.MINUTE, minutes);
                        setTime();
                    }
                }, hour, minute, false);
                timePickerDialog.show();
            }
        });
        // The date and time fields both show the start moment until a picker changes them.
        selectedDateTextView.setText(TimeUtils.getDate(selectedDateTimeCalender.getTime()));
        setTime();
    }

    /**
     * Reads the shared Calendar, so it must run after each change to it for the time field to
     * match what submit sends.
     */
    private void setTime() {
        final long getTimeStampNow = selectedDateTimeCalender.getTimeInMillis();
        Date date = new Date(getTimeStampNow);
        selectedTimeTextView.setText(TimeUtils.getTime(date));
    }

    /**
     * Left empty. Picker times reach the Calendar through the TimePickerDialog listener in initVar
     * instead.
     */
    @Override
    public void onTimeSet(long millis, long currentTime) {

    }


    /**
     * A two-item chooser: position 0 launches the camera and 1 the gallery. Both come back through
     * onActivityResult, with request codes 1001 and 1003.
     */
    public void getImages() {
        final String items[] = {"Camera", "Gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
        builder.setTitle("Choose Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for all three permissions when the camera one is missing, or when both storage ones
     * are. It returns false after asking, and true when nothing was requested.
     */
    private boolean checkMediaPermission() {
        if (((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, DrugStoreActivity.STORAGE_PERMISSION_RC);
            return false;
        }
        return true;
    }

    /**
     * Captures a photo into a file made beforehand. selectedFile is reset first so a failed
     * creation leaves no older file to reuse. The camera starts only when a camera app resolves
     * and the file exists; otherwise the tap shows nothing.
     */
    private void dispatchTakePictureIntent() {


        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            selectedFile = null;
            try {
                selectedFile = DrugStoreActivity.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("Exception", "Error occurred while creating the File ");

            }
            // Continue only if the File was successfully created
            if (selectedFile != null) {
                // The FileProvider content Uri lets the camera app write into the app's file. The
                // authority string must match the provider the app declares in its manifest.
                Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),
                        "com.lifebee.android.provider",
                        selectedFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // onActivityResult does not test for 1001. Any OK result other than 1003 uses
                // selectedFile as it stands.
                startActivityForResult(takePictureIntent, 1001);
            }

        }
    }

    private void selectFromGallery() {
        // Picks from the external images collection; the result is handled under request code
        // 1003.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 1003);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result adds an image. A cancelled camera or gallery leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003) { // do work for picked file
                // The picked content Uri is queried for its DATA column to get a file path. A null
                // path leaves selectedFile null, so nothing is added.
                Uri selectedImageUri = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor imageCursor = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                imageCursor.moveToFirst();
                int columnIndex = imageCursor.getColumnIndex(filePath[0]);
                String picturePath = imageCursor.getString(columnIndex);
                imageCursor.close();
                selectedFile = picturePath != null ? new File(picturePath) : null;
            }
            // For both sources the file is decoded, compressed to JPEG at quality 10 of 100, and
            // Base64 encoded. A file that does not decode shows "Error" and adds nothing. After an
            // image is added, the attachment button is disabled and dimmed.
            if (selectedFile != null) {
                Uri imageUri = Uri.fromFile(selectedFile);
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                if (bitmap == null) {
                    Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                byte[] bytes = stream.toByteArray();
                String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                imageAdapter.addImagePres(new ImagePrescriptionModel(base64, imageUri, selectedFile));
                imageAdapter.notifyDataSetChanged();
                setAttachmentButtonEnabled(false);
            }


        } else if (resultCode == 204) { // cropper error result
            // The cropper's result is read back from data, and the exception it holds is printed
            // before the toast.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Exception error = result.getError();
            error.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a LabCartRequest and releases its key from whichever tab is checked, since that
     * tab's adapter is the one on screen. The key is rebuilt the way Add stored it: a typed entry
     * with id 0 removes its name, such as "CBC", and a catalogue test with id 42 removes "42".
     */
    @Override
    public void onDone(Object pos) {
        LabCartRequest pos1 = ((LabCartRequest) pos);

        if (scanListRadio.isChecked()) {
            if (pos1.getLabTestID() != 0) {
                selectedScanTestArrayList.remove(pos1.getLabTestID() + "");
            } else {
                selectedScanTestArrayList.remove(pos1.getUserDefinedName() + "");
            }
        } else {
            if (pos1.getLabTestID() != 0) {
                selectedLabsTestArrayList.remove(pos1.getLabTestID() + "");
            } else {
                selectedLabsTestArrayList.remove(pos1.getUserDefinedName() + "");
            }
        }
        changeCounter();
    }

    /**
     * false disables the attachment button and sets its alpha to 0.5; true re-enables it at full
     * opacity.
     */
    public void setAttachmentButtonEnabled(boolean isEnabled) {
        if (!isEnabled) {
            addAttachmentImageButton.setEnabled(false);
            addAttachmentImageButton.setAlpha(0.5F);
        } else {
            addAttachmentImageButton.setEnabled(true);
            addAttachmentImageButton.setAlpha(1.0F);
        }
    }


    /**
     * Builds the date dialog but does not show it; it opens at the Calendar's date, and days
     * before today are blocked by the minimum date. The callback writes year, month and day back
     * into the Calendar, which keeps the chosen time.
     */
    public DatePickerDialog showDatepicker() {
        Log.d(TAG, "showDatepicker: " + getCurrentDateAndTime());
        int day = selectedDateTimeCalender.get(Calendar.DAY_OF_MONTH);
        int month = selectedDateTimeCalender.get(Calendar.MONTH);
        int year = selectedDateTimeCalender.get(Calendar.YEAR);
        picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Picker months run from 0 to 11, so month 2 and day 5 become "03" and
                        // "05". The Calendar then gets monthOfYear - 1, back to the 0-based value.
                        monthOfYear++;
                        if (monthOfYear < 10) {
                            month_s = "0" + monthOfYear;
                        } else {
                            month_s = monthOfYear + "";
                        }
                        if (dayOfMonth < 10) {
                            day_s = "0" + dayOfMonth;
                        } else {
                            day_s = dayOfMonth + "";
                        }


                        // This text is replaced two lines later by TimeUtils' format, so the field
                        // keeps the same style it had at start.
                        selectedDateTextView.setText(year + "-"
                                + month_s + "-" + day_s);
                        selectedDateTimeCalender.set(year, monthOfYear - 1, dayOfMonth);
                        selectedDateTextView.setText(TimeUtils.getDate(selectedDateTimeCalender.getTime()));
                    }
                }, year, month, day);
        picker.getDatePicker().setMinDate(System.currentTimeMillis());

        return picker;
    }

    /**
     * Handles taps on the assistance options. The tapped view is matched by id, so the four views
     * need distinct ids. Its index plus one becomes the type: tapping HOME COLLECTION at index 2
     * sets 3, and all four options are restyled as selected or plain.
     */
    @Override
    public void onClick(View view) {
        for (int i = 0; i < assistanceViews.length; i++) {
            View assistanceView = assistanceViews[i];
            if (assistanceView.getId() == view.getId()) {
                selectedAssistanceType = i + 1;
                LbUtils.setBackGround(assistanceView, R.drawable.button_selected, this);
                ((TextView) assistanceView.findViewById(R.id.button)).setTextColor(LbUtils.getColorResource(this, R.color.white));
            } else {
                LbUtils.setBackGround(assistanceView, R.drawable.button_addmore_drugs, this);
                ((TextView) assistanceView.findViewById(R.id.button)).setTextColor(LbUtils.getColorResource(this, R.color.black));
            }

        }
    }

    /**
     * Counts come from the adapters' lists; the placeholder row added on submit is not in them.
     */
    void changeCounter() {
        // Runs after tab switches, adds and onDone, so both counters track the adapters' current
        // sizes.
        ArrayList<LabCartRequest> labData_arrayList = labAdapter.getLabData_arrayList();
        ArrayList<LabCartRequest> labData_arrayList1 = scanAdapter.getLabData_arrayList();
        scanTestCounterTextView.setText(labData_arrayList1.size() + "");
        labTestCounterTextView.setText(labData_arrayList.size() + "");
    }
}
