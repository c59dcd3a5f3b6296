/*
 * Lets the user apply to return one order item by entering a reason and attaching up to nine
 * photos, then opens the refund detail screen. onCreate reads the item from the launch intent
 * before filling the views. Photos are picked through bus events and the picker result, and their
 * compressed paths are kept in step with the grid. Submitting uploads the photos first when there
 * are any. Only the upload response sets imagePath, and that chains straight into the return
 * request.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LogUtils;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each request code tags a call to uploadFile or post, and handlerRespSuccess uses it to tell
     * the two replies apart.
     */
    private final static int reqcode_upload_image = 100;/*上传多张图片*/
    private final static int reqcode_return_goods = 200;/*申请退货*/


    ImageView iv_order_image;
    TextView tv_order_title;
    TextView tvPrice;
    TextView tvNum;
    TextView tv_total_price;
    RecyclerView recyclerview;
    StateButton submitBtn;/*提交审核*/
    EditText ed_content;/*请输入退货原因*/
    /**
     * Backing list handed to AddImageAdapter; the adapter's data is what the grid shows and what
     * the picker is seeded with.
     */
    List<LocalMedia> imageList = new ArrayList<>();
    OrderDetailsData.ItemsData item;
    AddImageAdapter mAdapter;
    /**
     * Compressed file paths sent by upload(), filled and trimmed at the same positions as the
     * adapter's data.
     */
    List<String> list = new ArrayList<>();
    /**
     * Set only from the upload reply and sent as "images"; it stays empty until an upload
     * succeeds.
     */
    String imagePath;
    private XPermissionUtil xPermissionUtil;

    @Override
    protected boolean isRegisteredEventBus() {
        // Returns true to opt this screen into the event bus; onReceiveStickyEvent below depends
        // on it for codes 1025 and 1026.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // initView must run first, because initData reads item and the views that initView
        // assigns.
        initView();
        initData();
    }

    public void initView() {
        setTitle("申请退款");
        xPermissionUtil = new XPermissionUtil(this);
        // laucherActivity is what stores this extra; every later step reads fields from item.
        item = (OrderDetailsData.ItemsData) getIntent().getSerializableExtra("item");
        iv_order_image = findViewById(R.id.iv_order_image);
        tv_order_title = findViewById(R.id.tv_order_title);
        tvPrice = findViewById(R.id.tvPrice);
        tvNum = findViewById(R.id.tvNum);
        tv_total_price = findViewById(R.id.tv_total_price);
        recyclerview = findViewById(R.id.recyclerview);
        submitBtn = findViewById(R.id.submitBtn);
        ed_content = findViewById(R.id.ed_content);
        submitBtn.setOnClickListener(this);
    }

    public void initData() {
        GlideUtil.loadImageAllCircle(mContext, item.getImage(), 0, 10, iv_order_image);
        tv_order_title.setText(item.getTitle());
        tvPrice.setText("￥" + item.getPrice());
        tvNum.setText("x " + item.getNumber());
        tv_total_price.setText("实付金额￥" + item.getTotalPrice());
        mAdapter = new AddImageAdapter(imageList);
        // Nine matches maxSelectNum(9) in the picker call, so the grid and the picker agree on the
        // cap.
        mAdapter.setSelectMax(9);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        // The spacing decoration is given the same 4 spans as the grid manager.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);
    }

    /*上传多张图片*/
    public void upload() {
        // Sends every path in list; the reply comes back to handlerRespSuccess under
        // reqcode_upload_image.
        uploadFile("/uploadMoreImage", list, "image/*", "正在提交", reqcode_upload_image);
    }

    /*申请退货*/
    public void returnGood() {
        // A reason that is only whitespace trims to empty and is rejected.
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage("请输入退货原因");
            return;
        }
        // With no photos picked, onClick skips the upload, so imagePath is still empty and this
        // prompt stops the request.
        if (TextUtils.isEmpty(imagePath)) {
            showMessage("请上传凭证");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("itemIds", String.valueOf(item.getIds()));
        params.put("content", content);
        params.put("images", imagePath);
        post("/api/refund/applyForReturn", params, "申请退货中", reqcode_return_goods);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String message) {
        super.handlerRespSuccess(requestCode, response, message);
        if (requestCode == reqcode_return_goods) {
            EventBusUtils.post(new EventMessage<>(1045));
            // Passes true for isFirst, so the detail screen shows the waiting-for-seller panel
            // whatever state item carries.
            ReturnApplyActivity.laucherActivity(mContext, item, true);
            showMessage(message);
            finish();
        } else if (requestCode == reqcode_upload_image) {
            // The upload reply text is stored as-is, then returnGood re-checks the reason and
            // sends the application.
            imagePath = response;
            returnGood();
        }
    }


    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        if (eventMessage.getCode() == 1025) {
            // The gallery opens only after the storage grant and then the camera grant both pass;
            // it is seeded with the current grid so earlier picks stay selected, and its result
            // returns under 188.
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            PictureSelector.create(RefundActivity.this)
                                    .openGallery(PictureConfig.TYPE_IMAGE)
                                    .maxSelectNum(9)
                                    .minimumCompressSize(100)
                                    .compress(true)
                                    .selectionMedia(mAdapter.getDatas())
                                    .forResult(188);
                        }
                    });
                }
            });
        }
        if (eventMessage.getCode() == 1026) {
            // The event data holds a position, and the same index is dropped from the adapter and
            // from list so the two stay aligned.
            mAdapter.remove(Integer.parseInt(eventMessage.getData().toString()));
            list.remove(Integer.parseInt(eventMessage.getData().toString()));
        }
    }


    public static void laucherActivity(Context context, OrderDetailsData.ItemsData item) {
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:/*提交审核*/
                // An empty grid skips uploading and goes straight to validation; otherwise
                // validation runs after the upload reply.
                if (mAdapter.getDatas().size() == 0) {
                    returnGood();
                } else {
                    upload();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the grid and paths unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 188) {
            // The picker was seeded with the current grid, so its result is taken as the whole
            // selection and both lists are rebuilt from scratch.
            mAdapter.clear();
            list.clear();
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            mAdapter.addAll(result);
            for (int i = 0; i < result.size(); i++) {
                LogUtils.LOGD("info", "lt-->:" + result.get(i).getCompressPath());
                list.add(result.get(i).getCompressPath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards grant results so xPermissionUtil can continue the pending storage or camera
        // callback.
        xPermissionUtil.onRequestPermissionsResult(this,requestCode,grantResults);
    }
}
