/*
 * Single hook that maps one OkHttp Request to a returned Request.
 */
package rx.library.http;

import okhttp3.Request;

/**
 * 【功能】
 * 请求前，将解密信息修改
 */
public interface ApiInitListener {

    Request initHttp(Request request);

}
