/*
 * Base for chat message renderers. Each subclass supplies view and layout ids and the message-type
 * values for its sent and received variants. bind stores the context and record that convert and
 * onChildClick later read, so bind must run before either.
 */
package com.obrinia.seven.im.agency;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.model.ChatDao;

import java.util.List;

/*
 * 处理消息内容的类，如文本消息，语音消息等，只需要创建它的子类，实现对应的方法即可
 */
public abstract class IMAgency {

    protected boolean isSender = true;

    public boolean isSender() {
        return isSender;
    }

    protected Context context;
    protected ChatDao item;

    public void bind(Context context, ChatDao item) {
        this.context = context;
        this.item = item;
        // isSender is true only when getType() returns 1; any other value marks the message as
        // received.
        isSender = item.getType() == 1;
    }

    abstract public int getAvatarViewId();
    abstract public int getSenderLayoutId();
    abstract public int getReceiverLayoutId();
    abstract public int getClickId();
    abstract public Integer[] getOnChildClickIds();
    abstract public void convert(BaseViewHolder helper);
    abstract public void onChildClick(ChatDao item, int position, View view, List<ChatDao> items);

    abstract public int getSenderMessageTypeValue();
    abstract public int getReceiverMessageTypeValue();
}
