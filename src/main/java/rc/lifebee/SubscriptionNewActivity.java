/*
 * The subscription screen of the main menu. It shows the user's current subscription (plan type
 * and the modules held, with their end dates) and the plans on offer; a fixed plan lists the
 * modules it brings, the per-module plan lets the user tick the modules to buy and prices them.
 *
 * Requesting a plan runs the purchase in steps, each one started by the reply of the one before:
 * SubscriptionEmailDialog asks for the address the invoice goes to (posted back as a String on
 * EventBus), subscription_form registers the request and gives the amount and a gateway access
 * token, subscription_order_form makes the payment gateway order, the gateway is asked for the
 * order's status, and check_payment_status asks the backend whether that order is paid; its
 * answer is shown in PaymentStatusDialog. Modules open only once the backend grants them.
 */
package rc.lifebee;

import adapters.subscription.PlanListAdapter;
import adapters.subscription.SubscribedModulesAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.dialogs.PaymentStatusDialog;
import fragments.dialogs.SpecialCategoryDialog;
import fragments.dialogs.SubscriptionEmailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import models.objectModel.CurrentPlanModel;
import models.objectModel.CurrentSubscriptionModel;
import models.objectModel.ModuleModel;
import models.objectModel.PaymentStatusModel;
import models.objectModel.SubscriptionReqModel;
import models.responseModel.BaseResponse;
import models.responseModel.PaymentStatusResponse;
import models.responseModel.SubscriptionReqResponse;
import models.responseModel.SubscriptionResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.payment.GatewayOrderStatus;
import rc.lifebee.payment.GetOrderIDRequest;
import rc.lifebee.payment.GetOrderIDResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

/**
 * The activity is the click listener for both buttons. It is also the EventBus subscriber for the
 * email String and for the special-request BaseResponse. Its fields carry the state from one
 * purchase step to the next, so only one purchase can be in progress at a time.
 */
public class SubscriptionNewActivity extends BaseActivity implements View.OnClickListener {

    /** Extra of SubscriptionHomeFragment: the module names to tick in the per-module plan. */
    public static final String EXTRA_MODULES = "modules";

    protected TextView tvSubscriptionType, tvNoSubscription, tvAmount;
    protected RecyclerView listSubscribedModules, listModules;
    protected Spinner spnrPlan;
    protected Button btnSubscribe, btnSpecialRequest;

    /**
     * Replaced on each successful fetch. Spinner positions index into this list, so it is swapped
     * before the new spinner adapter is set.
     */
    ArrayList<SubscriptionResponse.Plan> plans = new ArrayList<>();
    /**
     * Every module the server offers. showPlan filters or ticks these objects and hands them to
     * PlanListAdapter. showAmount prices the selected flags read from these same objects.
     */
    ArrayList<ModuleModel> modules = new ArrayList<>();
    /**
     * Null until the first plan is shown. onClick returns early while it is null, so the purchase
     * steps only start with a plan set.
     */
    SubscriptionResponse.Plan selectedPlan;
    /**
     * Rebuilt each time a plan is shown. getChosenModules reads the per-module ticks from it.
     */
    PlanListAdapter planListAdapter;
    /** The plan request being paid, kept between the steps of the purchase. */
    SubscriptionReqModel subscriptionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_subscription_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.subscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // The first load shows a progress dialog. The reload after a successful payment passes
        // false, because that flow's progress dialog has already been dismissed.
        fetchPlanDetails(true);
    }

    private void initView() {
        tvSubscriptionType = findViewById(R.id.tvSubscriptionType);
        tvNoSubscription = findViewById(R.id.tvNoSubscription);
        tvAmount = findViewById(R.id.tvAmount);
        listSubscribedModules = findViewById(R.id.listSubscribedModules);
        listSubscribedModules.setLayoutManager(new LinearLayoutManager(this));
        listModules = findViewById(R.id.listModules);
        listModules.setLayoutManager(new LinearLayoutManager(this));
        listModules.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
        spnrPlan = findViewById(R.id.spnrPlan);
        btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribe.setOnClickListener(this);
        btnSpecialRequest = findViewById(R.id.btnSpecialRequest);
        btnSpecialRequest.setOnClickListener(this);
        spnrPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each spinner selection rebuilds the module list and the price for the chosen
                // plan.
                showPlan(plans.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void fetchPlanDetails(boolean showProgress) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        if (showProgress) {
            showProgressDialog(getString(R.string.please_wait));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().fetchPlanDetails(map).enqueue(new Callback<SubscriptionResponse>() {
            @Override
            public void onResponse(Call<SubscriptionResponse> call, Response<SubscriptionResponse> response) {
                dismissProgressDialog();
                SubscriptionResponse body = response.body();
                // A missing body (an HTTP error or an unparsable reply) only dismisses the
                // progress dialog. Nothing is shown and the screen keeps its previous state.
                if (body == null) {
                    return;
                }
                if (body.isSuccess() && body.getData() != null) {
                    setCurrentSubscription(body.getData().getCurrentSubscription());
                    // Both lists are replaced, not merged, so module ticks from an earlier load
                    // are dropped.
                    modules = body.getData().getModules();
                    plans = body.getData().getPlans();
                    spnrPlan.setAdapter(new ArrayAdapter<>(SubscriptionNewActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, plans));
                    // showPlan is called directly with the spinner's current position, so a plan
                    // is shown right after loading. An empty plan list leaves the module list and
                    // price from before.
                    if (!plans.isEmpty()) {
                        showPlan(plans.get(spnrPlan.getSelectedItemPosition()));
                    }
                } else {
                    if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                        RxBus.publish("inactiveUser");
                    }
                    toast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<SubscriptionResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(t.getMessage());
            }
        });
    }

    private void setCurrentSubscription(CurrentSubscriptionModel current) {
        // A null subscription, or one with a null current list, counts as nothing held. The
        // adapter therefore always gets a list, empty in that case.
        ArrayList<CurrentPlanModel> held = current == null || current.getCurrent() == null
                ? new ArrayList<CurrentPlanModel>() : current.getCurrent();
        if (held.isEmpty()) {
            tvSubscriptionType.setText(R.string.no_subscription);
            tvNoSubscription.setVisibility(View.VISIBLE);
        } else {
            // current cannot be null here, because held is only non-empty when it came from
            // current.getCurrent().
            tvSubscriptionType.setText(current.getSubscriptionType());
            tvNoSubscription.setVisibility(View.GONE);
        }
        listSubscribedModules.setAdapter(new SubscribedModulesAdapter(this, held));
    }

    /**
     * A fixed plan lists the modules it includes without boxes; the per-module plan lists every
     * module with a box, ticking those named by the caller, and is priced from the ticks.
     */
    void showPlan(SubscriptionResponse.Plan plan) {
        selectedPlan = plan;
        ArrayList<ModuleModel> shown = new ArrayList<>();
        // The per-module plan shows every module. A module is ticked only when it is enabled and
        // its name is in the EXTRA_MODULES list. Without that extra nothing is ticked, and a
        // disabled module is always unticked. Names are matched here, while fixed plans match ids.
        if (plan.isPerModule()) {
            ArrayList<String> preselected = getIntent().getStringArrayListExtra(EXTRA_MODULES);
            for (ModuleModel module : modules) {
                module.setSelected(module.isEnabled() && preselected != null && preselected.contains(module.getName()));
                shown.add(module);
            }
        } else {
            // A fixed plan shows only the modules whose id is in the plan's module list, in the
            // order of the modules list.
            for (ModuleModel module : modules) {
                if (plan.getModules().contains(module.getId())) {
                    shown.add(module);
                }
            }
        }
        planListAdapter = new PlanListAdapter(this, shown, plan.isPerModule() ? 1 : 0, plan.isPerModule());
        planListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onEdit(Object model) {
            }

            @Override
            public void onItemClick(Object o) {
                // Each tap in the list recomputes the price shown.
                showAmount();
            }
        });
        listModules.setAdapter(planListAdapter);
        showAmount();
    }

    /** The modules a purchase of the selected plan would bring (ids). */
    ArrayList<String> getChosenModules() {
        // An empty result means there is nothing to buy, and onClick refuses to continue.
        ArrayList<String> chosen = new ArrayList<>();
        if (selectedPlan == null) {
            return chosen;
        }
        if (selectedPlan.isPerModule()) {
            // The per-module plan counts only enabled, ticked modules from the adapter's list. A
            // fixed plan takes every module id the plan lists, with no enabled check.
            for (ModuleModel module : planListAdapter.getSelectedModule()) {
                if (module.isEnabled() && module.isSelected()) {
                    chosen.add(module.getId());
                }
            }
        } else {
            chosen.addAll(selectedPlan.getModules());
        }
        return chosen;
    }

    private void showAmount() {
        double amount = 0;
        // Example: enabled, ticked modules priced "100" and "250", plus an unticked one, give 350.
        // A price that does not parse adds 0. A fixed plan uses the plan's own amount and ignores
        // the ticks.
        if (selectedPlan.isPerModule()) {
            for (ModuleModel module : modules) {
                if (module.isEnabled() && module.isSelected()) {
                    amount += parse(module.getPrice());
                }
            }
        } else {
            amount = parse(selectedPlan.getAmount());
        }
        // Locale.ROOT keeps the number formatting the same on every device, whatever the device
        // language.
        tvAmount.setText(String.format(Locale.ROOT, getString(R.string.amount_format), amount, selectedPlan.getPeriod()));
    }

    /**
     * Any parse failure, including a null string, yields 0. A bad price lowers the total instead
     * of throwing.
     */
    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubscribe) {
            if (selectedPlan == null) {
                return;
            }
            // Stops before the email dialog when the selection would buy nothing, for example a
            // per-module plan with no ticks.
            if (getChosenModules().isEmpty()) {
                toast(getString(R.string.choose_modules));
                return;
            }
            // The purchase does not start here. It continues in onEmailEntered once the dialog
            // posts the address.
            new SubscriptionEmailDialog().show(getSupportFragmentManager(), "");
        }
        if (v.getId() == R.id.btnSpecialRequest) {
            new SpecialCategoryDialog().show(getSupportFragmentManager(), "");
        }
    }

    /**
     * The invoice address from SubscriptionEmailDialog: registers the plan request.
     */
    @Subscribe
    public void onEmailEntered(String email) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // This progress dialog stays up across all the following steps. It is dismissed by
        // checkPaymentStatus's reply or by either stop overload.
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("plan", selectedPlan.getId());
        // The chosen module ids are sent as one comma-separated string, for example ids 3 and 7
        // become "3,7".
        map.put("purchased_modules", android.text.TextUtils.join(",", getChosenModules()));
        map.put("email", email);
        Api.getInstance().getApiMethods().getAccessToken(map).enqueue(new Callback<SubscriptionReqResponse>() {
            @Override
            public void onResponse(Call<SubscriptionReqResponse> call, Response<SubscriptionReqResponse> response) {
                SubscriptionReqResponse body = response.body();
                if (body != null && body.isSuccess() && body.getData() != null) {
                    // Kept in a field because createGatewayOrder reads the request from here
                    // instead of taking it as a parameter.
                    subscriptionRequest = body.getData();
                    createGatewayOrder();
                } else {
                    // A failed or unparsable reply ends the purchase through stop, which also
                    // dismisses the progress dialog.
                    stop(body);
                }
            }

            @Override
            public void onFailure(Call<SubscriptionReqResponse> call, Throwable t) {
                stop(t);
            }
        });
    }

    private void createGatewayOrder() {
        // The gateway order is built from the subscription_form reply: its access token, request
        // id, amount and email. The price computed on the device is not sent here.
        GetOrderIDRequest request = new GetOrderIDRequest(AppPrefs.getInstance(this).getAuthKey(),
                subscriptionRequest.getAccessToken(), subscriptionRequest.getRequestId(),
                subscriptionRequest.getAmount(), subscriptionRequest.getEmail());
        Api.getInstance().getApiMethods().createOrder(request).enqueue(new Callback<GetOrderIDResponse>() {
            @Override
            public void onResponse(Call<GetOrderIDResponse> call, Response<GetOrderIDResponse> response) {
                GetOrderIDResponse body = response.body();
                if (body != null && body.isSuccess()) {
                    // The order reply is passed on whole, because both later steps need its
                    // environment, order id and transaction id.
                    checkGatewayStatus(body);
                } else {
                    stop(body);
                }
            }

            @Override
            public void onFailure(Call<GetOrderIDResponse> call, Throwable t) {
                stop(t);
            }
        });
    }

    private void checkGatewayStatus(final GetOrderIDResponse order) {
        // The gateway is queried with the environment, order id and transaction id from the order
        // reply.
        Api.getInstance().getApiMethods().orderStatus(order.getEnv(), order.getOrderId(), order.getTransactionId())
                .enqueue(new Callback<GatewayOrderStatus>() {
                    @Override
                    public void onResponse(Call<GatewayOrderStatus> call, Response<GatewayOrderStatus> response) {
                        GatewayOrderStatus status = response.body();
                        // A missing body or payment id does not stop the flow. The backend check
                        // still runs with an empty paymentID and decides the outcome.
                        checkPaymentStatus(order, status != null && status.getPaymentId() != null ? status.getPaymentId() : "");
                    }

                    @Override
                    public void onFailure(Call<GatewayOrderStatus> call, Throwable t) {
                        stop(t);
                    }
                });
    }

    /**
     * The backend decides whether the order is paid; only then are the plan's modules granted.
     */
    private void checkPaymentStatus(final GetOrderIDResponse order, String paymentId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("orderID", order.getOrderId());
        map.put("transactionID", order.getTransactionId());
        map.put("paymentID", paymentId);
        Api.getInstance().getApiMethods().getPaymentStatus(map).enqueue(new Callback<PaymentStatusResponse>() {
            @Override
            public void onResponse(Call<PaymentStatusResponse> call, Response<PaymentStatusResponse> response) {
                // This is the last step, so the progress dialog ends here whether the reply is
                // usable or not.
                dismissProgressDialog();
                PaymentStatusResponse body = response.body();
                // A reply without payment details ends through stop, and no status dialog is
                // shown.
                if (body == null || body.getPaymentStatusModel() == null) {
                    stop(body);
                    return;
                }
                PaymentStatusModel payment = body.getPaymentStatusModel();
                // The dialog falls back to the order's own transaction id when the backend omits
                // one.
                showPaymentStatus(payment.getStatus(),
                        payment.getTransactionId() != null ? payment.getTransactionId() : order.getTransactionId(),
                        payment.getFromDate(), payment.getToDate());
                // The current subscription changes only when the payment went through.
                if ("success".equals(payment.getStatus())) {
                    // The reload runs without a progress dialog, so the current-subscription panel
                    // picks up the newly granted modules.
                    fetchPlanDetails(false);
                }
            }

            @Override
            public void onFailure(Call<PaymentStatusResponse> call, Throwable t) {
                stop(t);
            }
        });
    }

    private void showPaymentStatus(String status, String transactionId, String fromDate, String toDate) {
        PaymentStatusDialog dialog = new PaymentStatusDialog();
        Bundle args = new Bundle();
        args.putString("transId", transactionId);
        args.putString("status", status);
        args.putString("fromDate", fromDate);
        args.putString("toDate", toDate);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The shared end of a step whose reply failed. A null body gives a generic message; otherwise
     * the body's message is shown, and an inactive profile is also broadcast on RxBus.
     */
    private void stop(BaseResponse body) {
        dismissProgressDialog();
        if (body == null) {
            toast(getString(R.string.something_went_wrong));
            return;
        }
        if (getString(R.string.inactive_profile).equals(body.getMessage())) {
            RxBus.publish("inactiveUser");
        }
        toast(body.getMessage());
    }

    /**
     * The shared end of a step whose call threw. The exception's message is shown as it is.
     */
    private void stop(Throwable t) {
        dismissProgressDialog();
        t.printStackTrace();
        toast(t.getMessage());
    }

    /**
     * The reply of a special subscription request (SpecialCategoryDialog).
     */
    @Subscribe
    public void onSpecialRequestSent(BaseResponse response) {
        // A null response is ignored.
        if (response != null) {
            toast(response.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Any item still falls through to super after home is handled.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {

    }
}
