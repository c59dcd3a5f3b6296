/*
 * Shows the refund detail for one order item and lets the buyer submit a waybill number with photo
 * proof. onCreate reads the item and the isFirst flag, chooses which panels show, and then posts a
 * refundInfo request. The reply to that request fills info and the text fields. Submitting uploads
 * any picked photos first, and that reply chains into getSubmit, which needs info, a waybill
 * number and imagePath. The photo grid, picker and bus-event handling follow the same pattern as
 * RefundActivity, and tv_submit hands the user back to that screen to apply again.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.model.OrderDetailsData;
import com.obrinia.seven.model.ReturnApplyData;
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

/*
* 退款详情  tv_jujue：拒绝原因
* */
public class ReturnApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes that route the three reply kinds in handlerRespSuccess.
     */
    private final static int reqcode_get_data = 200;/*获取退款详情*/
    private final static int reqcode_get_upload = 300;/*提交运单信息*/
    private final static int reqcode_upload_image = 400;/*上传图片*/
    RecyclerView recyclerview;
    StateButton submitBtn;
    EditText ed_num;/*运单号*/
    LinearLayout ll_tijiao;
    LinearLayout ll_t_gone;
    /**
     * Shown for state 3; tv_jujue inside it carries the seller's remark.
     */
    LinearLayout ll_jujue;/*拒绝退款的信息*/
    LinearLayout ll_tongyi;/*卖家同意退款*/
    TextView tv_return_num;/*退货单号*/
    TextView tv_return_time;/*退货申请时间*/
    TextView tv_return_state;/*退货状态*/
    TextView tv_return_money;/*退款金额*/
    TextView tv_status;/*退款成功 状态*/
    TextView tv_status_desc;/*退款成功 描述*/
    TextView tv_t_status;
    TextView tv_jujue;/*拒绝原因*/
    TextView tv_submit;/*有变动重新提交*/

    List<LocalMedia> imageList = new ArrayList<>();
    OrderDetailsData.ItemsData item;
    AddImageAdapter mAdapter;
    /**
     * Compressed paths for upload(), kept index-aligned with the adapter's data.
     */
    List<String> list = new ArrayList<>();
    String imagePath;
    private XPermissionUtil xPermissionUtil;
    /**
     * Null until the refundInfo reply is parsed; getSubmit refuses to send while it is null,
     * because refundIds comes from it.
     */
    ReturnApplyData info;
    /**
     * Defaults to true when the extra is absent, which forces the waiting panel.
     */
    boolean isFirst;/*判断是否是申请退款 还是有变动重新提交*/

    @Override
    protected boolean isRegisteredEventBus() {
        // Opts into bus events so onReceiveStickyEvent handles codes 1025 and 1026.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_apply);
        initView();
        initData();
        // getData goes last and relies on item, which initView has already read.
        getData();
    }

    public void initView() {
        setTitle("退款详情");
        xPermissionUtil = new XPermissionUtil(this);
        item = (OrderDetailsData.ItemsData) getIntent().getSerializableExtra("item");
        isFirst = getIntent().getBooleanExtra("isFirst", true);
        recyclerview = findViewById(R.id.recyclerview);
        submitBtn = findViewById(R.id.submitBtn);
        ed_num = findViewById(R.id.ed_num);
        ll_tijiao = findViewById(R.id.ll_tijiao);
        tv_return_num = findViewById(R.id.tv_return_num);
        tv_return_time = findViewById(R.id.tv_return_time);
        tv_return_state = findViewById(R.id.tv_return_sate);
        tv_return_money = findViewById(R.id.tv_return_money);
        tv_status = findViewById(R.id.tv_status);
        tv_status_desc = findViewById(R.id.tv_status_desc);
        ll_t_gone = findViewById(R.id.ll_t_gone);
        ll_tongyi = findViewById(R.id.ll_tongyi);
        tv_t_status = findViewById(R.id.tv_t_status);
        ll_jujue = findViewById(R.id.ll_jujue);
        tv_jujue = findViewById(R.id.tv_jujue);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

    }

    public void initData() {
        mAdapter = new AddImageAdapter(imageList);
        // Nine matches the picker's maxSelectNum(9).
        mAdapter.setSelectMax(9);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);
        // When isFirst is true, item.getState() is never consulted; for example, right after
        // RefundActivity applies, the waiting panel shows even if the item still carries an older
        // state.
        if (isFirst) {
            ll_tijiao.setVisibility(View.VISIBLE);
            ll_jujue.setVisibility(View.GONE);
            ll_tongyi.setVisibility(View.GONE);
            tv_return_state.setText("退款状态：退款申请等待卖家确认中");
        } else {
            // Only states 2, 3, 4 and 6 change the panels; any other value leaves them as the
            // layout defines them.
            if (item.getState() == 2) {/*待确认*/
                ll_tijiao.setVisibility(View.VISIBLE);
                ll_jujue.setVisibility(View.GONE);
                ll_tongyi.setVisibility(View.GONE);
                tv_return_state.setText("退款状态：退款申请等待卖家确认中");
            } else if (item.getState() == 3) {/*已拒绝*/
                ll_tijiao.setVisibility(View.GONE);
                ll_jujue.setVisibility(View.VISIBLE);
                ll_tongyi.setVisibility(View.GONE);
            } else if (item.getState() == 4) {/*已同意*/
                ll_tijiao.setVisibility(View.GONE);
                ll_jujue.setVisibility(View.GONE);
                ll_tongyi.setVisibility(View.VISIBLE);
            } else if (item.getState() == 6) {/*退款成功*/
                ll_tijiao.setVisibility(View.VISIBLE);
                ll_jujue.setVisibility(View.GONE);
                ll_tongyi.setVisibility(View.GONE);
                tv_status.setText("退款成功");
                tv_status_desc.setText("卖家已经同意了您的退货退款申请");
                ll_t_gone.setVisibility(View.GONE);
                tv_return_state.setText("退款方式：原支付方式返回");
            }
        }
    }

    /*
     * 获取退款详情
     * */
    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are sent as strings; the reply arrives under reqcode_get_data.
        params.put("orderIds", String.valueOf(item.getOrderIds()));
        params.put("itemIds", String.valueOf(item.getIds()));
        post("/api/refund/refundInfo", params, "正在获取退款详情", reqcode_get_data);
    }

    public void getSubmit() {
        // Whitespace-only waybill numbers trim to empty and are rejected.
        String num = ed_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            showMessage("请输入运单号");
            return;
        }
        // imagePath is set only by an upload reply, so submitting without photos stops here.
        if (TextUtils.isEmpty(imagePath)) {
            showMessage("请上传凭证");
            return;
        }
        // Checked last, so a missing refund record is reported only after the input checks pass.
        if (info == null) {
            showMessage("未获取到退款数据，请重试");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("refundIds", String.valueOf(info.getIds()));
        params.put("waybillNo", num);
        params.put("images", imagePath);
        post("/api/refund/logistics", params, "正在提交", reqcode_get_upload);
    }

    /*上传多张图片*/
    public void upload() {
        // Same upload call as RefundActivity, but tagged reqcode_upload_image here so the reply
        // chains into getSubmit.
        uploadFile("/uploadMoreImage", list, "image/*", "正在提交", reqcode_upload_image);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String message) {
        super.handlerRespSuccess(requestCode, response, message);
        if (requestCode == reqcode_get_data) {/*返回退款数据*/
            // The reply is parsed into info, which getSubmit later needs. The remark is written
            // even when ll_jujue is hidden, and it only shows in state 3.
            info = JSON.parseObject(response, ReturnApplyData.class);
            tv_return_num.setText("退款编号：" + info.getIds());
            tv_return_money.setText("退款金额：￥" + info.getMoney());
            tv_return_time.setText("申请时间：" + info.getCreateTime());
            tv_jujue.setText("拒绝原因："+info.getRemark());
        } else if (requestCode == reqcode_get_upload) {
            // Posts the same 1045 event that RefundActivity posts after applying, then closes.
            EventBusUtils.post(new EventMessage<>(1045));
            showMessage("申请成功");
            finish();
        } else if (requestCode == reqcode_upload_image) {
            // Stores the upload reply as the image string and runs the submit checks again with
            // it.
            imagePath = response;
            getSubmit();
        }
    }


    /**
     * The flag is stored under "isFirst", the key initView reads.
     */
    public static void laucherActivity(Context context, OrderDetailsData.ItemsData item, boolean isFirst) {
        Intent intent = new Intent(context, ReturnApplyActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:/*提交审核*/
                // Same branching as RefundActivity: an empty grid goes straight to validation,
                // without an earlier upload's paths; otherwise the photos upload first.
                if (mAdapter.getDatas().size() == 0) {
                    imagePath = null;
                    getSubmit();
                } else {
                    upload();
                }
                break;
            case R.id.tv_submit:
                // This screen closes while RefundActivity opens for the same item; after applying,
                // that screen reopens this one with isFirst true.
                RefundActivity.laucherActivity(mContext, item);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        // The picker was seeded with the grid, so its result replaces both lists rather than
        // adding to them.
        if (requestCode == 188) {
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
        // Lets xPermissionUtil resume the storage or camera step it is waiting on.
        xPermissionUtil.onRequestPermissionsResult(this,requestCode,grantResults);
    }
    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        if (eventMessage.getCode() == 1025) {
            // Storage and then camera permission must both be granted before the gallery opens,
            // preloaded with the current grid.
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            PictureSelector.create(ReturnApplyActivity.this)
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
            // Removes the same position from the adapter and from list so upload() sends only the
            // paths still shown.
            mAdapter.remove(Integer.parseInt(eventMessage.getData().toString()));
            list.remove(Integer.parseInt(eventMessage.getData().toString()));
        }
    }
}
