/*
 * Writes request headers, parameters and outcomes to the Android debug log under one tag, with
 * each line carrying the request URL.
 */
package rx.library.http.other;

import android.util.Log;

import java.io.File;
import java.util.Map;

import okhttp3.Headers;

public class QXHttpLogUtil {

    private static final String TAG = "rx.library.http";

    public static void logHeader(String url, Headers headers) {
        Log.d(TAG, url + " 请求头:\n" + headers);
    }

    public static void logParams(String url, Map<String, String> params, Map<String, File> fileMap) {
        // The maps print through their toString, so each file shows as its path.
        Log.d(TAG, url + " 参数:" + params + " 文件:" + fileMap);
    }

    public static void log(String label, String url, String msg) {
        Log.d(TAG, "[" + label + "] " + url + " " + msg);
    }
}
