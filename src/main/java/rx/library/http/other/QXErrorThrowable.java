/*
 * A Throwable that carries the failed request's URL, method and message through setters.
 * getMessage returns the field set here, not Throwable's own message.
 */
package rx.library.http.other;

public class QXErrorThrowable extends Throwable {

    private String url;
    private String method;
    private String message;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
