/*
 * Renders text chat messages by writing the parsed text into tvMsgContent. Taps do nothing.
 */
package com.obrinia.seven.im.agency;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.im.entity.TextEntity;
import com.obrinia.seven.model.ChatDao;

import java.util.List;

public class TextMessageAgency extends IMAgency {

    @Override
    public int getAvatarViewId() {
        return R.id.ivAvatar;
    }

    @Override
    public int getSenderLayoutId() {
        return R.layout.chat_item_text_me;
    }

    @Override
    public int getReceiverLayoutId() {
        return R.layout.chat_item_text_to;
    }

    @Override
    public int getClickId() {
        // Returns 0 and leaves onChildClick empty, so a text row takes no tap action.
        return 0;
    }

    @Override
    public Integer[] getOnChildClickIds() {
        return null;
    }

    @Override
    public void onChildClick(ChatDao item, int position, View view, List<ChatDao> items) {

    }

    @Override
    public void convert(BaseViewHolder helper) {
        // Stays null if parsing throws, which selects the raw-string fallback below.
        TextEntity msg=null;
        try{
            msg = JSON.parseObject(item.getMessage(), TextEntity.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A record whose message is not valid JSON is still shown, as its raw stored string.
        if (msg != null) {
            helper.setText(R.id.tvMsgContent, msg.getMessage());
        } else {
            helper.setText(R.id.tvMsgContent, item.getMessage());
        }
    }

    @Override
    public int getSenderMessageTypeValue() {
        // Sent and received text use types 1 and 2, distinct from image (3, 4) and voice (5, 6).
        return 1;
    }

    @Override
    public int getReceiverMessageTypeValue() {
        return 2;
    }
}
