package com.obrinia.seven.util.share;

import com.obrinia.seven.util.LL;

/**
 * Hears how a share ended: its channel and status.
 */
public class ShareCallBack {

    public void onShareCallback(int channel, int status) {
        LL.V("share channel=" + channel + " status=" + status);
    }
}
