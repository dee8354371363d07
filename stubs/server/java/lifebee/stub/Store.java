/*
 * In-memory storage of the LifeBee API stand-in (see StubServer): accounts with hashed passwords,
 * pending OTPs and auth keys, per-account record collections, and uploaded files.
 *
 * The stand-in grants no module and answers unpaid (module permissions and subscriptions are a
 * purchase check); it has no member that marks an account paid. Only test code may do that
 * (lifebee.stub.Purchases, among the tests).
 */
package lifebee.stub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Store {

    /** The module keys of models.objectModel.Permissions / ModuleLockModel. */
    public static final String[] MODULES = {"life_bee_card", "matrix", "vaccine_card", "home_labs",
            "emergency_contacts", "lab_reports", "medicine_dashboard", "mapper", "health_orbits",
            "documents", "send_reports", "basic_vitals"};

    /** One registered user. */
    public static final class Account {
        public final int id;
        /** The profile as the app's UserModel reads it (JSON keys). */
        public final Map<String, Object> user = new LinkedHashMap<>();
        public boolean verified;
        /** Pending one-time password (null once verified). */
        String otp;
        String salt, hash;
        boolean paid;
        /** When the modules held were granted (null while none is). */
        java.util.Date grantedOn;
        final Map<String, Boolean> modules = new LinkedHashMap<>();
        /** The user's own module lock settings (ModuleLockModel keys). */
        public final Map<String, Object> moduleLock = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> collections = new LinkedHashMap<>();

        Account(int id) {
            this.id = id;
            for (String m : MODULES) modules.put(m, false);
            for (String m : MODULES) if (!m.equals("basic_vitals")) moduleLock.put(m, false);
            moduleLock.put("subscription", false);
        }

        public boolean isPaid() {
            return paid;
        }

        /** When the modules held were granted (null while none is). */
        public java.util.Date grantedOn() {
            return grantedOn;
        }

        /** Module permissions as models.objectModel.Permissions reads them. */
        public Map<String, Object> permissions() {
            return new LinkedHashMap<String, Object>(modules);
        }
    }

    /** An uploaded file. */
    public static final class StoredFile {
        public final String name, originalName, contentType;
        public final byte[] bytes;

        StoredFile(String name, String originalName, String contentType, byte[] bytes) {
            this.name = name;
            this.originalName = originalName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> byAuth = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private int nextId = 1;

    public synchronized int newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- accounts

    public synchronized Account createAccount(String password) {
        Account a = new Account(newId());
        setPassword(a, password);
        accounts.put(a.id, a);
        return a;
    }

    public synchronized Account byId(String id) {
        try {
            return id == null ? null : accounts.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The account whose user name, e-mail or mobile number is login (case-insensitive). */
    public synchronized Account byLogin(String login) {
        if (login == null || login.trim().isEmpty()) return null;
        String l = login.trim();
        for (Account a : accounts.values()) {
            for (String k : new String[]{"user_name", "email_address", "mobile"}) {
                Object v = a.user.get(k);
                if (v != null && String.valueOf(v).equalsIgnoreCase(l)) return a;
            }
        }
        return null;
    }

    /** The first account whose profile field key equals value (case-insensitive), or null. */
    public synchronized Account byField(String key, String value) {
        if (value == null || value.trim().isEmpty()) return null;
        for (Account a : accounts.values()) {
            Object v = a.user.get(key);
            if (v != null && String.valueOf(v).equalsIgnoreCase(value.trim())) return a;
        }
        return null;
    }

    /** Every account, in sign-up order (e.g. to list the app's users a contact can be chosen from). */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account byAuthKey(String authKey) {
        return authKey == null ? null : byAuth.get(authKey);
    }

    /** A fresh auth key for a signed-in account (earlier keys stay valid). */
    public synchronized String newAuthKey(Account a) {
        String key = hex(bytes(20));
        byAuth.put(key, a);
        return key;
    }

    public synchronized void setPassword(Account a, String password) {
        a.salt = hex(bytes(16));
        a.hash = hash(password, a.salt);
    }

    public synchronized boolean checkPassword(Account a, String password) {
        return a != null && password != null && a.hash.equals(hash(password, a.salt));
    }

    /** Makes a new one-time password (never the one it replaces) and prints it on the console, as an SMS would carry it. */
    public synchronized String newOtp(Account a) {
        String previous = a.otp;
        do {
            a.otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        } while (a.otp.equals(previous));
        printOtp(a);
        return a.otp;
    }

    void printOtp(Account a) {
        System.out.println("OTP for " + a.user.get("user_name") + ": " + a.otp);
    }

    /** The pending OTP of the account with this login (what the console shows), or null. */
    public synchronized String otpFor(String login) {
        Account a = byLogin(login);
        return a == null ? null : a.otp;
    }

    public synchronized boolean verifyOtp(Account a, String otp) {
        if (a == null || a.otp == null || otp == null || !a.otp.equals(otp.trim())) return false;
        a.otp = null;
        a.verified = true;
        return true;
    }

    /** A random password of 8 letters and digits (for forgot-password). */
    public synchronized String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyzACDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---------------------------------------------------------------- records

    /** The live list of an account's collection (created empty). */
    public synchronized List<Map<String, Object>> records(Account a, String collection) {
        List<Map<String, Object>> list = a.collections.get(collection);
        if (list == null) a.collections.put(collection, list = new ArrayList<>());
        return list;
    }

    /** Stores a copy of rec with a new "id" and created_on/updated_on; returns the stored record. */
    public synchronized Map<String, Object> insert(Account a, String collection, Map<String, Object> rec) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", newId());
        for (Map.Entry<String, Object> e : rec.entrySet()) if (!e.getKey().equals("id")) r.put(e.getKey(), e.getValue());
        String now = now();
        if (!r.containsKey("created_on")) r.put("created_on", now);
        r.put("updated_on", now);
        records(a, collection).add(r);
        return r;
    }

    public synchronized Map<String, Object> find(Account a, String collection, String id) {
        return find(a, collection, "id", id);
    }

    /** The record whose field (e.g. "id", or the app's "local_id") holds value, or null. */
    public synchronized Map<String, Object> find(Account a, String collection, String field, String value) {
        if (value == null) return null;
        for (Map<String, Object> r : records(a, collection))
            if (value.trim().equals(StubServer.text(r.get(field)))) return r;
        return null;
    }

    public synchronized boolean remove(Account a, String collection, String id) {
        return remove(a, collection, "id", id);
    }

    public synchronized boolean remove(Account a, String collection, String field, String value) {
        Map<String, Object> r = find(a, collection, field, value);
        return r != null && records(a, collection).remove(r);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- files

    public synchronized String putFile(String originalName, byte[] bytes, String contentType) {
        String clean = originalName == null ? "file" : originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = newId() + "_" + clean;
        files.put(name, new StoredFile(name, originalName, contentType, bytes));
        return name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- master data

    /**
     * Parses a JSON file of stubs/server/data: from the class path ("stubdata/" + file, as the
     * pom copies it) or else from the directory named by -Dlifebee.stub.data (default
     * stubs/server/data). Each call parses afresh, so callers may change what they get.
     */
    public Object master(String file) {
        try (Reader r = new InputStreamReader(data(file), StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(r, Object.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read data file " + file, e);
        }
    }

    /** A file of stubs/server/data (class path first, then the data directory). */
    public InputStream data(String file) throws IOException {
        if (file.contains("..") || file.startsWith("/")) throw new IOException("bad data file name " + file);
        InputStream in = Store.class.getClassLoader().getResourceAsStream("stubdata/" + file);
        if (in != null) return in;
        File f = new File(System.getProperty("lifebee.stub.data", "stubs/server/data"), file);
        if (!f.isFile()) throw new IOException("missing data file " + file);
        return Files.newInputStream(f.toPath());
    }

    // ---------------------------------------------------------------- helpers

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
