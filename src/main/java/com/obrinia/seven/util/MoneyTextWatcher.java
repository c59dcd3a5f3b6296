/*
 * Watches an EditText and rewrites its text after each change to keep it in money format.
 */
package com.obrinia.seven.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数，以小数点开头时补 0
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // ".5" becomes "0.5".
        String money = text.startsWith(".") ? "0" + text : text;
        int dot = money.indexOf('.');
        // Cuts anything past two decimals: in "12.345" the dot is at 2 and the length is 6, and 6
        // - 2 = 4 > 3, so the text becomes "12.34".
        if (dot >= 0 && money.length() - dot > 3) {
            money = money.substring(0, dot + 3);
        }
        // Writing back only when the text changed stops the recursion, since setText fires this
        // watcher again.
        if (!money.equals(text)) {
            editText.setText(money);
            editText.setSelection(money.length());
        }
    }
}
