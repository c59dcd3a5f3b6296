package com.obrinia.seven.model;

import java.util.List;

/**
 * One page of a paged list reply: the page number, the total and the page's records.
 */
public class PageData<T> {

    private int current;
    private int total;
    private List<T> records;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
