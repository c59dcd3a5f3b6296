/*
 * Confirmation dialog that shows either a message or, when the message is empty, an input field.
 * Title, button labels and content are stored by the constructors and setters and read only once
 * in onCreate, so they must be set before the dialog is first shown. Either button reports to the
 * optional listener and then dismisses the dialog.
 */
package com.obrinia.seven.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.seven.R;

/**
 * 确认框
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    /**
     * Only the four-argument constructor sets this; with the other constructors the buttons just
     * close the dialog.
     */
    private OnCloseListener listener;
    private Context mContext;
    private String positiveName;
    private String negativeName;
    private String title;
    private TextView contentTxt;
    private EditText et_content;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView titleTxt;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, String content) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Overloads Dialog.setTitle for String arguments: it only stores the text for initView and
     * returns the dialog for chaining, rather than setting the window title.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        submitTxt = findViewById(R.id.submit);
        cancelTxt = findViewById(R.id.cancel);
        et_content = findViewById(R.id.et_content);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);

        contentTxt.setText(content);
        // Empty labels keep the defaults from the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
        //通过文本框内容是否为空，来控制显示哪个布局
        if(TextUtils.isEmpty(contentTxt.getText().toString().trim())){
            et_content.setVisibility(View.VISIBLE);
            contentTxt.setVisibility(View.GONE);
        }else {
            et_content.setVisibility(View.GONE);
            contentTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:// 确定
                // The edit field is read even in message mode, where it is hidden; its trimmed
                // text goes out with confirm set to true.
                String text = et_content.getText().toString().trim();
                if (listener != null) {
                    listener.onClick(this, text, true);
                }
                dismiss();
                break;
            case R.id.cancel:// 取消
                if (listener != null) {
                    // Cancelling always reports an empty string and false.
                    listener.onClick(this,"", false);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     *回调监听
     */
    public interface OnCloseListener {
        /**
         * content is the trimmed input on confirm and an empty string on cancel; confirm tells
         * which button was pressed.
         */
        void onClick(Dialog dialog, String content, boolean confirm);
    }

}
