/*
 * Collects fatty-liver imaging details in a dialog: free text, up to five images and seven
 * dropdown choices. It then posts everything as one multipart request. When the view is created,
 * the same configuration endpoint is called once per dropdown, and each reply fills one dropdown
 * and its backing list. Tapping an image label sets exactly one of five target flags and opens a
 * camera-or-gallery chooser. onActivityResult reads those flags to decide which File field gets
 * the result. saveFile turns dropdown positions into scores and checks text against images and
 * scores. On a successful reply it opens FattyLiverImagingDialogActivity and dismisses itself.
 */
package fragments;

import adapters.card.DeviceStatusAdapter;
import adapters.card.DeviceStrengthAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.objectModel.DeviceAutoCompleteModel;
import models.objectModel.DeviceStatusModel;
import models.objectModel.FieldStrengthModel;
import models.responseModel.AstToPlateletRatio;
import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.FattyLiverImagingDialogActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;

/**
 * Extends BaseDialog and calls its inherited helpers for the progress dialog and toasts. All form
 * state lives in the fields below. The view callbacks, the network callbacks and the picker
 * results write these fields, and saveFile reads them on each OK press.
 */
public class AddBiomarkImageDialog extends BaseDialog {
    /**
     * Tappable labels, one per image slot. A tap chooses the slot and opens the chooser, and after
     * a pick the label shows the chosen file's path.
     */
    TextView devicePicShewar,devicePicUltrasound,devicePicCtmr,devicePicMrFat,devicePicElctro;
    EditText etDescription,edt_Status;
    EditText etDeviceDescription4,etDeviceDescription2;
    /**
     * All stored rows of each table, read once when the view is created and each wrapped in its
     * adapter.
     */
    List<DeviceStatusModel> statusModels;
    List<FieldStrengthModel> strengthModels;
    /**
     * The image held for each slot, or null. saveFile attaches every non-null one, and reports a
     * missing image when a slot's text field is filled but its file is null.
     */
    File ultraSOundfile;
    File ShewerWaveFile;
    File ctMrFile;
    File electroFile;
    File mrFatFile;
    /**
     * After an image label is tapped, exactly one of these is true. onActivityResult tests them in
     * the order ultrasound, shear, CT/MR, MR fat, elastography to route a result. All start false,
     * so a result arriving before any tap changes no slot.
     */
    Boolean ultraFileBool=false;
    Boolean shewerFileBool=false;
    Boolean ctMrFileBool=false;
    Boolean mrFatFilebol=false;
    Boolean electroBool=false;
    /**
     * Request codes for startActivityForResult. The camera code is shared by all five slots, so
     * the flags, not the code, decide which slot a photo belongs to.
     */
    private final int REQUEST_TAKE_PHOTO=1001;
    private final int REQ_GALLERY_PIC=1003;
    /**
     * The dropdowns that saveFile reads are filled by the getCategoryImagesTypes* callbacks. Each
     * stays without an adapter if its request is skipped offline, fails, or returns an empty
     * section.
     */
    Spinner ultraSoundDropDown,shearDropDown,ctMrBaseDropDown,mrFatDropDown,electroDropDOwn,satDropDown,vatDropDown,tatDropdown;
    String mCategory1 = null,ultraSelect,shearWaveSelected,satSelected,tatSelected,vatSelected,mrfatSelected,electroSelected;
   /**
    * Configuration entries behind each dropdown, in the same order as its labels, so a dropdown
    * position indexes straight into its list. Each list is null until its request succeeds. That
    * is harmless, because a position above 0 is only possible once the adapter exists.
    */
   public List<AstToPlateletRatio.Ultrasound> listCategory;
   public List<AstToPlateletRatio.ShearWaveElastography> listCategoryShear;
   public List<AstToPlateletRatio.SubcutanousFatAreaSat> listCategoryCtMr;
   public List<AstToPlateletRatio.MrFatQuantification> listCategoryMrFat;
   public List<AstToPlateletRatio.Elastographic> listCategoryElectro;
   public List<AstToPlateletRatio.TotalFatAreaTat> listCategoryTat;
   public List<AstToPlateletRatio.VisceralFatAreaVat> listCategoryVat;
   String scoreUltra,scoreShear,tatShear,satShear,vatShear,mrFatShear,electroShear;
   int ultraFlag=0,shearFlag=0,vatFlag=0,tatFlag=0,satFlag=0,mrFatFlag=0,electroFlag=0;
   /**
    * Scores computed by saveFile on each press: the chosen entry's score parsed as an int, or -1
    * for position 0 or no selection at all.
    */
   int ultraScore,shearScore,tatScore,satScore,vatScore,mrFatScore,electroScore;
    TextView imageerror,imageerror1,imageerror2,imageerror4,imageerror5;
    /**
     * Scores of the ultrasound entries, appended in label order by getCategoryImagesTypes.
     * saveFile indexes this list with the ultrasound dropdown position. The list is only ever
     * appended to, so it stays aligned with the dropdown only while that request fills it once.
     */
    public	List<String> scoreCategory = new ArrayList<String>();
    /**
     * Free-text inputs. saveFile reads etName, etName1 and etName3 to etName8 as the ultrasound,
     * shear, CT/MR, TAT, SAT, VAT, MR fat and elastography text, in that order.
     */
    EditText etName,etName1,etName3,etName4,etName5,etName6,etName7,etName8;
    DeviceAutoCompleteModel searchModel;
    DeviceStatusAdapter statusAdapter;
    DeviceStrengthAdapter deviceStrengthAdapter;

    String filterStrengthId;
    String statId;
    View btnOk;
    View btnCancel;

    /**
     * Media type given to every request part built in saveFile, plain text values included.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Inflates the form with attachToRoot false, leaving it to the fragment framework to attach
     * the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_biomark_imaging, container, false);
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads every stored DeviceStatusModel row through the query builder, on the thread
        // running onViewCreated.
        statusModels = new Select().from(DeviceStatusModel.class).execute();
        statusAdapter = new DeviceStatusAdapter(statusModels);

        strengthModels = new Select().from(FieldStrengthModel.class).execute();
        deviceStrengthAdapter = new DeviceStrengthAdapter(strengthModels);
        etDescription = view.findViewById(R.id.etDeviceDescription);
        edt_Status = view.findViewById(R.id.edt_Status);
        devicePicShewar=view.findViewById(R.id.tvDevicePic);
        devicePicUltrasound=view.findViewById(R.id.tvDevicePic1);
        devicePicCtmr=view.findViewById(R.id.tvDevicePic2);
        devicePicMrFat=view.findViewById(R.id.tvDevicePic7);
        devicePicElctro=view.findViewById(R.id.tvDevicePic8);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        etName = view.findViewById(R.id.etName);
        etName1 = view.findViewById(R.id.etName1);
        etName3 = view.findViewById(R.id.etName3);
        etName4 = view.findViewById(R.id.etName4);
        etName5 = view.findViewById(R.id.etName5);
        // etName6 and etName7 are bound to the description views, not to etName-style ids, so
        // check the layout before renaming either side.
        etName6 = view.findViewById(R.id.etDeviceDescription2);
        etName7 = view.findViewById(R.id.etDeviceDescription4);
        etName8 = view.findViewById(R.id.etName6);

        // The ids and field names do not line up one to one: imageerror is bound to
        // R.id.imageerror1 and imageerror1 to R.id.imageerror. Keep the pairs as written when
        // editing the layout.
        imageerror = view.findViewById(R.id.imageerror1);
        imageerror1 = view.findViewById(R.id.imageerror);
        imageerror2 = view.findViewById(R.id.imageerror2);
        imageerror4 = view.findViewById(R.id.imageerror4);
        imageerror5 = view.findViewById(R.id.imageerror5);
        ultraSoundDropDown = view.findViewById(R.id.ultraDropdown);
    shearDropDown = view.findViewById(R.id.shearDropdown);
    ctMrBaseDropDown = view.findViewById(R.id.ctmrbaseDropdown);
    mrFatDropDown = view.findViewById(R.id.cmrfatDropdown);
    electroDropDOwn = view.findViewById(R.id.elecrtoDropdown);
    satDropDown = view.findViewById(R.id.satDropdown);
    vatDropDown = view.findViewById(R.id.vatDropdown);
    tatDropdown = view.findViewById(R.id.tatDropdown);

        // Seven independent requests to the same endpoint. They may finish in any order, and each
        // writes only its own list and dropdown, so no ordering between them is needed.
        getCategoryImagesTypes();
        getCategoryImagesTypesShearWave();
        getCategoryImagesTypesSat();
        getCategoryImagesTypesMrFat();
        getCategoryImagesTypesElectro();
        getCategoryImagesTypestat();
        getCategoryImagesTypesVat();





        // OK runs validation and upload through saveFile. The dialog stays open unless a reply
        // reports success.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFile();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and sends nothing. Files already picked are simply
                // dropped with the fragment.
                dismiss();
            }
        });



        devicePicUltrasound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ulta", "sound");
                // The target slot must be marked before the chooser opens, because
                // onActivityResult has no other way to tell the five slots apart. The other four
                // flags are cleared so only this slot can change.
                ultraFileBool = true;
                shewerFileBool=false;
                ctMrFileBool=false;
                mrFatFilebol=false;
                electroBool=false;
                getFilesUltraOund();
            }
        });

        // Same pattern as the ultrasound label, targeting the shear-wave slot and ShewerWaveFile.
        devicePicShewar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("shew", "sheawer");
                ultraFileBool = false;
                shewerFileBool=true;
                ctMrFileBool=false;
                mrFatFilebol=false;
                electroBool=false;
                getFilesShewar();
            }
        });

        // Same pattern, targeting the CT/MR slot and ctMrFile.
        devicePicCtmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraFileBool = false;
                shewerFileBool=false;
                ctMrFileBool=true;
                mrFatFilebol=false;
                electroBool=false;
                getFilesCtMr();
            }
        });

        // Same pattern, targeting the MR-fat slot and mrFatFile.
        devicePicMrFat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultraFileBool = false;
                shewerFileBool=false;
                ctMrFileBool=false;
                mrFatFilebol=true;
                electroBool=false;
                getFilesMrFat();
            }
        });
        // Same pattern, targeting the elastography slot and electroFile. The order of the flag
        // assignments here does not matter, since nothing reads them until a result arrives.
        devicePicElctro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("shew", "sheawer");
                electroBool=true;
                ultraFileBool = false;
                shewerFileBool=false;
                ctMrFileBool=false;
                mrFatFilebol=false;
                getFilesElctro();
            }
        });
    }

    /**
     * Only marks etName with an error when it is empty, then returns. It sends nothing and changes
     * no other field.
     */
    private void saveInfo() {
        if (etName.getText().toString().isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.device_name)));
            return;
        }
    }

    /**
     * Fills the ultrasound dropdown, listCategory and scoreCategory from the ultrasound section of
     * the configuration reply. Offline it does nothing and shows no message, so the dropdown stays
     * empty and saveFile scores it as -1.
     */
    public void getCategoryImagesTypes() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The auth key from app preferences is the only request parameter. The seven loaders
            // send identical requests and differ only in which section they read.
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            // enqueue returns at once. Retrofit on Android delivers onResponse or onFailure later
            // on the main thread, so the dropdown may still be empty if the user presses OK
            // quickly.
            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();

                    // Requires a non-null body whenever the HTTP status is successful, because
                    // imaging is dereferenced in the condition before any null check.
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategory = imaging.getData().getUltrasound();

                        List<String> categoryList = new ArrayList<>();

                        // An empty section leaves the spinner without an adapter. saveFile then
                        // reads position -1 (INVALID_POSITION) for it and, as for position 0,
                        // takes no score.
                        if (listCategory.size() > 0) {
                            // Labels and scores are added in the same loop, so index i means the
                            // same entry in the dropdown and in scoreCategory. For example,
                            // entries (A, "0") and (B, "2") put B at position 1, and saveFile then
                            // reads "2" from scoreCategory.get(1).
                            for (int i = 0; i < listCategory.size(); i++) {
                                categoryList.add(listCategory.get(i).getLabel());

                                scoreCategory.add(listCategory.get(i).getScore());
                            }


                            Log.d("checklistvalue", "qqqqq" + scoreCategory);

                            // Built on the activity context with a stock layout. The dropdown
                            // shows labels only, and its position is all that saveFile reads back.
                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            ultraSoundDropDown.setAdapter(arrayAdapter);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    // Transport errors are only logged. The dropdown stays without an adapter, and
                    // the user sees no message.
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Same flow as getCategoryImagesTypes for the shear-wave section. No separate score list is
     * kept; saveFile reads the score from listCategoryShear at the selected position.
     */
    public void getCategoryImagesTypesShearWave() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();

                   AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                       // Replaced wholesale on each successful reply, unlike scoreCategory, so
                       // repeated calls cannot misalign it with the dropdown.
                       listCategoryShear = imaging.getData().getShearWaveElastography();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryShear.size() > 0) {
                            for (int i = 0; i < listCategoryShear.size(); i++) {

                                categoryList.add(listCategoryShear.get(i).getLabel());

                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            shearDropDown.setAdapter(arrayAdapter);
                            Log.d("aaaacategorySheaer", "dddddddd" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Same flow for the subcutaneous fat area section. It fills satDropDown, and saveFile reads
     * the SAT score from listCategoryCtMr.
     */
    public void getCategoryImagesTypesSat() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategoryCtMr = imaging.getData().getSubcutanousFatAreaSat();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryCtMr.size() > 0) {
                            for (int i = 0; i < listCategoryCtMr.size(); i++) {

                                categoryList.add(listCategoryCtMr.get(i).getLabel());

                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            satDropDown.setAdapter(arrayAdapter);
                            Log.d("aaaacategorySat", "satSelected" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Same flow for the MR fat quantification section, filling mrFatDropDown and
     * listCategoryMrFat.
     */
    public void getCategoryImagesTypesMrFat() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategoryMrFat = imaging.getData().getMrFatQuantification();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryMrFat.size() > 0) {
                            for (int i = 0; i < listCategoryMrFat.size(); i++) {

                                categoryList.add(listCategoryMrFat.get(i).getLabel());

                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            mrFatDropDown.setAdapter(arrayAdapter);
                            Log.d("aaacategoryMrFat", "dddddddd" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Same flow for the elastography section, filling electroDropDOwn and listCategoryElectro.
     */
    public void getCategoryImagesTypesElectro() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategoryElectro = imaging.getData().getElastographic();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryElectro.size() > 0) {
                            for (int i = 0; i < listCategoryElectro.size(); i++) {

                                categoryList.add(listCategoryElectro.get(i).getLabel());
                            }
                            Log.d("cst90","kj"+categoryList);

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            electroDropDOwn.setAdapter(arrayAdapter);
                            Log.d("aaaacategoryElectro", "ssssss" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Same flow for the total fat area section, filling tatDropdown and listCategoryTat.
     */
    public void getCategoryImagesTypestat() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategoryTat = imaging.getData().getTotalFatAreaTat();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryTat.size() > 0) {
                            for (int i = 0; i < listCategoryTat.size(); i++) {

                                categoryList.add(listCategoryTat.get(i).getLabel());
                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            tatDropdown.setAdapter(arrayAdapter);
                            Log.d("aaaacategoryTat", "ssssss" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Same flow for the visceral fat area section, filling vatDropDown and listCategoryVat.
     */
    public void getCategoryImagesTypesVat() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

            Api.getInstance().getApiMethods().getBioMarkImagingConfigInfo(params).enqueue(new Callback<AstToPlateletRatio.FattyLIIverBiomarkerImaging>() {
                @Override
                public void onResponse(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Response<AstToPlateletRatio.FattyLIIverBiomarkerImaging> response) {

                    dismissProgressDialog();
                    AstToPlateletRatio.FattyLIIverBiomarkerImaging imaging = response.body();
                    if (response.isSuccessful() && imaging.getData()!=null) {
                        listCategoryVat = imaging.getData().getVisceralFatAreaVat();

                        List<String> categoryList = new ArrayList<>();

                        if (listCategoryVat.size() > 0) {
                            for (int i = 0; i < listCategoryVat.size(); i++) {

                                categoryList.add(listCategoryVat.get(i).getLabel());
                            }

                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryList);
                            vatDropDown.setAdapter(arrayAdapter);
                            Log.d("aaaacategoryVat", "ssssss" + categoryList);

                            return;
                        }


                    }
                }



                @Override
                public void onFailure(Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }
    /**
     * Opens FattyLiverImagingDialogActivity with fixed extras: category 10, language "Eng" and
     * option "6". saveFile calls it after a successful upload. The values are passed through as is
     * for the receiving activity to interpret.
     */
    public void moveToNext() {
        Intent intent = new Intent(getActivity(), FattyLiverImagingDialogActivity.class);
        intent.putExtra("category", 10);
        intent.putExtra("Lang", "Eng");
        intent.putExtra("SelectedOption", "6");
        startActivity(intent);
    }

    /**
     * Shows a two-item chooser. Item 0 launches the camera for the MR-fat slot, and item 1 the
     * gallery picker shared by all slots. The mrFatFilebol flag set by the tap routes a gallery
     * result here. Closing the chooser without a choice launches nothing.
     */
    public void getFilesMrFat() {
        Log.d("getfilefscheck", "checkget");
        final String items[] = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        dispatchTakePictureIntentMrFat();
                        break;
                    }
                    case 1: {
                        selectFromGallery();
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same chooser for the CT/MR slot. Item 0 uses its own camera method, and item 1 the shared
     * gallery picker.
     */
    public void getFilesCtMr() {
        Log.d("getfilefscheck", "checkget");
        final String items[] = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        dispatchTakePictureIntentCtMr();
                        break;
                    }
                    case 1: {
                        selectFromGallery();
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same chooser for the elastography slot.
     */
    public void getFilesElctro() {
        Log.d("getfilefscheck", "checkget");
        final String items[] = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        dispatchTakePictureIntentElectro();
                        break;
                    }
                    case 1: {
                        selectFromGallery();
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }
    /**
     * Same chooser for the ultrasound slot. The items are built from string resources in the order
     * camera, gallery, which is the order the switch below relies on.
     */
    public void getFilesUltraOund() {
        Log.d("getfilescheck", "checkget");
        final String items[] = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        dispatchTakePictureIntentUltraSound();
                        break;
                    }
                    case 1: {
                        selectFromGallery();
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }
  /**
   * Same chooser for the shear-wave slot.
   */
  public void getFilesShewar() {
        Log.d("getfilescheck", "checkget");
        final String items[] = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        dispatchTakePictureIntentSheaWar();
                        break;
                    }
                    case 1: {
                        selectFromGallery();
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Creates an empty image file, wraps it in a FileProvider content URI and asks the camera to
     * write the photo there. The File field is set before the camera opens, so the camera case in
     * onActivityResult has nothing to read back. A non-OK result clears the field instead. If no
     * camera app resolves the intent, nothing happens and the field keeps its old value.
     */
    private void dispatchTakePictureIntentUltraSound() {
        Log.d("dispatchmsg", "checkdispat");
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            ultraSOundfile = null;
            // The field is nulled just before this, so a failed file creation leaves the slot
            // without an image rather than pointing at an earlier one.
            try {
                ultraSOundfile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            // The URI authority must match the FileProvider declared in the manifest.
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", ultraSOundfile);

            // The camera is launched 1.5 s later on the current looper, not right away. A dialog
            // dismissed within that delay starts no camera.
            new Handler().postDelayed(new Runnable() {
                // Runs on the looper of the thread that built the Handler, which is the main
                // thread here because the chooser's click callback runs there.
                public void run() {
                    if (ultraSOundfile != null && isAdded()) {
                        // EXTRA_OUTPUT makes the camera write the full image to photoURI. The
                        // result Intent may then carry no data, which the camera case never reads.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Same camera flow for the shear-wave slot, writing into a new file held in ShewerWaveFile.
     */
    private void dispatchTakePictureIntentSheaWar() {
        Log.d("dispatchmsg", "checkdispat");
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            ShewerWaveFile = null;
            try {
                ShewerWaveFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", ShewerWaveFile);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ShewerWaveFile != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Same camera flow for the CT/MR slot, writing into a new file held in ctMrFile.
     */
    private void dispatchTakePictureIntentCtMr() {
        Log.d("dispatchmsg", "checkdispat");
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            ctMrFile = null;
            try {
                ctMrFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", ctMrFile);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (ctMrFileBool != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Same camera flow for the elastography slot, writing into a new file held in electroFile.
     */
    private void dispatchTakePictureIntentElectro() {
        Log.d("dispatchmsg", "checkdispat");
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            electroFile = null;
            try {
                electroFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", electroFile);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (electroFile != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);
        }
    }
    /**
     * Same camera flow for the MR-fat slot, writing into a new file held in mrFatFile.
     */
    private void dispatchTakePictureIntentMrFat() {
        Log.d("dispatchmsg", "checkdispat");
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            mrFatFile = null;
            try {
                mrFatFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", mrFatFile);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mrFatFile != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);
        }
    }

    /**
     * Posts to the imaging endpoint with an empty part map, so nothing from the form is included.
     * On success it reopens FattyLiverImagingDialogActivity with option "0" and finishes the host
     * activity. Offline it only shows a toast.
     */
    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
        } else {
            HashMap<String, RequestBody> params = new HashMap<>();

            Api.getInstance().getApiMethods().getFattyLiverBioMarkImaging(params).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissProgressDialog();
                    BaseResponse baseResponse = response.body();
                    // A successful status with a null body throws here. That happens outside the
                    // try below, so it is not caught.
                    if (response.isSuccessful() && baseResponse.isSuccess()) {
                        Intent intent = new Intent(getActivity(), FattyLiverImagingDialogActivity.class);
                        intent.putExtra("category", 10);
                        intent.putExtra("Lang", "Eng");
                        intent.putExtra("SelectedOption", "0");
                        // With CLEAR_TOP, if the target activity is already in the task, the
                        // activities above it are closed. The host activity is then finished
                        // explicitly as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        try {
                            // A non-2xx reply usually has a null body. Reading its message then
                            // throws inside this try and is swallowed, so the user sees no
                            // message.
                            if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                                RxBus.publish("inactiveUser");
                            } else {
                                toast(baseResponse.getMessage());
                            }

                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }


    /**
     * Opens the system picker over external images. The result returns under REQ_GALLERY_PIC as a
     * content URI and is turned into a file path in onActivityResult. The slot was already chosen
     * by the flag the label tap set.
     */
    private void selectFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQ_GALLERY_PIC);
    }

    /**
     * Validates and uploads in one pass. It computes seven scores, runs the checks in a fixed
     * order stopping at the first failure, then builds the multipart map and posts it. Scores are
     * recomputed on every press, so a changed dropdown is always picked up even after an earlier
     * failed attempt.
     */
    private void saveFile() {

        // Offline, only a toast is shown. No score is computed and no error label changes.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
        } else {

            String ultrasound = etName.getText().toString(),shear = etName1.getText().toString(),ctMr = etName3.getText().toString(),
            tat = etName4.getText().toString(),sat = etName5.getText().toString(),vat = etName6.getText().toString(),mrFat = etName7.getText().toString(),electro = etName8.getText().toString();
            // Editable.toString() returns a String, never null, so the eight texts below are at
            // worst empty.
            Log.d("ultaddd", "lll" + ultrasound);

            Log.d("checkvalues","ultrsoundcheck"+ultrasound);

            // The first dropdown entry ("Select") and an empty dropdown map to a score of -1, later entries to scoreCategory[position]
            int index = ultraSoundDropDown.getSelectedItemPosition();
            // Worked example: position 0, or -1 when the dropdown has no adapter, gives -1.
            // Position 3 gives Integer.parseInt(scoreCategory.get(3)), for example "2" becomes 2.
            // A score string that is not a plain integer throws NumberFormatException and ends the
            // press.
            Log.d("indexpotnfirts","checjking"+index);
            if(index<=0)
            {

                ultraFlag=1;
                Log.d("firstindexpotion", "sasa"+"");
                ultraScore=-1;




            }

            else {


                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + scoreCategory.get(index));
                ultraScore = Integer.parseInt(scoreCategory.get(index));
                Log.d("another check","KKKKKKK"+ultraScore);
            }

            // Shear, VAT, TAT, SAT, MR fat and elastography each take the score at the chosen
            // position of their own section's list.
            int indexshearWave = shearDropDown.getSelectedItemPosition();
            // Shear example: choosing position 2 reads listCategoryShear.get(2).getScore(), so a
            // score of "4" gives shearScore 4. Position 0 or no adapter gives -1.
            Log.d("indexPostnShear","checjking"+indexshearWave);
            if(indexshearWave<=0)

            {

                shearFlag=1;
                shearScore=-1;
                Log.d("firstindexpotion", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryShear.get(indexshearWave).getScore());
                shearScore = Integer.parseInt(listCategoryShear.get(indexshearWave).getScore());
                Log.d("check values","dhhh"+shearScore);

            }

            // VAT score from listCategoryVat at the selected position, or -1 for position 0 or no
            // adapter.
            int indexVatPosn = vatDropDown.getSelectedItemPosition();
            Log.d("indexPostnShear","checjking"+indexshearWave);
            if(indexVatPosn<=0)

            {

                vatFlag=1;
                vatScore=-1;
                Log.d("indexPostnVat", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryVat.get(indexVatPosn).getScore());
                vatScore = Integer.parseInt(listCategoryVat.get(indexVatPosn).getScore());


            }


            // TAT score from listCategoryTat at the selected position, or -1 for position 0 or no
            // adapter.
            int indexTatPosn = tatDropdown.getSelectedItemPosition();
            Log.d("indexPostnShear","checjking"+indexTatPosn);
            if(indexTatPosn<=0)

            {

                tatFlag=1;
                tatScore=-1;
                Log.d("indexPostnVat", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryTat.get(indexTatPosn).getScore());
                tatScore = Integer.parseInt(listCategoryTat.get(indexTatPosn).getScore());

            }

            // SAT score from listCategoryCtMr, the list the SAT loader fills, or -1 for position 0
            // or no adapter.
            int indexSatPosn = satDropDown.getSelectedItemPosition();
            Log.d("indexPostnShear","checjking"+indexTatPosn);
            if(indexSatPosn<=0)

            {

                satFlag=1;
                satScore=-1;
                Log.d("indexPostnVat", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryCtMr.get(indexSatPosn).getScore());
                satScore = Integer.parseInt(listCategoryCtMr.get(indexSatPosn).getScore());

            }
            // MR-fat score from listCategoryMrFat at the selected position, or -1 for position 0
            // or no adapter.
            int indexMrfatPosn = mrFatDropDown.getSelectedItemPosition();
            Log.d("indexPostnShear","checjking"+indexMrfatPosn);
            if(indexMrfatPosn<=0)

            {

                mrFatFlag=1;
                mrFatScore=-1;
                Log.d("indexPostnVat", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryMrFat.get(indexMrfatPosn).getScore());
                mrFatScore = Integer.parseInt(listCategoryMrFat.get(indexMrfatPosn).getScore());

            }

            // Elastography score from listCategoryElectro at the selected position, or -1 for
            // position 0 or no adapter.
            int indexElectPosn = electroDropDOwn.getSelectedItemPosition();
            Log.d("indexPostnShear","checjking"+indexElectPosn);
            if(indexElectPosn<=0)

            {

                electroFlag=1;
                electroScore=-1;
                Log.d("indexPostnVat", "sasa"+"");


            }
            else
            {
                Log.d("scoreCategory", "jj" + scoreCategory);
                Log.d("scorefirstindexvalue", "ewww" + listCategoryElectro.get(indexElectPosn).getScore());
                electroScore = Integer.parseInt(listCategoryElectro.get(indexElectPosn).getScore());

            }















            Log.d("ultrasoundValue", "clickedValue" + scoreUltra);
            Log.d("sherValue", "clickedValue" + scoreShear);
            Log.d("tatasoundValue", "clickedValue" + tatShear);
            Log.d("vatsoundValue", "clickedValue" + vatShear);
            Log.d("satsoundValue", "clickedValue" + satShear);
            Log.d("mrfasoundValue", "clickedValue" + mrFatShear);
            Log.d("elctrosoundValue", "clickedValue" + electroShear);


            // The checks form one else-if chain, so only the first failing one is reported per
            // press. The first five each pair a text field with an image field: if the text is
            // filled but that File is null, the matching error label is shown and nothing is sent.
            // Labels shown here are hidden again only in the final branch.
            if((!ultrasound.isEmpty() && ultraSOundfile==null )){
                imageerror.setVisibility(View.VISIBLE);
                return;
            }
            else if ((!shear.isEmpty()) && ShewerWaveFile==null) {
                // Shear text is filled but no shear-wave image is held.
                imageerror1.setVisibility(View.VISIBLE);
                return;
            }

            else if ((!ctMr.isEmpty()) && ctMrFile==null) {
                imageerror2.setVisibility(View.VISIBLE);
                return;
            }
            else if ((!sat.isEmpty()) && mrFatFile==null) {
                imageerror4.setVisibility(View.VISIBLE);
                return;
            }
            else if ((!electro.isEmpty()) && electroFile==null) {
                imageerror5.setVisibility(View.VISIBLE);
                return;
            }

            else if((!tat.isEmpty() && tatScore==-1))
            {
                // The next three checks each pair a filled area text with a dropdown score still
                // at -1, meaning the dropdown was left at position 0 or has no entries. A toast is
                // shown and nothing is sent.
                toast("Please fill the TAT details");

                return;

            }
            else  if((!vat.isEmpty() && satScore==-1))
            {
                toast("Please fill the SAT details");

                return;

            }
            else  if((!mrFat.isEmpty() && vatScore==-1))
            {
                toast("Please fill the VAT details");

                return;

            }
            else  if(ultrasound.isEmpty() && (shear.isEmpty()) && ctMr.isEmpty() && sat.isEmpty()
                    && electro.isEmpty() && tat.isEmpty() && vat.isEmpty() && mrFat.isEmpty())
            {
                // This is the last failing branch of the chain, so no return is needed. When every
                // text field is empty nothing is sent, even if images or dropdown choices were
                // made.
                toast("Fields can't be empty");
            }
            else {
                // Clears all five missing-image labels now that every check has passed.
                imageerror.setVisibility(View.GONE);
                imageerror1.setVisibility(View.GONE);
                imageerror2.setVisibility(View.GONE);
                imageerror4.setVisibility(View.GONE);
                imageerror5.setVisibility(View.GONE);
                // Stays up until onResponse or onFailure dismisses it.
                showProgressDialog(getString(R.string.saving_imaging));

                HashMap<String, RequestBody> params = new HashMap<>();

                // Only slots holding a File get an image part, so a slot whose camera capture was
                // cancelled adds nothing.
                if (ultraSOundfile != null) {


                    params.put("image\"; filename=\"" + ultraSOundfile.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), ultraSOundfile));
                }
                if (electroFile != null) {

                    params.put("image\"; filename=\"" + electroFile.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), electroFile));
                }
                if (ShewerWaveFile != null) {


                    params.put("image\"; filename=\"" + ShewerWaveFile.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), ShewerWaveFile));
                }
                if (ctMrFile != null) {

                    params.put("image\"; filename=\"" + ctMrFile.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), ctMrFile));
                }
                if (mrFatFile != null) {


                    params.put("image\"; filename=\"" + mrFatFile.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), mrFatFile));
                }


                Log.d("asasasasa", "dsdsds" + scoreCategory);
                // auth_key and action travel as ordinary form parts next to the images.
                params.put("auth_key", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), AppPrefs.getInstance(getContext()).getAuthKey()));


                params.put("action", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), "POST"));
                // The texts are never null here, so each of these detail parts is sent, with empty
                // text when the field was left blank.
                if ((ultrasound != null)) {
                    params.put("ultrasound_details", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(ultrasound)));
                }


                if ((shear != null)) {
                    params.put("shear_wave_elastography_details", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), shear));
                }

                if ((ctMr != null)) {
                    params.put("ct_mra_based_vat_sat_tat_details", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), ctMr));
                }
                if ((ctMr != null)) {
                    params.put("mr_fat_quantification_details", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), sat));
                }
                if ((electro != null)) {
                    params.put("mr_elastography_details", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), electro));
                }






                // Scores are always sent. -1 is sent for any dropdown left on position 0 or empty.
                params.put("ultrasound_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(ultraScore)));
                // Each score goes as its decimal text, for example 3 becomes "3" and an unset
                // dropdown becomes "-1".
                params.put("shear_wave_elastography_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(shearScore)));
                params.put("tat_total_fat_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(tatScore)));
                params.put("mr_fat_quantification_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(mrFatScore)));
                params.put("mr_elastography_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(electroScore)));
                params.put("vat_visceral_fat_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(vatScore)));
                params.put("sat_subcutanous_fat_score", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(satScore)));



                // With || and non-null strings this is always true.
                if (tat != null || !tat.isEmpty())
                {
                    // As a result, all three area parts are sent on every upload, carrying empty
                    // text for blank fields.
                    params.put("tat_total_fat_area", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(tat)));
                }
                if (vat != null || !vat.isEmpty())
                {
                    params.put("sat_subcutanous_fat_area", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), String.valueOf(vat)));
                }
                if (mrFat != null || !mrFat.isEmpty())
                {
                    params.put("vat_visceral_fat_area", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA),  String.valueOf(mrFat)));
                }



                // Same endpoint as sync, now carrying the full part map built above.
                Api.getInstance().getApiMethods().getFattyLiverBioMarkImaging(params).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Runs first so the progress dialog is gone on every branch below.
                        dismissProgressDialog();
                        BaseResponse baseResponse = response.body();
                        // requireNonNull throws on a successful HTTP status with an empty body. A
                        // non-2xx status has no body and gets a general error.
                        if (response.isSuccessful() && Objects.requireNonNull(response.body()).isSuccess()) {

                                // Starts the next screen, then closes this dialog. The form state
                                // is discarded with the fragment.
                                moveToNext();
                            dismiss();

                        }
                        else if (baseResponse == null) {
                            // A reply with no body shows a generic error string.
                            toast(getString(R.string.something_went_wrong));
                        }
                        else if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                            // A server message equal to the inactive-profile string is broadcast
                            // on RxBus as "inactiveUser" instead of being shown. Any other message
                            // appears as a toast.
                            RxBus.publish("inactiveUser");
                        } else {
                            Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Transport errors only dismiss the progress dialog and log. The form
                        // stays filled, so pressing OK again resends everything.
                        dismissProgressDialog();
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * EventBus handler for BaseResponse events, which EventBus delivers only while this object is
     * registered. It dismisses the progress dialog, closes the dialog on success, and shows the
     * message as a toast in both cases.
     */
    @Subscribe
    public void onDeviceSaved(BaseResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {

            dismiss();
        }
        toast(response.getMessage());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results change nothing, except a cancelled photo: the empty file made for it is
        // dropped.
        if (resultCode == Activity.RESULT_OK) {
            // The first true flag wins. A label tap sets exactly one flag, so only the slot tapped
            // last changes.
            if (ultraFileBool) {
                switch (requestCode) {
                    // The camera already wrote into the file this slot's field points to, so there
                    // is nothing to read from data here.
                    case REQUEST_TAKE_PHOTO: {
                        break;
                    }

                    // A result with request code 1234 supplies a path in its "file_path" extra.
                    // The path becomes this slot's file only when the extra is present.
                    case 1234: {
                        if (data.hasExtra("file_path")) {
                            ultraSOundfile = new File(data.getStringExtra("file_path"));
                        }

                        break;
                    }
                    case REQ_GALLERY_PIC: {
                        Log.d("ContentValues", "onActivityResult: gal");
                        // Turns the picked content URI into a filesystem path by reading the
                        // MediaStore DATA column of its row.
                        Uri contentUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The DATA column path can be null for some providers. In that case the
                        // result is ignored; a null cursor throws at moveToFirst.
                        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        if (filePath == null) return;
                        ultraSOundfile = new File(filePath);
                        break;
                    }
                }
                // Shows the path on the label. The field must be non-null here. That holds after
                // the camera case, where the field was set before launch, and after the gallery
                // case, where it is set just above.
                devicePicUltrasound.setText(ultraSOundfile.getPath() + "");
                // Hides the ultrasound missing-image label that saveFile may have shown.
                imageerror.setVisibility(View.GONE);

           }
            else if(shewerFileBool)
            {
                // Same routing for the shear-wave slot, writing ShewerWaveFile.
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO: {
                        break;
                    }

                    case 1234: {
                        if (data.hasExtra("file_path")) {
                            ShewerWaveFile = new File(data.getStringExtra("file_path"));
                        }

                        break;
                    }
                    case REQ_GALLERY_PIC: {
                        Log.d("ContentValues", "onActivityResult: gal");
                        Uri contentUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        if (filePath == null) return;
                        ShewerWaveFile = new File(filePath);
                        break;
                    }
                }
                // Shows the shear-wave path. As above, the field must be non-null at this point.
                devicePicShewar.setText(ShewerWaveFile.getPath() + "");
            }
            else if(ctMrFileBool)
            {
                // Same routing for the CT/MR slot, writing ctMrFile.
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO: {
                        break;
                    }

                    case 1234: {
                        if (data.hasExtra("file_path")) {
                            ctMrFile = new File(data.getStringExtra("file_path"));
                        }

                        break;
                    }
                    case REQ_GALLERY_PIC: {
                        Log.d("ContentValues", "onActivityResult: gal");
                        Uri contentUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        if (filePath == null) return;
                        ctMrFile = new File(filePath);
                        break;
                    }
                }
                devicePicCtmr.setText(ctMrFile.getPath() + "");
            }
            else if(mrFatFilebol)
            {
                // Same routing for the MR-fat slot, writing mrFatFile.
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO: {
                        break;
                    }

                    case 1234: {
                        if (data.hasExtra("file_path")) {
                            mrFatFile = new File(data.getStringExtra("file_path"));
                        }

                        break;
                    }
                    case REQ_GALLERY_PIC: {
                        Log.d("ContentValues", "onActivityResult: gal");
                        Uri contentUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        if (filePath == null) return;
                        mrFatFile = new File(filePath);
                        break;
                    }
                }
                devicePicMrFat.setText(mrFatFile.getPath() + "");
            }
            else if(electroBool)
            {
                // Same routing for the elastography slot, writing electroFile.
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO: {
                        break;
                    }

                    case 1234: {
                        if (data.hasExtra("file_path")) {
                            electroFile = new File(data.getStringExtra("file_path"));
                        }

                        break;
                    }
                    case REQ_GALLERY_PIC: {
                        Log.d("ContentValues", "onActivityResult: gal");
                        Uri contentUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        if (filePath == null) return;
                        electroFile = new File(filePath);
                        break;
                    }
                }
                devicePicElctro.setText(electroFile.getPath() + "");
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // Only the active slot is cleared, so saveFile neither attaches a file the camera
            // never wrote to nor treats that slot as having an image.
            if (ultraFileBool) ultraSOundfile = null;
            else if (shewerFileBool) ShewerWaveFile = null;
            else if (ctMrFileBool) ctMrFile = null;
            else if (mrFatFilebol) mrFatFile = null;
            else if (electroBool) electroFile = null;
        }
    }
}
