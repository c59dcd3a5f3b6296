/*
 * Builds an expandable list of catalog chapters. Each row shows the chapter name with its lesson
 * count and its price, and holds a nested vertical list of that chapter's lessons. The nested list
 * is visible only while the chapter's expanding flag is set, and tapping the title area flips that
 * flag and rebinds the row. Tapping a lesson in an adapter built with tag 1 raises that lesson's
 * view count, redraws the outer list and opens video playback.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.VideoPlayActivity;
import com.obrinia.seven.model.CatalogData;
import com.obrinia.seven.util.GlideUtil;
import com.obrinia.seven.util.LL;
import com.obrinia.seven.view.RecyclerViewDivider;

import java.util.List;

public class CatalogListAdapter extends BaseAdapter<CatalogData> {

    /**
     * 1，点击条目播放视频
     */
    int tag;

    public CatalogListAdapter(@Nullable List<CatalogData> data,int tag) {
        super(R.layout.listitem_catalog, data);
        this.tag = tag;
        // Only R.id.layTitle is registered as a clickable child in convert, so this fires for the
        // title area; notifying this one position reruns convert, which shows or hides the nested
        // list from the flipped flag.
        setOnItemChildClickListener((adapter, view, position) -> {
            CatalogData item = mData.get(position);
            item.setExpanding(!item.isExpanding());
            notifyItemChanged(position);
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CatalogData item) {
        List contents = item.getContents();
        // The suffix counts lessons: three contents give "(3节)", and a null or empty list keeps
        // "(暂无)".
        String sub = "(暂无)";
        if (contents != null && contents.size() > 0) {
            sub = "(" + contents.size() + "节" + ")";
        }
        helper.addOnClickListener(R.id.layTitle);
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        helper.setText(R.id.tv_title, item.getName() + sub);
        helper.setText(R.id.tv_price, "￥" + item.getPrice());

        // The layout manager and nested adapter are replaced on every bind, because a recycled
        // row's nested list may still hold another chapter's lessons.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Added on the row's first bind only, so a recycled row keeps one divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.background)));
        }
        recyclerView.setAdapter(new CatalogItemAdapter(item.getContents()));
        LL.V("set isExpanding = pp="+helper.getAdapterPosition()+item.isExpanding());
        // Visibility is set on every bind, so a recycled row never keeps the open or closed state
        // of the chapter it showed before.
        recyclerView.setVisibility(item.isExpanding() ? View.VISIBLE : View.GONE);

    }

    /**
     * An inner, non-static class, so it can read the outer tag and refresh the outer adapter.
     */
    class CatalogItemAdapter extends BaseAdapter<CatalogData.ContentsBean> {

        public CatalogItemAdapter(@Nullable List<CatalogData.ContentsBean> data) {
            super(R.layout.listitem_catalog_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CatalogData.ContentsBean item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            GlideUtil.loadImageAllCircle(mContext, item.getImg(), R.mipmap.default_image, 10, imageView);
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_num, String.format("总观看量:%s", item.getTotalView()));
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tag==1){
                        // The count is raised locally, and the whole outer list is refreshed; that
                        // rebuilds every nested adapter so the new number shows before playback
                        // opens.
                        item.setTotalView(item.getTotalView()+1);
                        CatalogListAdapter.this.notifyDataSetChanged();
                        VideoPlayActivity.laucherActivity(mContext,item.getUrl(),item.getIds());
                    }
                 }
            });

        }
    }
 }
