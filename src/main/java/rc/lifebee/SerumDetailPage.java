/*
 * Shows the breakdown behind one serum biomarker record: six summary lines taken from string
 * extras and a table of question and result rows grouped under scoring headings. onCreate reads
 * everything from the launching intent once and builds the views, and nothing refreshes them
 * later. Each step list of the parcelable Result under "data" becomes a bold heading followed by
 * rows made by LbTableRow.getTableRow(question, result).
 */
package rc.lifebee;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.util.List;

import models.responseModel.InvestigationDetailsResponse;

import utils.LbTableRow;

public class SerumDetailPage extends BaseActivity {

  TableLayout tableLayout;
  /**
   * Read from the "data" extra; when it is null the table keeps whatever the layout defines.
   */
  InvestigationDetailsResponse.Result result;
  /**
   * One helper builds every row in the table.
   */
  LbTableRow lbTableRow;

  /**
   * These hold the six summary lines in a fixed order: NAFLD, fatty liver index, FIB-4, APRI,
   * MAFLD, HOMA-IR.
   */
  TextView first_title, second_title, third_title, four_title, five_title, six_title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_investigation_detail);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setTitle(getString(R.string.fatty_serum_bio));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    tableLayout = findViewById(R.id.tableLayout);
    lbTableRow = new LbTableRow(this);

    first_title = findViewById(R.id.first_title);
    second_title = findViewById(R.id.second_title);
    third_title = findViewById(R.id.third_title);
    four_title = findViewById(R.id.four_title);
    five_title = findViewById(R.id.five_title);
    six_title = findViewById(R.id.six_title);

    result = getIntent().getParcelableExtra("data");
    // Used only for the log line below.
    InvestigationDetailsResponse.InvestigationDetails investigationDetails = getIntent().getParcelableExtra("investigationModel");

    Log.e("adssadsa","Received onClick: "+new Gson().toJson(investigationDetails));

    // getStringExtra returns null for a missing key, and the equals chain below compares each of
    // these.
    String fib4Result = getIntent().getStringExtra("fib4Result");
    String astPlateletResult = getIntent().getStringExtra("astPlateletResult");
    String flIndexResult = getIntent().getStringExtra("flIndexResult");
    String nafldResult = getIntent().getStringExtra("nafldResult");
    String mafldResult = getIntent().getStringExtra("mafldResult");
    String homoHrResult = getIntent().getStringExtra("homoHrResult");

    // The no-calculation note shows only when every summary matches its blank value: a single
    // space for the first four and an empty string for the last two.
    if(" ".equals(fib4Result) && " ".equals(nafldResult) && " ".equals(flIndexResult) && " ".equals(astPlateletResult) && "".equals(mafldResult)
      && "".equals(homoHrResult))
      findViewById(R.id.no_cal_txt).setVisibility(View.VISIBLE);
    else
      findViewById(R.id.no_cal_txt).setVisibility(View.GONE);

    // A non-null summary gets a "- " prefix, so a value "X" is shown as "- X" and its section is
    // made visible.
    if (nafldResult != null) {
      first_title.setText("- " + nafldResult);
      findViewById(R.id.na_fatty_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.na_fatty_lay).setVisibility(View.GONE);

    if (flIndexResult != null) {
      second_title.setText("- " + flIndexResult);
      findViewById(R.id.fatty_liver_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.fatty_liver_lay).setVisibility(View.GONE);

    if (fib4Result != null) {
      third_title.setText("- " + fib4Result);
      findViewById(R.id.fi_fatty_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.fi_fatty_lay).setVisibility(View.GONE);

    if (astPlateletResult != null) {
      four_title.setText("- " + astPlateletResult);
      findViewById(R.id.ap_fatty_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.ap_fatty_lay).setVisibility(View.GONE);

    if (mafldResult != null) {
      five_title.setText("- " + mafldResult);
      findViewById(R.id.ma_fatty_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.ma_fatty_lay).setVisibility(View.GONE);

    if (homoHrResult != null) {
      six_title.setText("- " + homoHrResult);
      findViewById(R.id.homa_ir_lay).setVisibility(View.VISIBLE);
    }else
      findViewById(R.id.homa_ir_lay).setVisibility(View.GONE);

    rc.lifebee.activeandroid.util.Log.e("Result", new Gson().toJson(result));

    // With no Result, only the summary lines are shown.
    if (result != null) {
      List<InvestigationDetailsResponse.Step1> step1 = result.getStep1();
      List<InvestigationDetailsResponse.Step2> step2 = result.getStep2();
      List<InvestigationDetailsResponse.Step3> step3 = result.getStep3();
      List<InvestigationDetailsResponse.Step4> step4 = result.getStep4();
      List<InvestigationDetailsResponse.Step5> step5 = result.getStep5();
      List<InvestigationDetailsResponse.Step6> step6 = result.getStep6();


      // Old rows are cleared first, so the table holds only this record.
      tableLayout.removeAllViews();

      // The NAFLD heading is always added, even when step1 is empty; each of the other headings is
      // added only when its list has rows.
      TextView txt0 = new TextView(this);
      txt0.setTextColor(getResources().getColor(R.color.black));
      txt0.setTextSize(14);
      txt0.setTypeface(txt0.getTypeface(), Typeface.BOLD);
      txt0.setText("NAFLD Fibrosis score");
      txt0.setPadding(0, 20, 0, 20);
      tableLayout.addView(txt0);

      // step1 must be non-null, and each entry becomes one row.
      for (int i = 0; i < step1.size(); i++) {
        String step = step1.get(i).getQuestion();
        String iqid = step1.get(i).getIqId();
        // This local result hides the field of the same name only inside the loop; the field
        // itself does not change.
        String result = step1.get(i).getResult();

        tableLayout.addView(lbTableRow.getTableRow(step, result));

      }

      TextView fatty_live = new TextView(this);
      fatty_live.setTextSize(14);
      fatty_live.setTextColor(getResources().getColor(R.color.black));
      // Later headings copy txt0's typeface and then set it bold, so they all match the first
      // heading.
      fatty_live.setTypeface(txt0.getTypeface(), Typeface.BOLD);
      fatty_live.setText("Fatty liver index");
      fatty_live.setPadding(0, 20, 0, 20);

      // This heading is created every time but added only when step2 has rows; the same pattern
      // holds for steps 3 to 6.
      if (step2.size() != 0) {
        tableLayout.addView(fatty_live);

        for (int i = 0; i < step2.size(); i++) {
          String step = step2.get(i).getQuestion();
          String iqid = step2.get(i).getIqId();
          String result = step2.get(i).getResult();

          tableLayout.addView(lbTableRow.getTableRow(step, result));

        }
      }

      TextView fib4_new = new TextView(this);
      fib4_new.setTextColor(getResources().getColor(R.color.black));
      fib4_new.setTextSize(14);
      fib4_new.setTypeface(txt0.getTypeface(), Typeface.BOLD);
      fib4_new.setText("FIB-4");
      fib4_new.setPadding(0, 20, 0, 20);

      if (step3.size() != 0) {
        tableLayout.addView(fib4_new);

        for (int i = 0; i < step3.size(); i++) {
          String step = step3.get(i).getQuestion();
          String iqid = step3.get(i).getIqId();
          String result = step3.get(i).getResult();

          tableLayout.addView(lbTableRow.getTableRow(step, result));

        }
      }

      TextView fib4_new5 = new TextView(this);
      fib4_new5.setTextColor(getResources().getColor(R.color.black));
      fib4_new5.setTextSize(14);
      fib4_new5.setTypeface(txt0.getTypeface(), Typeface.BOLD);
      fib4_new5.setText("(APRI) AST to Platelet Ratio");
      fib4_new5.setPadding(0, 20, 0, 20);

      if (step4.size() != 0) {
        tableLayout.addView(fib4_new5);

        for (int i = 0; i < step4.size(); i++) {
          String step = step4.get(i).getQuestion();
          String iqid = step4.get(i).getIqId();
          String result = step4.get(i).getResult();

          tableLayout.addView(lbTableRow.getTableRow(step, result));

        }
      }

      TextView mafldView = new TextView(this);
      mafldView.setTextColor(getResources().getColor(R.color.black));
      mafldView.setTextSize(14);
      mafldView.setTypeface(txt0.getTypeface(), Typeface.BOLD);
      mafldView.setText("MAFLD");
      mafldView.setPadding(0, 20, 0, 20);

      if (step5.size() != 0) {
        tableLayout.addView(mafldView);

        for (int i = 0; i < step5.size(); i++) {
          String step = step5.get(i).getQuestion();
          rc.lifebee.activeandroid.util.Log.d("mkkmkm", "Dddd" + step);
          String iqid = step5.get(i).getIqId();
          String result = step5.get(i).getResult();

          tableLayout.addView(lbTableRow.getTableRow(step, result));
        }
      }

      // This heading uses its own default typeface instead of txt0's, but it is still set bold.
      TextView hobaTExtView = new TextView(this);
      hobaTExtView.setTextColor(getResources().getColor(R.color.black));
      hobaTExtView.setTextSize(14);
      hobaTExtView.setTypeface(hobaTExtView.getTypeface(), Typeface.BOLD);
      hobaTExtView.setText("HOMA-IR");
      hobaTExtView.setPadding(0, 20, 0, 20);

      if (step6.size() != 0) {
        tableLayout.addView(hobaTExtView);

        for (int i = 0; i < step6.size(); i++) {
          String step = step6.get(i).getQuestion();
          String iqid = step6.get(i).getIqId();
          String result = step6.get(i).getResult();

          tableLayout.addView(lbTableRow.getTableRow(step, result));
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar up arrow works the same as the Back button.
    if (id == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onTimeSet(long pickedTime, long latestTime) {

  }
}
