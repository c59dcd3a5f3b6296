/*
 * Keeps one process-wide list of payment listeners: screens add and remove themselves, and payment
 * code in this package calls addSuccess or addError to notify every listener. The context passed
 * to getInstance does not change the instance returned.
 */
package com.obrinia.seven.util.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that wait for a payment's end; PayUtils tells them all.
 */
public class PayListenerUtils {

    private static final PayListenerUtils INSTANCE = new PayListenerUtils();
    private final List<PayResultListener> listeners = new ArrayList<>();

    public static PayListenerUtils getInstance(Context context) {
        return INSTANCE;
    }

    public void addListener(PayResultListener listener) {
        // Adding the same listener twice is ignored, so it is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    void addSuccess() {
        // Iterating over a copy lets a listener remove itself during its callback without a
        // ConcurrentModificationException.
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onPaySuccess();
        }
    }

    void addError() {
        for (PayResultListener listener : new ArrayList<>(listeners)) {
            listener.onPayError();
        }
    }
}
