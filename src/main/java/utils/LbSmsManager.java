package utils;

import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Sends a text message from the phone itself (Android's SmsManager) to a set of numbers, e.g. the
 * emergency contacts the user ticks in SendSMSDialog. Needs the SEND_SMS permission.
 */
public class LbSmsManager {

    private static final String TAG = "LbSmsManager";
    private static LbSmsManager instance;

    private LbSmsManager() {
    }

    public static synchronized LbSmsManager getInstance() {
        if (instance == null) instance = new LbSmsManager();
        return instance;
    }

    /**
     * Sends message to every non-empty number, split into parts when it is longer than one SMS.
     * The message goes out from the phone, so authKey (the signed-in account of the sender) is not
     * needed for the sending itself. Returns how many numbers the message was handed over for; a
     * number the platform refuses (no permission, no radio) is logged and skipped.
     */
    public int sendSms(String message, String authKey, String... phoneNumbers) {
        if (message == null || message.trim().isEmpty() || phoneNumbers == null) return 0;
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = parts(message);
        int sent = 0;
        for (String number : phoneNumbers) {
            if (number == null || number.trim().isEmpty()) continue;
            try {
                if (parts.size() > 1) {
                    smsManager.sendMultipartTextMessage(number.trim(), null, parts, null, null);
                } else {
                    smsManager.sendTextMessage(number.trim(), null, message, null, null);
                }
                sent++;
            } catch (RuntimeException e) {
                // SecurityException without SEND_SMS, UnsupportedOperationException on a phone
                // without telephony, IllegalArgumentException for a bad number.
                Log.e(TAG, "sendSms: not sent to " + number, e);
            }
        }
        return sent;
    }

    /**
     * The message cut into SMS parts: one part up to 160 characters (70 when it holds characters
     * outside plain ASCII), else parts of 153 (67) characters, as a concatenated SMS carries them.
     */
    static ArrayList<String> parts(String message) {
        boolean plain = true;
        for (int i = 0; i < message.length() && plain; i++) plain = message.charAt(i) < 0x80;
        int single = plain ? 160 : 70, part = plain ? 153 : 67;
        ArrayList<String> parts = new ArrayList<>();
        if (message.length() <= single) {
            parts.add(message);
            return parts;
        }
        for (int from = 0; from < message.length(); from += part)
            parts.add(message.substring(from, Math.min(message.length(), from + part)));
        return parts;
    }
}
