/*
 * Sets up the whole process once per launch: it initializes the local database, Firebase, crash
 * reporting and Facebook event logging, starts the initial timer and forces each activity to
 * portrait as it is created. It also subscribes to RxBus, and on any String event it logs the user
 * out. The logout clears the current user, marks the session logged out, asks WorkerService to
 * clear stored data and restarts at SignInActivity in a fresh task. WorkerService publishes such
 * an event when the server reports an inactive profile.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.SignInActivity;
import rc.lifebee.activeandroid.ActiveAndroid;

public class LifeBeeApplication extends MultiDexApplication {

    /**
     * Static flag written by setIsUnLocked and returned by isIsUnLocked. It starts false, and
     * nothing else in this class changes it.
     */
    private static boolean isLocked;
    /**
     * Holds the RxBus subscription made at the end of onCreate.
     */
    Disposable disposable;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);

        FirebaseApp.initializeApp(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Fabric.with(this, new Crashlytics());

        // Resets the stored activity-log service flag to false on every launch.
        AppPrefs.getInstance(this).setActivityLogServiceStatus(false);


        BaseActivity.startTimer(LifeBeeApplication.this, TimeInterval.appInitialTimer, true);


        AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    // Failures are only printed, so the activity keeps its declared orientation
                    // and its creation carries on.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        //Facebook deferred deep linking
        AppLinkData.fetchDeferredAppLinkData(
                this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                }
        );

        disposable = RxBus.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Any String on the bus triggers this logout, not only the "inactiveUser" text
                // that WorkerService sends; other event types are ignored.
                if (o instanceof String) {
                    Log.d("fkghfkjhg", "accept: logout");
                    BaseActivity.clearUser();
                    Toast.makeText(LifeBeeApplication.this, "" + getString(R.string.inactive_profile), Toast.LENGTH_SHORT).show();
                    AppPrefs.getInstance(LifeBeeApplication.this).setLoggedIn(false);
                    WorkerService.startDataClearing(LifeBeeApplication.this);
                    Intent dashboardIntent = new Intent(LifeBeeApplication.this, SignInActivity.class);
                    // NEW_TASK is required to start an activity from the application context, and
                    // CLEAR_TASK removes every existing activity so the user cannot navigate back
                    // into the logged-out session.
                    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dashboardIntent);

                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context exists, before onCreate
        // touches any other class.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("akdhsajdh", "onTerminate: ");
    }

    /**
     * Annotation type used only to hold constants. Its fields are implicitly public static final,
     * and appInitialTimer is the value passed to BaseActivity.startTimer in onCreate.
     */
    public @interface TimeInterval {
        long activityInterval = 5000, appInitialTimer = 15000;
    }

    public static boolean isIsUnLocked() {
        return isLocked;
    }

    public static void setIsUnLocked(boolean isUnLocked) {
        LifeBeeApplication.isLocked = isUnLocked;
    }
}
