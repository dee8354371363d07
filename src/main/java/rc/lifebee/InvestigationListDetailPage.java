/*
 * Renders one investigation result, passed in the launching intent under "data", as a table of
 * question and result rows grouped into three titled sections. Each row comes from
 * LbTableRow.getTableRow(question, result). The anthropometric heading is always added. The
 * physiologic and lab headings are added only when their lists have entries, so an empty section
 * leaves no stray title.
 */
package rc.lifebee;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import models.responseModel.InvestigationDetailsResponse;

import utils.LbTableRow;

public class InvestigationListDetailPage extends BaseActivity {
    TableLayout tableLayout;
    InvestigationDetailsResponse.Result result;
    LbTableRow lbTableRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.investigation_full));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shared layout's header block isn't used on this screen, so it is removed from layout
        // with GONE.
        LinearLayout header_lay = findViewById(R.id.header_lay);
        header_lay.setVisibility(View.GONE);
        tableLayout = findViewById(R.id.tableLayout);
        lbTableRow = new LbTableRow(this);

        // When the extra is missing, the whole block below is skipped and the table stays as the
        // layout inflated it.
        result = getIntent().getParcelableExtra("data");

        if (result != null) {

            List<InvestigationDetailsResponse.Step1> step1 = result.getStep1();
            List<InvestigationDetailsResponse.Step2> step2 = result.getStep2();
            List<InvestigationDetailsResponse.Step3> step3 = result.getStep3();

            // Clears whatever the table holds before the sections are appended in order.
            tableLayout.removeAllViews();

            // All three headings share this style: black, 14sp, bold, with 20 pixels of padding
            // above and below, because setPadding takes pixels.
            TextView anthrometricTv = new TextView(this);
            anthrometricTv.setTextColor(getResources().getColor(R.color.black));
            anthrometricTv.setTextSize(14);
            anthrometricTv.setTypeface(anthrometricTv.getTypeface(), Typeface.BOLD);
            anthrometricTv.setText("ANTHROPOMETRIC MEASUREMENTS");
            anthrometricTv.setPadding(0, 20, 0, 20);
            tableLayout.addView(anthrometricTv);
            // Unlike the other two sections, this heading is added even when step1 is empty.
            for (int i = 0; i < step1.size(); ++i) {

                String question = step1.get(i).getQuestion();
                step1.get(i).getIqId();
                String result1 = step1.get(i).getResult();

                // One TableRow per question, with the question and its result in that order.
                TableRow row = lbTableRow.getTableRow(question, result1);
                tableLayout.addView(row);
            }

            TextView physioPresentTV = new TextView(this);
            physioPresentTV.setTextSize(14);
            physioPresentTV.setTextColor(getResources().getColor(R.color.black));
            // Takes the typeface from the first heading so all three headings use the same bold
            // font.
            physioPresentTV.setTypeface(anthrometricTv.getTypeface(), Typeface.BOLD);
            physioPresentTV.setText("PHYSIOLOGIC PARAMETERS ");
            physioPresentTV.setPadding(0, 20, 0, 20);
            // An empty step2 adds neither the heading nor any rows.
            if (step2.size() != 0) {
                tableLayout.addView(physioPresentTV);
                for (int i = 0; i < step2.size(); ++i) {

                    String question = step2.get(i).getQuestion();
                    step2.get(i).getIqId();
                    String result1 = step2.get(i).getResult();

                    TableRow row = lbTableRow.getTableRow(question, result1);
                    tableLayout.addView(row);
                }
            }
            TextView labvaluesTV = new TextView(this);
            labvaluesTV.setTextColor(getResources().getColor(R.color.black));
            labvaluesTV.setTextSize(14);
            labvaluesTV.setTypeface(anthrometricTv.getTypeface(), Typeface.BOLD);
            labvaluesTV.setText("LAB VALUES");
            labvaluesTV.setPadding(0, 20, 0, 20);
            // Same rule for lab values: the heading appears only when step3 has entries.
            if (step3.size() != 0) {
                tableLayout.addView(labvaluesTV);
                for (int i = 0; i < step3.size(); ++i) {

                    String question = step3.get(i).getQuestion();
                    step3.get(i).getIqId();
                    String result1 = step3.get(i).getResult();

                    TableRow row = lbTableRow.getTableRow(question, result1);
                    tableLayout.addView(row);
                }
            }
        }
    }

    /**
     * Empty override; this screen takes no time range.
     */
    @Override
    public void onTimeSet(long startMill, long endMill) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
