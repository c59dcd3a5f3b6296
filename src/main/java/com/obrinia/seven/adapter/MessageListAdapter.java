/*
 * Binds message rows: each listitem_message row shows a MessageListData's title, content and
 * creation time exactly as the model holds those strings, with no formatting applied here.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.MessageListData;

import java.util.List;

/**
 * My messages: title, text and time of each.
 */
public class MessageListAdapter extends BaseAdapter<MessageListData> {

    public MessageListAdapter(@Nullable List<MessageListData> data) {
        super(R.layout.listitem_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListData item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreateTime());
    }
}
