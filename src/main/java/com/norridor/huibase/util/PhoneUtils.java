/*
 * Places a phone call from an activity, falling back to the dialer when the call permission is
 * missing.
 */
package com.norridor.huibase.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

public class PhoneUtils {

    /**
     * Calls the number at once when CALL_PHONE is granted, else opens the dialer with it.
     */
    public static void makePhoneCall(Activity activity, String phoneNumber) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starts the call or dialer screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Another name for makePhoneCall, making the same choice between calling and dialing.
     */
    public static void startCalling(Activity activity, String phoneNumber) {
        makePhoneCall(activity, phoneNumber);
    }
}
