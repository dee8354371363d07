/*
 * On the first launch (AppPrefs.getIsFirst) it hands over to the help pages, HelpScreenActivity,
 * and closes; their Finish or Skip then opens sign-in. Otherwise:
 * Opens sign-in by placing SignInFragment in contentPanel and asks for location, storage and
 * phone-state permissions. When saved prefs show the OTP step was completed and an email and user
 * id were stored, onCreate publishes those values, the country code and "prevUser" true as a
 * Bundle on RxBus. The permission answer returns through onRequestPermissionsResult, which only
 * shows a toast and changes no state.
 */
package rc.lifebee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import fragments.registration.SignInFragment;

import utils.AppPrefs;

public class SignInActivity extends BaseActivity {
  /**
   * Request code matched in onRequestPermissionsResult; the request covers all four permissions,
   * not only location.
   */
  private static final int LOCATION_PERMISSION_RC = 1010;
  private final int STORAGE_PERMISSION_CODE = 1;
  Snackbar mySnackbar;
  protected RelativeLayout activitySignIn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    if (AppPrefs.getInstance(this).getIsFirst()) {
      // First launch: the help pages come first; their endActivity opens sign-in.
      startActivity(new Intent(this, HelpScreenActivity.class));
      finish();
      return;
    }
    setContentView(R.layout.activity_sign_in);
    activitySignIn=(RelativeLayout) findViewById(R.id.activity_sign_in);
    setUpLogin();
    checkForLocationPermission();
    AppPrefs appPrefs = AppPrefs.getInstance(this);
    Log.d("sdfhdsgf", "onCreate: " +  appPrefs.getISOTP_RECEIVED()+", "+appPrefs.getEmail()+" , "+appPrefs.getUserID());
    // The bundle is sent only when the OTP flag is true and both email and user id are non-empty;
    // unboxing the flag and calling length need all three values to be non-null.
    Boolean completedSignIn = appPrefs.getISOTP_RECEIVED();
    String passedEmail=appPrefs.getEmail();
    String passedUserId = appPrefs.getUserID();
    String countryCode = appPrefs.geCountryCode();
    if (completedSignIn && passedEmail.length() > 0 && passedUserId.length() > 0) {
      Bundle bundle = new Bundle();
      bundle.putString("userid", passedUserId);
      bundle.putString("email", passedEmail);
      bundle.putBoolean("prevUser", true);
      // Keyed by the AppPrefs.COUNTRY_CODE constant, while the other keys are plain literals.
      bundle.putString(AppPrefs.COUNTRY_CODE, countryCode);
      RxBus.publish(bundle);
    }
  }


  private void setUpLogin() {
    SignInFragment fragment = new SignInFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment).commit();

  }

  @Override
  public void onTimeSet(long pickedTime, long latestTime) {

  }

  private void checkForLocationPermission() {


    // The request runs when any of the four permissions is not yet granted.
    if (ActivityCompat.checkSelfPermission(this,
                                           Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this,
                              Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this,
                                              Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this,
                                              Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

      // The settings toast replaces a new request only when the system asks for a rationale on all
      // four permissions.
      if (ActivityCompat
          .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)

          && ActivityCompat
          .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
          && ActivityCompat
          .shouldShowRequestPermissionRationale(this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
          
          && ActivityCompat
          .shouldShowRequestPermissionRationale(this,
                                                Manifest.permission.READ_PHONE_STATE)) {
        toast("Please goto LifeBee App. settings and enable permissions.");
      } else {

        // The user's answer comes back in onRequestPermissionsResult with LOCATION_PERMISSION_RC.
        ActivityCompat.requestPermissions(this,
                                          new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_PHONE_STATE},
                                          LOCATION_PERMISSION_RC
        );
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         @NonNull int[] grantResults) {

    // Only the first result is checked; given the request order, that is ACCESS_FINE_LOCATION.
    if (requestCode == LOCATION_PERMISSION_RC) {
      // An interrupted request delivers an empty result array
      if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(this, "Please goto setting and enable permissions.", Toast.LENGTH_SHORT).show();
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
