/*
 * Purchase endpoints of the API stand-in: module permissions, plans, subscription orders and
 * payment status. The stand-in takes no payment: it grants no module and answers unpaid; an
 * order stays pending. Only test code may mark an account paid (lifebee.stub.Purchases, among the tests).
 */
package lifebee.stub.routes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;

public final class SubscriptionRoutes {
    private SubscriptionRoutes() {
    }

    public static void register(StubServer s) {
        s.on("get_permissions", r -> StubServer.ok("success", r.requireAccount().permissions()));

        // SubscriptionResponse: data {plans, modules, current_subscription}. A module the account
        // holds is not "enabled" (it cannot be bought again) and is listed in the current
        // subscription (CurrentPlanModel) until its end date.
        s.on("subscription_details", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> held = a.permissions();
            String[] period = period(a);
            List<Object> modules = new ArrayList<>(), current = new ArrayList<>();
            for (Object o : (List<?>) r.store.master("subscription_modules.json")) {
                Map<String, Object> m = cast((Map<?, ?>) o);
                boolean has = Boolean.TRUE.equals(held.get(StubServer.text(m.get("id"))));
                m.put("enabled", !has);
                modules.add(m);
                if (has) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("name", m.get("name"));
                    c.put("start", period[0]);
                    c.put("end", period[1]);
                    c.put("is_special", false);
                    current.add(c);
                }
            }
            Map<String, Object> subscription = new LinkedHashMap<>();
            subscription.put("subscription_type", current.isEmpty() ? "Free" : a.isPaid() ? "Full plan" : "Module plan");
            subscription.put("current", current);
            subscription.put("permissions", held);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("plans", r.store.master("subscription_plans.json"));
            data.put("modules", modules);
            data.put("current_subscription", subscription);
            return StubServer.ok("success", data);
        });

        // A subscription request: a pending order with a request id and gateway access token. A
        // fixed plan costs its amount; a per-module plan the prices of the modules chosen.
        s.on("subscription_form", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> plan = null;
            for (Object o : (List<?>) r.store.master("subscription_plans.json")) {
                Map<?, ?> p = (Map<?, ?>) o;
                if (StubServer.text(p.get("id")).equals(r.str("plan"))) plan = cast(p);
            }
            if (plan == null) throw new Refusal("Please select a plan");
            String email = r.str("email", StubServer.text(a.user.get("email")));
            if (email == null || !email.matches("^[\\w.-]+@([\\w-]+\\.)+[A-Za-z]{2,4}$")) throw new Refusal("Invalid e-mail address");
            List<String> chosen = new ArrayList<>();
            for (String m : r.str("purchased_modules", "").split(",")) if (!m.trim().isEmpty()) chosen.add(m.trim());
            String amount = StubServer.text(plan.get("amount"));
            if (Boolean.TRUE.equals(plan.get("per_module"))) {
                double sum = 0;
                for (String id : chosen) {
                    Map<String, Object> module = null;
                    for (Object o : (List<?>) r.store.master("subscription_modules.json"))
                        if (id.equals(StubServer.text(((Map<?, ?>) o).get("id")))) module = cast((Map<?, ?>) o);
                    if (module == null) throw new Refusal("Unknown module " + id);
                    if (Boolean.TRUE.equals(a.permissions().get(id))) throw new Refusal(module.get("name") + " is already in your subscription");
                    sum += Double.parseDouble(StubServer.text(module.get("price")));
                }
                if (chosen.isEmpty()) throw new Refusal("Choose at least one module");
                amount = StubServer.text(sum);
            } else {
                chosen = new ArrayList<>();
                for (Object m : (List<?>) plan.get("modules")) chosen.add(StubServer.text(m));
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("plan", r.str("plan"));
            order.put("name", plan.get("name"));
            order.put("purchased_modules", String.join(",", chosen));
            order.put("email", email);
            order.put("amount", amount);
            order.put("status", "pending");
            Map<String, Object> stored = r.store.insert(a, "subscription_orders", order);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("request_id", StubServer.text(stored.get("id")));
            data.put("access_token", "req-" + stored.get("id") + "-" + Integer.toHexString(stored.hashCode()));
            data.put("amount", order.get("amount"));
            data.put("plan", order.get("plan"));
            data.put("email", order.get("email"));
            stored.put("access_token", data.get("access_token"));
            return StubServer.ok("success", data);
        });
        // GetOrderIDResponse: order_id, transaction_id, env, amount (top level).
        s.on("subscription_order_form", r -> {
            Map<String, Object> o = order(r, r.str("request_id"));
            if (!StubServer.text(o.get("access_token")).equals(r.str("access_token"))) throw new Refusal("Invalid access token");
            o.put("order_id", "ORD" + o.get("id"));
            o.put("transaction_id", "TXN" + o.get("id"));
            Map<String, Object> m = StubServer.ok("Order created");
            m.put("order_id", o.get("order_id"));
            m.put("transaction_id", o.get("transaction_id"));
            m.put("env", "stub");
            m.put("amount", o.get("amount"));
            return m;
        });
        // The payment gateway's order status: no payment is ever made here.
        s.on("/status", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_id", r.str("order_id"));
            m.put("transaction_id", r.str("transaction_id"));
            m.put("status", "PENDING");
            return m;
        });
        s.on("/refund", r -> StubServer.failed("No payment to refund"));
        // PaymentStatusModel: status "success" only for an account marked paid (by test code).
        s.on("check_payment_status", r -> {
            Store.Account a = r.requireAccount();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", a.isPaid() ? "success" : "failed");
            data.put("transaction_id", r.str("transactionID"));
            if (a.isPaid()) {
                String[] period = period(a);
                data.put("from_date", period[0]);
                data.put("to_date", period[1]);
            }
            return StubServer.ok(a.isPaid() ? "Payment successful" : "Payment not completed", data);
        });
        s.add("special_subscription_request", "special_requests").message("Your request has been sent");
    }

    /** The period of the modules held: from the day they were granted to a year on. */
    static String[] period(Store.Account a) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar c = Calendar.getInstance();
        if (a.grantedOn() != null) c.setTime(a.grantedOn());
        String from = f.format(c.getTime());
        c.add(Calendar.YEAR, 1);
        return new String[]{from, f.format(c.getTime())};
    }

    static Map<String, Object> order(StubServer.Request r, String requestId) {
        Map<String, Object> o = r.store.find(r.requireAccount(), "subscription_orders", requestId);
        if (o == null) throw new Refusal("Order not found");
        return o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Map<?, ?> m) {
        return (Map<String, Object>) m;
    }
}
