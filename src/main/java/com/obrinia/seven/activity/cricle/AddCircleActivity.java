/*
 * Composes a circle post made of text plus either up to nine images or a single video. Bus events
 * open the image or video picker after a storage-then-camera permission chain, or delete one
 * picked item; each path keeps an adapter and a parallel path list in step and hides the other
 * media section, so only one media kind can be chosen. On submit, media are uploaded first, the
 * response is kept in imagePath or videoPath, and only then does addCircle post the dynamic. A
 * successful post broadcasts code 1041 and closes the screen.
 */
package com.obrinia.seven.activity.cricle;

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
import android.widget.TextView;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddCircleActivity extends BaseActivity implements View.OnClickListener{

    RecyclerView recyclerview_video;
    RecyclerView recyclerview;
    private StateButton submitBtn;
    private TextView tv_video, tv_image;

    private EditText ed_content;

    /**
     * Item lists handed to the two adapters in initData; the adapters are then the source for what
     * the grids show and for the picker's preselection.
     */
    List<LocalMedia> imageList = new ArrayList<>();
    List<LocalMedia> videoList = new ArrayList<>();

    /**
     * Compressed paths of the picked images, kept in step with mAdapter; upload() sends exactly
     * these.
     */
    List<String> list = new ArrayList<>();
    /**
     * Plain (not compressed) paths of the picked video; upload source for uploadVideo(), and
     * whether it is empty decides the submit route in onClick.
     */
    List<String> videolist = new ArrayList<>();


    AddImageAdapter mAdapter;
    AddImageAdapter mVideoAdapter;

    private XPermissionUtil xPermissionUtil;


    /**
     * Opts in to event-bus delivery so onReceiveStickyEvent below gets the picker and delete
     * messages.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);
        // initView must run first because initData attaches adapters to the RecyclerViews it looks
        // up.
        initView();
        initData();
    }

    public void initView() {
        setTitle("发布");
        xPermissionUtil = new XPermissionUtil(this);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview_video = findViewById(R.id.recyclerview_video);
        submitBtn = findViewById(R.id.submitBtn);
        ed_content = findViewById(R.id.ed_content);
        tv_image = findViewById(R.id.tv_image);
        tv_video = findViewById(R.id.tv_video);
        submitBtn.setOnClickListener(this);

    }

    public void initData() {
        mAdapter = new AddImageAdapter(imageList);
        // Image cap of nine; it is set again before every picker launch, so the picker's
        // maxSelectNum always reads nine.
        mAdapter.setSelectMax(9);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4,  2,  true));
        recyclerview.setAdapter(mAdapter);

        // Video grid uses the same adapter class capped at one, so at most one video can be
        // picked.
        mVideoAdapter = new AddImageAdapter(videoList,1);
        mVideoAdapter.setSelectMax(1);
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview_video.setLayoutManager(manager1);
        recyclerview_video.addItemDecoration(new GridSpacingItemDecoration(4,  2,  true));
        recyclerview_video.setAdapter(mVideoAdapter);

    }


    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);

        // Opens the image picker only after both the storage and camera callbacks fire; the
        // current items are preselected, and the result replaces the whole selection rather than
        // appending to it.
        if (event.getCode() == 1025) {
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            // Request code 188 ties the picker result back to the image branch of
                            // onActivityResult.
                            mAdapter.setSelectMax(9);
                            PictureSelector.create(AddCircleActivity.this)
                                    .openGallery(PictureConfig.TYPE_IMAGE)
                                    .maxSelectNum(mAdapter.getSelectMax())
                                    .minimumCompressSize(100)
                                    .compress(true)
                                    .selectionMedia(mAdapter.getDatas())
                                    .forResult(188);
                        }
                    });
                }
            });
        } else if (event.getCode() == 1026) {
            // Deletes one image whose adapter position is the event data; matching paths are
            // dropped from list first, because after mAdapter.remove that item can no longer be
            // looked up, and every duplicate of the same path goes.
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String imgPath = iterator.next();
                if (imgPath.equals(mAdapter.getItem((int)event.getData()).getCompressPath())) {
                    iterator.remove();
                }
            }
            mAdapter.remove(Integer.parseInt(event.getData().toString()));
            // While any image remains the video section stays hidden; removing the last one shows
            // it again, keeping images and video mutually exclusive.
            if (mAdapter.getDatas().size() != 0) {
                recyclerview_video.setVisibility(View.GONE);
                tv_video.setVisibility(View.GONE);
            } else {
                recyclerview_video.setVisibility(View.VISIBLE);
                tv_video.setVisibility(View.VISIBLE);
            }
        } else if (event.getCode() == 1052) {
            xPermissionUtil.storage(new XPermissionUtil.OnNext() {
                @Override
                public void onNext() {
                    xPermissionUtil.camera(new XPermissionUtil.OnNext() {
                        @Override
                        public void onNext() {
                            // Request code 201 routes this picker's result to the video branch of
                            // onActivityResult.
                            mVideoAdapter.setSelectMax(1);
                            PictureSelector.create(AddCircleActivity.this)
                                    .openGallery(PictureConfig.TYPE_VIDEO)
                                    .maxSelectNum(mVideoAdapter.getSelectMax())
                                    .minimumCompressSize(100)
                                    .compress(true)
                                    .selectionMedia(mVideoAdapter.getDatas())
                                    .forResult(201);
                        }
                    });
                }
            });
        } else if (event.getCode() == 1051) {
            // Same deletion for the video, matched on getPath because videolist is filled from
            // getPath, not from compressed paths.
            Iterator<String> iterator = videolist.iterator();
            while (iterator.hasNext()) {
                String videoPath = iterator.next();
                if (videoPath.equals(mVideoAdapter.getItem((int)event.getData()).getPath())) {
                    iterator.remove();
                }
            }
            mVideoAdapter.remove(Integer.parseInt(event.getData().toString()));
            if (mVideoAdapter.getDatas().size() != 0) {
                recyclerview.setVisibility(View.GONE);
                tv_image.setVisibility(View.GONE);
            } else {
                recyclerview.setVisibility(View.VISIBLE);
                tv_image.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                    // The result replaces everything: clear, addAll, then list is rebuilt from
                    // compressed paths, so picking three images gives three adapter items and
                    // three entries in list.
                    mAdapter.clear();
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mAdapter.addAll(selectList);
                    list.clear();
                    for (int i = 0; i < selectList.size(); i++) {
                        list.add(selectList.get(i).getCompressPath());
                    }
                    // Only hides the video section here; it is shown again in the delete branch
                    // once the image count drops to zero.
                    if (mAdapter.getDatas().size() != 0) {
                        recyclerview_video.setVisibility(View.GONE);
                        tv_video.setVisibility(View.GONE);
                    }
            } else if (requestCode == 201) {
                    mVideoAdapter.clear();
                    // This local shadows the videoList field; only the adapter and videolist are
                    // refreshed from it.
                    List<LocalMedia> videoList = PictureSelector.obtainMultipleResult(data);
                    mVideoAdapter.addAll(videoList);
                    videolist.clear();
                    for (int j = 0; j < videoList.size(); j++) {
                        videolist.add(videoList.get(j).getPath());
                    }
                    if (mVideoAdapter.getDatas().size() != 0) {
                        recyclerview.setVisibility(View.GONE);
                        tv_image.setVisibility(View.GONE);
                    }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets XPermissionUtil finish the storage and camera chains started in
        // onReceiveStickyEvent.
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Request codes that route server responses in handlerRespSuccess: 100 for the final post, 200
     * and 300 for the image and video uploads.
     */
    private static final int reqcode_upload_circle = 100;
    private static final int reqcode_upload_image = 200;
    private static final int reqcode_upload_video = 300;

    /**
     * Last step of every submit route; empty text shows a prompt and returns before any request is
     * sent, even after an upload has succeeded.
     */
    public void addCircle(){
        String content = ed_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showMessage("请输入发布内容");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // Media fields are added only once this submit's upload response has set them, so a
        // text-only post carries neither media nor dataType.
        if (!TextUtils.isEmpty(imagePath)) {
            params.put("images", imagePath);
            params.put("dataType", "1");
        }
        if (!TextUtils.isEmpty(videoPath)) {
            params.put("video", videoPath);
            params.put("dataType", "2");
        }
        post("/api/circleDynamic/addDynamic", params, "", reqcode_upload_circle);
    }

    /**
     * Holds the image upload response data unchanged; it is null from each submit until that
     * submit's upload succeeds.
     */
    String imagePath;
    public void upload() {
        // Sends every compressed path in list; the response comes back to handlerRespSuccess under
        // reqcode_upload_image.
        uploadFile("/uploadMoreImage",  list, "image/*", "正在上传动态", reqcode_upload_image);
    }

    String videoPath;
    public void uploadVideo() {
        // Same upload endpoint as images but with a video MIME type; the response returns under
        // reqcode_upload_video.
        uploadFile("/uploadMoreImage",  videolist, "video/*", "正在上传动态", reqcode_upload_video);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String data, String msg) {
        super.handlerRespSuccess(requestCode, data, msg);
        if (requestCode == reqcode_upload_circle) {
            EventBusUtils.post(new EventMessage<>(1041));
            showMessage(msg);
            finish();
        } else if (requestCode == reqcode_upload_image) {
            imagePath = data;
            addCircle();
        } else if (requestCode == reqcode_upload_video) {
            videoPath = data;
            addCircle();
        }
    }

    /**
     * Entry point for other screens; no extras are needed because the screen starts empty.
     */
    public static void laucherActivity(Context context) {
        context.startActivity(new Intent(context, AddCircleActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Route order: video first, then images, otherwise text only; each route ends in
        // addCircle. An earlier submit's upload results are dropped first, so only this submit's
        // media are posted.
        if (view.getId() == R.id.submitBtn) {
            imagePath = null;
            videoPath = null;
            if (videolist.size() > 0) {
                uploadVideo();
            } else if (list.size() > 0){
                upload();
            } else {
                addCircle();
            }
        }
    }
}
