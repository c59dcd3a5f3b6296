/*
 * Shows homework course rows and lets the user pick at most one, tracking the choice in a map
 * keyed by layout position. initMap seeds every position with false for the current data and
 * should run before rows are tapped. A tap toggles the row, clears any other selection, reports a
 * new pick through the listener and redraws the list. The constructor's type decides which of the
 * item, study and voucher views appear.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.RefundData;
import com.obrinia.seven.util.GlideUtil;

import java.util.HashMap;
import java.util.List;

public class HomeWorkAdapter extends BaseAdapter<RefundData> {

    /**
     * Values 0, 1 and 2 select which row sections show. Any other value leaves visibility as the
     * row was inflated or recycled.
     */
    int type;

    public HomeWorkAdapter(@Nullable List<RefundData> data, int type) {
        super(R.layout.listitem_my_homework, data);
        this.type = type;
    }

    public void setmButtonClickListener(onButtonClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    private onButtonClickListener mButtonClickListener;

    public interface onButtonClickListener {
        void onClick(int position);
    }

    /**
     * Maps layout position to a selected flag; after any tap at most one entry is true.
     */
    HashMap<Integer, Boolean> checkStatus = new HashMap<>();

    /**
     * The map is cleared first so flags from an earlier data set do not linger. Call this again
     * whenever the data changes.
     */
    public void initMap(List<RefundData> data) {
        checkStatus.clear();
        for (int i = 0; i < data.size(); i++) {
            checkStatus.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final RefundData item) {
        ImageView ivAvatar = helper.getView(R.id.iv_collect_image);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        GlideUtil.loadImageAllCircle(mContext, item.img, R.mipmap.default_image, 10, ivAvatar);
        helper.setText(R.id.tv_collect_title, item.title);
        helper.setText(R.id.tv_study, String.format("%s已购", item.study));
        //设置次数
        helper.setText(R.id.tv_order_status, item.homework + "次");
        helper.setText(R.id.tv_price, item.price+"");

        // Type 0 shows the item block and hides the study count and voucher text. Type 1 shows
        // only the study count. Type 2 shows the item block and voucher text.
        if (type == 0) {
            helper.setGone(R.id.lay_item_item, true);
            helper.setGone(R.id.tv_study, false);
            helper.setGone(R.id.tvCouponAmount, false);
        } else if(type == 1){
            helper.setGone(R.id.lay_item_item, false);
            helper.setGone(R.id.tv_study, true);
            helper.setGone(R.id.tvCouponAmount, false);
        }else if(type==2){
            //可得代金券
            helper.setGone(R.id.tv_study, false);
            helper.setGone(R.id.lay_item_item, true);
            helper.setGone(R.id.tvCouponAmount,true);
            // 3 coupons worth 30 show 可得代金券3张，共30元.
            helper.setText(R.id.tvCouponAmount,"可得代金券"+item.couponsNum+"张，共"+ item.getCouponsMoney()+"元");
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row deselects it without calling the listener.
                if (checkStatus.get(helper.getLayoutPosition())) {
                    checkStatus.put(helper.getLayoutPosition(), false);
                } else {
                    // Only entries that are true get rewritten, so every key stays in the map and
                    // a single selection holds.
                    for (Integer position : checkStatus.keySet()) {
                        if (checkStatus.get(position)) {
                            checkStatus.put(position, false);
                        }
                    }
                    checkStatus.put(helper.getLayoutPosition(), true);
                    // The listener gets the position rather than the item, so callers index into
                    // their own list.
                    mButtonClickListener.onClick(helper.getLayoutPosition());
                }
                // A full refresh rebinds every visible row so each check icon follows the map.
                HomeWorkAdapter.this.notifyDataSetChanged();
            }
        });
        // The null check lets a row bind before initMap has seeded its position; such a row shows
        // unchecked.
        if (checkStatus.get(helper.getLayoutPosition()) != null && checkStatus.get(helper.getLayoutPosition())) {
            ivCheck.setImageResource(R.mipmap.ic_check_selected);
        } else {
            ivCheck.setImageResource(R.mipmap.ic_check_normal);
        }
    }
}
