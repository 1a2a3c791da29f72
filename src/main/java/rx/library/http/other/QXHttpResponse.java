package rx.library.http.other;

public class QXHttpResponse {

    private final String url;
    private final String data;
    private final boolean success;
    private final String method;
    private final int code;

    public QXHttpResponse(String url, String data, boolean success, String method, int code) {
        this.url = url;
        this.data = data;
        this.success = success;
        this.method = method;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMethod() {
        return method;
    }

    public int getCode() {
        return code;
    }
}
