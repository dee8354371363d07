/*
 * Gson maps the reply into a PlanDetails holder with three parts: the Plan offers, the ModuleModel
 * list and the CurrentSubscriptionModel. A Plan either sets perModule, and then its price comes
 * from the chosen modules, or lists its fixed modules as strings. Plan.toString returns the name,
 * so a plain adapter shows plans by name.
 */
package models.responseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import models.objectModel.CurrentSubscriptionModel;
import models.objectModel.ModuleModel;

/**
 * Reply of subscription_details: the plans on offer, every module with its price and whether it
 * can still be chosen, and the user's current subscription.
 */
public class SubscriptionResponse extends BaseResponse {

    /**
     * Null when the reply has no data; check it before reading plans or modules.
     */
    @SerializedName("data")
    @Expose
    private PlanDetails data;

    public SubscriptionResponse(String status, String message) {
        super(status, message);
    }

    public PlanDetails getData() {
        return data;
    }

    public void setData(PlanDetails data) {
        this.data = data;
    }

    public static class PlanDetails {

        @SerializedName("plans")
        @Expose
        private ArrayList<Plan> plans = new ArrayList<>();

        @SerializedName("modules")
        @Expose
        private ArrayList<ModuleModel> modules = new ArrayList<>();

        /**
         * Null when the reply has no current_subscription.
         */
        @SerializedName("current_subscription")
        @Expose
        private CurrentSubscriptionModel currentSubscription;

        public ArrayList<Plan> getPlans() {
            return plans;
        }

        public ArrayList<ModuleModel> getModules() {
            return modules;
        }

        public CurrentSubscriptionModel getCurrentSubscription() {
            return currentSubscription;
        }
    }

    /**
     * A plan on offer. A per-module plan is priced by the modules chosen; the others have a fixed
     * amount and a fixed module list.
     */
    public static class Plan {

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * Amount and period are kept as text, as sent; parse the amount before any arithmetic.
         */
        @SerializedName("amount")
        @Expose
        private String amount;

        @SerializedName("period")
        @Expose
        private String period;

        /**
         * False when the key is missing, the boolean default.
         */
        @SerializedName("per_module")
        @Expose
        private boolean perModule;

        /**
         * Strings naming the plan's modules; empty when the key is omitted, null when the reply
         * sends null.
         */
        @SerializedName("modules")
        @Expose
        private ArrayList<String> modules = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public String getPeriod() {
            return period;
        }

        public boolean isPerModule() {
            return perModule;
        }

        public ArrayList<String> getModules() {
            return modules;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
