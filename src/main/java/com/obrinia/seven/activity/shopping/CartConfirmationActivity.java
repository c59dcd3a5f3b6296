/*
 * Shows the checkout summary for items picked in the cart and submits them as one order. onCreate
 * reads the cart ids that laucherActivity put in the intent, builds the views and an empty
 * adapter, then posts those ids to fetch the balance data. The reply is parsed into info, which
 * getDetails renders as consignee address, item list, total and freight. The address row opens an
 * address list for a result, and the picked address replaces the one held in info. Submitting
 * sends the cart ids with that address id; on success the pay screen opens with the returned ids
 * and money, and this screen closes.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.adapter.CartConfirmAdapter;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.CartOrderData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.NumberDecimalUtils;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CartConfirmationActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Request codes that tag each post, so handlerRespSuccess can tell the balance reply from the
     * commit reply.
     */
    private static final int reqcode_get_data = 200;
    private static final int reqcode_confirm_order = 300;
    RelativeLayout rl_addr_select;
    TextView tv_noAddr;
    RelativeLayout rl_addr;
    TextView tv_Consignee_name;
    TextView tv_Consignee_phone;
    TextView tv_Consignee_addr;

    CartConfirmAdapter mAdapter;
    TextView tv_isFreight;
    RecyclerView recyclerview;
    TextView tvTotalPrice;
    TextView tv_total_price;
    TextView tv_submitBtn;
    /**
     * Balance data from the server. It stays null until the first reply is parsed, and submitOrder
     * checks for that.
     */
    CartOrderData info;
    LinearLayout ll_group;
    LinearLayout ll_no_cart;

    /**
     * Cart id string received in the "goodsId" extra and sent unchanged as cartIds in both
     * requests.
     */
    String cartIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_order);
        // Read before getData runs, because that request sends this value.
        cartIds  = getIntent().getStringExtra("goodsId");
        initView();
        initData();
        getData();
    }


    public void initView()
    {
        LL.V("确认订单 +++++++++++++++++++++++++++++ ");
        setTitle("确认订单");
        ll_group = findViewById(R.id.ll_group_gone);
        ll_no_cart = findViewById(R.id.ll_no_cart_gone);
        recyclerview = findViewById(R.id.recyclerview_gone);

        rl_addr_select = findViewById(R.id.rl_addr_select);
        tv_noAddr = findViewById(R.id.tv_noAddr);
        rl_addr = findViewById(R.id.rl_addr);
        tv_Consignee_name = findViewById(R.id.tv_Consignee_name);
        tv_Consignee_phone = findViewById(R.id.tv_Consignee_phone);
        tv_Consignee_addr = findViewById(R.id.tv_Consignee_addr);

        tv_total_price = findViewById(R.id.tv_total_price);
        tv_isFreight = findViewById(R.id.tv_isFreight);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tv_submitBtn = findViewById(R.id.tv_submitBtn);

        tv_submitBtn.setOnClickListener(this);
        rl_addr_select.setOnClickListener(this);

        // The layout is shared with the single-item confirm screen. Here the group block and the
        // no-cart view are hidden, and the list is shown for the cart items.
        ll_group.setVisibility(View.GONE);
        ll_no_cart.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);

    }

    public void initData()
    {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);

        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1,getResources().getColor(R.color.background));

        recyclerview.addItemDecoration(recyclerViewDivider);
        // The adapter starts with an empty list; getDetails fills it once the balance reply
        // arrives.
        ArrayList<CartOrderData.GoodsData> mList = new ArrayList<>();
        mAdapter = new CartConfirmAdapter(mList);
        recyclerview.setAdapter(mAdapter);
    }


    public void getData()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("cartIds", cartIds);
        post("/api/goodsCart/newGoBalance", params, "获取订单信息",reqcode_get_data);
    }


    public void submitOrder()
    {
        // A tap before the balance reply has been parsed finds info still null, so the user is
        // asked to go back to the cart and settle again.
        if (info == null)
        {
            showMessage("结算失败，请返回购物车重新结算");
            return;
        }
        // The server reply may carry no address, and an order needs one, so the user must first
        // pick one through the address row.
        if (info.getAddress() == null)
        {
            showMessage("请选择收货地址");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cartIds", cartIds);
        // Only the address id is added; the items are identified by the same cart ids that fetched
        // the balance.
        params.put("addressIds", String.valueOf(info.getAddress().getIds()));
        post("/api/order/newCartCommit", params, "提交订单",reqcode_confirm_order);
    }

    @Override
    protected void handlerRespSuccess(int method, String json, String msg)
    {
        super.handlerRespSuccess(method, json, msg);
        if (method == reqcode_get_data)
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures CartOrderData as the target type for Gson.
            Type type = new TypeToken<CartOrderData>()
            {}.getType();
            info  = gson.fromJson(json, type);
            getDetails();
        }else if (method == reqcode_confirm_order)
        {
            // The commit reply is parsed once per field, and ids and money are passed to the pay
            // screen as strings.
            String ids =  JSON.parseObject(json).getString("ids");
            String  money =  JSON.parseObject(json).getString("money");
            OrderPayActivity.laucherActivity(mContext,false,ids,money,2,-1);
            // Closing here means pressing back from the pay screen does not return to an order
            // that was already committed.
            finish();
        }

    }
    /**
     * 填入地址、商品列表、价格
     */
    private void getDetails()
    {
        // With no address, the placeholder text shows and the consignee block is hidden; with one,
        // the reverse, and the name, phone and province plus detail are filled in.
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
        // Goods from the reply are appended to the adapter's list, which initData left empty.
        mAdapter.addAll(info.getGoods());
        // One formatted total is shown in two places, and freight goes through the same
        // two-decimal formatting.
        String totalPrice = NumberDecimalUtils.ReserveTwoDecimals(info.getTotalPrice());
        LL.V("totalPrice ++++ "+totalPrice);
        tvTotalPrice.setText("￥" + totalPrice);
        tv_total_price.setText("￥" + totalPrice);
        tv_isFreight.setText("￥" + NumberDecimalUtils.ReserveTwoDecimals(info.getFreight()));
    }


    /**
     * Entry point. The caller passes the cart ids under the extra name "goodsId", which onCreate
     * reads back.
     */
    public static void laucherActivity(Context context, String goodsId)
    {
        Intent intent = new Intent(context, CartConfirmationActivity.class);
        intent.putExtra("goodsId", goodsId);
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
                // Request code 100 is matched in onActivityResult, and the "buy" type extra is
                // passed to the address list.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_submitBtn:
                submitOrder();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 is handled; a cancelled pick leaves the current
        // address as it was, and so does a pick made before the balance reply has come.
        if (resultCode == RESULT_OK && requestCode == 100 && info != null)
        {
            AddrListData addrListData = (AddrListData) data.getSerializableExtra("item");
            // The picked AddrListData is copied field by field into the cart model's own address
            // type, so submitOrder can read its ids from info.
            CartOrderData.AddressData addressData = new CartOrderData.AddressData();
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
}
