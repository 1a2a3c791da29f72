/*
 * Builds its Request with QXHttpBuildUtil.createGetRequest from this builder's state and sends it
 * through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class GetBuilderHttp extends HttpBuilder {

    public GetBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static GetBuilderHttp with(String url) {
        return new GetBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createGetRequest(this), apiCallBack);
    }

}
