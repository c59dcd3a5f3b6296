package com.obrinia.seven.http;

import static org.junit.Assert.assertEquals;

import com.obrinia.seven.AppTest;
import com.obrinia.seven.backend.Backend;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OkHttpUtilsTest extends AppTest {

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
        reply("/api/x", 4001, "请重新登录", null);
        get("/api/x");
        assertEquals("error", got[0]);
        assertEquals("4001", got[1]);
        assertEquals("请重新登录", got[2]);
    }

    @Test
    public void unreachableServerGivesIoError() {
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
