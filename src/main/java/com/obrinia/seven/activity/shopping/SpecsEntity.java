package com.obrinia.seven.activity.shopping;

import java.util.List;

/**
 * One spec of a goods (colour, size...) and its options, in the order SkuEntity.indexes counts them.
 */
public class SpecsEntity {

    public String name;
    public List<String> options;

    public String getName() {
        return name;
    }

    public List<String> getOptions() {
        return options;
    }
}
