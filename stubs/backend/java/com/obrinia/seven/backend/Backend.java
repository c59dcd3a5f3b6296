package com.obrinia.seven.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend, which can't be had here (a plain stand-in on okhttp's MockWebServer).
 * <ul>
 * <li>Every path is answered from a JSON file in the data folder holding the whole reply
 * {"code","msg","data"} (code 200 = success, as OkHttpUtils.SUCCESS_CODE): path /a/b reads
 * &lt;data&gt;/a/b.json, whatever the method and query. A path with no file gets HTTP 404 with
 * {"code":404,"msg":"no reply file for /a/b"}. The folder is stubs/backend/data, or the system
 * property seven.backend.data. {@link #reply} overrides a path's reply (several queue up; the last one stays).</li>
 * <li>/uploadMoreImage stores each multipart file in a folder and answers their URLs, comma-separated;
 * GET /files/&lt;name&gt; serves them back.</li>
 * <li>/ws is the chat WebSocket: it takes the login (index 1) and heartbeat (index 0) frames and answers a
 * chat frame (index 2) to its sender as {"index":2,"result":{ChatDao fields, type 1}}; {@link #push}
 * sends a server message to the client connected last.</li>
 * <li>Each request (method, path, query/form/multipart fields or JSON body; socket frames as method WS)
 * goes to stdout and to {@link #requests}.</li>
 * </ul>
 * By itself: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.obrinia.seven.backend.Backend
 * [-Dseven.backend.port=PORT]}; it prints host:port for the app's setting seven.server.
 */
public class Backend {

    public static final int OK = 200;
    public static final String UPLOAD = "/uploadMoreImage";
    public static final String FILES = "/files/";
    public static final String WS = "/ws";

    /** One request as the backend got it. */
    public static class Req {
        public final String method;
        public final String path;
        /** query parameters, form or multipart fields, or the JSON body's top-level fields */
        public final Map<String, String> params;
        /** the body as text (JSON or form), or the socket frame */
        public final String body;

        Req(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + (params.isEmpty() && body != null ? body : params.toString());
        }
    }

    public final MockWebServer server = new MockWebServer();
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    private final File data;
    private final File uploads;
    private final Map<String, Deque<String>> overrides = new ConcurrentHashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    public Backend() throws IOException {
        this(new File(System.getProperty("seven.backend.data", "stubs/backend/data")));
    }

    public Backend(File data) throws IOException {
        this.data = data;
        this.uploads = Files.createTempDirectory("backend-uploads").toFile();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on the given port (0: any) and returns host:port, the value for seven.server. */
    public String start(int port) throws IOException {
        server.start(port);
        return address();
    }

    public String address() {
        return server.getHostName() + ":" + server.getPort();
    }

    /** Replies for the path in this order (each a whole body); the last one stays until {@link #reset}. */
    public void reply(String path, String... bodies) {
        overrides.put(path, new ArrayDeque<>(Arrays.asList(bodies)));
    }

    /** A whole reply {"code","msg","data"}. */
    public static String body(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return o.toJSONString();
    }

    /** The reply the path would get now (override or file), or null. */
    public String replyFor(String path) {
        Deque<String> queued = overrides.get(path);
        if (queued != null) {
            synchronized (queued) {
                return queued.peek();
            }
        }
        File f = new File(data, path + ".json");
        try {
            return !path.contains("..") && f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public List<Req> requests(String path) {
        List<Req> list = new ArrayList<>();
        for (Req r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Drops the overrides and the request log. */
    public void reset() {
        overrides.clear();
        requests.clear();
    }

    public boolean connected() {
        return !sockets.isEmpty();
    }

    /** Sends a frame to the client connected last. */
    public void push(String frame) {
        log("WS", WS, Collections.<String, String>emptyMap(), "push " + frame);
        sockets.get(sockets.size() - 1).send(frame);
    }

    /**
     * A chat message from the server: {"index":2,"result":{...}} with the ChatDao fields.
     *
     * @param type    1 = sent by the user, 2 = to the user
     * @param msgType 0 text, 1 image, 2 audio
     * @param message the JSON of the text/image/audio entity, e.g. {"message":"hi"}
     */
    public String chat(int userIds, int type, int msgType, String message) {
        JSONObject r = new JSONObject(true);
        r.put("ids", ids.incrementAndGet());
        r.put("adminIds", 0);
        r.put("createTime", System.currentTimeMillis());
        r.put("header", "");
        r.put("image", "");
        r.put("message", message);
        r.put("msgType", msgType);
        r.put("name", "");
        r.put("nickname", "");
        r.put("status", 0);
        r.put("type", type);
        r.put("userIds", userIds);
        JSONObject frame = new JSONObject(true);
        frame.put("index", 2);
        frame.put("result", r);
        return frame.toJSONString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private void log(String method, String path, Map<String, String> params, String body) {
        Req r = new Req(method, path, params, body);
        requests.add(r);
        System.out.println("backend: " + r);
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = String.valueOf(request.getHeader("Content-Type"));
        byte[] bytes = request.getBody().readByteArray();
        String text = null;
        List<String> stored = new ArrayList<>();
        if (type.startsWith("multipart/")) {
            multipart(bytes, type.substring(type.indexOf("boundary=") + 9), params, stored);
        } else if (bytes.length > 0) {
            text = new String(bytes, StandardCharsets.UTF_8);
            if (type.startsWith("application/json")) {
                JSONObject json = JSON.parseObject(text);
                for (String k : json.keySet()) {
                    params.put(k, String.valueOf(json.get(k)));
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }
        log(request.getMethod(), path, params, text);

        if (path.equals(WS) && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(relay);
        }
        String reply = null;
        Deque<String> queued = overrides.get(path);
        if (queued != null) {
            synchronized (queued) {
                reply = queued.size() > 1 ? queued.poll() : queued.peek();
            }
        } else if (path.startsWith(FILES)) {
            File f = new File(uploads, path.substring(FILES.length()));
            try {
                return f.isFile() && !path.contains("..") ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(f.toPath())))
                        : new MockResponse().setResponseCode(404);
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        } else if (path.equals(UPLOAD)) {
            StringBuilder urls = new StringBuilder();
            for (String name : stored) {
                urls.append(urls.length() > 0 ? "," : "").append(server.url(FILES + name));
            }
            reply = stored.isEmpty() ? body(400, "no file uploaded", null) : body(OK, "上传成功", urls.toString());
        } else {
            reply = replyFor(path);
        }
        if (reply == null) {
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(body(404, "no reply file for " + path, null));
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply);
    }

    private final WebSocketListener relay = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject frame = JSON.parseObject(text);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String k : frame.keySet()) {
                fields.put(k, String.valueOf(frame.get(k)));
            }
            log("WS", WS, fields, text);
            if (frame.getIntValue("index") == 2) {
                webSocket.send(chat(frame.getIntValue("userId"), 1, frame.getIntValue("msgType"),
                        JSON.toJSONString(frame.get("message"))));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    };

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Reads a multipart body: fields into params, files stored in the upload folder (their names into stored). */
    private void multipart(byte[] body, String boundary, Map<String, String> params, List<String> stored) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, gap, start);
            if (next < 0 || head < 0) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + gap.length, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                String stored1 = ids.incrementAndGet() + "_" + new File(file.group(1)).getName();
                try {
                    Files.write(new File(uploads, stored1).toPath(), content);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                stored.add(stored1);
                params.put(field, params.containsKey(field) ? params.get(field) + "," + file.group(1) : file.group(1));
            } else {
                params.put(field, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        System.out.println("backend: seven.server=" + backend.start(Integer.getInteger("seven.backend.port", 0))
                + " data " + backend.data.getAbsolutePath());
    }
}
