/*
 * Binds each ChatDao to one chat row whose layout holds both a sent part and a received part,
 * showing one and hiding the other. Type 1 goes to the right-hand send views. Every other type
 * goes to the left-hand receiver views. Each branch loads the avatar through GlideUtil, with a
 * default image, and sets the message text.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class ChatListAdapter extends BaseAdapter<ChatDao> {

    public ChatListAdapter(@Nullable List<ChatDao> data) {
        super(R.layout.listitem_chat, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatDao item) {
        ImageView mIvRightImage = helper.getView(R.id.iv_right_image);
        TextView mTvRightMessage = helper.getView(R.id.tv_right_message);
        TextView mTvLeftMessage = helper.getView(R.id.tv_left_message);
        ImageView mIvLeftImage = helper.getView(R.id.iv_left_image);

        LinearLayout ll_receiver = helper.getView(R.id.ll_receiver);
        LinearLayout ll_send = helper.getView(R.id.ll_send);

        // Both parts are set in each branch because a recycled row keeps the visibility from its
        // previous item.
        if (item.getType() == 1) {
            ll_send.setVisibility(View.VISIBLE);
            ll_receiver.setVisibility(View.GONE);
            GlideUtil.loadImageAllCircle(mContext,
                    item.getHeader(),
                    R.mipmap.default_image,
                    5,
                    mIvRightImage);
            mTvRightMessage.setText(item.getMessage());
        } else {
            ll_send.setVisibility(View.GONE);
            ll_receiver.setVisibility(View.VISIBLE);
            // Uses the same avatar arguments as the send branch, but targets the left image.
            GlideUtil.loadImageAllCircle(mContext, item.getHeader(), R.mipmap.default_image, 5, mIvLeftImage);
            mTvLeftMessage.setText(item.getMessage());
        }
    }
}
