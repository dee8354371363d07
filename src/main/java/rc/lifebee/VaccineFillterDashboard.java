/*
 * Shows one vaccine member's name and date of birth above a set of buttons that open other vaccine
 * screens. onCreate reads the "vaccine" type string and the parcelled "vaccineUser" from the
 * launching Intent. It sets the title from that type, fills the header, then gives each button a
 * listener that starts another activity. The listeners pass the same user, and mostly the same
 * type, forward. The three list buttons open the same list screen and differ only in the
 * "userFilter" code they send.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import models.objectModel.VaccineUserModel;

public class VaccineFillterDashboard extends BaseActivity {

    VaccineUserModel vaccineUserModel;
    Button btnAddVaccine;
    Button btnYourVaccine;
    Button btnCurrentVaccine;
    Button btnNextVaccine;
    Button btnLastVaccine;
    Button btncovid_vaccine;
    String vaccineType;
    TextView user_name, user_dob, user_age;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_user_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The caller must supply this extra: it is dereferenced by equals below without a null
        // check, so a missing value throws.
        vaccineType = getIntent().getStringExtra("vaccine");
        vaccineUserModel = getIntent().getParcelableExtra("vaccineUser");

        user_name = findViewById(R.id.user_name);
        user_dob = findViewById(R.id.user_dob);
        user_age = findViewById(R.id.user_age);

        // "NIP" and "IAP" prefix the shared vaccines title string; any other value, such as
        // "ADULT", falls to the adult-vaccines title.
        if (vaccineType.equals("NIP")){
            setTitle("NIP"+ getString(R.string.title_vaccines));
        }else if(vaccineType.equals("IAP")){
            setTitle("IAP"+ getString(R.string.title_vaccines));
        }else {
            setTitle( getString(R.string.adult_vaccines));
        }


        // With no parcelled user, the header views keep whatever text the layout gives them.
        if (vaccineUserModel != null) {
            user_name.setText(vaccineUserModel.getName());
            // The stored date is read as yyyy-MM-dd and shown as dd-MM-yyyy, e.g. "1990-04-15"
            // becomes "15-04-1990". If parsing fails, only the stack trace is printed and the date
            // view is left unchanged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateTo = null;
            try {
                dateTo = simpleDateFormat.parse(vaccineUserModel.getDob());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateTo != null) {
                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String date_to = simpleDateFormat.format(dateTo);
                user_dob.setText(date_to);
            }
        }

        btnAddVaccine = findViewById(R.id.btnAddVaccine);
        btnYourVaccine = findViewById(R.id.btnYourVaccine);
        btnCurrentVaccine = findViewById(R.id.btnCurrentVaccine);
        btnNextVaccine = findViewById(R.id.btnNextVaccine);
        btnLastVaccine = findViewById(R.id.btnLastVaccine);
        btncovid_vaccine = findViewById(R.id.btncovid_vaccine);

        // The COVID entry is offered only for the "ADULT" type. INVISIBLE still reserves its space
        // in the layout, unlike GONE.
        if (vaccineType.equals("ADULT")) {
            btncovid_vaccine.setVisibility(View.VISIBLE);
        } else {
            btncovid_vaccine.setVisibility(View.INVISIBLE);
        }


        btncovid_vaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent covidVaccineActivity_dashboard = new Intent(VaccineFillterDashboard.this, CovidVaccineActivity.class);
                startActivity(covidVaccineActivity_dashboard);
            }
        });

        // The chart screen receives only the user, not the vaccine type.
        btnYourVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineFillterDashboard.this, VaccineChartActivity.class);
                intent.putExtra("vaccineUser", vaccineUserModel);
                startActivity(intent);
            }
        });

        // The "adult" extra is the constant "ADULT" on this and the list buttons, whichever type
        // this screen was opened with.
        btnAddVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineFillterDashboard.this, VaccineAddEditDashboard.class);
                intent.putExtra("vaccineUser", vaccineUserModel);
                intent.putExtra("adult", "ADULT");
                intent.putExtra("vaccine", vaccineType);
                startActivity(intent);
            }
        });

        // The list filter codes are strings: "2" here, "3" for the next button and "1" for the
        // last button.
        btnCurrentVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineFillterDashboard.this, VaccineListFilterActivity.class);
                intent.putExtra("vaccineUser", vaccineUserModel);
                intent.putExtra("adult", "ADULT");
                intent.putExtra("userFilter", "2");
                intent.putExtra("vaccine", vaccineType);
                startActivity(intent);

            }
        });

        btnNextVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineFillterDashboard.this, VaccineListFilterActivity.class);
                intent.putExtra("vaccineUser", vaccineUserModel);
                intent.putExtra("adult", "ADULT");
                intent.putExtra("userFilter", "3");
                intent.putExtra("vaccine", vaccineType);
                startActivity(intent);
            }
        });

        btnLastVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VaccineFillterDashboard.this, VaccineListFilterActivity.class);
                intent.putExtra("vaccineUser", vaccineUserModel);
                intent.putExtra("adult", "ADULT");
                intent.putExtra("userFilter", "1");
                intent.putExtra("vaccine", vaccineType);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button; the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty: this screen takes no time-range input.
     */
    @Override
    public void onTimeSet(long from, long to) {}
}
