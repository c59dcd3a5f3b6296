/*
 * Renders chat messages by handing each message kind to an agency object that supplies a sender
 * layout, a receiver layout and the binding code. The constructor registers both item types of
 * each agency with the multi-item base adapter. On bind, the message's item type selects its
 * agency, the agency is bound to that message, the avatar comes from the current user for sent
 * messages and from the message header otherwise, and the agency fills in the rest. Click targets
 * named by the agency carry the row position in a tag and share one listener, which finds the
 * message again and passes the click back to its agency.
 */
package com.obrinia.seven.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.im.AudioPlayHelper;
import com.obrinia.seven.im.agency.IMAgency;
import com.obrinia.seven.im.agency.ImageMessageAgency;
import com.obrinia.seven.im.agency.TextMessageAgency;
import com.obrinia.seven.im.agency.VoiceMessageAgency;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.model.UserData;
import com.obrinia.seven.util.GlideUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMultiAdapter extends BaseMultiItemQuickAdapter<ChatDao, BaseViewHolder> {
    private Map<Integer, IMAgency> agencyMap = new HashMap<>();

    public ChatMultiAdapter(List<ChatDao> data) {
        super(data);
        // The agencies must exist before the loop below, which maps each sender and receiver item
        // type to its layout before any row is created.
        initAllAgency();

        for (Integer key : agencyMap.keySet()) {
            IMAgency imAgency = agencyMap.get(key);
            addItemType(imAgency.getSenderMessageTypeValue(), imAgency.getSenderLayoutId());
            addItemType(imAgency.getReceiverMessageTypeValue(), imAgency.getReceiverLayoutId());
        }

    }

    /**
     * Reads the position stored in the tag during convert, then resolves the agency again, which
     * rebinds it to this message before it handles the click.
     */
    View.OnClickListener onclick = v -> {
        int position = (int) v.getTag(R.id.TAG_POSITION);
        ChatDao item = getData().get(position);
        IMAgency imAgency = getImAgency(item);
        imAgency.onChildClick(item, position, v, getData());
    };
    /**
     * The current user is read once, when the adapter is created, and every sent-message avatar
     * uses that user's image.
     */
    UserData user = MyApplication.getInstance().getCurrentUser();
    AudioPlayHelper mAudioPlayHelper = new AudioPlayHelper( );

    @Override
    protected void convert(final BaseViewHolder helper, final ChatDao item) {

        IMAgency imAgency = getImAgency(item);
        ImageView imageView = helper.getView(imAgency.getAvatarViewId());
        if (imAgency.isSender()) {
            GlideUtil.loadImageAllCircle(mContext, user.getImage(), R.mipmap.default_image, 5, imageView);
        } else {
            GlideUtil.loadImageAllCircle(mContext, item.getHeader(), R.mipmap.default_image, 5, imageView);
        }

        imAgency.convert(helper);
        // A click id of 0 means the agency has no main click target, so no listener is attached.
        int clickId = imAgency.getClickId();
        if (clickId != 0) {
            View child = helper.getView(clickId);
            child.setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
            child.setOnClickListener(onclick);
        }

        // Extra click targets get the same position tag and the same shared listener as the main
        // target.
        Integer[] onChildClickIds = imAgency.getOnChildClickIds();
        if (onChildClickIds != null) {
            for (Integer onChildClickId : onChildClickIds) {
                View child = helper.getView(onChildClickId);
                child.setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
                child.setOnClickListener(onclick);
            }
        }

    }

    private void initAllAgency() {

        agencyMap.put(1, new TextMessageAgency());

        agencyMap.put(3, new ImageMessageAgency());

        agencyMap.put(5, new VoiceMessageAgency());

    }

    /**
     * One agency instance serves every message of its kind, so bind must run before each use to
     * point it at the current message. For example, item type 4 resolves to the agency stored
     * under key 3. Any type outside 1 to 6 yields null and nothing is bound.
     */
    private IMAgency getImAgency(ChatDao chatEntity) {
        IMAgency imAgency = null;
        // sender and receiver item types share one agency
        switch (chatEntity.getItemType()) {
            case 1:
            case 2:
                imAgency = agencyMap.get(1);
                break;
            case 3:
            case 4:
                imAgency = agencyMap.get(3);
                break;
            case 5:
            case 6:
                imAgency = agencyMap.get(5);
                break;
        }

        if (imAgency != null) {
            imAgency.bind(mContext, chatEntity);
        }
        return imAgency;

    }

}
