/*
 * One OkHttpClient is shared by every call sent here, so cancelAll aborts all queued and running
 * calls, downloads included.
 */
package rx.library.http.other;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 【功能】
 * 共用一个 OkHttpClient 发送请求
 */
public class QXHttpSender {

    private static final OkHttpClient client = new OkHttpClient();

    public static void execute(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
