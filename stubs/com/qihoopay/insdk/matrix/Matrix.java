// Stand-in for the 360 SDK's entry point (the SDK is a sign-in and billing service, not rebuilt).
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

    /** The callback of the screen that invokeActivity opened, for ContainerActivity to answer. */
    public static IDispatcherCallback callback;

    public static void init(Activity activity, boolean isLandScape, IDispatcherCallback startup) {
        startup.onFinished("{\"errno\":0}");
    }

    public static void destroy(Context context) {
        callback = null;
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback answer) {
        callback = answer;
        context.startActivity(intent);
    }
}
