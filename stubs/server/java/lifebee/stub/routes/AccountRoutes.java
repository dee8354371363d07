/*
 * Account endpoints of the LifeBee API stand-in: countries and states, sign-up with an OTP printed
 * on the console (where a real server would send an SMS), OTP check, sign-in with a real password
 * check, forgotten and changed passwords, profile read and update, the module lock and the
 * care-policy choice.
 */
package lifebee.stub.routes;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import lifebee.stub.StubServer.Refusal;
import lifebee.stub.StubServer.Request;

public final class AccountRoutes {
    private AccountRoutes() {
    }

    /** The message SignInFragment compares against. */
    public static final String BAD_LOGIN = "Invalid username or password";

    /** Profile keys an update may not change. */
    private static final String[] FIXED = {"user_id", "login_id", "lb_code", "user_name", "status",
            "first_time_login", "international_user", "created_on"};

    public static void register(StubServer s) {
        s.master("get_countries", "countries.json").open();
        s.on("get_states", AccountRoutes::states);
        s.on("sign_up", AccountRoutes::signUp);
        s.on("otp_verification", AccountRoutes::verifyOtp);
        s.on("resend_account_verify", AccountRoutes::resendOtp);
        s.on("login", AccountRoutes::login);
        s.on("forgot_password", AccountRoutes::forgotPassword);
        s.on("update_password", AccountRoutes::updatePassword);
        s.on("get_profileinfo", r -> profileReply(r, r.requireAccount(), "success"));
        s.on("update_profile", AccountRoutes::updateProfile);
        s.on("update_lb_health_care_policy", AccountRoutes::carePolicy);
        s.on("unlock_module", r -> {
            checkPassword(r, r.requireAccount(), "password");
            return StubServer.ok("Unlocked");
        });
        s.on("update_module_lock_setting", AccountRoutes::moduleLock);
    }

    // ---------------------------------------------------------------- sign-up and OTP

    static Object states(Request r) {
        Store.Account a = r.requireAccount();
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) r.store.master("states.json")) {
            Map<?, ?> st = (Map<?, ?>) o;
            if (StubServer.text(st.get("country_id")).equals(StubServer.text(a.user.get("country_id")))) out.add(st);
        }
        // StatesResponse reads the list under "state".
        Map<String, Object> m = StubServer.ok(out.isEmpty() ? "No states found" : "success");
        m.put("state", out);
        return m;
    }

    static Object signUp(Request r) {
        Map<String, Object> d = r.record();
        for (String k : new String[]{"first_name", "user_name", "password", "country_id", "phone_number"})
            if (StubServer.text(d.get(k)) == null || StubServer.text(d.get(k)).trim().isEmpty())
                throw new Refusal("Please enter " + k.replace('_', ' '));
        String userName = StubServer.text(d.get("user_name")).trim();
        // Duplicates come with status success and these exact texts (SignUpFragment matches them).
        if (r.store.byField("user_name", userName) != null)
            return StubServer.ok("Username is already registered in our system.");
        if (r.store.byField("mobile", StubServer.text(d.get("phone_number"))) != null)
            return StubServer.ok("Mobile Number is already registered in our system.");
        if (r.store.byField("email_address", StubServer.text(d.get("email"))) != null)
            return StubServer.ok("Email Address is already registered in our system.");
        Map<String, Object> country = country(r, StubServer.text(d.get("country_id")));
        if (country == null) throw new Refusal("Please select a valid country");

        Store.Account a = r.store.createAccount(StubServer.text(d.get("password")).trim());
        Map<String, Object> u = a.user;
        u.put("user_id", String.valueOf(a.id));
        u.put("login_id", String.valueOf(a.id));
        u.put("lb_code", String.format("LB%06d", a.id));
        u.put("user_name", userName);
        for (String k : new String[]{"first_name", "last_name", "dob", "gender", "country_id"})
            u.put(k, d.get(k) == null ? "" : StubServer.text(d.get(k)).trim());
        u.put("email_address", d.get("email") == null ? "" : StubServer.text(d.get("email")).trim());
        u.put("mobile", StubServer.text(d.get("phone_number")).trim());
        u.put("country_code", StubServer.text(country.get("code")));
        u.put("nick_name", "");
        u.put("home_address", "");
        u.put("city", "");
        u.put("state", "");
        u.put("zip", "");
        u.put("height", "");
        u.put("weight", "");
        u.put("blood_group", "");
        u.put("user_image", "");
        u.put("notification_status", "1");
        u.put("first_time_login", true);
        u.put("is_lifebee_care_needed", "0");
        u.put("weekly_report_needed", "0");
        // India-based service: any other country makes an international user (free-text state).
        u.put("international_user", !"91".equals(StubServer.text(country.get("code"))));
        u.put("created_on", Store.now());
        u.put("updated_on", Store.now());
        r.store.newOtp(a);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("otp_verification", true);
        data.put("user_id", a.id);
        return StubServer.ok("Registered successfully. Enter the OTP sent to your mobile number.", data);
    }

    static Map<String, Object> country(Request r, String id) {
        for (Object o : (List<?>) r.store.master("countries.json")) {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
            if (StubServer.text(c.get("id")).equals(id)) return c;
        }
        return null;
    }

    /** The account named by user_id (or userid), still waiting for its OTP. */
    static Store.Account pending(Request r) {
        Store.Account a = r.store.byId(r.str("user_id", r.str("userid")));
        if (a == null) throw new Refusal("User not found");
        if (a.verified) throw new Refusal("Account already verified. Please sign in.");
        return a;
    }

    static Object verifyOtp(Request r) {
        Store.Account a = pending(r);
        String otp = r.str("activation_code", r.str("otp"));
        if (!r.store.verifyOtp(a, otp)) throw new Refusal("Invalid OTP");
        return StubServer.ok("Account verified successfully. Please sign in.");
    }

    static Object resendOtp(Request r) {
        Store.Account a = pending(r);
        if (r.has("mobile")) {
            Store.Account other = r.store.byField("mobile", r.str("mobile"));
            if (other != null && other != a) throw new Refusal("Mobile Number is already registered in our system.");
            a.user.put("mobile", r.str("mobile").trim());
        }
        r.store.newOtp(a);
        return StubServer.ok("OTP sent to your registered mobile number");
    }

    // ---------------------------------------------------------------- sign-in and passwords

    static Object login(Request r) {
        Store.Account a = r.store.byLogin(r.str("user_name"));
        if (a == null || !r.store.checkPassword(a, r.str("password", "").trim())) return StubServer.failed(BAD_LOGIN);
        if (!a.verified) {
            // LoginBaseResponse: the app opens its OTP dialog for this user id.
            Map<String, Object> m = StubServer.failed("Please verify your account with the OTP sent to your mobile number");
            m.put("otp_verification", true);
            m.put("user_id", String.valueOf(a.id));
            return m;
        }
        Map<String, Object> m = profileReply(r, a, "Login successful");
        String key = r.store.newAuthKey(a);
        m.put("auth_key", key);
        m.put("is_auth_key", true);
        m.put("token", key);
        m.put("tests_master", r.store.master("tests_master.json"));
        return m;
    }

    /** LoginResponse shape: data (UserModel), permissions, module_lock, eGFR. */
    static Map<String, Object> profileReply(Request r, Store.Account a, String message) {
        Map<String, Object> user = new LinkedHashMap<>(a.user);
        // Profile complete once height and weight are known; 2 sends the app to the profile form.
        user.put("status", isEmpty(user.get("height")) || isEmpty(user.get("weight")) ? 2 : 1);
        Map<String, Object> m = StubServer.ok(message, user);
        m.put("permissions", a.permissions());
        m.put("module_lock", new LinkedHashMap<>(a.moduleLock));
        m.put("eGFR", latestEgfr(r, a));
        return m;
    }

    /** The value of the latest record of the "egfr" collection (saved by the eGFR calculator). */
    static String latestEgfr(Request r, Store.Account a) {
        List<Map<String, Object>> list = r.store.records(a, "egfr");
        return list.isEmpty() ? "" : StubServer.text(list.get(list.size() - 1).get("egfr"));
    }

    static boolean isEmpty(Object v) {
        return v == null || StubServer.text(v).trim().isEmpty();
    }

    static void checkPassword(Request r, Store.Account a, String key) {
        if (!r.store.checkPassword(a, r.str(key, "").trim())) throw new Refusal("Invalid password");
    }

    static Object forgotPassword(Request r) {
        Store.Account a = r.store.byLogin(r.str("mobile_no", r.str("user_name")));
        if (a == null) throw new Refusal("No account is registered with this mobile number or email");
        String pw = r.store.randomPassword();
        r.store.setPassword(a, pw);
        // The new password is only printed on the console here, while the reply tells the app it
        // has been sent to the registered mobile number.
        System.out.println("New password for " + a.user.get("user_name") + ": " + pw);
        return StubServer.ok("A new password has been sent to your registered mobile number");
    }

    static Object updatePassword(Request r) {
        Store.Account a = r.requireAccount();
        if (!r.store.checkPassword(a, r.str("curr_password", "").trim())) throw new Refusal("Incorrect old password");
        String pw = r.str("new_password", "").trim();
        if (pw.length() < 6) throw new Refusal("Password must have at least 6 characters");
        if (!pw.equals(r.str("confirm_password", "").trim())) throw new Refusal("Passwords do not match");
        r.store.setPassword(a, pw);
        return StubServer.ok("Password changed successfully");
    }

    // ---------------------------------------------------------------- profile

    static Object updateProfile(Request r) {
        Store.Account a = r.requireAccount();
        Object data = r.params.get("data");
        if (!(data instanceof Map)) throw new Refusal("No profile data");
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) d.put(String.valueOf(e.getKey()), e.getValue());
        for (String k : FIXED) d.remove(k);
        for (String k : new String[]{"email_address", "mobile"}) {
            Store.Account other = r.store.byField(k, StubServer.text(d.get(k)));
            if (other != null && other != a) throw new Refusal(k.equals("email_address")
                    ? "Email Address is already registered in our system."
                    : "Mobile Number is already registered in our system.");
        }
        String image = StubServer.text(d.remove("user_image"));
        if ("true".equals(r.str("image_change")) && image != null && !image.isEmpty()) {
            byte[] bytes = Base64.getMimeDecoder().decode(image);
            a.user.put("user_image", r.store.putFile("user_" + a.id + ".jpg", bytes, "image/jpeg"));
        } else if (image != null && image.isEmpty()) {
            a.user.put("user_image", "");
        }
        a.user.putAll(d);
        a.user.put("updated_on", Store.now());
        return profileReply(r, a, "Profile updated successfully");
    }

    static Object carePolicy(Request r) {
        Store.Account a = r.requireAccount();
        String accepted = r.str("accepted", "0").trim();
        a.user.put("is_lifebee_care_needed", "1".equals(accepted) ? "1" : "0");
        a.user.put("first_time_login", false);
        return StubServer.ok("1".equals(accepted) ? "LifeBee care selected" : "Self care selected");
    }

    /** modules: names to lock (a list of strings) or objects/maps of module -> locked. */
    static Object moduleLock(Request r) {
        Store.Account a = r.requireAccount();
        checkPassword(r, a, "password");
        Object modules = r.params.get("modules");
        if (modules instanceof String) modules = StubServer.GSON.fromJson((String) modules, Object.class);
        List<Object> items = new ArrayList<>();
        if (modules instanceof List) items.addAll((List<?>) modules);
        else if (modules instanceof Map) items.add(modules);
        else throw new Refusal("No modules");
        // a list of names is the whole set of locked modules (an empty list unlocks them all)
        boolean names = items.isEmpty() || items.get(0) instanceof String;
        if (names) for (String k : a.moduleLock.keySet()) a.moduleLock.put(k, false);
        for (Object it : items) {
            if (it instanceof String) {
                if (a.moduleLock.containsKey(it)) a.moduleLock.put((String) it, true);
            } else if (it instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) it).entrySet()) {
                    String k = String.valueOf(e.getKey());
                    if (a.moduleLock.containsKey(k)) a.moduleLock.put(k, isTrue(e.getValue()));
                }
            }
        }
        return StubServer.ok("Module lock settings updated");
    }

    static boolean isTrue(Object v) {
        String t = StubServer.text(v);
        return "true".equalsIgnoreCase(t) || "1".equals(t);
    }
}
