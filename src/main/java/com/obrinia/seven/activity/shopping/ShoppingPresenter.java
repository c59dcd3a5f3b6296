/*
 * Parses a product's spec JSON string into a list of SpecsEntity with Gson, for the spec dialog
 * the details screen opens.
 */
package com.obrinia.seven.activity.shopping;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ShoppingPresenter {

    /**
     * 转换规格选项
     * @param specs
     */
    public List<SpecsEntity> getSpecsList(String specs) {
        Gson gson = new Gson();
        return gson.fromJson(specs, new TypeToken<List<SpecsEntity>>() {
        }.getType());
    }
}
