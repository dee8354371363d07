package rc.lifebee.activeandroid;

import android.content.Context;

/**
 * Entry point of the small ORM: opens the app database and runs transactions on it.
 */
public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Opens (creating if needed) the database of the given context's application. Calling it again
     * closes the previous database and forgets every table known so far, so a new Application
     * (a new process, or a new test) starts from its own files.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
