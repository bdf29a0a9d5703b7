/*
 * Stand-in for the push notification client's ServiceManager (no served package does its work):
 * it keeps the context and the notification icon and notes that the service was started.
 */
package com.welrivan.sdk.pn;

import android.content.Context;
import android.util.Log;

public class ServiceManager {
    private final Context context;
    private int notificationIcon;

    public ServiceManager(Context context) {
        this.context = context;
    }

    public void setNotificationIcon(int iconId) {
        notificationIcon = iconId;
    }

    public void startService() {
        Log.i("ServiceManager", "push service started for " + context.getPackageName() + ", icon " + notificationIcon);
    }
}
