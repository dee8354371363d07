/*
 * Relays the message, id and type extras of a received broadcast to NotificationPopupActivity. It
 * starts that activity in a new task because a receiver context has no activity task.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rc.lifebee.NotificationPopupActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, such as an intent without extras, is swallowed and no popup is shown.
        try {
            String dataToAdd = intent.getExtras().getString("message");
            String id = intent.getExtras().getString("id");
            int type = intent.getExtras().getInt("type");
            Intent intent1 = new Intent(context, NotificationPopupActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("message", dataToAdd);
            intent1.putExtra("id", id);
            intent1.putExtra("type", type);
            context.startActivity(intent1);
        } catch (Exception e) {
        }

    }
}
