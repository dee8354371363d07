/*
 * Home-screen widget provider that shows an alert image and text, and turns a tap on the image
 * into a broadcast back to itself. onUpdate and resetViews both rebuild the same default views
 * through initializeWidgetViews. onUpdate pushes them per widget id, and resetViews pushes them to
 * every instance of the provider. When the tap broadcast arrives, onReceive opens the emergency
 * pop-up activity, then hands the intent to the base class for its usual widget dispatch.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import fragments.emergency.EmergencyPopUpActivity;

import rc.lifebee.R;

/**
 * Implementation of App Widget functionality.
 */
public class EmergencyCallWidget extends AppWidgetProvider {

	/**
	 * Action set on the tap intent; onReceive compares against it to tell taps apart from system
	 * widget broadcasts.
	 */
	private static final String WIDGET_UPDATE_ACTION = "rc.lifebee.action.UPDATE_WIDGET";

	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		// Construct the RemoteViews object
		RemoteViews views = initializeWidgetViews(context);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private static PendingIntent getPendingSelfIntent(Context context) {
		Intent intent = new Intent(context, EmergencyCallWidget.class);
		intent.setAction(WIDGET_UPDATE_ACTION);
		// Request code 0 with an identical intent yields the same PendingIntent on every rebuild,
		// and FLAG_IMMUTABLE stops holders of it from filling in the intent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}


	public static RemoteViews initializeWidgetViews(Context context) {
		String widgetText = context.getString(R.string.widget_emgcy_text);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.emergency_call_widget);
		views.setTextViewText(R.id.appwidget_text, widgetText);
		views.setImageViewResource(R.id.imgWidgetStatus, R.drawable.widget_alert);

		views.setOnClickPendingIntent(R.id.imgWidgetStatus, getPendingSelfIntent(context));
		return views;
	}

	public static void resetViews(Context context) {
		RemoteViews remoteViews = initializeWidgetViews(context);

		pushWidgetUpdate(context, remoteViews);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Targets the provider's ComponentName, so every placed instance of the widget gets the same
	 * views at once.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context, EmergencyCallWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(WIDGET_UPDATE_ACTION)) {
			Intent intentCall = new Intent(context, EmergencyPopUpActivity.class);
			// A broadcast receiver has no activity task of its own, so the new-task flag is needed
			// to start an activity from here.
			intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentCall);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
		Toast.makeText(context, context.getString(R.string.emergency_contacts),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}
}
