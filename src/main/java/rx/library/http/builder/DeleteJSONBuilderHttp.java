/*
 * Builds its Request with QXHttpBuildUtil.createDeleteJSONRequest from this builder's state and
 * sends it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class DeleteJSONBuilderHttp extends HttpBuilder {

    public DeleteJSONBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static DeleteJSONBuilderHttp with(String url) {
        return new DeleteJSONBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createDeleteJSONRequest(this), apiCallBack);
    }
}
