/*
 * Abstract base for the list adapters that adds convenience methods for changing
 * BaseQuickAdapter's mData. Most changes call notifyDataSetChanged, so the whole list redraws;
 * only remove(int) sends a notice for the single row. getItem returns null past the end instead of
 * throwing.
 */
package com.obrinia.seven.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Adapter基类
 *
 * @param <T>
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 清除adapter中所有数据的方法
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取adapter中的List<T>数据集合
     *
     * @return
     */
    public List<T> getDatas() {
        return mData;
    }

    /**
     * 判断集合是否包含某一个元素
     *
     * @param element
     * @return
     */
    public boolean contains(T element) {
        return mData.contains(element);
    }

    /**
     * 向adapter中的集合添加元素的方法
     *
     * @param element
     */
    public void add(T element) {
        mData.add(element);
        notifyDataSetChanged();
    }

    @Override
    public void add(int position, @Nullable T element) {
        mData.add(position, element);
        notifyDataSetChanged();
    }

    /**
     * 向adapter中的集合添加一个集合的元素
     *
     * @param element
     */
    public void addAll(List<T> element) {
        // Null or empty input does nothing and triggers no redraw, which lets callers pass a
        // parsed page straight in.
        if (element == null || element.isEmpty()) {
            return;
        }
        mData.addAll(element);
        notifyDataSetChanged();
    }

    /**
     * 从某个位置向adapter中的集合添加一个集合的元素
     *
     * @param element
     */
    public void addAll(int position, List<T> element) {
        if (element == null || element.isEmpty()) {
            return;
        }
        mData.addAll(position, element);
        notifyDataSetChanged();
    }

    /**
     * 修改某一个元素
     *
     * @param o1
     * @param o2
     */
    public void set(T o1, T o2) {
        // If o1 is not found, indexOf gives -1, and List.set rejects that with
        // IndexOutOfBoundsException.
        this.set(mData.indexOf(o1), o2);
    }

    /**
     * 修改集合中某一个位置上的元素
     *
     * @param index
     * @param element
     */
    public void set(int index, T element) {
        mData.set(index, element);
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public T getItem(int position) {
        // Only the upper bound is checked; a negative position still reaches mData.get.
        if (position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public void remove(T element) {
        mData.remove(element);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        mData.remove(position);
        // Sends a notice for just the removed row instead of redrawing the whole list.
        notifyItemRemoved(position);
    }
}
