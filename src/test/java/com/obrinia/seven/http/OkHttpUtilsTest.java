/*
 * Checks that OkHttpUtils.get turns a server reply into the right HttpCallback call, and that
 * DownLoadHandler ends in onError for both a missing file and a body cut off midway. get() issues
 * a GET with the parameter id=7 through the shared client, then blocks until the callback has
 * written got[0]. The callback writes the kind of outcome, then the data or error code, then the
 * message, so each test asserts on all three slots. The download test uses a separate
 * MockWebServer so the connection can be dropped while the body is still being sent.
 */
package com.obrinia.seven.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.backend.Backend;
import com.obrinia.seven.version.ProgressListener;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OkHttpUtilsTest extends AppTest {

    /**
     * Slot 0 holds "success" or "error", slot 1 the data or the error code as text, slot 2 the
     * message; a new array is made for each test because JUnit creates a new instance per test
     * method.
     */
    private final String[] got = new String[3];

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onError(int errNo, String strMsg) {
            got[0] = "error";
            got[1] = String.valueOf(errNo);
            got[2] = strMsg;
        }

        @Override
        public void onSuccess(String data, String msg) {
            got[0] = "success";
            got[1] = data;
            got[2] = msg;
        }
    };

    private void get(String url) {
        OkHttpUtils.getInstance(RuntimeEnvironment.getApplication()).get("t", url, Collections.singletonMap("id", "7"), callback);
        waitFor(() -> got[0] != null);
    }

    @Test
    public void relativePathReachesSevenServerAndSuccessGivesDataThenMsg() {
        // The stubbed data map is expected to reach onSuccess re-serialized as the JSON text
        // {"a":1}, with the reply message passed as msg.
        reply("/api/x", 200, "好", Collections.singletonMap("a", 1));
        get("/api/x");
        List<Backend.Req> sent = backend.requests("/api/x");
        assertEquals("7", sent.get(0).params.get("id"));
        assertEquals("success", got[0]);
        assertEquals("{\"a\":1}", got[1]);
        assertEquals("好", got[2]);
    }

    @Test
    public void otherCodeGoesToOnErrorWithCodeAndMsg() {
        // A code other than the success code goes to onError, so 4001 comes back as errNo "4001"
        // with its message.
        reply("/api/x", 4001, "请重新登录", null);
        get("/api/x");
        assertEquals("error", got[0]);
        assertEquals("4001", got[1]);
        assertEquals("请重新登录", got[2]);
    }

    /** What a DownLoadHandler told its listener: the last progress and total, and "complete" or "error". */
    private static class Download implements ProgressListener {
        /**
         * Volatile so that the test thread, polling end through waitFor, sees the writes made by
         * the thread that runs the download.
         */
        volatile long progress;
        volatile long total;
        volatile String end;

        @Override
        public void onProgress(long progress, long total) {
            this.progress = progress;
            this.total = total;
        }

        @Override
        public void onComplete() {
            end = "complete";
        }

        @Override
        public void onError(Exception e) {
            end = "error";
        }
    }

    @Test
    public void downloadOfAMissingFileOrABrokenBodyEndsInError() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seven.apk");
        Download missing = new Download();
        // The shared backend has no such file, so the download is expected to end in "error".
        new DownLoadHandler().postDownRequest("http://" + backend.address() + "/seven.apk", apk, missing);
        waitFor(() -> missing.end != null);
        assertEquals("error", missing.end);

        MockWebServer server = new MockWebServer();
        // The server announces a 64 KiB body and disconnects partway through it, so total is 65536
        // while the last progress stays between 0 and that total.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        try {
            Download broken = new Download();
            new DownLoadHandler().postDownRequest(server.url("/seven.apk").toString(), apk, broken);
            waitFor(() -> broken.end != null);
            assertEquals("error", broken.end);
            assertEquals(64 * 1024, broken.total);
            assertTrue(broken.progress > 0 && broken.progress < broken.total);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableServerGivesIoError() {
        // Port 1 on loopback is expected to refuse the connection, giving errNo IO_ERROR; the
        // finally block restores the real backend address so that later requests still reach it.
        System.setProperty("seven.server", "127.0.0.1:1");
        try {
            get("/api/x");
        } finally {
            System.setProperty("seven.server", backend.address());
        }
        assertEquals("error", got[0]);
        assertEquals(String.valueOf(OkHttpUtils.IO_ERROR), got[1]);
    }
}
