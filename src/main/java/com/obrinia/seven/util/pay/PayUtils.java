package com.obrinia.seven.util.pay;

import android.content.Context;

import pay.PayService;

/**
 * 支付: hands an order to its pay channel (1 Alipay: the order reply; 2 WeChat Pay: its
 * orderPayInfo) and tells the waiting screens how it ended. The channels are billing services
 * that can't be had here: PayService, their stand-in (stubs/libs), answers unpaid.
 */
public class PayUtils {

    private static final PayUtils INSTANCE = new PayUtils();
    private static Context context;

    public static PayUtils getInstance(Context context) {
        PayUtils.context = context.getApplicationContext();
        return INSTANCE;
    }

    public static void pay(int payType, String payInfo) {
        if (PayService.pay(payType, payInfo) == PayService.Answer.PAID) {
            PayListenerUtils.getInstance(context).addSuccess();
        } else {
            PayListenerUtils.getInstance(context).addError();
        }
    }
}
