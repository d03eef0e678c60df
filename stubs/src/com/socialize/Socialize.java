// Stand-in for the Socialize social service, which no registry here serves.
// The lifecycle calls are accepted and do nothing: no social action is ever served.
package com.socialize;

import android.app.Activity;

public class Socialize {
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
