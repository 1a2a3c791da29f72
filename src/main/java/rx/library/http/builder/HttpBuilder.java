/*
 * Sends one request built by a subclass and turns its outcome into ApiCallBack calls. A subclass's
 * builder creates the Request and hands it to request, which wraps sending in an RxJava Observable
 * subscribed on the IO scheduler and observed on the Android main thread. The callback gets before
 * first, then success or error for a received response, or closed or error for a failed call, and
 * complete last.
 */
package rx.library.http.builder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.library.http.ApiCallBack;
import rx.library.http.ApiInitialize;
import rx.library.http.other.QXErrorThrowable;
import rx.library.http.other.QXHttpLogUtil;
import rx.library.http.other.QXHttpResponse;
import rx.library.http.other.QXHttpSender;
import rx.library.http.response.ApiResponse;

public abstract class HttpBuilder extends BaseHttpBuilder<HttpBuilder> {

    public HttpBuilder(String url) {
        super(url);
    }

    /**
     * Each subclass builds its Request from this builder's state and calls request; the callback
     * must not be null, since every path calls it.
     */
    public abstract void builder(ApiCallBack apiCallBack);

    protected void request(Request request, final ApiCallBack apiCallBack) {
        // The request that is logged and sent is the one returned by ApiInitialize.getRequest, not
        // the argument.
        final Request initRequest = ApiInitialize.getRequest(request);
        Observable
                .create(new ObservableOnSubscribe<QXHttpResponse>() {
                    @Override
                    public void subscribe(final ObservableEmitter<QXHttpResponse> emitter) throws Exception {

                        QXHttpLogUtil.logHeader(getSimpleUrl(), initRequest.headers());
                        QXHttpLogUtil.logParams(getSimpleUrl(), getParams(), getFileMap());

                        QXHttpSender.execute(initRequest, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Failure details go into a QXErrorThrowable because the onError
                                // handler below casts to that type and reads url, method and
                                // message from it.
                                Request request = call.request();

                                QXErrorThrowable errorThrowable = new QXErrorThrowable();
                                errorThrowable.setUrl(getSimpleUrl());
                                errorThrowable.setMethod(request.method());
                                errorThrowable.setMessage(e.getMessage());

                                emitter.onError(errorThrowable);
                                // The emitter drops onComplete after onError, so the onError
                                // handler calls complete itself.
                                emitter.onComplete();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                boolean successful = response.isSuccessful();
                                int code = response.code();
                                String method = response.request().method();

                                QXHttpResponse data;
                                String body;
                                // A body read that fails is routed through onFailure, so it
                                // reaches the observer in the same shape as a failed call.
                                try {
                                    body = response.body().string();
                                } catch (IOException e) {
                                    onFailure(call, e);
                                    return;
                                }
                                // Only status 200 counts as success: a 201 or 204, which OkHttp
                                // still reports as successful, goes to the callback's error with
                                // getData as the message.
                                if (successful && code == 200) {
                                    data = new QXHttpResponse(getSimpleUrl(), body, true, method, code);
                                } else {
                                    data = new QXHttpResponse(getSimpleUrl(), body, false, method, code);
                                }
                                emitter.onNext(data);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //指定主线程
                .subscribeOn(Schedulers.io()) //指定IO线程
                .subscribe(new Observer<QXHttpResponse>() {

                    // Runs synchronously when subscribe is called, so before fires on the caller's
                    // thread ahead of the IO work.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        apiCallBack.before(getSimpleUrl(),initRequest.method());
                    }

                    @Override
                    public void onNext(QXHttpResponse response) {

                        if (response.isSuccess()) {
                            QXHttpLogUtil.log("成功", getSimpleUrl(), response.getData());
                            apiCallBack.success(new ApiResponse(response.getUrl(), response.getData(), response.getMethod(),
                                    response.getCode()));
                        } else {
                            QXHttpLogUtil.log("失败", getSimpleUrl(), "code:" + response.getCode());
                            apiCallBack.error(response.getUrl(), response.getData(), request.method());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cast relies on errors coming from onFailure above; the message text
                        // then picks the callback.
                        QXErrorThrowable throwable = (QXErrorThrowable) e;
                        String message = throwable.getMessage();
                        String errorUrl = throwable.getUrl();
                        String errorMethod = throwable.getMethod();

                        // Cancelled calls and closed sockets go to closed instead of error.
                        if ("Socket closed".equals(message) || "Socket is closed".equals(message) || "Canceled".equals(message)) {
                            apiCallBack.closed(errorUrl, errorMethod);
                            QXHttpLogUtil.log("取消", getSimpleUrl(), "请求被取消");
                        } else if ("timeout".equals(message)) {
                            apiCallBack.error(errorUrl, "请求超时", errorMethod);
                            QXHttpLogUtil.log("取消", getSimpleUrl(), "请求超时");
                        } else if (message != null && message.replace(" ", "").startsWith("failedtoconnect")) {
                            apiCallBack.error(errorUrl, "连接超时", errorMethod);
                            QXHttpLogUtil.log("取消", getSimpleUrl(), "连接超时");
                        } else {
                            // Any other message, including null, reaches error unchanged.
                            apiCallBack.error(errorUrl, message, errorMethod);
                            QXHttpLogUtil.log("错误", getSimpleUrl(), e.getMessage());
                        }
                        apiCallBack.complete(getSimpleUrl(), errorMethod);

                        QXHttpLogUtil.log("结束", getSimpleUrl(), "接口请求结束");

                    }

                    @Override
                    public void onComplete() {
                        QXHttpLogUtil.log("完成", getSimpleUrl(), "接口请求完成");
                        // Reached after onNext for any received response, whether it went to
                        // success or error.
                        apiCallBack.complete(getSimpleUrl(), initRequest.method());
                    }
                });
    }
}
