/*
 * Fills one row per order line item with image, title, price and quantity, then sets the evaluate
 * and refund buttons. Their visibility depends on the order status given once to the constructor
 * and on each item's mold, type and state fields. The item's state also sets the refund button
 * text and decides which screen a tap on it opens. Tapping evaluate opens AddEvaluateActivity for
 * that item.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.order.AddEvaluateActivity;
import com.obrinia.seven.activity.mine.order.RefundActivity;
import com.obrinia.seven.activity.mine.order.ReturnApplyActivity;
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.util.GlideUtil;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter<OrderDetailsData.ItemsData> {

      /**
       * An order-level status that applies to every row alike.
       */
      int status;

      public OrderDetailAdapter(@Nullable List<OrderDetailsData.ItemsData> data, int status) {
            super(R.layout.listitem_order_details, data);
            this.status = status;
      }

      @Override
      protected void convert(BaseViewHolder helper, OrderDetailsData.ItemsData item) {
            ImageView ivImage = helper.getView(R.id.iv_order_image);
            TextView tvRefund = helper.getView(R.id.tv_refund);
            TextView tvEvaluate = helper.getView(R.id.tv_evaluate);
            GlideUtil.loadImageAllCircle(mContext, item.getImage(), R.mipmap.default_image, 10, ivImage);
            helper.setText(R.id.tv_order_title, item.getTitle());
            helper.setText(R.id.tv_price, "￥" + item.getPrice());
            helper.setText(R.id.tv_num, "x " + item.getNumber());


            // Statuses 1 to 3 hide both buttons, while 4 and 5 decide per item. Any other status
            // changes neither button, so both keep whatever visibility the view already had.
            switch (status) {
                  case 1:
                        tvEvaluate.setVisibility(View.GONE);
                        tvRefund.setVisibility(View.GONE);
                        break;
                  case 2:
                        tvEvaluate.setVisibility(View.GONE);
                        tvRefund.setVisibility(View.GONE);
                        break;
                  case 3:
                        tvEvaluate.setVisibility(View.GONE);
                        tvRefund.setVisibility(View.GONE);
                        break;
                  case 4:
                  case 5:
                        // Only mold 1 offers evaluation.
                        if (item.getMold() == 1) {
                              tvEvaluate.setVisibility(View.VISIBLE);
                        } else {
                              tvEvaluate.setVisibility(View.GONE);
                        }

                        // Type 1 hides the refund button, and any other type shows it.
                        if (item.getType() == 1) {
                              tvRefund.setVisibility(View.GONE);
                        } else {
                              tvRefund.setVisibility(View.VISIBLE);
                        }

                        // States 2 to 6 each set their own label, so state 3 shows 申请退货失败. A state
                        // outside 1 to 6 leaves the text as the view last had it.
                        if (item.getState() == 1) {
                              // keeps the layout's default text
                        } else if (item.getState() == 2) {
                              tvRefund.setText("已申请退货");
                        } else if (item.getState() == 3) {
                              tvRefund.setText("申请退货失败");
                        } else if (item.getState() == 4) {
                              tvRefund.setText("申请成功");
                        } else if(item.getState() == 5){
                              tvRefund.setText("退货中");
                        } else if(item.getState() == 6){
                              tvRefund.setText("售后成功");
                        }
                        break;
            }

            // Attached for every row, including rows where the button is hidden. It reads the
            // item's state at tap time.
            tvRefund.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // State 5 opens no screen and shows 退货中 instead. State 1 opens
                        // RefundActivity, and any other state opens ReturnApplyActivity with
                        // false. The message path casts mContext to BaseActivity, so the hosting
                        // context must be one, or a ClassCastException follows.
                        if(item.getState()  != 5){
                              if(item.getState()  == 1){
                                    RefundActivity.laucherActivity(mContext, item); //申请售后
                              }else {
                                    ReturnApplyActivity.laucherActivity(mContext, item, false); //申请退货
                              }
                        }else {
                              ((BaseActivity)mContext).showMessage("退货中");
                        }
                  }
            });

            // Passes this row's item to AddEvaluateActivity.
            tvEvaluate.setOnClickListener(v -> AddEvaluateActivity.laucherActivity(mContext, item));

      }




}
