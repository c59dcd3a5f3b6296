/*
 * Screen for reviewing one purchased order item with text and up to nine photos. The item arrives
 * as a serializable "item" extra and is shown in a one-row list together with its paid price.
 * Photos are added through a sticky EventMessage 1025, which asks for storage and then camera
 * permission before opening PictureSelector. The selector's result replaces both the adapter's
 * LocalMedia list and the parallel list of compressed file paths, and EventMessage 1026 removes
 * one entry from both. Submitting first uploads the paths when any exist, stores the returned
 * string in imagePath and then posts the review. Success posts EventMessage 1045 and closes the
 * screen.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.adapter.EvaluateOrderAdapter;
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.util.LogUtils;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.RecyclerViewDivider;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我要评价
 */
public class AddEvaluateActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView                recyclerview;
    StateButton                 submitBtn;
    EditText                    et_content;
    ImageView                   iv_order_image;
    TextView                    tv_order_title;
    TextView                    tvNum;
    TextView                    tvTotalPrice;
    TextView                    tvPrice;
    RecyclerView                goodListView;

    EvaluateOrderAdapter        mGoodAdapter;
    /**
     * Wraps the runtime permission requests. onRequestPermissionsResult forwards results to it so
     * the chained OnNext callbacks can continue.
     */
    private XPermissionUtil     xPermissionUtil;
    AddImageAdapter             mAdapter;
    /**
     * Backing list handed to AddImageAdapter. The adapter's getDatas is what submit checks and
     * what PictureSelector receives as its preselection.
     */
    List<LocalMedia>            imageList = new ArrayList<>();
    /**
     * Compressed file paths sent by upload. They stay index-aligned with the adapter's entries, so
     * one removal index works for both lists.
     */
    List<String>                list      = new ArrayList<>();
    private static final int    reqcode_upload_image = 100;
    private static final int    reqcode_evaluate     = 200;
    OrderDetailsData.ItemsData  item;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_evaluate);
        initView();
        initData();
    }

    /**
     * 初始化view控件
     */
    public void initView(){
        setTitle("我要评价");
        xPermissionUtil = new XPermissionUtil(this);
        // Read before initData, which uses it for the item row and the price label. evaluate later
        // uses it for orderItemIds.
        item          = (OrderDetailsData.ItemsData) getIntent().getSerializableExtra("item");

        et_content     = findViewById(R.id.et_content);
        submitBtn      = findViewById(R.id.submitBtn);
        recyclerview   = findViewById(R.id.recyclerview);
        iv_order_image = findViewById(R.id.iv_order_image);
        tv_order_title = findViewById(R.id.tv_order_title);
        tvNum          = findViewById(R.id.tvNum);
        tvTotalPrice   = findViewById(R.id.tvTotalPrice);
        tvPrice        = findViewById(R.id.tvPrice);
        goodListView   = findViewById(R.id.goodListView);
        submitBtn.setOnClickListener(this);
    }

    /**
     * 评价数据初始化
     */
    public void initData(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodListView.setLayoutManager(layoutManager);
        goodListView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,15, getResources().getColor(R.color.background)));
        List<OrderDetailsData.ItemsData> itemsList = new ArrayList<>();
        // Wrapped in a one-element list because EvaluateOrderAdapter takes a list.
        itemsList.add(item);
        mGoodAdapter = new EvaluateOrderAdapter(itemsList);
        goodListView.setAdapter(mGoodAdapter);
        // The string form of the item's price is inserted after the currency sign in the
        // paid-amount label.
        tvTotalPrice.setText(String.format("实付金额：￥%s",item.getPrice()));
        //设置图片路径数据源
        mAdapter = new AddImageAdapter(imageList);
        // Caps the photo grid at 9, matching maxSelectNum in the gallery request.
        mAdapter.setSelectMax(9);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // Four spacing columns, matching the span count of the GridLayoutManager above.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);
    }

    public static void laucherActivity(Context context, OrderDetailsData.ItemsData bean){
        Intent intent = new Intent(context,AddEvaluateActivity.class);
        intent.putExtra("item",bean);
        context.startActivity(intent);
    }

    /**
     * 评价提交
     */
    public void evaluate(){
        String content = et_content.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderItemIds",String.valueOf(item.getIds()));
        params.put("content", content);
        // A null imagePath, meaning no upload took place, is sent as an empty string.
        params.put("images", TextUtils.isEmpty(imagePath) ? "" : imagePath);
        // The rating is always sent as "5"; this screen has no rating control.
        params.put("star", "5");
        post("/api/order/evaluate", params, "正在提交评价", reqcode_evaluate);
    }

    public void upload(){
        // Sends the path list as image files. The server's response string becomes imagePath in
        // handlerRespSuccess.
        uploadFile("/uploadMoreImage", list, "image/*", "正在提交", reqcode_upload_image);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String result,String message) {
        super.handlerRespSuccess(requestCode, result,message);
        if(requestCode==reqcode_evaluate){
            EventBusUtils.post(new EventMessage(1045));
            showMessage(message);
            finish();
        }
        else if(requestCode == reqcode_upload_image){
            // Upload and review are chained. The review is sent only after the upload succeeds, so
            // it carries the returned image string.
            imagePath = result;
            evaluate();
        }
    }

    /**
     * Set only by a successful upload. It stays null when the review has no photos.
     */
    String imagePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn://提交按钮
                // With no photos the review goes out directly, without an earlier upload's paths.
                // Otherwise the upload runs first and calls evaluate on success.
                if(mAdapter.getDatas().size()==0){
                    imagePath = null;
                    evaluate();
                }else{
                    upload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        if(message.getCode()==1025){
            // 添加图片：先申请存储和相机权限，再打开图库
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            // The current selection is passed in so the gallery opens with it
                            // already checked. The result comes back with request code 188, which
                            // onActivityResult matches.
                            PictureSelector.create(AddEvaluateActivity.this)
                                    .openGallery(PictureConfig.TYPE_IMAGE)
                                    .maxSelectNum(9)// 最大图片选择数量 int
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .compress(true)
                                    .selectionMedia(mAdapter.getDatas())
                                    .forResult(188);
                        }
                    });
                }
            });

        }else if(message.getCode()== 1026){
            // 删除指定位置的图片
            mAdapter.remove(Integer.parseInt(message.getData().toString()));
            // The event data holds the position as text. Removing the same index from the path
            // list keeps it aligned with the adapter.
            list.remove(Integer.parseInt(message.getData().toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery returns the whole selection, not only new picks. Both lists are therefore
        // cleared and refilled in the same order rather than appended to.
        if (resultCode == RESULT_OK && requestCode == 188) {
            mAdapter.clear();
            list.clear();
            List<LocalMedia> newList = PictureSelector.obtainMultipleResult(data);
            mAdapter.addAll(newList);
            for (int i = 0; i < newList.size(); i++) {
                LogUtils.LOGD("info", "lt-->:" + newList.get(i).getCompressPath());
                // The compressed path is stored because compress(true) was requested. These files
                // are what upload sends.
                list.add(newList.get(i).getCompressPath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets XPermissionUtil run the pending OnNext callback once the user
        // answers.
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true subscribes the screen to events, which is how the 1025 and 1026 messages
        // reach onReceiveStickyEvent.
        return true;
    }

}
