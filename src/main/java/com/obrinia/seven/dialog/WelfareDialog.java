/*
 * Shows a centred, 90%-wide dialog with one button. Tapping the button hands an empty string to
 * the registered OnConfirmClickListener and closes the dialog. The listener must be set through
 * setmConfirmClickListener before the button can be tapped, because onClick calls it directly.
 */
package com.obrinia.seven.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrinia.seven.R;

public class WelfareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tv_intent_welfare;

    /**
     * The callback carries a String, but this dialog only ever passes "".
     */
    public interface OnConfirmClickListener {
        void setData(String s);
    }

    private WelfareDialog.OnConfirmClickListener confirmClickListener;

    /**
     * Returns this so the setter can be chained, as in new
     * WelfareDialog(context).setmConfirmClickListener(listener).show().
     */
    public WelfareDialog setmConfirmClickListener(WelfareDialog.OnConfirmClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public WelfareDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_pay_success);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        this.getWindow().getAttributes().width = (int) (displayMetrics.widthPixels * 0.9);
        this.getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    public void initView() {
        tv_intent_welfare = findViewById(R.id.tv_intent_welfare);
        tv_intent_welfare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_intent_welfare:
                // The listener runs before dismiss, so it sees the dialog still open.
                confirmClickListener.setData("");
                dismiss();
                break;
        }
    }
}
