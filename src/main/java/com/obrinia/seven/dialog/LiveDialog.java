/*
 * Centred, screen-wide dialog showing the dialog_live layout, whose only action is that tv_submit
 * closes it.
 */
package com.obrinia.seven.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrinia.seven.R;

public class LiveDialog extends Dialog {
    TextView tv_submit;
    Context mContext;
    public LiveDialog(@NonNull Context context) {
        super(context,R.style.DefaultDialog);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();// 获取屏幕宽、高用
        WindowManager.LayoutParams params = this.getWindow().getAttributes(); // 获取对话框当前的参值
        // The context is kept only to read the screen width here, which is written into the
        // window's current attributes before the dialog is centred.
        params.width = displayMetrics.widthPixels; //宽度为屏宽
        this.getWindow().setGravity(Gravity.CENTER);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
