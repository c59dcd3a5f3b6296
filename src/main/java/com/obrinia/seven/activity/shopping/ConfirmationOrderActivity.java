/*
 * Confirm screen for buying one goods item directly, either as a plain purchase or as a group buy,
 * chosen by the isGroup extra. initView reads the goods id, the optional spec id, the quantity and
 * that flag. initData then shows or hides the group block and posts either the buy-now request or
 * the group-shop request. Both replies are parsed into the same BuyNowData held in info, which
 * getDetails renders, and the address picker can replace info's address. Submitting posts the
 * address and item ids, plus the group id for a group buy, then opens the pay screen with the
 * returned ids and money and closes this screen.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.BuyNowData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.NumberDecimalUtils;
import com.obrinia.seven.view.PileLayout;
import com.obrinia.seven.view.roundimage.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfirmationOrderActivity extends BaseActivity implements View.OnClickListener
{


    /**
     * The two fetch replies are handled alike. The two submit replies differ only in the group
     * flag and group id passed to the pay screen.
     */
    private static final int reqcode_buy_now = 100;
    private static final int reqcode_submit_order = 200;
    private static final int reqcode_goods_group_shop = 300;
    private static final int reqcode_submit_order_group = 400;


    RelativeLayout rl_addr_select;
    TextView tv_noAddr;
    RelativeLayout rl_addr;
    TextView tv_Consignee_name;
    TextView tv_Consignee_phone;
    TextView tv_Consignee_addr;
    ImageView iv_img;
    TextView tv_title;
    TextView tv_price;
    TextView tv_num;
    TextView tv_total_price;
    TextView tv_group_amonut;

    LinearLayout ll_group;

    TextView tv_isFreight;
    TextView tvTotalPrice;
    PileLayout pile_layout;
    TextView tv_submitBtn;


    /**
     * Filled by either fetch reply and read by getDetails, onActivityResult and both submit
     * methods.
     */
    BuyNowData info;
    boolean isGroup;//是否是拼团

    String goodsId;
    String normsIds;
    /**
     * Quantity from the intent; it falls back to -1 when the extra is missing and is sent as-is in
     * both fetch requests.
     */
    int number;

    /**
     * Image URLs for the avatars stacked in pile_layout; getDetails appends to it for group buys.
     */
    List<String> urls = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_order);
        initView();
        initData();
    }

    public void initView()
    {
        setTitle("确认订单");
        goodsId = getIntent().getStringExtra("goodsId");
        normsIds = getIntent().getStringExtra("normsIds");
        number = getIntent().getIntExtra("number", -1);
        // Missing means a plain purchase. The same flag later decides which submit endpoint is
        // used.
        isGroup = getIntent().getBooleanExtra("isGroup", false);

        ll_group = findViewById(R.id.ll_group_gone);
        rl_addr_select = findViewById(R.id.rl_addr_select);
        tv_submitBtn = findViewById(R.id.tv_submitBtn);
        pile_layout = findViewById(R.id.pile_layout);

        tv_noAddr = findViewById(R.id.tv_noAddr);
        rl_addr = findViewById(R.id.rl_addr);
        tv_Consignee_name = findViewById(R.id.tv_Consignee_name);
        tv_Consignee_phone = findViewById(R.id.tv_Consignee_phone);
        tv_Consignee_addr = findViewById(R.id.tv_Consignee_addr);
        iv_img = findViewById(R.id.iv_img);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_isFreight = findViewById(R.id.tv_isFreight);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tv_group_amonut = findViewById(R.id.tv_group_amonut);

        tv_submitBtn.setOnClickListener(this);
        rl_addr_select.setOnClickListener(this);

    }

    public void initData()
    {
        // The flag picks both which block is visible and which fetch endpoint is called.
        if (isGroup)
        {
            ll_group.setVisibility(View.VISIBLE);
            goodsGroup();
        } else
        {
            ll_group.setVisibility(View.GONE);
            buyNow();
        }


    }


    /**
     * skuEntity may be null. In that case normsIds is never put, the field stays null, and the
     * fetch requests leave it out.
     */
    public static void laucherActivity(Context context, boolean isGroup, String goodsId, SkuEntity skuEntity, int number)
    {
        Intent intent = new Intent(context, ConfirmationOrderActivity.class);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("goodsId", goodsId);
        if (skuEntity != null)
        {
            intent.putExtra("normsIds", String.valueOf(skuEntity.getId()));
        }
        intent.putExtra("number", number);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.rl_addr_select:
                Intent intent = new Intent(mContext, AddrListActivity.class);
                intent.putExtra("type", "buy");
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_submitBtn:
                // Nothing is submitted while the fetch reply has not come (or its request failed).
                if (info == null)
                {
                    return;
                }
                // Both kinds of order need an address, so submitting stops here until one is
                // shown.
                if (info.getAddress() == null)
                {
                    showMessage("请选择收货地址");
                    return;
                }
                if (isGroup)
                {
                    submitOrderGroup();
                } else
                {
                    submitOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides copying the picked address, this also switches the consignee block on and the
        // placeholder off, so a screen that opened with no address now shows the new one.
        // Until the fetch reply has come there is no info to hold the pick, and it is dropped.
        if (resultCode == RESULT_OK && requestCode == 100 && info != null)
        {
            AddrListData addrListData = (AddrListData) data.getSerializableExtra("item");
            // AddrListData is copied field by field into BuyNowData's own address type so that
            // submit can read its ids from info.
            BuyNowData.AddressBean addressData = new BuyNowData.AddressBean();
            addressData.setIds(addrListData.getIds());
            addressData.setProvinces(addrListData.getProvinces());
            addressData.setDetailed(addrListData.getDetailed());
            addressData.setPhone(addrListData.getPhone());
            addressData.setLinkman(addrListData.getLinkman());
            info.setAddress(addressData);

            tv_Consignee_name.setText(info.getAddress().getLinkman());
            tv_Consignee_phone.setText(info.getAddress().getPhone());
            tv_Consignee_addr.setText(info.getAddress().getProvinces() + info.getAddress().getDetailed());
            rl_addr.setVisibility(View.VISIBLE);
            tv_noAddr.setVisibility(View.GONE);
        }
    }


    public void buyNow()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        // TextUtils.isEmpty is true for both null and empty, so normsIds is sent only when a spec
        // was chosen.
        if (!TextUtils.isEmpty(normsIds))
        {
            params.put("normsIds", normsIds);
        }
        params.put("number", String.valueOf(number));
        post("/api/orderItem/nowBuyGoods", params, "获取购买信息", reqcode_buy_now);
    }

    /**
     * Sends the same parameters as buyNow, to a different endpoint and under a different request
     * code.
     */
    public void goodsGroup()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsIds", goodsId);
        if (!TextUtils.isEmpty(normsIds))
        {
            params.put("normsIds", normsIds);
        }
        params.put("number", String.valueOf(number));
        post("/api/orderItem/goodsGroupShop", params, "获取团购信息", reqcode_goods_group_shop);
    }


    public void submitOrder()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("addressIds", String.valueOf(info.getAddress().getIds()));
        // The goods item is identified by the ids returned in the fetch reply, rather than by
        // resending the goods id and quantity.
        params.put("goodsItemIds", String.valueOf(info.getGoodsItem().getIds()));
        post("/api/order/goodsSubmitOrder", params, "正在提交订单", reqcode_submit_order);
    }

    public void submitOrderGroup()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("addressIds", String.valueOf(info.getAddress().getIds()));
        params.put("itemIds", String.valueOf(info.getGoodsItem().getIds()));
        // A group order adds the group's ids, and it names the item parameter itemIds rather than
        // goodsItemIds.
        params.put("groupIds", String.valueOf(info.getGroup().getIds()));
        post("/api/order/goodsGroupSubmitOrder", params, "正在提交订单", reqcode_submit_order_group);
    }

    @Override
    protected void handlerRespSuccess(int method, String json, String msg)
    {
        super.handlerRespSuccess(method, json, msg);
        if (method == reqcode_buy_now)
        {
            // Both fetch replies are parsed with fastjson into the same BuyNowData model.
            info = JSON.parseObject(json, BuyNowData.class);
            getDetails();
        } else if (method == reqcode_goods_group_shop)
        {
            info = JSON.parseObject(json, BuyNowData.class);
            getDetails();
        } else if (method == reqcode_submit_order)
        {
            String ids = JSON.parseObject(json).getString("ids");
            String money = JSON.parseObject(json).getString("money");
            OrderPayActivity.laucherActivity(mContext, false, ids, money, 2, -1);
            finish();
        } else if (method == reqcode_submit_order_group)
        {
            String ids = JSON.parseObject(json).getString("ids");
            String money = JSON.parseObject(json).getString("money");
            // A group order passes true and the group's ids to the pay screen; a plain order
            // passes false and -1.
            OrderPayActivity.laucherActivity(mContext, true, ids, money, 2, info.getGroup().getIds());
            finish();
        }


    }


    public void getDetails()
    {
        if (info.getAddress() != null)
        {
            tv_noAddr.setVisibility(View.GONE);
            rl_addr.setVisibility(View.VISIBLE);
            tv_Consignee_name.setText(info.getAddress().getLinkman());
            tv_Consignee_phone.setText(info.getAddress().getPhone());
            tv_Consignee_addr.setText(info.getAddress().getProvinces() + info.getAddress().getDetailed());
        } else
        {
            tv_noAddr.setVisibility(View.VISIBLE);
            rl_addr.setVisibility(View.GONE);
        }
        // The goods block is filled only when the reply includes a goods item; otherwise those
        // views keep their layout defaults.
        if (info.getGoodsItem() != null)
        {
            GlideUtil.loadImageAllCircle(mContext, info.getGoodsItem().getImage(), 0, 10, iv_img);
            tv_title.setText(info.getGoodsItem().getTitle());
            // The unit price and non-free freight are shown as returned. Only the total goes
            // through two-decimal formatting and appears in both total fields.
            tv_price.setText("￥" + info.getGoodsItem().getPrice());
            String totalPrice = NumberDecimalUtils.ReserveTwoDecimals(info.getGoodsItem().getTotalPrice());
            tv_total_price.setText("￥" + totalPrice);
            tv_num.setText(" x  " + info.getGoodsItem().getNumber());
            // An isFreight of 1 shows the free-freight text; any other value shows the freight
            // amount.
            if (info.getGoodsItem().getIsFreight() == 1)
            {
                tv_isFreight.setText("免运费");
            } else
            {
                tv_isFreight.setText("￥" + info.getGoodsItem().getFreight());
            }
            tvTotalPrice.setText("￥" + totalPrice);
        }

        if (isGroup)
        {
            // One image URL is appended per call. The loop below then inflates one avatar for each
            // URL in the list.
            urls.add(info.getGroup().getImages());
            tv_group_amonut.setText(info.getGroup().getAmount() + "人");

            for (int i = 0; i < urls.size(); i++)
            {
                // The avatar is inflated with pile_layout as parent only for its layout params,
                // with attachToRoot false, and is then added explicitly after Glide starts loading
                // into it.
                CircleImageView imageview = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.item_praise, pile_layout, false);
                Glide.with(this).load(urls.get(i)).into(imageview);
                pile_layout.addView(imageview);
            }
        }

    }
}
