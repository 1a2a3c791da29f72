/*
 * Builds its Request with QXHttpBuildUtil.createPostFormRequest from this builder's state and
 * sends it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class PostFormBuilderHttp extends HttpBuilder {

    public PostFormBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static PostFormBuilderHttp with(String url) {
        return new PostFormBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createPostFormRequest(this), apiCallBack);
    }
}
