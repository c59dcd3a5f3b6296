/*
 * Binds each order row: the creation time, an inner vertical list of the order's items, an
 * optional stack of group-buy member avatars, a status label, and action buttons whose visibility
 * depends on the order's status, group state, type and mold. convert first sets visibility through
 * a switch on status. It then applies overrides for invite, course type and group state, so the
 * order of those blocks decides what the user finally sees. Taps either launch detail, logistics
 * or payment screens, post numbered EventBus messages, or call the UiEventListener for invites.
 * OrderItemAdapter renders each item row with a label taken from that item's own state.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.CourseGroupDetailsActivity;
import com.obrinia.seven.activity.mine.order.LogisticsDetailsActivity;
import com.obrinia.seven.activity.mine.order.OrderDetailsActivity;
import com.obrinia.seven.activity.shopping.GroupDetailsActivity;
import com.obrinia.seven.activity.shopping.OrderPayActivity;
import com.obrinia.seven.model.OrderListData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.PileLayout;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.obrinia.seven.view.roundimage.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class OrderListAdapter extends BaseAdapter<OrderListData> {

    public OrderListAdapter(@Nullable List<OrderListData> data) {
        super(R.layout.listitem_order, data);
    }

    /**
     * Receives invite taps. The invite click handler calls it without a null check, so it must be
     * set before a visible invite button is tapped.
     */
    UiEventListener uiEventListener;

    public void setUiEventListener(UiEventListener uiEventListener) {
        this.uiEventListener = uiEventListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderListData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        PileLayout pileLayout = helper.getView(R.id.pile_layout);
        View viewLine = helper.getView(R.id.view_line);
        TextView confirmReceiptText = helper.getView(R.id.tv_confirmation_receipt);
        TextView orderStatusText = helper.getView(R.id.tv_order_status);
        TextView evaluateText = helper.getView(R.id.tv_evaluate);
        TextView logisticsText = helper.getView(R.id.tv_logistics);
        TextView refundText = helper.getView(R.id.tv_refund);
        TextView delOrder = helper.getView(R.id.tv_detele_order);
        TextView orderPay = helper.getView(R.id.tv_order_pay);

        helper.setText(R.id.tv_time, item.getCreateTime());

        // A fresh layout manager is built on every bind. The inner RecyclerView travels with the
        // recycled row, so this replaces whatever the previous order set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is added only on the first bind, so a recycled row's inner list keeps one.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.background)));
        }
        // A new inner adapter is made per bind over this order's items. The item-click listener
        // below is attached to this instance, so inner clicks always refer to the order currently
        // bound.
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(item.getItems());
        recyclerView.setAdapter(orderItemAdapter);

        // 判断是否需要展示拼团
        if (item.getOrderGroup() != null) {
            // Recycled rows may still hold another order's avatars, so children are cleared first.
            // Images arrive as one comma-separated string; for example "a.jpg,b.jpg" gives two
            // avatars inflated from item_praise. Any exception, such as a null image string, is
            // printed and swallowed, and the pile is still made visible with whatever was added
            // before the failure.
            try {
                if (pileLayout.getChildCount() != 0) {
                    pileLayout.removeAllViews();
                }
                List<String> userImages = Arrays.asList(item.getOrderGroup().getImages().split(","));

                for (int i = 0; i < userImages.size(); i++) {
                    CircleImageView imageView = (CircleImageView) LayoutInflater.from(mContext).inflate(R.layout.item_praise,
                            pileLayout, false);
                    Glide.with(mContext).load(userImages.get(i)).into(imageView);
                    pileLayout.addView(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            pileLayout.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            pileLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // Status 1 shows delete and pay, 3 shows logistics and confirm receipt, and 4 and 5 show
        // refund. Any other status matches no case, so the label and buttons keep the values from
        // the row's previous binding.
        switch (item.getStatus()) {
            case 1:
                orderStatusText.setText("待付款");
                logisticsText.setVisibility(View.GONE);
                evaluateText.setVisibility(View.GONE);
                refundText.setVisibility(View.GONE);
                delOrder.setVisibility(View.VISIBLE);
                confirmReceiptText.setVisibility(View.GONE);
                orderPay.setVisibility(View.VISIBLE);
                break;
            case 2://待发货
                orderStatusText.setText("待发货");
                if (item.getMold() == 1) evaluateText.setVisibility(View.VISIBLE);
                else evaluateText.setVisibility(View.GONE);
                logisticsText.setVisibility(View.GONE);
                refundText.setVisibility(View.GONE);
                delOrder.setVisibility(View.GONE);
                confirmReceiptText.setVisibility(View.GONE);
                orderPay.setVisibility(View.GONE);
                break;
            case 3://待收货
                orderStatusText.setText("待收货");
                if (item.getMold() == 1) evaluateText.setVisibility(View.VISIBLE);
                else evaluateText.setVisibility(View.GONE);
                logisticsText.setVisibility(View.VISIBLE);
                refundText.setVisibility(View.GONE);
                delOrder.setVisibility(View.GONE);
                confirmReceiptText.setVisibility(View.VISIBLE);
                orderPay.setVisibility(View.GONE);
                break;
            case 4://确认收货
                orderStatusText.setText("确认收货");
                if (item.getMold() == 1) evaluateText.setVisibility(View.VISIBLE);
                else evaluateText.setVisibility(View.GONE);
                logisticsText.setVisibility(View.GONE);
                delOrder.setVisibility(View.GONE);
                refundText.setVisibility(View.VISIBLE);
                confirmReceiptText.setVisibility(View.GONE);
                orderPay.setVisibility(View.GONE);
                break;
            case 5:
                orderStatusText.setText("已完成");
                if (item.getMold() == 1) evaluateText.setVisibility(View.VISIBLE);
                else evaluateText.setVisibility(View.GONE);
                logisticsText.setVisibility(View.GONE);
                refundText.setVisibility(View.VISIBLE);
                delOrder.setVisibility(View.GONE);
                confirmReceiptText.setVisibility(View.GONE);
                orderPay.setVisibility(View.GONE);
                break;
        }
        // Invite visibility is decided apart from the status switch; see isNeedShowInviteLayout.
        TextView invite = helper.getView(R.id.tv_invite_friend);
        if (isNeedShowInviteLayout(item)) {
            invite.setVisibility(View.VISIBLE);
        } else {
            invite.setVisibility(View.GONE);
        }
        // Runs after the switch, so the evaluate button ends hidden whatever status and mold chose
        // above.
        evaluateText.setVisibility(View.GONE);
        // Types 1 and 3 hide refund even when status 4 or 5 showed it.
        if (item.getType() == 1 || item.getType() == 3) {//如果是课程
            refundText.setVisibility(View.GONE);
        }
        // Group state overrides the switch. State 3 hides pay and replaces the label. States 1 and
        // 2 show pay only while status is 1, and state 1 also replaces the label. Any other state
        // keeps the switch's result.
        if (item.getState() == 3) {
            orderPay.setVisibility(View.GONE);
            orderStatusText.setText("拼团失败");

        } else if (item.getState() == 2) {
            if (item.getStatus() == 1) {
                orderPay.setVisibility(View.VISIBLE);
            } else orderPay.setVisibility(View.GONE);

        } else if (item.getState() == 1) {
            if (item.getStatus() == 1)
                orderPay.setVisibility(View.VISIBLE);
            else orderPay.setVisibility(View.GONE);
            orderStatusText.setText("拼团中");
        }

        evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens order details for this order's id.
                OrderDetailsActivity.laucherActivity(mContext, String.valueOf(item.getIds()));
            }
        });

        // Mold 1 opens order details. Otherwise a group detail screen opens, the course variant
        // for types 1 and 3 and the goods variant for the rest, with true, the order id and the
        // group ids.
        orderItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (item.getMold() == 1) {
                    OrderDetailsActivity.laucherActivity(mContext, String.valueOf(item.getIds()));
                } else {
                    if (item.getType() == 1 || item.getType() == 3) {
                        CourseGroupDetailsActivity.laucherActivity(mContext, true, String.valueOf(item.getIds()), item.getGroupIds());
                    } else {
                        GroupDetailsActivity.laucherActivity(mContext, true, String.valueOf(item.getIds()), item.getGroupIds());
                    }

                }
            }
        });

        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //邀请好友
                uiEventListener.onInviteFriends(item);

            }
        });
        logisticsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order's tracking number and phone to the logistics screen.
                LogisticsDetailsActivity.laucherActivity(mContext, item.getTrackingNum(), item.getPhone());
            }
        });
        refundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退货
                OrderDetailsActivity.laucherActivity(mContext, String.valueOf(item.getIds()));
            }
        });
        delOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除订单
                EventBusUtils.post(new EventMessage<>(1037, String.valueOf(item.getItems().get(0).getIds())));

            }
        });
        confirmReceiptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event 1044 carrying the order id.
                EventBusUtils.post(new EventMessage<>(1044, String.valueOf(item.getIds())));
            }
        });
        orderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LL.V("付款 ids getIds=" + item.getIds());
                LL.V("付款  getMoney=" + item.getMoney());
                LL.V("付款  isGood=" + (item.getType() == 1 ? 1 : 2));
                LL.V("付款 ids getGroupIds=" + item.getGroupIds());
                // Mold 3 becomes the boolean flag, and type 1 maps to 1 while every other type
                // maps to 2. For example, a type 3 order with mold 1 launches payment with false
                // and 2, plus the order id, the money as a string and the group ids.
                OrderPayActivity.laucherActivity(mContext, item.getMold() == 3 ? true : false, String.valueOf(item.getIds()), String.valueOf(item.getMoney()),
                        item.getType() == 1 ? 1 : 2, item.getGroupIds());
            }
        });

    }

    /**
     * 是否需要展示 邀请好友的ui
     * true：显示
     * false：不显示
     */
    private boolean isNeedShowInviteLayout(OrderListData item) {
        if (item.getOrderGroup() == null) {
            return false;
        } else {
            int surplus = item.getOrderGroup().getNumber() - item.getOrderGroup().getAmount();
            int state = item.getState();
            if (surplus > 0 && (state == 1) && isFirstBody(item)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 检查 当前用户是不是发起者
     */
    private boolean isFirstBody(OrderListData data) {
        String currentUserId = MyApplication.getInstance().getCurrentUser().getUserids();
        if (data == null
                || data.getOrderGroup() == null
                || currentUserId == null
                || !currentUserId.equals(String.valueOf(data.getOrderGroup().getUserIds()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Renders one item of an order: a rounded image with a default placeholder, the title, the
     * price with a yuan sign, and a label for the item's return state.
     */
    class OrderItemAdapter extends BaseAdapter<OrderListData.ItemsData> {


        public OrderItemAdapter(@Nullable List<OrderListData.ItemsData> data) {
            super(R.layout.listitem_order_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderListData.ItemsData item) {
            ImageView image = helper.getView(R.id.iv_order_image);
            TextView orderStatusText = helper.getView(R.id.tv_order_status);

            GlideUtil.loadImageAllCircle(mContext, item.getImage(), R.mipmap.default_image, 10, image);

            helper.setText(R.id.tv_order_title, item.getTitle());
            helper.setText(R.id.tv_price, "￥" + item.getPrice());
            // State 1 hides the label, and states 2 to 6 show a return or after-sales text. Any
            // other value shows the label with whatever text the recycled view already held.
            if (item.getState() == 1) {
                orderStatusText.setVisibility(View.GONE);
            } else {
                orderStatusText.setVisibility(View.VISIBLE);
                if (item.getState() == 2) {
                    orderStatusText.setText("已申请退货");
                } else if (item.getState() == 3) {
                    orderStatusText.setText("申请退货失败");
                } else if (item.getState() == 4) {
                    orderStatusText.setText("申请成功");
                } else if (item.getState() == 5) {
                    orderStatusText.setText("退货中");
                } else if (item.getState() == 6) {
                    orderStatusText.setText("售后成功");
                }
            }
        }
    }

    /**
     * 订单ui事件 监听
     */
    public interface UiEventListener {
        //邀请好友
        void onInviteFriends(OrderListData orderListData);
    }
}
