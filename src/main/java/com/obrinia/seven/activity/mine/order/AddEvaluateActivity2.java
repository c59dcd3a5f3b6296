/*
 * Screen for reviewing a purchased course with a star rating, text and up to nine photos. The
 * course arrives as a serializable "bean" MyCurriculumData, which fills the header image, the
 * title and the _buy string. EventMessage 1025 opens PictureSelector after storage and camera
 * permission are granted. EventMessage 1026 removes one entry from both the adapter and the
 * parallel path list. Submitting uploads the paths first when any exist, then posts the review
 * with the returned imagePath, the courseIds and a rating halved from the bar's value. Success
 * posts EventMessage 1045 and closes the screen.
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

import com.bumptech.glide.Glide;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.adapter.AddImageAdapter;
import com.obrinia.seven.model.MyCurriculumData;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.util.LogUtils;
import com.obrinia.seven.util.XPermissionUtil;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.kikt.view.CustomRatingBar;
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
public class AddEvaluateActivity2 extends BaseActivity implements View.OnClickListener {

    RecyclerView            recyclerview;
    StateButton             submitBtn;
    EditText                et_content;
    ImageView               iv_collect_image;
    TextView                tv_collect_title;


    private XPermissionUtil xPermissionUtil;
    AddImageAdapter         mAdapter;
    List<LocalMedia>        imageList = new ArrayList<>();
    List<String>            list      = new ArrayList<>();
    private static final    int reqcode_upload_image = 100;
    private static final    int reqcode_evaluate     = 200;
    /**
     * Read from the "bean" extra in onCreate before any view code runs. uiUpdateCurriculumData and
     * attemptEvaluate both dereference it.
     */
    MyCurriculumData        curriculumData;
    CustomRatingBar         ratingBar;
    TextView                tv_price;

    /**
     * Entry point that supplies the "bean" extra that onCreate reads.
     */
    public static void actionStart(Context context,MyCurriculumData bean ){
        Intent intent = new Intent(context,AddEvaluateActivity2.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_evaluate2);
        // Must be read before uiUpdateCurriculumData. That method runs last so the views found by
        // initView already exist.
        curriculumData =(MyCurriculumData) getIntent().getSerializableExtra("bean");
        initView();
        initData();
        uiUpdateCurriculumData();
    }

    private  void uiUpdateCurriculumData(){
        Glide.with(mContext).load(curriculumData.getImg()).into(iv_collect_image);
        tv_collect_title.setText(curriculumData.getTitle());
        // The study count is converted to text and formatted into the _buy string resource.
        tv_price.setText(String.format(getResources().getString(R.string._buy),String.valueOf(curriculumData.getStudy())));
    }

    /**
     * 初始化view控件
     */
    public void initView(){
        setTitle("我要评价");
        tv_collect_title = findViewById(R.id.tv_collect_title);
        tv_price         = findViewById(R.id.tv_price);
        iv_collect_image = findViewById(R.id.iv_collect_image);
        ratingBar        = findViewById(R.id.ratingBar);
        xPermissionUtil = new XPermissionUtil(this);
        et_content      = findViewById(R.id.et_content);
        submitBtn       = findViewById(R.id.submitBtn);
        recyclerview    = findViewById(R.id.recyclerview);
        submitBtn.setOnClickListener(this);
    }

    /**
     * 评价数据初始化
     */
    public void initData(){
        //设置图片路径数据源
        mAdapter = new AddImageAdapter(imageList);
        // The limit of 9 matches maxSelectNum in the gallery request.
        mAdapter.setSelectMax(9);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(4, 2, true));
        recyclerview.setAdapter(mAdapter);
    }

    public static void laucherActivity(Context context, MyCurriculumData bean){
        Intent intent = new Intent(context,AddEvaluateActivity2.class);
        intent.putExtra("bean",bean);
        context.startActivity(intent);
    }

    /**
     * 评价提交
     */
    public void attemptEvaluate(){
        String content = et_content.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // A null imagePath, meaning no upload took place, goes out as an empty string.
        params.put("images", TextUtils.isEmpty(imagePath) ? "" : imagePath);
        // The cast to float before dividing keeps half values. A bar value of 7 sends "3.5" and a
        // value of 10 sends "5.0".
        params.put("star", String.valueOf((float)ratingBar.getStars()/2));
        params.put("courseIds", String.valueOf(curriculumData.getIds()));
        post("/api/videoEvaluate/evaluate", params, "正在提交评价", reqcode_evaluate);
    }

    public void upload(){
        // Uploads the compressed paths. handlerRespSuccess stores the returned string and then
        // calls attemptEvaluate.
        uploadFile("/uploadMoreImage", list, "image/*", "正在提交", reqcode_upload_image);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String result,String message) {
        super.handlerRespSuccess(requestCode, result,message);
        if(requestCode==reqcode_evaluate){
            EventBusUtils.post(new EventMessage(1045));
            // Shows a fixed success text here, not the server message.
            showMessage("评价成功！");
            finish();
        }
        else if(requestCode == reqcode_upload_image){
            imagePath = result;
            // Logs the returned image string before it is sent with the review.
            LL.V("imagePath="+imagePath);
            attemptEvaluate();
        }
    }

    /**
     * Null until an upload succeeds, so a review without photos leaves it null.
     */
    String imagePath;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn://提交按钮
                // The adapter's data decides the path. An empty list goes straight to
                // attemptEvaluate; otherwise the upload runs first.
                if(mAdapter.getDatas().size()==0){
                    attemptEvaluate();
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
                            // The current selection is handed back so the gallery opens with it
                            // checked. The result arrives with request code 188.
                            PictureSelector.create(AddEvaluateActivity2.this)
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
            // The message data holds the position as text. Removing the same index from list keeps
            // the paths aligned with the adapter.
            list.remove(Integer.parseInt(message.getData().toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            // The selector returns the full new selection, so both lists are rebuilt together in
            // the same order.
            mAdapter.clear();
            list.clear();
            List<LocalMedia> newList = PictureSelector.obtainMultipleResult(data);
            mAdapter.addAll(newList);
            for (int i = 0; i < newList.size(); i++) {
                LogUtils.LOGD("info", "lt-->:" + newList.get(i).getCompressPath());
                // Compressed paths are kept because compress(true) was requested. upload sends
                // exactly these files.
                list.add(newList.get(i).getCompressPath());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets XPermissionUtil resume the chained storage and camera callbacks after the user
        // answers.
        xPermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Subscribes the screen to events so the 1025 and 1026 messages reach
        // onReceiveStickyEvent.
        return true;
    }

}
