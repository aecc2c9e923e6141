package com.belrotor.videotomp3.servise;

import android.app.ActivityManager;
import android.content.Context;

public class UtilFunctions {

    /**
     * Whether a service of this app with that class name is running now.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
