/*
 * Builds its Request with QXHttpBuildUtil.createPutJSONRequest from this builder's state and sends
 * it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class PutJSONBuilderHttp extends HttpBuilder {

    public PutJSONBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static PutJSONBuilderHttp with(String url) {
        return new PutJSONBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createPutJSONRequest(this), apiCallBack);
    }
}
