/*
 * Shows one report's fatty-liver imaging results on a single screen, filled entirely from string
 * extras of the launching Intent. onCreate binds every view, reads the extras, then runs one block
 * per test. A non-empty result string fills that test's result text and, for the five imaging
 * tests, loads the named image into its ImageView. An empty string hides that test's views
 * instead. The TAT, SAT and VAT blocks have text only, no image is fetched apart from these, and
 * no state outlives onCreate.
 */
package rc.lifebee.vaccinefragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import api.Api;
import api.ApiEndPoints;

import com.squareup.picasso.Picasso;

import models.responseModel.InvestigationDetailsResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.util.Log;

import utils.LbTableRow;

public class FattyLiverImagingDetailsPage extends BaseActivity{
    InvestigationDetailsResponse.Result result;
    LbTableRow lbTableRow;
    TableLayout tableLayout;

    TextView  ultraSoundResultTv,shearWaveResultTv,ctMrResultTv,mrFatResultTv,tatResultTv,vatResultTv,satResultTv;
    TextView  ultraSoundText,shearWaveText,ctmrTextText,cmrFatTextText,electroFat,tvelectroResult;
    ImageView ultraSoundImage,electroGraphyImg,shearWaveImage,ctMrImage,mrFatImage;
    Bitmap mIcon_val= null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because findViewById returns null for
        // a missing id and the later setText or setVisibility call on it would then throw.
        setContentView(R.layout.fattyliver_biomark_imaging_list_item);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));

        // getSupportActionBar is non-null here only because the Toolbar was installed as the
        // action bar on the line above; the Up arrow enabled next is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setTitle("Fatty Liver Imaging Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ultraSoundResultTv=(TextView)findViewById(R.id.ultrasoundresult);
        shearWaveResultTv=(TextView)findViewById(R.id.shearwaveresult);
        ctMrResultTv=(TextView)findViewById(R.id.ctmrresult);
        mrFatResultTv=(TextView)findViewById(R.id.mrfatresult);
        ultraSoundImage=(ImageView)findViewById(R.id.ultrasoundimg);
        shearWaveImage=(ImageView)findViewById(R.id.sheawerimg);
        ctMrImage=(ImageView)findViewById(R.id.ctmrbaseimg);
        mrFatImage=(ImageView)findViewById(R.id.mrfatimg);
        tatResultTv=(TextView)findViewById(R.id.tatreulttv);
        vatResultTv=(TextView)findViewById(R.id.vatresulttv);
        satResultTv=(TextView)findViewById(R.id.satresulttv);
        electroGraphyImg=(ImageView)findViewById(R.id.electroimg);
        tvelectroResult=(TextView)findViewById(R.id.electroresult);
        ultraSoundText=(TextView)findViewById(R.id.ultrasoundresult1);
        shearWaveText=(TextView)findViewById(R.id.ultrasoundresult2);
        ctmrTextText=(TextView)findViewById(R.id.ultrasoundresult3);
        cmrFatTextText=(TextView)findViewById(R.id.ultrasoundresult4);
        electroFat=(TextView)findViewById(R.id.electoresult4);

        // Each extra is dereferenced with isEmpty below, so the caller must put all thirteen keys
        // and use an empty string for a test with no result. A missing key would yield null and
        // throw. Result text and image file name come under separate keys, for example ultraSound
        // and ultraSoundImage.
        String ultraSoundResult=getIntent().getStringExtra("ultraSound");
        String shearWaveResult=getIntent().getStringExtra("shearWaveResult");
        String ctMrResult=getIntent().getStringExtra("ctMrResult");
        String mrFatResult=getIntent().getStringExtra("mrFatResult");
        String ultraraSound=getIntent().getStringExtra("ultraSoundImage");
        String shearWave=getIntent().getStringExtra("shearWaveImage");
        String ctMrImage1=getIntent().getStringExtra("ctMrImage");
        String mrFatImage1=getIntent().getStringExtra("mrFatImage");
        String tatResult=getIntent().getStringExtra("tatResult");
        String vatResult=getIntent().getStringExtra("vatResult");
        String satResult=getIntent().getStringExtra("satResult");
        // The electroResult key supplies the elastography result text and the electroImg key its
        // image file name, matching how the two locals are used in the elastography block.
        String electroimg=getIntent().getStringExtra("electroResult");
        String electroresult=getIntent().getStringExtra("electroImg");


        // Logs only the upload base path, not any image name.
        Log.d("ultraimg","checkimg"+Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/"));

        // Example: ultraSound "Grade 1" shows "ULTRASOUND Result   : Grade 1" and loads the
        // ultraSoundImage file. ultraSound "" hides the result text, image and label together, so
        // each test is shown or hidden as one unit.
        if (ultraSoundResult.isEmpty()){
            ultraSoundResultTv.setVisibility(View.GONE);
            ultraSoundImage.setVisibility(View.GONE);
            ultraSoundText.setVisibility(View.GONE);

        }
        else {
            ultraSoundResultTv.setText(String.format("ULTRASOUND Result   : %s", ultraSoundResult));
            // Picasso fetches the image off the main thread and sets it when it arrives. The file
            // name is appended to the upload path as given, so it must already be a valid
            // path segment. Visibility is set in both branches so the outcome never depends on the
            // layout's defaults.
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/")+ultraraSound).into(ultraSoundImage);
            ultraSoundResultTv.setVisibility(View.VISIBLE);
            ultraSoundImage.setVisibility(View.VISIBLE);
            ultraSoundText.setVisibility(View.VISIBLE);
        }

        // In every block, visibility depends only on the result text; the image name is never
        // checked, so a non-empty result always shows and loads its ImageView.
        if (electroimg.isEmpty()){

            tvelectroResult.setVisibility(View.GONE);
            electroGraphyImg.setVisibility(View.GONE);
            electroFat.setVisibility(View.GONE);
        }
        else {
            tvelectroResult.setText(String.format("MR ELASTOGRAPHY Result: %s",electroimg));
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/")+electroresult).into(electroGraphyImg);
            tvelectroResult.setVisibility(View.VISIBLE);
            electroGraphyImg.setVisibility(View.VISIBLE);
            electroFat.setVisibility(View.VISIBLE);
        }

        if (shearWaveResult.isEmpty()){
            shearWaveResultTv.setVisibility(View.GONE);
            shearWaveImage.setVisibility(View.GONE);
            shearWaveText.setVisibility(View.GONE);
        }
        else {
            shearWaveResultTv.setText(String.format("SHEAR WAVE ELASTOGRAPHY Result   : %s", shearWaveResult));
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/")+shearWave).into(shearWaveImage);
            shearWaveResultTv.setVisibility(View.VISIBLE);
            shearWaveImage.setVisibility(View.VISIBLE);
            shearWaveText.setVisibility(View.VISIBLE);

        }
        if (ctMrResult.isEmpty()){
            ctMrResultTv.setVisibility(View.GONE);
            ctMrImage.setVisibility(View.GONE);
            ctmrTextText.setVisibility(View.GONE);
        }
        else {
            ctMrResultTv.setText(String.format("CT/MR Result   : %s", ctMrResult));
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/")+ctMrImage1).into(ctMrImage);
            ctMrResultTv.setVisibility(View.VISIBLE);
            ctMrImage.setVisibility(View.VISIBLE);
            ctmrTextText.setVisibility(View.VISIBLE);

        }
        if (mrFatResult.isEmpty()){
            mrFatResultTv.setVisibility(View.GONE);
            mrFatImage.setVisibility(View.GONE);
            cmrFatTextText.setVisibility(View.GONE);
        }
        else {
            mrFatResultTv.setText(String.format("MR FAT  Result   : %s", mrFatResult));
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/")+mrFatImage1).into(mrFatImage);
            mrFatResultTv.setVisibility(View.VISIBLE);
            mrFatImage.setVisibility(View.VISIBLE);
            cmrFatTextText.setVisibility(View.VISIBLE);
        }


        // The TAT, SAT and VAT results have no image or label, so only their single TextView is
        // toggled. Example: tatResult "120" becomes "TAT Result         :120".
        if (tatResult.isEmpty()){
            tatResultTv.setVisibility(View.GONE);
        }
        else {
            tatResultTv.setText(String.format("TAT Result         :%s", tatResult));
            tatResultTv.setVisibility(View.VISIBLE);
        }

        if (satResult.isEmpty()){
            satResultTv.setVisibility(View.GONE);
        }
        else {
            satResultTv.setText(String.format("SAT Result         :%s", satResult));
            satResultTv.setVisibility(View.VISIBLE);
        }


        if (vatResult.isEmpty()){
            vatResultTv.setVisibility(View.GONE);
        }
        else {
            vatResultTv.setText(String.format("VAT Result         :%s", vatResult));
            vatResultTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and is treated as Back.
        // The call still falls through to the superclass, whose return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onTimeSet(long timeInMillis, long timeDiff) {

    }
}
