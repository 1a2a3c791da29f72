/*
 * Builds its Request with QXHttpBuildUtil.createPostJSONRequest from this builder's state and
 * sends it through HttpBuilder.request, which reports to the given callback.
 */
package rx.library.http.builder;

import rx.library.http.ApiCallBack;
import rx.library.http.other.QXHttpBuildUtil;

public class PostJSONBuilderHttp extends HttpBuilder {

    public PostJSONBuilderHttp(String url) {
        super(url);
    }

    /**
     * Static entry point for chained setup; each call returns a new builder.
     */
    public static PostJSONBuilderHttp with(String url) {
        return new PostJSONBuilderHttp(url);
    }

    @Override
    public void builder(ApiCallBack apiCallBack) {
        super.request(QXHttpBuildUtil.createPostJSONRequest(this), apiCallBack);
    }
}
