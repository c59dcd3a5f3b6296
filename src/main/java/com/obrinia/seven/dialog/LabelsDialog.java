/*
 * Bottom sheet for choosing a product's spec values and a purchase quantity. LabelAdapter reports
 * the selected indexes, which are joined into a key and matched against the SKUs in the
 * ShoppingData to show that SKU's price, stock and name. When no SKU matches at start, the
 * product's own image, price, inventory and title are shown instead. The quantity starts at 1, is
 * bounded by stock, and is passed on submit to the confirm listener together with the matched SKU,
 * or null when the product has no SKUs.
 */
package com.obrinia.seven.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.shopping.SkuEntity;
import com.obrinia.seven.activity.shopping.SpecsEntity;
import com.obrinia.seven.adapter.LabelAdapter;
import com.obrinia.seven.model.ShoppingData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.UIUtils;

import java.util.List;

public class LabelsDialog extends Dialog implements View.OnClickListener, LabelsView.LabelTextProvider<String> {
    ImageView iv_close, iv_remove, iv_add, tv_img;
    TextView tv_num, tv_select_tag, tv_price, tv_kc;
    private Context mContext;
    RecyclerView recyclerView;
    private LabelAdapter mAdapter;
    List<SpecsEntity> list;
    Button submitBtn;
    ShoppingData info;
    private LabelConfirmListener labelConfirmListener;

    int num = 1;

    public LabelsDialog(@NonNull Context context,List<SpecsEntity> datas, ShoppingData data, LabelConfirmListener listener) {
        super(context, R.style.DefaultDialog);
        mContext = context;
        list = datas;
        info = data;
        labelConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commodity_select);
        // initView must run before initData, because initData reads the selection from the adapter
        // built in initRecyclerView.
        UIUtils.dialogSet(this, mContext, Gravity.BOTTOM, 1.0);
        initView();
        initData();
    }

    public void initView() {
        iv_close = findViewById(R.id.iv_close);
        submitBtn = findViewById(R.id.submitBtn);
        iv_remove = findViewById(R.id.iv_remove);
        iv_add = findViewById(R.id.iv_add);
        tv_num = findViewById(R.id.tv_num);
        tv_select_tag = findViewById(R.id.tv_select_tag);
        tv_img = findViewById(R.id.tv_img);
        tv_price = findViewById(R.id.tv_price);
        tv_kc = findViewById(R.id.tv_kc);
        iv_remove.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new LabelAdapter(list);
        mAdapter.setLabelChangedListener(selected -> uiOnLabelChanged(selected));
        recyclerView.setAdapter(mAdapter);
        // With no spec groups the list is hidden and the product-level values set by initData stay
        // in view.
        if (list != null && !list.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void uiOnLabelChanged(int[] selected) {
        String key = createKey(selected);
        SkuEntity skuEntity = getSkuEntityByKey(key);
        // A selection with no matching SKU leaves the previous values on screen, and unlike
        // initData this path never reloads the image.
        if (skuEntity != null) {
            tv_price.setText("￥" + skuEntity.getPrice());
            tv_kc.setText("库存" + skuEntity.getStock() + "件");
            tv_select_tag.setText("已选: " + skuEntity.getName());
        }
    }

    /**
     * Joins indexes with underscores: {0, 2} becomes "0_2_" and then "0_2" once the trailing
     * underscore is cut; a null or empty array gives an empty string.
     */
    private String createKey(int[] selected) {
        StringBuilder sb = new StringBuilder();
        if (selected == null) {
            return "";
        }
        for (int i : selected) {
            sb.append(i);
            sb.append("_");
        }
        String key = sb.toString();
        if (!TextUtils.isEmpty(key) && key.endsWith("_")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    /**
     * Linear search for the SKU whose getIndexes string equals the key; returns null when the
     * product has no SKUs or none matches.
     */
    private SkuEntity getSkuEntityByKey(String key) {
        if (info != null && info.getSkus() != null && !info.getSkus().isEmpty()) {
            for (SkuEntity skuEntity : info.getSkus()) {
                if (key.equals(skuEntity.getIndexes())) {
                    return skuEntity;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 默认显示数据
     */
    public void initData() {
        String key = createKey(mAdapter.getSelected());
        SkuEntity skuEntity = getSkuEntityByKey(key);
        if (skuEntity != null) {
            tv_price.setText("￥" + skuEntity.getPrice());
            tv_kc.setText("库存" + skuEntity.getStock() + "件");
            tv_select_tag.setText("已选: " + skuEntity.getName());
            GlideUtil.loadImageAllCircle(mContext, skuEntity.getImgUrl(), 0, 10, tv_img);
        } else {
            GlideUtil.loadImageAllCircle(mContext, info.getImg(), 0, 10, tv_img);
            tv_price.setText("￥" + info.getPrice());
            tv_kc.setText(String.format("库存%s件", info.getInventory()));
            tv_select_tag.setText("已选: " + info.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_remove:
                // With zero inventory both quantity buttons show an out-of-stock message and leave
                // num unchanged.
                if (info.getInventory() == 0) {
                    ((BaseActivity) mContext).showMessage("该商品暂时无货");
                    return;
                } else {
                    // 1 is the floor, so a minus press there is ignored.
                    if (num == 1) {
                        return;
                    }
                    num--;
                    tv_num.setText(String.valueOf(num));
                }

                break;
            case R.id.iv_add:
                if (info.getInventory() == 0) {
                    ((BaseActivity) mContext).showMessage("该商品暂时无货");
                    return;
                } else {
                    // The chosen SKU's own stock caps the quantity too.
                    SkuEntity skuEntity = getSkuEntityByKey(createKey(mAdapter.getSelected()));
                    // With inventory 10 and a matched SKU holding stock 3, num can rise to 3 but
                    // the next press is refused.
                    if (num == info.getInventory() || skuEntity != null && num >= skuEntity.getStock()) {
                        ((BaseActivity) mContext).showMessage("商品购买不能超过库存");
                        return;
                    } else {
                        num++;
                        tv_num.setText(String.valueOf(num));
                    }

                }
                break;
            case R.id.submitBtn:
                if (labelConfirmListener != null) {
                    // Without SKUs the listener gets null and the quantity; otherwise it gets the
                    // SKU for the current selection, which is null if nothing matches.
                    if (info.getSkus() == null || info.getSkus().isEmpty()) {
                        labelConfirmListener.onLabelSelected(null, num);
                    } else {
                        labelConfirmListener.onLabelSelected(getSkuEntityByKey(createKey(mAdapter.getSelected())), num);
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    public CharSequence getLabelText(TextView label, int position, String name) {
        return name;
    }

    /**
     * 确认选择规格和数量的回调
     */
    public interface LabelConfirmListener {
        void onLabelSelected(SkuEntity skuEntity, int num);
    }

    /**
     * Carries the indexes of the current selection, the same shape uiOnLabelChanged takes.
     */
    public interface LabelChangedListener {
        void onLabelChanged(int[] selected);
    }
}
