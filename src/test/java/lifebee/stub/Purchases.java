package lifebee.stub;

/**
 * Test code only: marks a stand-in account paid or grants it modules. The API stand-in itself
 * (stubs/server) has no member that does this; it answers unpaid.
 */
public final class Purchases {

    private Purchases() {
    }

    /** Marks the account of authKey paid (all modules granted) or unpaid. */
    public static void setPaid(Store store, String authKey, boolean paid) {
        synchronized (store) {
            Store.Account a = account(store, authKey);
            a.paid = paid;
            a.grantedOn = paid ? new java.util.Date() : null;
            for (String m : Store.MODULES) a.modules.put(m, paid);
        }
    }

    /** Grants single modules (Permissions keys, e.g. "matrix") to the account. */
    public static void grantModules(Store store, String authKey, String... modules) {
        synchronized (store) {
            Store.Account a = account(store, authKey);
            for (String m : modules) {
                if (!a.modules.containsKey(m)) throw new IllegalArgumentException("unknown module " + m);
                a.modules.put(m, true);
            }
            if (a.grantedOn == null) a.grantedOn = new java.util.Date();
        }
    }

    private static Store.Account account(Store store, String authKey) {
        Store.Account a = store.byAuthKey(authKey);
        if (a == null) throw new IllegalArgumentException("no account for auth key " + authKey);
        return a;
    }
}
