/*
 * Builds its Request with QXHttpBuildUtil.createPutFormRequest from this builder's state and sends
 * it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class PutFormBuilderHttp extends HttpBuilder {

    public PutFormBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static PutFormBuilderHttp with(String url) {
        return new PutFormBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createPutFormRequest(this), apiCallBack);
    }
}
