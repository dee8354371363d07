/*
 * Hub for the lab report screens. Each category button opens BasicVitalsActivity with an int
 * "labItem" extra that names the category. The Latest button and the latest-report menu item open
 * LabLatestReportActivity, and the purchase menu item opens LabCartListActivity. initView runs
 * after setContentView because it looks up the buttons in that layout. Up navigation goes through
 * startMainMenuActivity instead of finish.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

public class LabReportsHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These buttons share this activity as their listener, and onClick tells them apart by view
     * id, not by reference.
     */
    protected Button btnBloodSugar;
    protected Button btnLipids;

    protected Button btnKidneyFun;
    protected Button btnLiverFun;
    protected Button btnThyroidFun;
    protected Button btnMore;
    protected Button btnNewLabsTest;
    protected Button btnBasicVitals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        super.setContentView( R.layout.activity_lab_reports_home );
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        setTitle( getString( R.string.lab_reports ) );

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the purchase menu resource but replaces the purchase item's icon.
        getMenuInflater().inflate( R.menu.menu_purchase, menu );

        menu.findItem( R.id.menu_purchase ).setIcon( R.drawable.ic_order_drug );

        return super.onCreateOptionsMenu( menu );
    }

    private void initView() {
        btnBloodSugar = findViewById( R.id.btnBloodSugar );
        btnBloodSugar.setOnClickListener( this );

        btnLipids = findViewById( R.id.btnLipids );
        btnLipids.setOnClickListener( this );

        btnKidneyFun = findViewById( R.id.btnKidneyFun );
        btnKidneyFun.setOnClickListener( this );

        btnLiverFun = findViewById( R.id.btnLiverFun );
        btnLiverFun.setOnClickListener( this );

        btnThyroidFun = findViewById( R.id.btnThyroidFun );
        btnThyroidFun.setOnClickListener( this );

        btnMore = findViewById( R.id.btnMore );
        btnMore.setOnClickListener( this );

        btnNewLabsTest = findViewById( R.id.btnNewLabsTest );
        btnNewLabsTest.setOnClickListener( this );

        btnBasicVitals = findViewById( R.id.btnBasicVitals );
        btnBasicVitals.setOnClickListener( this );

        // This button has its own listener instead of the shared onClick, so it opens
        // LabLatestReportActivity rather than BasicVitalsActivity.
        findViewById( R.id.btnLatest ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent( getApplicationContext(), LabLatestReportActivity.class );
                startActivity( intent );
            }
        } );
    }


    @Override
    public void onClick(View view) {
        // The target is always BasicVitalsActivity; only the extra changes. Codes: blood sugar 1,
        // lipids 2, kidney 3, liver 4, thyroid 5, more 6, basic vitals 7, new labs test 9, and no
        // button here sends 8. For example, tapping btnLipids starts the activity with labItem=2.
        // A view matching none of these ids still starts it, just without a labItem extra.
        Intent intent = new Intent( getApplicationContext(), BasicVitalsActivity.class );
        // These are separate ifs, not else-ifs, but the ids differ, so at most one extra is set.
        if(view.getId() == R.id.btnBloodSugar)
            intent.putExtra( "labItem", 1 );

        if(view.getId() == R.id.btnLipids)
            intent.putExtra( "labItem", 2 );
        if(view.getId() == R.id.btnKidneyFun)
            intent.putExtra( "labItem", 3 );
        if(view.getId() == R.id.btnLiverFun)
            intent.putExtra( "labItem", 4 );
        if(view.getId() == R.id.btnThyroidFun)
            intent.putExtra( "labItem", 5 );
        if(view.getId() == R.id.btnMore)
            intent.putExtra( "labItem", 6 );
        if(view.getId() == R.id.btnBasicVitals)
            intent.putExtra( "labItem", 7 );

        if(view.getId() == R.id.btnNewLabsTest)
            intent.putExtra( "labItem", 9 );

        startActivity( intent );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Goes to the same screen as the Latest button.
            case R.id.menu_latest_report:
                Intent intent = new Intent( this, LabLatestReportActivity.class );
                startActivity( intent );

                break;
            case android.R.id.home:
                startMainMenuActivity();
                break;

            case R.id.menu_purchase:
                Intent cartIntent = new Intent( this, LabCartListActivity.class );
                startActivity( cartIntent );
                break;
        }

        // Every item, handled or not, is then passed on to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected( item );
    }


    @Override
    public void onTimeSet(long fromDate, long toDate) {

    }
}
