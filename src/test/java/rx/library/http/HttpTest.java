/*
 * Exercises the builders against a local MockWebServer under Robolectric. One dynamic proxy
 * implements both callback interfaces and appends each callback as a text event, so each test
 * compares the event list with an expected sequence. Results are posted to the main thread, so
 * await pumps the main looper until a complete event arrives. A test enqueues a canned response,
 * sends through a builder and then inspects the request the server recorded.
 */
package rx.library.http;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;

import okhttp3.mockwebserver.*;
import okio.Buffer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import rx.library.http.builder.*;
import rx.library.http.other.QXHttpSender;
import rx.library.http.response.ApiResponse;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class HttpTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private String url;

    // 记录回调与 url 之后的参数，不在主线程时标出
    private final ApiCallBack callBack = (ApiCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ApiCallBack.class, ApiDownloadCallBack.class}, (proxy, method, args) -> {
                String event = method.getName();
                // The first argument is left out of the text. For download callbacks that is the
                // URL, so events read as progress 100 or success followed by the path.
                for (Object arg : Arrays.copyOfRange(args, 1, args.length)) {
                    event += " " + arg;
                }
                // An ApiResponse first argument is unpacked as data, method, code and url, giving
                // events such as success ok GET 200 followed by the URL.
                if (args[0] instanceof ApiResponse) {
                    ApiResponse r = (ApiResponse) args[0];
                    event += " " + r.getData() + " " + r.getMethod() + " " + r.getCode() + " " + r.getUrl();
                }
                // A callback arriving on any other thread gets an off main prefix, so the
                // comparison with the expected list fails visibly.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main: " + event);
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server.start();
        url = server.url("/api").toString();
    }

    @After
    public void tearDown() throws Exception {
        // The listener is static, so it is cleared here to keep one test's rewrite from leaking
        // into the next.
        ApiInitialize.init(null);
        server.shutdown();
    }

    @Test
    public void getSendsParamsInQueryAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        GetBuilderHttp.with(url).addParam("q", "a b").addHeader("X-Token", "t").builder(callBack);
        await();
        RecordedRequest request = server.takeRequest();
        // The space in a b reaches the wire as %20.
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

        RecordedRequest put = send(PutFormBuilderHttp.with(url).addParam("a", "1").addFile("f", file));
        String body = put.getBody().readUtf8();
        assertTrue(put.getHeader("Content-Type").startsWith("multipart/form-data"));
        // (?s) lets .* span lines. The pattern checks that the text part holds 1 and that the file
        // part carries the temp file's name and content, each value framed by CRLF.
        assertTrue(body.matches("(?s).*name=\"a\".*\r\n\r\n1\r\n.*filename=\"" + file.getName() + "\".*\r\n\r\nfile-data\r\n.*"));

        RecordedRequest delete = send(DeleteFormBuilderHttp.with(url).addParam("a", "1"));
        assertEquals("DELETE a=1", delete.getMethod() + " " + delete.getBody().readUtf8());
    }

    @Test
    public void jsonBuildersSendOneJsonObject() throws Exception {
        // All three share the HttpBuilder type, so one loop covers POST, PUT and DELETE with the
        // same parameters.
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
        // A 404 reaches error with the body text missing as its message, and complete still
        // follows.
        assertEquals(Arrays.asList("before GET", "error missing GET", "complete GET"), events);

        // NO_RESPONSE keeps the connection open without answering, so the call stays pending until
        // it is cancelled.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        events.clear();
        GetBuilderHttp.with(url).builder(callBack);
        server.takeRequest(); // 404 的请求
        // Taking this request first makes sure the call is in flight before it is cancelled.
        server.takeRequest();
        // The cancelled call is expected to be reported as closed rather than error.
        QXHttpSender.cancelAll();
        await();
        assertEquals(Arrays.asList("before GET", "closed GET", "complete GET"), events);

        // The connection drops partway through the body, and the expected message is OkHttp's
        // unexpected end of stream.
        server.enqueue(new MockResponse().setBody("body").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        events.clear();
        GetBuilderHttp.with(url).builder(callBack);
        await();
        assertEquals(Arrays.asList("before GET", "error unexpected end of stream GET", "complete GET"), events);
    }

    @Test
    public void registeredListenerChangesEveryRequest() throws Exception {
        // The listener adds a Token header, which must then appear on the recorded request.
        ApiInitialize.init(request -> request.newBuilder().header("Token", "abc").build());
        assertEquals("abc", send(GetBuilderHttp.with(url)).getHeader("Token"));
    }

    @Test
    public void downloadWritesFileWithProgressOrCallsError() throws Exception {
        // Seeded random bytes spanning several buffers produce several progress events. Only the
        // last three events are asserted because the number in the middle depends on read sizes.
        byte[] data = new byte[50000];
        new Random(7).nextBytes(data);
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        String path = File.createTempFile("download", ".bin").getPath();
        DownloadBuilderHttp.with(url).addParam("v", "2").builder(path, (ApiDownloadCallBack) callBack);
        await();
        // Download params travel in the query string.
        assertEquals("/api?v=2", server.takeRequest().getPath());
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        assertEquals("start", events.get(0));
        assertEquals(Arrays.asList("progress 100", "success " + path, "complete"), events.subList(events.size() - 3, events.size()));

        // A non-200 status becomes an IOException with the message code:404, which surfaces as
        // error code:404.
        server.enqueue(new MockResponse().setResponseCode(404));
        events.clear();
        DownloadBuilderHttp.with(url).builder(path, (ApiDownloadCallBack) callBack);
        await();
        assertEquals(Arrays.asList("start", "error code:404", "complete"), events);
    }

    /**
     * Sends the builder against an ok reply, checks that the event after the first is a success,
     * and returns what the server received.
     */
    private RecordedRequest send(HttpBuilder builder) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        events.clear();
        builder.builder(callBack);
        await();
        assertTrue(events.get(1).startsWith("success ok"));
        return server.takeRequest();
    }

    // 等待主线程回调 complete
    private void await() throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, running posted main-thread tasks on
        // each pass. If complete never arrives the loop just ends and the following assertions
        // fail.
        for (int i = 0; i < 500 && !events.get(events.size() - 1).startsWith("complete"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
