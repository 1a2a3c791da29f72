package rx.library.http;

/**
 * 【功能】
 * 请求返回接口
 */
public interface ApiDownloadCallBack {

    // 开始下载
    void start(String url);

    // 下载进度
    void progress(String url, int progress);

    // 连接超时、网络错误、URL或JSON格式错误、服务器异常等
    void error(String url, String errorMsg);

    // 接口请求成功
    void success(String url, String path);

    // 请求结束，不管成功或失败，都会回调
    void complete(String url);

    // 断开客户端或者取消请求
    void closed(String url);

}
