/*
 * Lets the user attach either one video or up to nine images to a course they have bought and
 * submit them as homework. A course is chosen in MyFreeCourseActivity through one of three
 * buttons, and the returned RefundData fills a course card. Media is picked through
 * PictureSelector after the add-file event 1025 and the storage and camera permissions. Submitting
 * runs two requests in a fixed order: the files are uploaded first, and the server's reply becomes
 * the images value of the homework post. The shared state is the picked paths in list, fileType,
 * refundData and courseIndex.
 */
package com.obrinia.seven.activity.mine.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.model.RefundData;
import com.obrinia.seven.util.GlideUtil;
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

public class UploadTaskActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView recyclerview;

    /**
     * Both lists are replaced by the picker result in onActivityResult and passed back to the
     * picker as its preselection; picking one kind of media clears the other list.
     */
    List<LocalMedia> imageList = new ArrayList<>();
    List<LocalMedia> videoList = new ArrayList<>();
    AddImageAdapter mAdapter;
    // 最多选择图片数量
    final int MAX_SELECT_NUM = 9;
    /**
     * Paths sent by upload(): compressed paths for images, original paths for video. It is cleared
     * and refilled on every successful pick, and submit is refused while it is empty.
     */
    List<String> list = new ArrayList<>();
    private XPermissionUtil xPermissionUtil;
    /**
     * 1 after an image pick and 2 after a video pick; it chooses the MIME type in upload() and is
     * sent as "type". Because only those picks fill list, it is never 0 when an upload starts.
     */
    int fileType;
    private static final int reqcode_my_curriculum = 100;
    /**
     * Both codes come back in handlerRespSuccess, where they tell the file upload apart from the
     * homework post.
     */
    private static final int reqcode_upload_image = 200;
    private static final int reqcode_upload_task = 300;
    StateButton submitBtn;

    LinearLayout lay_edit_num;

    TextView tv_FreeAdmission;

    TextView tv_Pay;

    RelativeLayout rl_item;

    TextView tvUpNum;

    TextView tvCouponAmount;
    TextView tv_price;

    TextView tv_order_status;

    TextView tvTy;

    LinearLayout lay_item2;

    TextView tvCp1;

    ImageView iv_order_image;

    TextView tv_order_title;

    TextView tv_yigou;

    ImageView iv_close;
    EditText et_homework_num;
    LinearLayout lay_item_item;

    /**
     * Returning true turns on event delivery, which the add and delete events in
     * onReceiveStickyEvent depend on.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_task);
        initView();
        initData();
    }

    public void initView() {
        setTitle("上传作业");
        xPermissionUtil = new XPermissionUtil(this);
        recyclerview = findViewById(R.id.recyclerview);
        submitBtn = findViewById(R.id.submitBtn);
        lay_edit_num = findViewById(R.id.lay_edit_num);
        tv_FreeAdmission = findViewById(R.id.tv_FreeAdmission);
        tv_Pay = findViewById(R.id.tv_Pay);
        rl_item = findViewById(R.id.rl_item);
        tvUpNum = findViewById(R.id.tvUpNum);
        tvCouponAmount = findViewById(R.id.tvCouponAmount);
        tv_price = findViewById(R.id.tv_price);
        tv_order_status = findViewById(R.id.tv_order_status);
        tvTy = findViewById(R.id.tvTy);
        lay_item2 = findViewById(R.id.lay_item2);
        tvCp1 = findViewById(R.id.tvCp1);
        iv_order_image = findViewById(R.id.iv_order_image);
        tv_order_title = findViewById(R.id.tv_order_title);
        tv_yigou = findViewById(R.id.tv_yigou);
        iv_close = findViewById(R.id.iv_close);
        et_homework_num = findViewById(R.id.et_homework_num);
        lay_item_item = findViewById(R.id.lay_item_item);
        submitBtn.setOnClickListener(this);
        tv_FreeAdmission.setOnClickListener(this);
        tv_Pay.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tvTy.setOnClickListener(this);
    }

    /**
     * The adapter starts limited to one item and shows the picked media in a four-column grid with
     * spacing 2.
     */
    public void initData() {
        mAdapter = new AddImageAdapter(imageList);
        mAdapter.setSelectMax(1);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);

    }

    public static void laucherActivity(Context context) {
        Intent intent = new Intent(context, UploadTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * Event 1025 asks for storage permission and then camera permission, and the type dialog opens
     * only after both are granted. For event 1026 the data holds the item index as text, which is
     * parsed and removed from the adapter and the upload paths.
     */
    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);
        // 1025：添加文件，1026：删除文件
        if (message.getCode() == 1025) {
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            showDialog();
                        }
                    });
                }
            });
        } else if (message.getCode() == 1026) {
            mAdapter.remove(Integer.parseInt(message.getData().toString()));
            list.remove(Integer.parseInt(message.getData().toString()));
        }
    }

    /**
     * Item 0 opens the video picker: one clip of 10 to 15 seconds, recording up to 30 seconds,
     * result code 2. Any other item opens the image picker: up to MAX_SELECT_NUM compressed
     * images, result code 188. The adapter's limit is set to match the chosen mode.
     */
    private void showDialog() {
        final String[] names = {"视频", "图片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择上传类型");
        builder.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mAdapter.setSelectMax(1);
                    PictureSelector.create(UploadTaskActivity.this)
                            .openGallery(PictureConfig.TYPE_VIDEO)
                            .maxSelectNum(1)
                            .videoMaxSecond(15)
                            .videoMinSecond(10)
                            .recordVideoSecond(30)
                            .previewVideo(true)
                            .selectionMedia(videoList)
                            .forResult(2);
                } else {
                    mAdapter.setSelectMax(MAX_SELECT_NUM);
                    PictureSelector.create(UploadTaskActivity.this)
                            .openGallery(PictureConfig.TYPE_IMAGE)
                            .maxSelectNum(MAX_SELECT_NUM)
                            .minimumCompressSize(100)
                            .compress(true)
                            .selectionMedia(imageList)
                            .forResult(188);
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the picker or the course screen leaves
        // the earlier selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case 188:
                    // The new image set replaces all earlier media, including a picked video.
                    fileType = 1;
                    mAdapter.clear();
                    videoList.clear();
                    list.clear();
                    imageList = PictureSelector.obtainMultipleResult(data);
                    mAdapter.addAll(imageList);
                    for (int i = 0; i < imageList.size(); i++) {
                        list.add(imageList.get(i).getCompressPath());
                    }
                    break;
                // 视频选择
                case 2:
                    // The video set replaces all earlier media. The original path is uploaded, not
                    // the compressed one.
                    fileType = 2;
                    mAdapter.clear();
                    imageList.clear();
                    list.clear();
                    videoList = PictureSelector.obtainMultipleResult(data);
                    mAdapter.addAll(videoList);
                    for (int i = 0; i < videoList.size(); i++) {
                        Log.i("info", "video:" + videoList.get(i).getPath());
                        Log.i("info", "video getCompressPath:" + videoList.get(i).getCompressPath());
                        list.add(videoList.get(i).getPath());
                    }
                    break;

                // Reply to the tv_FreeAdmission button (free=1). courseIndex 0 means no
                // homework-book number is needed, so its input is hidden and the purchased count
                // is shown.
                case 1002:
                    courseIndex = 0;
                    resultData(data);
                    lay_edit_num.setVisibility(View.GONE);
                    lay_item_item.setVisibility(View.GONE);
                    lay_item2.setVisibility(View.GONE);
                    tv_yigou.setVisibility(View.VISIBLE);
                    tvCp1.setVisibility(View.GONE);
                    tvCouponAmount.setVisibility(View.GONE);
                    break;
                // Reply to the tv_Pay button (free=0). courseIndex 1 requires a homework-book
                // number. The number input is shown and the coupon fields are hidden.
                case 1001:
                    courseIndex = 1;
                    resultData(data);
                    tvCp1.setVisibility(View.GONE);
                    tvCouponAmount.setVisibility(View.GONE);
                    lay_edit_num.setVisibility(View.VISIBLE);
                    lay_item_item.setVisibility(View.VISIBLE);
                    lay_item2.setVisibility(View.VISIBLE);
                    tv_yigou.setVisibility(View.GONE);
                    break;

                // Reply to the tvTy button (free=2). courseIndex 2 requires a number and also
                // shows the coupon amount.
                case 1003:
                    courseIndex = 2;
                    resultData(data);
                    lay_edit_num.setVisibility(View.VISIBLE);
                    lay_item_item.setVisibility(View.VISIBLE);
                    tv_yigou.setVisibility(View.GONE);
                    lay_item2.setVisibility(View.VISIBLE);
                    tvCp1.setVisibility(View.VISIBLE);
                    tvCouponAmount.setVisibility(View.VISIBLE);
                    break;


            }
        }
    }

    /**
     * Reads the RefundData sent under the "data" extra and fills the course card. For example,
     * study 5 shows "5已购" and homework 3 shows "3次".
     */
    public void resultData(Intent data) {
        refundData = (RefundData) data.getSerializableExtra("data");
        rl_item.setVisibility(View.VISIBLE);
        GlideUtil.loadImage(mContext, refundData.img, R.mipmap.default_image, iv_order_image);
        tv_order_title.setText(refundData.title);
        tv_yigou.setText(String.format("%s已购", refundData.study));
        tv_price.setText(refundData.price + "");
        tv_order_status.setText(refundData.homework + "次");
        tvUpNum.setText("" + refundData.totalDay);
        tvCouponAmount.setText(refundData.getCouponsMoney() + "元");

    }

    /**
     * The result is forwarded so XPermissionUtil can go on with the storage or camera callback it
     * is waiting on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * First step of a submit. The reply arrives in handlerRespSuccess under reqcode_upload_image
     * and leads to uploadTask().
     */
    public void upload() {
        uploadFileCanCancel("/uploadMoreImage", list, fileType == 1 ? "image/*" : "video/*", "正在上传", reqcode_upload_image);
    }

    /**
     * refundData is set by resultData and cleared by the close icon. filePath holds the server's
     * reply to the file upload. courseIndex records which course button was used last.
     */
    RefundData refundData;
    String filePath;
    int courseIndex = 0;

    /**
     * True for courses chosen through tv_Pay (1) or tvTy (2).
     */
    private boolean isNeedSn() {
        return courseIndex != 0;
    }

    /**
     * Second step, run only after the files have uploaded. The course and homework number are
     * checked again here, so a missing number stops the post even though the files are already on
     * the server. The "sn" field is added only when a number is required.
     */
    public void uploadTask() {
        if (refundData == null) {
            showMessage("请选择课程");
            return;
        }
        if (isNeedSn() && TextUtils.isEmpty(et_homework_num.getText())) {
            showMessage("请输入作业本编号");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("myCourseIds", String.valueOf(refundData.ids));
        map.put("images", filePath);
        map.put("type", String.valueOf(fileType));
        if (isNeedSn()) {
            map.put("sn", et_homework_num.getText().toString());
        }

        post("/api/homework/uploadMyFreeHomework", map, "作业上传", reqcode_upload_task);
    }

    /**
     * Chains the two requests. A file-upload success stores the returned path and posts the
     * homework. A homework success broadcasts event 1039, shows the server message and closes the
     * screen.
     */
    @Override
    protected void handlerRespSuccess(int requestCode, String data, String msg) {
        super.handlerRespSuccess(requestCode, data, msg);
        if (requestCode == reqcode_upload_image) {
            filePath = data;
            uploadTask();
        } else if (requestCode == reqcode_upload_task) {
            EventBusUtils.post(new EventMessage<>(1039));
            showMessage(msg);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the card drops the chosen course and number. courseIndex keeps its old
            // value, but a null refundData blocks submitting until a new course is picked.
            case R.id.iv_close:
                rl_item.setVisibility(View.GONE);
                lay_edit_num.setVisibility(View.GONE);
                refundData = null;
                et_homework_num.setText("");
                break;
            // Only the course and the media are checked here; the homework number is checked in
            // uploadTask().
            case R.id.submitBtn:
                if (refundData == null) {
                    showMessage("请选择课程");
                    return;
                }

                if (list.size() == 0) {
                    showMessage("请选择视频或图片");
                    return;
                }
                upload();
                break;
            // The three course buttons open the same picker, told apart by the "free" extra and
            // the request code that onActivityResult switches on.
            case R.id.tv_Pay:
                Intent intent = new Intent(mContext, MyFreeCourseActivity.class);
                intent.putExtra("free", 0);
                startActivityForResult(intent, 1001);

                break;
            case R.id.tv_FreeAdmission:
                intent = new Intent(mContext, MyFreeCourseActivity.class);
                intent.putExtra("free", 1);
                startActivityForResult(intent, 1002);
                break;
            case R.id.tvTy:
                intent = new Intent(mContext, MyFreeCourseActivity.class);
                intent.putExtra("free", 2);
                startActivityForResult(intent, 1003);
                break;
        }
    }
}
