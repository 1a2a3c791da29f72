/*
 * Downloads a GET response body to a local file, reporting start, whole-percent progress, and then
 * success, closed or error followed by complete. The request comes from
 * QXHttpBuildUtil.createGetRequest and passes through ApiInitialize. It is logged and then
 * enqueued on the shared client. The body is streamed on OkHttp's callback thread, while progress
 * and every result callback are posted to the Android main thread.
 */
package rx.library.http.builder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.library.http.ApiDownloadCallBack;
import rx.library.http.ApiInitialize;
import rx.library.http.ApiProgressListener;
import rx.library.http.other.QXHttpBuildUtil;
import rx.library.http.other.QXHttpLogUtil;
import rx.library.http.other.QXHttpSender;

public class DownloadBuilderHttp extends BaseHttpBuilder<DownloadBuilderHttp> {

    public DownloadBuilderHttp(String url) {
        super(url);
    }

    public static DownloadBuilderHttp with(String url) {
        return new DownloadBuilderHttp(url);
    }

    public void builder(String path, ApiDownloadCallBack callBack) {
        String url = getSimpleUrl();
        // Params become query parameters, and a registered listener may replace the request before
        // it is sent.
        Request request = ApiInitialize.getRequest(QXHttpBuildUtil.createGetRequest(this));
        // 进度在主线程回调
        ApiProgressListener listener = (progress, done) ->
                AndroidSchedulers.mainThread().scheduleDirect(() -> callBack.progress(url, progress));
        // start runs synchronously on the caller's thread, before the request is enqueued.
        callBack.start(url);
        QXHttpLogUtil.logHeader(url, request.headers());
        QXHttpLogUtil.logParams(url, getParams(), getFileMap());

        QXHttpSender.execute(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status other than 200, including other 2xx codes, goes to onFailure with a
                // message such as code:404.
                if (response.code() != 200) {
                    response.close();
                    onFailure(call, new IOException("code:" + response.code()));
                    return;
                }
                // contentLength is -1 when the server sends no length.
                long length = response.body().contentLength(), written = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                    for (int read, last = 0; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        written += read;
                        // Example: with a 50000-byte body and every read filling the 8192-byte
                        // buffer, the values are 16, 32, 49, 65, 81, 98 and then 100. Only changed
                        // values are reported.
                        int percent = (int) (written * 100 / length);
                        if (length > 0 && percent != last) { // 未知长度时不报进度
                            // done is true only on the chunk that reaches the advertised length.
                            // The progress lambda ignores it and forwards only the percent.
                            listener.onProgress(last = percent, written == length);
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // try-with-resources has already closed the file before success is reported.
                finish(null);
            }

            // 在主线程回调结果，e 为空即成功
            private void finish(IOException e) {
                // On failure the exception's message may be null. String.valueOf turns that into
                // the text null, so matches does not throw.
                String message = e == null ? path : e.getMessage();
                QXHttpLogUtil.log("结束", url, message);
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (e == null) {
                        callBack.success(url, path);
                    } else if (String.valueOf(message).matches("Socket (is )?closed|Canceled")) {
                        callBack.closed(url);
                    } else {
                        callBack.error(url, message);
                    }
                    // complete follows every outcome, after success, closed or error.
                    callBack.complete(url);
                });
            }
        });
    }
}
