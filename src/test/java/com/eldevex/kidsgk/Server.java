package com.eldevex.kidsgk;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's servers for one test: a MockWebServer that the JVM's proxy setting points the app's
 * own URLs at. Each ActionName (or file name) answers as the test sets it; anything else is a 404.
 */
public class Server extends ExternalResource {
    public final MockWebServer web = new MockWebServer();
    public final Map<String, Function<HttpUrl, MockResponse>> answers = new HashMap<>();
    public final List<HttpUrl> requests = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected void before() throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
                requests.add(url);
                String action = url.queryParameter("ActionName");
                Function<HttpUrl, MockResponse> answer = answers.get(action != null ? action : url.pathSegments().get(url.pathSize() - 1));
                return answer != null ? answer.apply(url) : new MockResponse().setResponseCode(404);
            }
        });
        web.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
    }

    public void answer(String action, String body) {
        answers.put(action, url -> new MockResponse().setBody(body));
    }

    public void answerFile(String name, byte[] body) {
        // Plain bytes, as the stand-in sends pictures (see StandInServer.file).
        answers.put(name, url -> new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(body)));
    }

    /** The last request with this ActionName, or null. */
    public HttpUrl last(String action) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (action.equals(requests.get(i).queryParameter("ActionName"))) return requests.get(i);
            }
        }
        return null;
    }

    /** Server text as the app stores it: each character shifted up by its index plus the length. */
    public static String enc(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) out.append((char) (text.charAt(i) + i + text.length()));
        return out.toString();
    }
}
