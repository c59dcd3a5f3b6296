/*
 * Grid adapter for picked media that adds a trailing add cell while it holds fewer than selectMax
 * items. getItemCount and getItemViewType together make the position equal to the data size into
 * the add cell, and convert shows either the add button or a thumbnail with a delete button.
 * Clicks change nothing here; they are posted on the event bus with codes chosen by isVideo, which
 * stays -1 unless the two-argument constructor sets it.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * AddImage列表适配器
 */
public class AddImageAdapter extends BaseAdapter<LocalMedia> {
    /**
     * View type codes returned by getItemViewType.
     */
    private final int TYPE_ADD_IMAGE = 1001, TYPE_PICTURE = 1002;
    /**
     * selectMax starts at 0, so no add cell appears until setSelectMax is called.
     */
    private int selectMax, isVideo = -1;

    public AddImageAdapter(@Nullable List<LocalMedia> data) {
        super(R.layout.listitem_add_image, data);
    }

    public AddImageAdapter(@Nullable List<LocalMedia> data, int type) {
        super(R.layout.listitem_add_image, data);
        isVideo = type;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 3 items gives 4 cells, the last being the add cell; with 9
        // items there are 9 cells and no add cell.
        if (mData.size() < selectMax) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_ADD_IMAGE;
        }
        return TYPE_PICTURE;
    }

    private boolean isShowAddItem(int position) {
        // Both branches of the ternary give mData.size(), so the add cell is always the slot just
        // past the last item, which is position 0 when the list is empty.
        return position == (mData.size() == 0 ? 0 : mData.size());
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        ImageView add_image = helper.getView(R.id.iv_add_image);
        ImageView iv_default_image = helper.getView(R.id.iv_default_image);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        FrameLayout frameLayout = helper.getView(R.id.framelayout);
        ImageView iv_player = helper.getView(R.id.iv_player);

        // Cell height is a quarter of the screen width minus 20 px; for example, a 1080 px wide
        // screen gives 250.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.getScreenWidth(mContext) / 4 - 20));
        // 根据item的view类型来设置数据
        int viewType = getItemViewType(helper.getLayoutPosition());
        if (viewType == TYPE_ADD_IMAGE) {
            iv_delete.setVisibility(View.GONE);
            add_image.setVisibility(View.VISIBLE);
            iv_default_image.setVisibility(View.GONE);
        } else {
            add_image.setVisibility(View.GONE);
            iv_default_image.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            try {
                // A mime type of 1 loads the compressed path and hides the play icon; any other
                // type loads the original path and shows it.
                if (item.getMimeType() == 1) {
                    GlideUtil.loadImageAllCircle(mContext, item.getCompressPath(), R.mipmap.default_image, 10, iv_default_image);
                    iv_player.setVisibility(View.GONE);
                } else {
                    GlideUtil.loadImageAllCircle(mContext, item.getPath(), R.mipmap.default_image, 10, iv_default_image);
                    iv_player.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only posts an event: code 1025 in the default mode, or 1052 when isVideo was set.
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo == -1) {
                    EventBusUtils.post(new EventMessage<>(1025));
                } else {
                    EventBusUtils.post(new EventMessage<>(1052));
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo == -1) {
                    // The delete event carries the layout position read at click time, using code
                    // 1026 or 1051 by the same mode rule.
                    EventBusUtils.post(new EventMessage<>(1026, helper.getLayoutPosition()));
                } else {
                    EventBusUtils.post(new EventMessage<>(1051, helper.getLayoutPosition()));
                }
            }
        });
    }
}
