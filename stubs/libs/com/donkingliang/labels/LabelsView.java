/*
 * Stand-in for LabelsView (com.donkingliang.labels, not served by a registry here), written from the
 * app's callers: labels (TextViews) laid out in rows that wrap. A click on a label reaches the
 * OnLabelClickListener, then changes the selection by the select type (XML app:selectType or
 * setSelectType; default NONE):
 * - NONE: nothing is selected, also not by setSelects;
 * - SINGLE: the clicked label becomes the only one selected; clicking it again unselects it;
 * - SINGLE_IRREVOCABLY: as SINGLE, but clicking the selected label keeps it;
 * - MULTI: a click toggles the label.
 * setSelects(positions) selects those (the first only in the single types) and unselects the rest.
 * OnLabelSelectChangeListener hears each label whose selection actually changes. setLabels replaces
 * the labels and starts with none selected, without callbacks; setSelectType unselects all.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinia.seven.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps labels into rows and tracks their selection with a fixed look; unlike the library
 * LabelsView, which also takes label colour, size, background and margins from XML, this stub
 * reads only app:selectType.
 */
public class LabelsView extends ViewGroup {
    public enum SelectType {
        NONE(1), SINGLE(2), SINGLE_IRREVOCABLY(3), MULTI(4);

        final int value;

        SelectType(int value) {
            this.value = value;
        }
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    private final List<Object> datas = new ArrayList<>();
    private final int gap;
    private SelectType selectType = SelectType.NONE;
    private OnLabelClickListener clickListener;
    private OnLabelSelectChangeListener selectListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One fixed 8dp gap serves here as both the space between labels and the space between
        // rows, where the library reads wordMargin and lineMargin.
        gap = dp(8);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelsView);
            int value = a.getInt(R.styleable.LabelsView_selectType, SelectType.NONE.value);
            a.recycle();
            for (SelectType type : SelectType.values()) {
                if (type.value == value) selectType = type;
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        setSelects();
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.selectListener = listener;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        datas.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = newLabel();
            label.setText(provider.getLabelText(label, i, data));
            final int position = i;
            label.setOnClickListener(v -> onClickLabel(position));
            datas.add(data);
            addView(label);
        }
    }

    /** Selects the labels at the positions (the first valid one only in the single types). */
    public void setSelects(int... positions) {
        boolean[] wanted = new boolean[getChildCount()];
        if (selectType != SelectType.NONE) {
            for (int p : positions) {
                if (p >= 0 && p < wanted.length) {
                    wanted[p] = true;
                    if (selectType != SelectType.MULTI) break;
                }
            }
        }
        for (int i = 0; i < wanted.length; i++) {
            select(i, wanted[i]);
        }
    }

    private void onClickLabel(int position) {
        TextView label = (TextView) getChildAt(position);
        if (clickListener != null) {
            clickListener.onLabelClick(label, datas.get(position), position);
        }
        boolean selected = label.isSelected();
        switch (selectType) {
            case SINGLE:
            case SINGLE_IRREVOCABLY:
                if (selected && selectType == SelectType.SINGLE_IRREVOCABLY) return;
                for (int i = 0; i < getChildCount(); i++) {
                    if (i != position) select(i, false);
                }
                select(position, !selected);
                break;
            case MULTI:
                select(position, !selected);
                break;
            default:
                break;
        }
    }

    private void select(int position, boolean selected) {
        TextView label = (TextView) getChildAt(position);
        if (label.isSelected() != selected) {
            label.setSelected(selected);
            if (selectListener != null) {
                selectListener.onLabelSelectChange(label, datas.get(position), selected, position);
            }
        }
    }

    /**
     * Every label gets the same padding, 14sp text and blue-when-selected background, so the
     * library's labelTextColor, labelTextSize and labelBackground settings have no effect in this
     * stub.
     */
    private TextView newLabel() {
        TextView label = new TextView(getContext());
        label.setPadding(dp(12), dp(6), dp(12), dp(6));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFFFFFF, 0xFF333333}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, shape(0xFF2E7CF6));
        background.addState(new int[0], shape(0xFFEEEEEE));
        label.setBackground(background);
        return label;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(4));
        return shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            x += w + gap;
            widest = Math.max(widest, x - gap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
