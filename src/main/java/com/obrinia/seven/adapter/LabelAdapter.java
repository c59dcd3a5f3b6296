/*
 * Shows one row per spec group, with the group name and a LabelsView of its option strings. The
 * option chosen in each row is kept in indexArray under the row's adapter position. Each time a
 * label becomes selected, the whole array goes to the registered listener, and getSelected hands
 * back that same array. Set the listener before the rows bind, because binding itself selects each
 * row's stored option, and calls made earlier are skipped while the listener is null.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.shopping.SpecsEntity;
import com.obrinia.seven.dialog.LabelsDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 商品规格-label
 */
public class LabelAdapter extends BaseAdapter<SpecsEntity> implements LabelsView.LabelTextProvider<String> {

    /**
     * Stays null until setLabelChangedListener is called, and it is checked before every call.
     */
    LabelsDialog.LabelChangedListener labelChangedListener;

    /**
     * Sized to the constructor's list. Entry i is the option index chosen in row i, so {0, 2}
     * means the first option of row 0 and the third option of row 1.
     */
    int[] indexArray;

    public LabelAdapter(@Nullable List<SpecsEntity> data) {
        super(R.layout.listitem_label, data);

        if(data != null){
            indexArray = new int[data.size()];
            // 填充默认值为0
            Arrays.fill(indexArray, 0);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecsEntity item) {
        // Read once per bind, so the lambda writes into this row's own slot.
        int adapterPosition = helper.getAdapterPosition();
        helper.setText(R.id.tvName, item.getName());
        LabelsView labelsView = helper.getView(R.id.labels);
        labelsView.setLabels(item.getOptions(), this);
        labelsView.setOnLabelSelectChangeListener((label, data, isSelect, position)-> {
            // Deselection events are ignored, so the array keeps the last chosen index.
            if(isSelect){
                // mark seletor
                indexArray[adapterPosition] = position;
                if(labelChangedListener != null){
                    labelChangedListener.onLabelChanged(indexArray);
                }
            }

        });

        // Selecting the row's stored option (the first one until the user picks) fires the
        // listener above, so the callback runs once per bound row and a rebind keeps the choice.
        labelsView.setSelects(indexArray[adapterPosition]);
    }

    public void setLabelChangedListener(LabelsDialog.LabelChangedListener labelChangedListener) {
        this.labelChangedListener = labelChangedListener;
    }

    /**
     * Returns the live array rather than a copy, so later selections show through it.
     */
    public int[] getSelected(){
        return indexArray;
    }

    @Override
    public CharSequence getLabelText(TextView label, int position, String data) {
        return data;
    }
}
