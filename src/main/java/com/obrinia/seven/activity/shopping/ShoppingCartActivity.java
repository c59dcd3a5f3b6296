/*
 * Shows the user's shopping cart as a list where items can be selected, quantities changed,
 * selected items deleted or sent to checkout. The cart is fetched from the server on start and
 * fetched again after every quantity update or deletion. Each request carries a code that
 * handlerRespSuccess uses to route the reply. Selection lives in the static
 * ShoppingCartAdapter.checkList, which this activity reads for totals, delete ids and checkout
 * ids, and clears on destroy. Events with codes 1042, 1043 and 1050 drive quantity updates and
 * refresh the totals and the select-all icons.
 */
package com.obrinia.seven.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.ShoppingCartAdapter;
import com.obrinia.seven.model.CartListData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    LinearLayout ll_Settlement;
    LinearLayout ll_remove;
    RecyclerView recyclerview;
    TextView tvSettlement;
    TextView tvTotalprice;
    TextView tv_delete;
    ImageView ic_all_select;
    ImageView ic_all_select_delete;
    ShoppingCartAdapter mAdapter;
    /**
     * Request codes passed to post and matched in handlerRespSuccess to tell the list, quantity
     * and delete replies apart.
     */
    private static final int reqcode_cart_list = 100;
    private static final int reqcode_cart_update = 200;
    private static final int reqcode_delete = 300;
    /**
     * Mirrors whether the select-all icons show checked; flipped by icon clicks, recomputed from
     * checkList on events 1043 and 1050, and cleared with the icons on each reload.
     */
    private boolean isAll = false;
    /**
     * Set in onCreateOptionsMenu; its title doubles as the edit-mode flag in onMenuItemClick.
     */
    MenuItem action_edit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // initView must run before initData because initData configures the recyclerview found
        // there, and getCartList comes last so the adapter exists when the reply arrives.
        initView();
        initData();
        getCartList();
    }

    public void initView() {

        setTitle("购物车");
        recyclerview = findViewById(R.id.recyclerview);
        ll_Settlement = findViewById(R.id.ll_Settlement);
        ll_remove = findViewById(R.id.ll_remove);
        tvTotalprice = findViewById(R.id.tvTotalprice);
        tvSettlement = findViewById(R.id.tvSettlement);
        ic_all_select = findViewById(R.id.ic_all_select);
        ic_all_select_delete = findViewById(R.id.ic_all_select_delete);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        ic_all_select.setOnClickListener(this);
        ic_all_select_delete.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        // Toolbar menu clicks are delivered to onMenuItemClick in this class.
        mToolbar.setOnMenuItemClickListener(this);

        // The checkout label shows a count of zero until a selection event or select-all updates
        // it.
        tvSettlement.setText("去结算(0)");

    }

    public void initData() {

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new RecyclerViewDivider(

                mContext, LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.background)));

        ArrayList<CartListData> list = new ArrayList<>();
        // The adapter starts empty and is filled when the cart list reply is handled.
        mAdapter = new ShoppingCartAdapter(list);
        recyclerview.setAdapter(mAdapter);
        View view = getLayoutInflater().inflate(R.layout.helper_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A full-size empty view is shown when the cart has no items; the next line disables
        // change animations so rows refreshed in place do not cross-fade.
        mAdapter.setEmptyView(view);
        ((DefaultItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    public void getCartList() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map; the reply is handled under reqcode_cart_list.
        post("/api/goodsCart/getPageCart", params, "获取购物车商品", reqcode_cart_list);
    }

    public void cartUpdate(String cartId, String num) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cartId", cartId);
        // addType is "0" when num is exactly "1" and "1" for any other value, including null;
        // event 1042 supplies num from the message position, so the add button's 1 gives "0" and
        // the remove button's 2 gives "1".
        params.put("addType", "1".equals(num) ? "0" : "1");
        post("/api/goodsCart/updCartGoodsNum", params, "", reqcode_cart_update);
    }

    public void deleteCart() {

        // An empty id string from deleteIds() stops here with a prompt and no request; deleteIds()
        // is called again below to fill the parameter.
        if (TextUtils.isEmpty(deleteIds())) {
            showMessage("请选择要删除的商品");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("cartId", deleteIds());
        post("/api/goodsCart/delCartGoods", params, "正在删除", reqcode_delete);
    }

    @Override
    protected void handlerRespSuccess(int reqCode, String respData, String message) {
        super.handlerRespSuccess(reqCode, respData, message);

        if (reqCode == reqcode_cart_list) {

            LL.V("data ++ =" + respData);

            // Gson returns null for an empty or JSON-null body, so that case becomes an empty list
            // and the adapter is still cleared.
            List<CartListData> list = new Gson().fromJson(respData, new TypeToken<List<CartListData>>() {
            }.getType());
            if (null == list) {
                list = new ArrayList<>();
            }
            // Contents are replaced rather than appended, so each reload shows exactly the
            // server's cart, and the same list is then passed to initMap.
            mAdapter.clear();
            mAdapter.addAll(list);
            mAdapter.initMap(list);

            // Both select-all icons go back to unchecked after every reload, and isAll with them.
            isAll = false;
            ic_all_select_delete.setImageResource(R.mipmap.ic_check_normal);
            ic_all_select.setImageResource(R.mipmap.ic_check_normal);

        } else if (reqCode == reqcode_cart_update) {

            // A quantity change is not applied locally; the whole cart is fetched again to show
            // the server's numbers.
            getCartList();

        } else if (reqCode == reqcode_delete) {

            // Posts event 1046 to other subscribers before fetching the list again.
            EventBusUtils.post(new EventMessage<>(1046));
            getCartList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shopping_cart, menu);
        action_edit = menu.findItem(R.id.action_edit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.action_edit) {

            // A title of "编辑" means normal mode, so the click shows the delete bar and hides
            // checkout; "完成" switches back.
            if (action_edit.getTitle().equals("编辑")) {

                action_edit.setTitle("完成");
                ll_Settlement.setVisibility(View.GONE);
                ll_remove.setVisibility(View.VISIBLE);

            } else {

                action_edit.setTitle("编辑");
                ll_Settlement.setVisibility(View.VISIBLE);
                ll_remove.setVisibility(View.GONE);

            }
        }
        // Returns false, reporting the click as not consumed.
        return false;
    }

    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ic_all_select:
            // Either select-all icon flips isAll, shows the new state on both icons, then setData
            // selects or clears every row.
            case R.id.ic_all_select_delete:

                if (!isAll) {

                    isAll = true;
                    ic_all_select_delete.setImageResource(R.mipmap.ic_check_selected);
                    ic_all_select.setImageResource(R.mipmap.ic_check_selected);

                } else {

                    isAll = false;
                    ic_all_select_delete.setImageResource(R.mipmap.ic_check_normal);
                    ic_all_select.setImageResource(R.mipmap.ic_check_normal);

                }

                setData(isAll);

                break;

            case R.id.tv_delete:

                deleteCartGoods();

                break;

            case R.id.tvSettlement:

                // Checkout needs at least one checked item; otherwise a prompt is shown and
                // nothing opens.
                if (checkedGoods().size() == 0) {

                    showMessage("请选择商品");
                    return;

                } else {

                    // Ids of checked items are collected in checkList order and passed
                    // comma-joined to CartConfirmationActivity; checkedGoods() builds a fresh copy
                    // on each loop call.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; checkedGoods().size() > i; i++) {

                        list.add(String.valueOf(checkedGoods().get(i).getId()));
                    }

                    CartConfirmationActivity.laucherActivity(mContext, UIUtils.listToString(list, ","));
                }

                break;
        }
    }


    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);

        if (message.getCode() == 1042) {

            // Event 1042 carries the cart id in its data and a position value that cartUpdate maps
            // to addType.
            cartUpdate(message.getData().toString(), String.valueOf(message.getPosition()));

        } else if (message.getCode() == 1043) {

            // Event 1043 refreshes the total and checkout count, then marks select-all when every
            // loaded row is in checkList, comparing against getDatas().size().
            tvTotalprice.setText(String.format("合计：￥%s", totalPrice()));
            tvSettlement.setText(String.format("去结算(%s)", checkedGoods().size()));

            if (ShoppingCartAdapter.checkList.size() == mAdapter.getDatas().size()) {

                isAll = true;
                ic_all_select_delete.setImageResource(R.mipmap.ic_check_selected);
                ic_all_select.setImageResource(R.mipmap.ic_check_selected);

            } else {

                isAll = false;
                ic_all_select_delete.setImageResource(R.mipmap.ic_check_normal);
                ic_all_select.setImageResource(R.mipmap.ic_check_normal);

            }

        } else if (message.getCode() == 1050){

            // Event 1050 makes the same select-all check against getItemCount(), then refreshes
            // the total and count.
            if (ShoppingCartAdapter.checkList.size() == mAdapter.getItemCount()) {

                isAll = true;
                ic_all_select_delete.setImageResource(R.mipmap.ic_check_selected);
                ic_all_select.setImageResource(R.mipmap.ic_check_selected);

            } else {

                isAll = false;
                ic_all_select_delete.setImageResource(R.mipmap.ic_check_normal);
                ic_all_select.setImageResource(R.mipmap.ic_check_normal);

            }

            tvTotalprice.setText(String.format("合计：￥%s", totalPrice()));
            tvSettlement.setText(String.format("去结算(%s)", checkedGoods().size()));
        }
    }

    private void setData(boolean selectAll) {

        if (selectAll) {

            // AllSelect or RemoveAll changes the selection through the adapter, after which both
            // labels are rebuilt from checkList.
            mAdapter.AllSelect(mAdapter.getDatas());

        } else {

            mAdapter.RemoveAll(mAdapter.getDatas());

        }

        totalPrice();

        tvSettlement.setText(String.format("去结算(%s)", checkedGoods().size()));
        tvTotalprice.setText(String.format("合计：￥%s", totalPrice()));

    }

    /**
     * 计算 商品总价格
     */
    private String totalPrice() {

        double totalPrice = 0f;

        for (CartListData listData : ShoppingCartAdapter.checkList) {

            // Each checked row adds its unit price times its quantity.
            totalPrice = totalPrice + listData.getNowGoodsPrice().doubleValue() * listData.getGoodsNum();
        }

        // The pattern rounds to at most two decimals and drops trailing zeros: two items at 12.50
        // plus one at 3.999 sum to 28.999 and format as "29".
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        return decimalFormat.format(totalPrice);
    }

    /**
     * 要删除的商品 id，以逗号分隔
     */
    public String deleteIds() {

        List<String> ids = new ArrayList<>();

        for (CartListData cartListData : ShoppingCartAdapter.checkList) {

            // Ids follow checkList order and UIUtils.listToString joins them with the comma
            // separator.
            ids.add(String.valueOf(cartListData.getId()));
        }

        return UIUtils.listToString(ids, ",");
    }

    /**
     * 已选中的商品
     */
    public List<CartListData> checkedGoods() {

        // Returns a new list holding the same objects as checkList, so callers iterate the copy
        // rather than checkList itself.
        List<CartListData> goods = new ArrayList<>();

        for (CartListData cartListData : ShoppingCartAdapter.checkList) {

            goods.add(cartListData);
        }

        return goods;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true enables the base class's event bus hook for this activity, through which
        // onReceiveStickyEvent gets its events.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // checkList is static and outlives this activity, so it is cleared here so that a later
        // cart screen does not start with old selections.
        ShoppingCartAdapter.checkList.clear();
    }

    /**
     * 确认后删除商品
     */
    public void deleteCartGoods() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否删除该商品？");
        builder.setTitle("提示");
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        // Only the positive button proceeds to deleteCart, which still rejects an empty selection
        // after confirmation.
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            deleteCart();
        });

        builder.create().show();

    }
}
