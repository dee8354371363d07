/*
 * Shows the details of one order. It picks one of three layouts from the runtime type of the
 * Parcelable "data" extra. A lab order shows its tests, scans, admin comments, attachment and a
 * completion action. A single lab request shows its lab name, test name and description. Anything
 * else is treated as a drug order, whose item list comes from a separate "items" extra. initView
 * must run before any branch, because every branch reads the view fields it binds, and list
 * contents are switched by replacing the adapter rather than updating it.
 */
package rc.lifebee;

import adapters.orders.OrderItemsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;
import api.ApiEndPoints;

import fragments.dialogs.ShopOptionsDialog;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.OrderItemsModel;
import models.objectModel.OrderListData;
import models.responseModel.LabListApiResponse;

import utils.AppPrefs;
import utils.LbUtils;
import utils.views.DividerItemDecoration;

public class DrugOrderDetailsActivity extends BaseActivity {

    protected RecyclerView purchaseItemsRecyclerView;
    protected Toolbar toolbar;
    protected TextView tvOrderId;
    protected TextView tvDateTime;
    protected Button btnAttachment;
    protected RecyclerView scanListDetailsRecyclerView;
    /**
     * Drug-order items read from the "items" extra; when null, setData leaves the purchase list
     * without an adapter.
     */
    List<OrderItemsModel> items;
    TextView  testNameTextView, labNameTextView, descpTextView;
    OrderListData orderListData;
    OrderItemsAdapter orderItemsAdapter;
    RelativeLayout labDetailsRelativeLayout;
    Button labCompletedButton;
    /**
     * Toggle for the comments button: false means the purchase list shows lab tests, true means it
     * shows admin comments; it starts false to match the test adapter set later in onCreate.
     */
    boolean isLabCommentShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_drug_order_details);
        initView();

        Log.d("asdmj", "onCreate: " + getIntent().getParcelableExtra("data"));
        // The same extra is read and tested in order: LabOrderResponse first, then
        // LabListResponse, and any other value falls to the final branch, which treats it as
        // OrderListData.
        if (getIntent().getParcelableExtra("data") instanceof LabListApiResponse.LabOrderResponse) {
            final LabListApiResponse.LabOrderResponse labOrderResponse = getIntent().getParcelableExtra("data");
            tvOrderId.setText(labOrderResponse.getOrder_code());
            tvDateTime.setText(labOrderResponse.getOrder_time());

            // The toggle button appears only when there is at least one admin comment. Each click
            // swaps the list between the test adapter and a comment adapter built with the other
            // constructor. The label then names the view the next click will show.
            if(labOrderResponse.getAdmin_comments().size() > 0) {
                btnAttachment.setVisibility(View.VISIBLE);
                btnAttachment.setText("View Comments");
                btnAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLabCommentShown == true){
                            isLabCommentShown = false;
                            btnAttachment.setText("View Comments");
                            orderItemsAdapter = new OrderItemsAdapter(getApplicationContext(), labOrderResponse.getLabListResponses());
                            purchaseItemsRecyclerView.setAdapter(orderItemsAdapter);
                        } else {
                            btnAttachment.setText("View Tests");
                            isLabCommentShown = true;
                            orderItemsAdapter = new OrderItemsAdapter (labOrderResponse.getAdmin_comments(),DrugOrderDetailsActivity.this);
                            purchaseItemsRecyclerView.setAdapter(orderItemsAdapter);
                        }
                    }
                });
            } else {
                btnAttachment.setVisibility(View.GONE);
            }

            Button orderatt = findViewById(R.id.orderatt);
            // The attachment button is visible only for a non-null, non-empty attachment name; the
            // click listener below is attached either way.
            if (labOrderResponse.getAttachment() != null && !labOrderResponse.getAttachment().isEmpty()) {
                orderatt.setVisibility(View.VISIBLE);
            } else {
                orderatt.setVisibility(View.GONE);
            }
            orderatt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ViewAttachmentsActivity.class);
                    ArrayList<String> al = new ArrayList<>();
                    // The viewer receives a one-element list holding the attachment name appended
                    // to the lab cart upload path of the server the app is pointed at.
                    al.add(Api.serverUrl(ApiEndPoints.labCartImageLink) + labOrderResponse.getAttachment());
                    Log.d("rkhtrkj", "onClick: " + Api.serverUrl(ApiEndPoints.labCartImageLink) + labOrderResponse.getAttachment());
                    intent.putStringArrayListExtra("items", al);
                    startActivity(intent);
                }
            });

            labNameTextView.setVisibility(View.GONE);
            testNameTextView.setText("Test Details");
            descpTextView.setVisibility(View.GONE);

            purchaseItemsRecyclerView = findViewById(R.id.litstPurchaseItems);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            purchaseItemsRecyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
            purchaseItemsRecyclerView.addItemDecoration(itemDecoration);
            // With no test list, the purchase list is hidden, the asdsad view is stretched to fill
            // its parent and the lab header layout is hidden.
            if (labOrderResponse.getLabListResponses() != null) {
                orderItemsAdapter = new OrderItemsAdapter(getApplicationContext(), labOrderResponse.getLabListResponses());
                purchaseItemsRecyclerView.setAdapter(orderItemsAdapter);
            } else {
                purchaseItemsRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.asdsad).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                testNameTextView.setText("");
                labDetailsRelativeLayout.setVisibility(View.GONE);
            }

            // A non-empty scan list gets its own adapter, built with the three-argument
            // constructor, plus its own layout manager, and asdsad is shown. A null or empty scan
            // list hides asdsad and gives the purchase list full width and height.
            if (labOrderResponse.getScanListArrayList() != null) {
                if (labOrderResponse.getScanListArrayList().size() != 0) {
                    OrderItemsAdapter orderItemsAdapter1 = new OrderItemsAdapter(getApplicationContext(), labOrderResponse.getScanListArrayList(), true);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
                    scanListDetailsRecyclerView.setLayoutManager(layoutManager1);
                    scanListDetailsRecyclerView.setAdapter(orderItemsAdapter1);
                    findViewById(R.id.asdsad).setVisibility(View.VISIBLE);
                } else {
                    purchaseItemsRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    findViewById(R.id.asdsad).setVisibility(View.GONE);
                }
            } else {
                purchaseItemsRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                findViewById(R.id.asdsad).setVisibility(View.GONE);
            }

            // The completion button is shown only when the status string equals "3"; the listener
            // below is set regardless of visibility.
            if (labOrderResponse.getStatus().equals("3")) {
                labCompletedButton.setVisibility(View.VISIBLE);
            } else {
                labCompletedButton.setVisibility(View.GONE);
            }

            labCompletedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A yes/no dialog confirms the change; the texts and listener are set after
                    // show() is called.
                    ShopOptionsDialog shopOptionsDialog = new ShopOptionsDialog();
                    shopOptionsDialog.show(getSupportFragmentManager(), "");
                    shopOptionsDialog.setOption1Text("yes");
                    shopOptionsDialog.setHeaderText("Update lab request status \nto complete?");
                    shopOptionsDialog.setOption2text("no");
                    shopOptionsDialog.setBottomText("");
                    shopOptionsDialog.setOnOptionSelected(new LbUtils.OnOptionSelected() {
                        @Override
                        public void onClick(Object result) {
                            // The dialog result is cast to boolean; only true sends the request,
                            // and false does nothing.
                            if ((boolean) result) {
                                showProgressDialog("Updating status");
                                // Sends the stored auth key and this order's id. The progress
                                // dialog is dismissed on both outcomes. Success closes the screen,
                                // and failure shows the response cast to a String as a toast.
                                Api.getInstance().changeLabRequestStatus(AppPrefs.getInstance(DrugOrderDetailsActivity.this).getAuthKey(), labOrderResponse.getOrder_id(), new Api.ApiResponseModified() {
                                    @Override
                                    public void OnResponseObtained(boolean success, Object response) {
                                        dismissProgressDialog();
                                        if (success){
                                            toast("lab cart status updated");
                                            finish();
                                        } else {
                                            toast((String) response);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

            // Runs after the no-tests case above, so the purchase list ends up visible in every
            // lab-order case.
            purchaseItemsRecyclerView.setVisibility(View.VISIBLE);
        }
        else if (getIntent().getParcelableExtra("data") instanceof LabListApiResponse.LabListResponse) {
            LabListApiResponse.LabListResponse responseModal = getIntent().getParcelableExtra("data");
            // For a single lab request, INVISIBLE keeps the list's space while the header views
            // are removed with GONE. The "" + prefix turns a null field into the text "null"
            // rather than an empty label.
            purchaseItemsRecyclerView.setVisibility(View.INVISIBLE);
            findViewById(R.id.textView19).setVisibility(View.GONE);
            tvOrderId.setVisibility(View.GONE);
            findViewById(R.id.constraintLayout).setVisibility(View.GONE);
            labNameTextView.setText("" + responseModal.getRequested_lab_name());
            testNameTextView.setText("" + responseModal.getTest_name());
            descpTextView.setText("" + responseModal.getDescription());
            btnAttachment.setVisibility(View.GONE);
        }
        else {
            labDetailsRelativeLayout.setVisibility(View.GONE);
            // Both fields must be assigned before setData, which reads orderListData and items.
            orderListData = getIntent().getParcelableExtra("data");
            items = getIntent().getParcelableArrayListExtra("items");
            purchaseItemsRecyclerView.setVisibility(View.VISIBLE);
            labNameTextView.setText("Drug name");
            setData();

            // No prescriptions hides the button; otherwise a click passes the prescription list as
            // given to the attachment viewer.
            if (orderListData.getPrescriptions() == null || orderListData.getPrescriptions().isEmpty())
                btnAttachment.setVisibility(View.GONE);

            btnAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ViewAttachmentsActivity.class);
                    intent.putStringArrayListExtra("items", orderListData.getPrescriptions());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds every view field used by onCreate and sets the toolbar as the action bar with an up
     * arrow. The purchase list gets a vertical layout manager and a divider decoration here.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.order_details));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvOrderId = findViewById(R.id.tvOrderId);
        tvDateTime = findViewById(R.id.tvDateTime);
        purchaseItemsRecyclerView = findViewById(R.id.litstPurchaseItems);
        scanListDetailsRecyclerView = findViewById(R.id.scanlist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        purchaseItemsRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        purchaseItemsRecyclerView.addItemDecoration(itemDecoration);
        btnAttachment = findViewById(R.id.btnAttachment);
        labNameTextView = findViewById(R.id.labname);
        testNameTextView = findViewById(R.id.testname);
        descpTextView = findViewById(R.id.descp);
        labDetailsRelativeLayout = findViewById(R.id.labrelative);
        labCompletedButton = findViewById(R.id.competed);
    }

    /**
     * Fills the order id and date from orderListData and attaches an item adapter only when items
     * is non-null; orderListData must already be set.
     */
    private void setData() {
        tvOrderId.setText(orderListData.getOrderId());
        tvDateTime.setText(orderListData.getOrderedDate());
        if (items != null) {
            orderItemsAdapter = new OrderItemsAdapter(getApplicationContext(), items);
            purchaseItemsRecyclerView.setAdapter(orderItemsAdapter);
        }
    }

    /**
     * Override with an empty body; this screen does nothing when a time is set.
     */
    @Override
    public void onTimeSet(long timeInMs, long timeInSec) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The up arrow is routed to onBackPressed, and every item, handled or not, is then passed to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
