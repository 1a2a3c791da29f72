package rx.library.http;

import rx.library.http.response.ApiResponse;

/**
 * 【功能】
 * 请求返回接口
 */
public interface ApiCallBack {

    // 判断联网方式，并需要进行参数配置
    void before(String url, String method);

    // 接口请求成功
    void success(ApiResponse response);

    // 连接超时、网络错误、URL或JSON格式错误、服务器异常等
    void error(String url, String errorMsg, String method);

    // 请求结束，不管成功或失败，都会回调
    void complete(String url, String method);

    // 断开客户端或者取消请求
    void closed(String url, String method);

}
