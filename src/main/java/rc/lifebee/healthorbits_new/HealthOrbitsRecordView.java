/*
 * Shows the health orbits record layout and does nothing beyond inflating it.
 */
package rc.lifebee.healthorbits_new;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import rc.lifebee.R;

public class HealthOrbitsRecordView extends AppCompatActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ho_record_view);
    }
}
