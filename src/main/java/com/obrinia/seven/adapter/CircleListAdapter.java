/*
 * Builds the circle post feed. Each row shows the author, text, time and avatar, a line of liker
 * names, and a like toggle. It also holds two nested lists: a three-column grid of images or a
 * single video thumbnail, and the post's comments. Liking flips the post's status and icon
 * locally, then sends a like or cancel request while the hosting activity shows a progress dialog;
 * a successful request broadcasts event 1041. Taps on the comment icon, or on an existing comment,
 * broadcast event 1033 with the post ids, the clicked comment if there is one, and the adapter's
 * type. Users who are not logged in are sent to the login screen instead.
 */
package com.obrinia.seven.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.MyApplication;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.activity.cricle.ImageBrowseActivity;
import com.obrinia.seven.activity.home.VideoPlayActivity;
import com.obrinia.seven.activity.login.LoginActivity;
import com.obrinia.seven.http.HttpCallback;
import com.obrinia.seven.http.OkHttpUtils;
import com.obrinia.seven.model.CircleListData;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.FormatUtils;
import com.obrinia.seven.util.UIUtils;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;
import com.obrinia.seven.view.GridLayoutItemDecoration;
import com.obrinia.seven.view.MaskableImageView;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleListAdapter extends BaseAdapter<CircleListData> {

    /**
     * Copied onto every comment event through setType, so whoever receives event 1033 can tell
     * which list raised it.
     */
    int type;

    public CircleListAdapter(@Nullable List<CircleListData> data,int type) {
        super(R.layout.listitem_circle_list, data);
        this.type = type;
    }


    @Override
    protected void convert(BaseViewHolder helper, CircleListData item) {

        ImageView iv_like = helper.getView(R.id.iv_like);
        ImageView ivComment = helper.getView(R.id.iv_comment);
        ImageView iv_triangle = helper.getView(R.id.iv_triangle);
        LinearLayout ll_comment = helper.getView(R.id.ll_comment);
        ImageView ivHeadImage = helper.getView(R.id.iv_head_image);
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        RecyclerView recyclerView_comment = helper.getView(R.id.recyclerview_comment);
        TextView tv_like = helper.getView(R.id.tv_like);
        helper.setText(R.id.tv_user_name, item.getNickname());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // Collects liker nicknames; getLike() must not be null. Two likers named A and B show as
        // "A、B".
        List<String> likeList = new ArrayList<>();
        for (int i = 0; i < item.getLike().size(); i++) {
            likeList.add(item.getLike().get(i).getNickname());
        }

        if (likeList.size() == 0) {
            tv_like.setVisibility(View.GONE);
        } else {
            tv_like.setVisibility(View.VISIBLE);
            tv_like.setText(UIUtils.listToString(likeList, "、"));
        }

        // Set on every bind, so a recycled row shows the box again for a post with likes or
        // comments.
        if (likeList.size() == 0 && item.getBacks().size() == 0) {
            iv_triangle.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
        } else {
            iv_triangle.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
        }

        // Status 1 means not yet liked (the click handler turns 1 into a like request), so it gets
        // the plain icon; any other value shows the selected icon.
        if (item.getStatus() == 1) {
            iv_like.setImageResource(R.mipmap.ic_good);
        } else {
            iv_like.setImageResource(R.mipmap.ic_good_selected);
        }

        Glide.with(mContext).load(item.getImg()).into(ivHeadImage);


        List<String> images = new ArrayList<>();
        // Data type 2 is a video post, whose single video url becomes the only grid cell. Other
        // posts split their comma string, so "a.jpg,b.jpg" gives two cells.
        if (item.getDataType() == 2) {
            images.add(item.getVideo());
        } else {
            images.addAll(FormatUtils.asList(item.getImages(), ","));
        }
        // The layout manager and adapter are replaced on every bind, because a recycled row may
        // still hold another post's media.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        // Added on the row's first bind only, so spacing does not pile up on recycled rows.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridLayoutItemDecoration(3, 0, 6, 6));
        }
        recyclerView.setAdapter(new ImageAdapter(images, item.getDataType()));

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_comment.setLayoutManager(manager);
        // The divider is added on the row's first bind only, so recycled rows keep a single
        // divider.
        if (recyclerView_comment.getItemDecorationCount() == 0) {
            recyclerView_comment.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.background)));
        }
        recyclerView_comment.setAdapter(new CommentAdapter(item.getBacks(),item.getIds(),type));
        // The listener captures this post and this icon; rebinding the row replaces it. Status and
        // icon change before the request is sent, so the icon updates without waiting for the
        // server.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    if (item.getStatus() == 1) {
                        //点赞
                        item.setStatus(2);
                        iv_like.setImageResource(R.mipmap.ic_good_selected);
                        like(String.valueOf(item.getIds()));
                    } else {
                        //取消
                        item.setStatus(1);
                        iv_like.setImageResource(R.mipmap.ic_good);
                        unlike(String.valueOf(item.getIds()));
                    }

                } else {
                    LoginActivity.laucherActivity(mContext);
                }

            }
        });
        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    // A null payload marks a comment on the post itself; CommentAdapter sends the
                    // same event code with the clicked comment as payload.
                    EventMessage msg = new EventMessage<>(1033, null,item.getIds());
                    msg.setType(type);
                    EventBusUtils.post(msg);
                }else{
                    LoginActivity.laucherActivity(mContext);
                }

            }
        });

    }

    /**
     * Sends the post ids as dynamicIds to the like endpoint. mContext must be a BaseActivity,
     * since its progress dialog is shown here and dismissed on both success and error. Only
     * success posts event 1041.
     */
    public void like(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicIds", ids);
        ((BaseActivity) mContext).progressUtils.showProgressDialog("点赞中...");
        OkHttpUtils.getInstance(mContext).post("like", "/api/circleLike/like", params, new HttpCallback() {
            @Override
            public void onSuccess(String result, String message) {
                ((BaseActivity) mContext).progressUtils.dismissProgressDialog();
                EventBusUtils.post(new EventMessage<>(1041));
            }

            @Override
            public void onError(int erroCode, String errorMessage) {
                ((BaseActivity) mContext).progressUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Mirrors like() against the cancel endpoint and uses the same request tag, "like".
     */
    public void unlike(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicIds", ids);
        ((BaseActivity) mContext).progressUtils.showProgressDialog("取消点赞...");
        OkHttpUtils.getInstance(mContext).post("like", "/api/circleLike/cancel", params, new HttpCallback() {
            @Override
            public void onSuccess(String result, String message) {
                ((BaseActivity) mContext).progressUtils.dismissProgressDialog();
                EventBusUtils.post(new EventMessage<>(1041));
            }

            @Override
            public void onError(int erroCode, String errorMessage) {
                ((BaseActivity) mContext).progressUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Static, so it keeps its own data type; type 2 shows a play overlay and opens video playback,
     * and any other type opens the image browser.
     */
    static class ImageAdapter extends BaseAdapter<String> {
        int imgLength;
        int dataType;

        public ImageAdapter(@Nullable List<String> data,int dataType) {
            super(R.layout.listitem_task_item_image, data);
            this.dataType = dataType;
            // The cell size is computed once per adapter and reused for every cell.
            imgLength = getImageLength();
        }

        /**
         * 获取限制图片的长度
         *
         * @return 限制图片长度
         */
        private int getImageLength() {
            // Takes 102 dp off the screen width and splits the rest into three columns. For
            // example, a 1080 px screen at density 3 gives 1080 - 306 = 774, which is 258 px per
            // cell.
            int screenWidth = (int) (DensityUtils.getScreenWidth() - 102 * DensityUtils.getDisplayMetrics().density);
            return screenWidth / 3;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            MaskableImageView imageView = helper.getView(R.id.iv_image);
            ImageView iv_player = helper.getView(R.id.iv_player);
            if(dataType==2){
                iv_player.setVisibility(View.VISIBLE);
            }else{
                iv_player.setVisibility(View.GONE);
            }


            Glide.with(mContext).load(item).into(imageView);
            // Square cells of imgLength; RelativeLayout params assume the image's parent in the
            // item layout is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgLength, imgLength);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A video cell passes its url as "url". An image cell passes the whole image
                    // list plus the tapped cell's layout position, so the browser opens on that
                    // image. The list built in convert is an ArrayList, which satisfies the
                    // Serializable cast.
                    if(dataType==2){
                        Intent intent = new Intent(mContext, VideoPlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("images", (Serializable) mData);
                        bundle.putInt("curr_position", helper.getLayoutPosition());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Holds the post ids and the outer adapter's type, so every comment tap can say which post,
     * and which list, it belongs to.
     */
    static class CommentAdapter extends BaseAdapter<CircleListData.BackData> {
        int id;
        int type;

        public CommentAdapter(@Nullable List<CircleListData.BackData> data,int id,int type) {
            super(R.layout.listitem_comment, data);
            this.id = id;
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, CircleListData.BackData item) {
            helper.setText(R.id.tvCommentContent, getCommentContent(item));
            helper.getView(R.id.ll_cricle_comment).setOnClickListener(view -> {
                // Same event code as tapping the post's comment icon, but it carries the tapped
                // comment as the payload.
                EventMessage msg = new EventMessage<>(1033, item, id);
                msg.setType(type);
                EventBusUtils.post(msg);
            });
        }

        /**
         * An empty backname gives a plain comment: "A: hi". A backname of "B" gives a reply: "A 回复
         * B: hi".
         */
        private String getCommentContent(CircleListData.BackData commentReceivedData) {
            String fromUserName = commentReceivedData.getNickname();
            String toUserName = commentReceivedData.getBackname();
            String content = commentReceivedData.getContent();
            if (TextUtils.isEmpty(toUserName)) {
                return fromUserName + ": " + content;
            } else {
                return fromUserName + " 回复 " + toUserName + ": " + content;

            }
        }
    }

}
