/*
 * Builds its Request with QXHttpBuildUtil.createDeleteFormRequest from this builder's state and
 * sends it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class DeleteFormBuilderHttp extends HttpBuilder {

    public DeleteFormBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static DeleteFormBuilderHttp with(String url) {
        return new DeleteFormBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createDeleteFormRequest(this), apiCallBack);
    }
}
