/*
 * Contact screen whose four image buttons each hand a fixed address to another app. The phone
 * button places a call only when the CALL_PHONE runtime permission is already granted; otherwise
 * it asks for it. The other three open web links with view intents. A grant does not place the
 * call, so the user taps again afterwards.
 */
package rc.lifebee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

public class LifebeeCenter extends AppCompatActivity {

    ImageView mobile_call, whatsapp_msg, messenger_msg, zoom_meet_msg;
    /**
     * Request code that ties the permission result back to the call button.
     */
    private final int CALL_PERMISSION = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifebee_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lifebee_center);
        //calling intent...
        mobile_call = findViewById(R.id.mobile_call);
        mobile_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission the tap only asks for it and returns; the call is made on
                // a later tap once granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LifebeeCenter.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
                } else {
                    // ACTION_CALL with a tel: URI starts the call directly rather than opening the
                    // dialer with the number filled in.
                    String dial = "tel:" + "+910000000000";
                    String number = String.valueOf(dial);
                    Intent mIntent = new Intent(Intent.ACTION_CALL);
                    mIntent.setData(Uri.parse(number));
                    startActivity(mIntent);
                }
            }
        });

        //whatsapp msg...
        whatsapp_msg = findViewById(R.id.whatsapp_msg);
        whatsapp_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is passed as a query parameter on a web link; ACTION_VIEW lets
                // whichever app handles that link open it.
                String dial = "https://api.whatsapp.com/send?phone=";
                String number = String.valueOf(dial + "+910000000000");
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(number));
                startActivity(mIntent);
            }
        });
        //messenger msg...
        messenger_msg = findViewById(R.id.messenger_msg);
        messenger_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain view intent, so the system picks the browser or app registered for the
                // page link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-Page-000000000000000/"));
                startActivity(intent);

            }
        });

        zoom_meet_msg = findViewById(R.id.zoom_meet_msg);
        zoom_meet_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The meeting link carries its id and password in the URL, so the handling app can
                // join without asking.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zoom.us/j/0000000000?pwd=MEETING_PASSWORD"));
                startActivity(intent);

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial is reported; a grant is silent and the user must tap the call button
        // again.
        if (requestCode == CALL_PERMISSION) {
            // an interrupted permission request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "No permission to make phone calls.", Toast.LENGTH_SHORT).show();
            }
        }
        // Passes every result on to the superclass, including other request codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
