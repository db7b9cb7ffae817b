package com.a.a.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.a.a.k;

import java.io.File;

public class h {

    public static k a(Context context) {
        return a(context, null);
    }

    /**
     * Builds and starts a request queue whose disk cache lives in a "volley" folder under the app
     * cache directory; a null stack picks one by SDK level.
     */
    public static k a(Context context, e httpStack) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Falls back to "volley/0" when the package lookup fails.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (httpStack == null) {
            // SDK 9 and later get f; older levels wrap AndroidHttpClient with the user agent built
            // above.
            if (Build.VERSION.SDK_INT >= 9) {
                httpStack = new f();
            } else {
                httpStack = new d_2(AndroidHttpClient.newInstance(userAgent));
            }
        }

        a_2 network = new a_2(httpStack);
        k queue = new k(new c_2(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests at once.
        queue.a();

        return queue;
    }
}
