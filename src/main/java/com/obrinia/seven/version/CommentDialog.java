/*
 * Bottom-anchored dialog for entering a comment: the optional reply text becomes the input hint.
 * Submit posts a CommentEvent with code 2, the given type and the typed text to the default
 * EventBus, then closes; empty input shows a toast and keeps the dialog open.
 */
package com.obrinia.seven.version;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.seven.R;
import com.obrinia.seven.util.share.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentDialog extends BaseDialog<Integer> {

    TextView btn_submit;
    EditText inputComment;

    String reply;
    int type;

    public CommentDialog(Context context, String reply,int type) {
        super(context, R.style.bottom_dialog);
        this.reply = reply;
        this.type = type;
    }

    @Override
    protected void initView(View view) {
        // onclick is a field initialised during construction, so it is already set when onCreate
        // calls this method.
        inputComment = view.findViewById(R.id.et_discuss);

        btn_submit = view.findViewById(R.id.tv_confirm);
        btn_submit.setOnClickListener(onclick);

        if (!TextUtils.isEmpty(reply)) {
            inputComment.setHint(reply);
        }
    }

    @Override
    protected WindowParams getWindowParams() {
        // Full width at the bottom with dimAmount 0, so the content behind the dialog is not
        // dimmed.
        return new WindowParams()
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.comment_popupwindow;
    }

    View.OnClickListener onclick = v -> {
        String comment = inputComment.getText().toString();
        // Only zero-length text is rejected; whitespace such as "  " is posted as it is.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast(context, "请输入评论内容", true);
            return;
        }

        CommentEvent commentEvent = new CommentEvent();
        commentEvent.setCode(2);
        commentEvent.setType(type);
        commentEvent.setContent(comment);

        EventBus.getDefault().post(commentEvent);

        dismiss();
    };

}
