/*
 * Menu screen for home labs with four buttons: add a test, view the stored list, view recent
 * tests, and open the time-range list. Adding opens `CreateTestActivity` with no model and "from"
 * set to "create", started without waiting for a result. Up navigation opens the main menu
 * activity.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import models.objectModel.HomeLabModel;

public class HomeLabsHomeActivity extends BaseActivity implements View.OnClickListener {

    protected Button btnAdd;
    protected Button btnRecents;
    protected Button btnTri;
    protected Button btnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_home_labs_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_labs));
        initView();
    }

    private void initView() {

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btnRecents = findViewById(R.id.btnRecents);
        btnRecents.setOnClickListener(this);
        btnView = findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnTri= findViewById(R.id.btnTri);
        btnTri.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if on the view id, so a click runs only the branch for that
        // button.
        if (v.getId() == R.id.btnAdd) {
            createTest(null);
        }
        if (v.getId() == R.id.btnView) {
            startActivity(new Intent(this, HomeLabsActivity.class));
        }
        if (v.getId() == R.id.btnRecents) {
            startActivity(new Intent(this, HomeRecentLabsActivity.class));
        }
        if (v.getId()==R.id.btnTri){
            Intent intent=new Intent(this, TimeRangeActivityList.class);
            // Sets this activity's title to the home labs title before leaving for
            // `TimeRangeActivityList`.
            super.setTitle(getString(R.string.home_labs));
            startActivity(intent);
        }
    }

    @Override
    public void onTimeSet(long milliseconds1, long milliseconds2) {

    }


    private void createTest(HomeLabModel model) {
        Intent intent = new Intent(this, CreateTestActivity.class);
        // Only a non-null model is attached, under key "8". The add button always passes null, so
        // the form opens empty.
        if (model != null) {
            intent.putExtra("8", model);
        }
        intent.putExtra("from", "create");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up starts `MainMeuActivity` as a new screen rather than going back, and the item
                // still reaches the superclass.
                startActivity(new Intent(this, MainMeuActivity.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
