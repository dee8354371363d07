/*
 * Lists the attachment strings passed in the "items" extra, one per row with a 4dp divider, under
 * a toolbar titled "Attachments". Its up button goes back. It extends AppCompatActivity directly
 * rather than BaseActivity.
 */
package rc.lifebee;

import adapters.orders.AttachmentsAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utils.views.DividerItemDecoration;

public class ViewAttachmentsActivity extends AppCompatActivity {

    Toolbar toolbar;
    protected RecyclerView attachmentList;
    ArrayList<String> prescriptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_view_attachments);
        // Must be read before initView, which builds the adapter from it. A missing extra leaves
        // it null, and the adapter receives null.
        prescriptions = getIntent().getStringArrayListExtra("items");
        initView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Attachments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Only defers to the platform, so the up button and the back key behave the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        attachmentList = (RecyclerView) findViewById(R.id.attachmentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        attachmentList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_4dp));
        attachmentList.addItemDecoration(itemDecoration);
        AttachmentsAdapter attachmentsAdapter = new AttachmentsAdapter(getApplicationContext(), prescriptions);
        attachmentList.setAdapter(attachmentsAdapter);
    }

}
