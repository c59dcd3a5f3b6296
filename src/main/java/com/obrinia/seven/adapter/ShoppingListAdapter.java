/*
 * Binds a goods cell: an image sized to half the screen width, the title and price, and, for
 * group-buy goods (type 1), an extra block with the group size and a second price.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.model.ShopListData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.UIUtils;

import java.util.List;

public class ShoppingListAdapter extends BaseAdapter<ShopListData.GoodsBean> {
    public ShoppingListAdapter(@Nullable List<ShopListData.GoodsBean> data) {
        super(R.layout.listitem_shopping, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListData.GoodsBean item) {
        LinearLayout llNoT = helper.getView(R.id.ll_no_t);
        ImageView iv= helper.getView(R.id.iv_image);
        // Height is half the screen width; for example, 1080 px wide gives a 540 px tall image.
        // The params are replaced on every bind.
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.getScreenWidth(mContext)/2));
        GlideUtil.loadImageCircle(mContext, item.getImg(), R.mipmap.default_image, 10, iv);
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_price,"￥"+item.getPrice());
        // Any type other than 1 hides the block, so a recycled cell does not keep another item's
        // group text.
        if(item.getType()==1){//是拼团
            llNoT.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_people_t,item.getBulkNum()+"人团");
            helper.setText(R.id.tv_buy,"￥"+item.getBuy());
        }else{//不是拼团
            llNoT.setVisibility(View.GONE);
        }
    }
}
