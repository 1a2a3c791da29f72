/*
 * Holds one process-wide listener that may rewrite each outgoing request; getRequest returns the
 * request unchanged while none is registered.
 */
package rx.library.http;

import okhttp3.Request;

/**
 * 【功能】
 * 注册全局请求监听，每个请求发出前经它修改
 */
public class ApiInitialize {

    private static ApiInitListener listener;

    public static void init(ApiInitListener apiInitListener) {
        listener = apiInitListener;
    }

    public static Request getRequest(Request request) {
        return listener == null ? request : listener.initHttp(request);
    }
}
