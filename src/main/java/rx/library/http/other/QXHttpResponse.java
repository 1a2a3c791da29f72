/*
 * An ApiResponse that also records whether the request counted as successful, as decided by
 * whoever constructs it.
 */
package rx.library.http.other;

import rx.library.http.response.ApiResponse;

public class QXHttpResponse extends ApiResponse {

    private final boolean success;

    public QXHttpResponse(String url, String data, boolean success, String method, int code) {
        super(url, data, method, code);
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
