/*
 * Collects feedback text with up to nine images and posts it. Event code 1025 opens
 * PictureSelector after storage and camera permissions; its result replaces both the adapter's
 * media and the list of compressed paths, and event 1026 removes one image by index. On submit
 * with no images, the text is posted directly. Otherwise the paths are uploaded first, the upload
 * response is kept as imagePath, and feedback then posts the text with it. A successful post shows
 * a message and closes the screen.
 */
package com.obrinia.seven.activity.mine;

import android.annotation.SuppressLint;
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

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.util.LogUtils;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventMessage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//意见反馈
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in handlerRespSuccess to tell the text post apart from the image
     * upload.
     */
    private static final int reqcode_feedback = 100;
    private static final int reqcode_upload_image = 200;


    RecyclerView recyclerview;
    EditText ed_content;
    StateButton submitBtn;
    /**
     * Picked media shown by the adapter, which is built on this list.
     */
    List<LocalMedia> imageList = new ArrayList<>();
    AddImageAdapter mAdapter;
    /**
     * Compressed paths of the picked images, sent by upload and kept in the same order as the
     * adapter's media.
     */
    List<String> list = new ArrayList<>();
    private XPermissionUtil xPermissionUtil;

    /**
     * Set from the upload response before feedback runs after an upload, and sent as the images
     * field.
     */
    String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @SuppressLint("WrongViewCast")
    public void initView() {
        setTitle("意见反馈");
        xPermissionUtil = new XPermissionUtil(this);
        recyclerview = findViewById(R.id.recyclerview);
        ed_content = findViewById(R.id.ed_content);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    public void initData() {

        mAdapter = new AddImageAdapter(imageList);
        // Caps the grid at nine images, the same limit given to the picker.
        mAdapter.setSelectMax(9);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        // Four columns with a spacing of 2, applied at the edges as well.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);

    }

    public static void laucherActivity(Context context) {

        // Users who are not logged in go to the login screen instead, and the feedback screen is
        // not opened.
        if (MyApplication.getInstance().isLogin()) {
            context.startActivity(new Intent(context, FeedBackActivity.class));
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        super.onReceiveStickyEvent(message);

        //如果添加图片  点击添加图片
        if (message.getCode() == 1025) {
            // Camera permission is requested inside the storage callback, and the picker opens
            // inside the camera callback, so it opens only after both callbacks have run.
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {

                            // Passing the adapter's current media preselects it, so the picker
                            // returns the full selection; request code 188 is matched in
                            // onActivityResult.
                            PictureSelector.create(FeedBackActivity.this)
                                    .openGallery(PictureConfig.TYPE_IMAGE)
                                    .maxSelectNum(9)// 最大图片选择数量 int
                                    .minimumCompressSize(100)
                                    .compress(true)
                                    .selectionMedia(mAdapter.getDatas())// 是否传入已选图片 List<LocalMedia> list
                                    .forResult(188);
                        }
                    });
                }
            });

        }

        //删除添加的图片
        else if (message.getCode() == 1026) {
            // The event data is read as a position and removed from both the adapter and the path
            // list, keeping the two lists aligned.
            mAdapter.remove(Integer.parseInt(message.getData().toString()));
            list.remove(Integer.parseInt(message.getData().toString()));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // Both lists are cleared because the picker returns the whole selection, including
                // images picked earlier.
                mAdapter.clear();
                list.clear();
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                mAdapter.addAll(selectList);
                for (int i = 0; i < selectList.size(); i++) {

                    LogUtils.LOGD("info", "lt-->:" + selectList.get(i).getCompressPath());

                    // The compressed path is the one uploaded, since the picker was asked to
                    // compress.
                    list.add(selectList.get(i).getCompressPath());
                }
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission outcome to XPermissionUtil so that its pending callback can run.
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交意见反馈
            case R.id.submitBtn:

                // The choice rests on the adapter's media count: with none, only the text is
                // posted; with any, the upload starts first and its success then posts the text.
                if (mAdapter.getDatas().size() == 0) {
                    feedback();
                } else {
                    upload();
                }


                break;
        }
    }


    public void feedback() {
        String content = ed_content.getText().toString();
        // Empty text shows a prompt and posts nothing.
        if (TextUtils.isEmpty(content)) {
            showMessage("请输入反馈内容");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("images", imagePath);

        post("/api/feedback/add", map, "正在提交", reqcode_feedback);
    }


    public void upload() {
        uploadFile("/uploadMoreImage", list, "image/*", "正在提交", reqcode_upload_image);

    }


    @Override
    protected void handlerRespSuccess(int code, String json, String message) {
        super.handlerRespSuccess(code, json, message);
        if (code == reqcode_feedback) {
            showMessage("反馈成功");
            finish();
        }

        else if(code == reqcode_upload_image){
            // The raw response body is stored as the images value, and then the text is posted.
            imagePath = json;
            feedback();

        }


    }
}
