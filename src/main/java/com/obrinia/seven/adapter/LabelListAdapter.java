/*
 * Shows one row per norms group, with the group name above a LabelsView of that group's NormsBean
 * entries. The adapter registers itself as the text provider, click listener and selection
 * listener for every row. Its click and selection handlers do nothing, so choices exist only in
 * each LabelsView's own selection state.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.obrinia.seven.R;
import com.obrinia.seven.model.GoodsNormsData;

import java.util.List;

/**
 * 规格标签适配器（规格+规格）
 */
public class LabelListAdapter extends BaseAdapter<GoodsNormsData> implements LabelsView.OnLabelClickListener, LabelsView.OnLabelSelectChangeListener, LabelsView.LabelTextProvider<GoodsNormsData.NormsBean> {

      public LabelListAdapter(@Nullable List<GoodsNormsData> data) {
            super(R.layout.listitem_norms, data);
      }

      @Override
      protected void convert(BaseViewHolder helper, GoodsNormsData item) {
            LabelsView labelsView = helper.getView(R.id.labels);
            helper.setText(R.id.tv_babel, item.getName());
            // Passing this as the provider makes each NormsBean show the text returned by
            // getLabelText.
            labelsView.setLabels(item.getNorms(), this);
            labelsView.setOnLabelClickListener(this);
            labelsView.setOnLabelSelectChangeListener(this);
      }

      @Override
      public void onLabelClick(TextView label, Object data, int position) {

      }

      @Override
      public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {

      }

      @Override
      public CharSequence getLabelText(TextView label, int position, GoodsNormsData.NormsBean data) {
            // Each label shows only the bean's name.
            return data.getName();
      }
}
