/*
 * Renders image chat messages. convert parses the bound record's JSON into an ImageEntity, sizes
 * the image view within fixed bounds and loads the picture. A tap collects every image path in the
 * list, finds the tapped one and opens ImageBrowseActivity at that index.
 */
package com.obrinia.seven.im.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.im.ImageFrameHelper;
import com.obrinia.seven.im.entity.ImageEntity;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.GlideUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageMessageAgency extends IMAgency {

    /**
     * Shared by every image row this agency renders; its bounds are set once in the constructor.
     */
    ImageFrameHelper mImageFrameHelper = new ImageFrameHelper();

    public ImageMessageAgency() {
        // Displayed images are kept between 80 dp and 200 dp on each side, converted to pixels
        // here.
        mImageFrameHelper.setMaxWidth(DensityUtils.dp2px(200));
        mImageFrameHelper.setMaxHeight(DensityUtils.dp2px(200));

        mImageFrameHelper.setMinWidth(DensityUtils.dp2px(80));
        mImageFrameHelper.setMinHeight(DensityUtils.dp2px(80));
    }

    @Override
    public int getAvatarViewId() {
        return R.id.ivAvatar;
    }

    @Override
    public int getSenderLayoutId() {
        return R.layout.chat_item_img_me;
    }

    @Override
    public int getReceiverLayoutId() {
        return R.layout.chat_item_img_to;
    }

    @Override
    public int getClickId() {
        return R.id.ivImage;
    }

    @Override
    public Integer[] getOnChildClickIds() {
        // No child views register clicks, so taps arrive only through the id from getClickId.
        return null;
    }

    @Override
    public void onChildClick(ChatDao item, int position, View view, List<ChatDao> items) {
        //处理图片点击
        List<String> imageList = filterImageList(items);

        // The tapped record is parsed again to get its path for matching against the collected
        // list.
        ImageEntity msg = JSON.parseObject(item.getMessage(), ImageEntity.class);
        // Stays 0 when no path matches, so the browser opens on the first image. With duplicate
        // paths the first match wins: if the tapped path is the third entry, clickIndex is 2.
        int clickIndex = 0;
        for (int i = 0; i < imageList.size(); i++) {
            if (imageList.get(i).equals(msg.getImagePath())) {
                clickIndex = i;
                break;
            }
        }
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        Bundle bundle=new Bundle();
        // filterImageList builds an ArrayList, which implements Serializable, so this cast
        // succeeds.
        bundle.putSerializable("images",(Serializable)imageList);
        bundle.putInt("curr_position",clickIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Keeps list order and only item types 3 and 4, the values this agency returns as its sender
     * and receiver message types.
     */
    private List<String> filterImageList(List<ChatDao> items) {

        List<String> imageList = new ArrayList<>();
        for (ChatDao chatDao : items) {
            // 3 = 发送的图片，4 = 接收的图片
            if (chatDao.getItemType() == 3
                || chatDao.getItemType() == 4) {

                ImageEntity m = JSON.parseObject(chatDao.getMessage(), ImageEntity.class);
                imageList.add(m.getImagePath());
            }
        }
        return imageList;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        // Reads the record stored by the most recent bind, not a parameter.
        ImageEntity msg = JSON.parseObject(item.getMessage(), ImageEntity.class);

        ImageView view = helper.getView(R.id.ivImage);
        // The view is resized before the load starts, so the placeholder and the image both appear
        // at the computed size.
        resetImageLayout(view, msg);
        GlideUtil.loadImageAllCircle(context, msg.getImagePath(), R.mipmap.default_image, 5, view);
    }

    private void resetImageLayout(ImageView imageView, ImageEntity msg) {
        // 重新计算聊天图片的宽高
        int imgWidth = msg.getWidth();
        int imgHeight = msg.getHeight();

        // The result is read as width at index 0 and height at index 1, and each is truncated to
        // int pixels.
        float[] values = mImageFrameHelper.compute(imgWidth, imgHeight);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) values[0];
        params.height = (int) values[1];
        imageView.setLayoutParams(params);
    }

    @Override
    public int getSenderMessageTypeValue() {
        return 3;
    }

    @Override
    public int getReceiverMessageTypeValue() {
        return 4;
    }
}
