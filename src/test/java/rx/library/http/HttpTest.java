package rx.library.http;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import rx.library.http.builder.*;
import rx.library.http.other.QXHttpSender;
import rx.library.http.response.ApiResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class HttpTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private final Recorder callBack = new Recorder();
    private String url;

    @Before
    public void setUp() throws Exception {
        server.start();
        url = server.url("/api").toString();
    }

    @After
    public void tearDown() throws Exception {
        ApiInitialize.init(null);
        server.shutdown();
    }

    @Test
    public void getSendsParamsInQueryAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        GetBuilderHttp.with(url).addParam("q", "a b").addHeader("X-Token", "t").builder(callBack);
        await();
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /api?q=a%20b HTTP/1.1", request.getRequestLine());
        assertEquals("t", request.getHeader("X-Token"));
        assertEquals(Arrays.asList("before GET", "success ok GET 200 " + url, "complete GET"), events);
    }

    @Test
    public void formBuildersSendFormOrMultipartBodies() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-data".getBytes());

        RecordedRequest post = send(PostFormBuilderHttp.with(url).addParam("a", "1"));
        assertEquals("POST a=1", post.getMethod() + " " + post.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded", post.getHeader("Content-Type"));

        RecordedRequest put = send(PutFormBuilderHttp.with(url).addParam("a", "1").addFile("f", file));
        String body = put.getBody().readUtf8();
        assertEquals("PUT", put.getMethod());
        assertTrue(put.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"a\"\r\nContent-Length: 1\r\n\r\n1\r\n"));
        assertTrue(body.contains("name=\"f\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("file-data"));

        RecordedRequest delete = send(DeleteFormBuilderHttp.with(url).addParam("a", "1"));
        assertEquals("DELETE a=1", delete.getMethod() + " " + delete.getBody().readUtf8());
    }

    @Test
    public void jsonBuildersSendOneJsonObject() throws Exception {
        HttpBuilder[] builders = {PostJSONBuilderHttp.with(url), PutJSONBuilderHttp.with(url), DeleteJSONBuilderHttp.with(url)};
        String[] methods = {"POST", "PUT", "DELETE"};
        for (int i = 0; i < builders.length; i++) {
            RecordedRequest request = send(builders[i].addParam("a", "1").addParam("b", "x"));
            assertEquals(methods[i] + " {\"a\":\"1\",\"b\":\"x\"}", request.getMethod() + " " + request.getBody().readUtf8());
            assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        }
    }

    @Test
    public void failuresCallErrorOrClosedThenComplete() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        GetBuilderHttp.with(url).builder(callBack);
        await();
        assertEquals(Arrays.asList("before GET", "error missing GET", "complete GET"), events);

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        events.clear();
        GetBuilderHttp.with(url).builder(callBack);
        server.takeRequest();
        server.takeRequest();
        QXHttpSender.cancelAll();
        await();
        assertEquals(Arrays.asList("before GET", "closed GET", "complete GET"), events);

        server.shutdown();
        events.clear();
        PostFormBuilderHttp.with(url).builder(callBack);
        await();
        assertTrue(events.get(1), events.get(1).startsWith("error Failed to connect to "));
        assertEquals("complete POST", events.get(2));
    }

    @Test
    public void registeredListenerChangesEveryRequest() throws Exception {
        ApiInitialize.init(new ApiInitListener() {
            @Override
            public Request initHttp(Request request) {
                return request.newBuilder().header("Token", "abc").build();
            }
        });
        assertEquals("abc", send(GetBuilderHttp.with(url)).getHeader("Token"));
    }

    private RecordedRequest send(HttpBuilder builder) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        events.clear();
        builder.builder(callBack);
        await();
        assertTrue(events.toString(), events.get(1).startsWith("success ok"));
        return server.takeRequest();
    }

    // 等待主线程回调 complete
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && !events.get(events.size() - 1).startsWith("complete"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private class Recorder implements ApiCallBack, ApiDownloadCallBack {

        private void on(String event) {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main: " + event);
        }

        public void before(String url, String method) {
            on("before " + method);
        }

        public void success(ApiResponse response) {
            on("success " + response.getData() + " " + response.getMethod() + " " + response.getCode() + " " + response.getUrl());
        }

        public void error(String url, String errorMsg, String method) {
            on("error " + errorMsg + " " + method);
        }

        public void complete(String url, String method) {
            on("complete " + method);
        }

        public void closed(String url, String method) {
            on("closed " + method);
        }

        public void start(String url) {
            on("start");
        }

        public void progress(String url, int progress) {
            on("progress " + progress);
        }

        public void error(String url, String errorMsg) {
            on("error " + errorMsg);
        }

        public void success(String url, String path) {
            on("success " + path);
        }

        public void complete(String url) {
            on("complete");
        }

        public void closed(String url) {
            on("closed");
        }
    }
}
