/*
 * Immutable record of a completed request: URL, response body text, method name and status code,
 * fixed at construction and exposed through getters only.
 */
package rx.library.http.response;

/**
 * 【功能】
 * 请求成功的返回
 */
public class ApiResponse {

    private final String url;
    private final String data;
    private final String method;
    private final int code;

    public ApiResponse(String url, String data, String method, int code) {
        this.url = url;
        this.data = data;
        this.method = method;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getMethod() {
        return method;
    }

    public int getCode() {
        return code;
    }
}
