/*
 * A three-level picker for province, city and district, built from one YwpAddressBean. show fills
 * the list with one level's entries, filtered by the parent chosen one level up, and refreshes the
 * three tabs. Choosing an item records it, clears the deeper choices and moves down a level. A tab
 * jumps back to its level, and sure reports the three names and ids once a district is picked. The
 * list stays empty until initData runs.
 */
package com.obrinia.seven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinia.seven.R;
import com.obrinia.seven.model.YwpAddressBean;
import com.obrinia.seven.model.YwpAddressBean.AddressItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择: pick a province, then one of its cities, then one of its districts; a tab of each
 * level shows the choice and goes back to that level. Sure hands the three on.
 */
public class AddressPickerView extends LinearLayout {

    private final TextView[] tabs = new TextView[3];
    /**
     * Holds the choice per level (index 0 province, 1 city, 2 district); null means that level is
     * not picked yet.
     */
    private final AddressItemBean[] chosen = new AddressItemBean[3];
    /**
     * Holds the items now in the list, in adapter order, so a clicked position maps back to its
     * bean.
     */
    private final List<AddressItemBean> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private YwpAddressBean data = new YwpAddressBean();
    /**
     * The level shown in the list, from 0 to 2.
     */
    private int level;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_address_picker, this);
        int[] ids = {R.id.tv_province_tab, R.id.tv_city_tab, R.id.tv_district_tab};
        for (int i = 0; i < 3; i++) {
            final int tab = i;
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(v -> show(tab));
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.lv_address);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(shown.get(position)));
        findViewById(R.id.tv_sure).setOnClickListener(v -> sure());
    }

    public void initData(YwpAddressBean bean) {
        data = bean;
        show(0);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    private void show(int level) {
        this.level = level;
        // Level 0 shows every province; deeper levels keep only items whose parentIds equals the
        // ids of the choice one level up.
        List<AddressItemBean> all = level == 0 ? data.province : level == 1 ? data.city : data.district;
        shown.clear();
        for (AddressItemBean item : all) {
            // The tab for a deeper level is hidden until the level above is chosen, which keeps
            // chosen[level - 1] set when a tab opens level 1 or 2.
            if (level == 0 || item.parentIds.equals(chosen[level - 1].ids)) {
                shown.add(item);
            }
        }
        adapter.clear();
        for (AddressItemBean item : shown) {
            adapter.add(item.name);
        }
        for (int i = 0; i < 3; i++) {
            // Example: with only a province chosen, tabs 0 and 1 show, tab 1 reads the prompt
            // text, and tab 2 stays hidden.
            tabs[i].setVisibility(i == 0 || chosen[i - 1] != null ? VISIBLE : GONE);
            tabs[i].setText(chosen[i] != null ? chosen[i].name : getContext().getString(R.string.address_choose));
            tabs[i].setSelected(i == level);
        }
    }

    private void choose(AddressItemBean item) {
        chosen[level] = item;
        // Clearing the deeper choices stops an old city or district from staying picked after its
        // parent changes.
        for (int i = level + 1; i < 3; i++) {
            chosen[i] = null;
        }
        // At the district level the list stays on districts, so a new tap just replaces the
        // district.
        show(Math.min(level + 1, 2));
    }

    private void sure() {
        // Only a full three-level choice is accepted; otherwise a toast asks for one.
        if (chosen[2] == null) {
            Toast.makeText(getContext(), R.string.address_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            // The address joins the three names with spaces, followed by the province, city and
            // district ids.
            listener.onSureClick(chosen[0].name + " " + chosen[1].name + " " + chosen[2].name,
                    chosen[0].ids, chosen[1].ids, chosen[2].ids);
        }
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceId, String cityId, String areaId);
    }
}
