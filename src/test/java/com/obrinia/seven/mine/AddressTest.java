/*
 * Exercises the address list and address form for a logged-in user, checking the parameters sent
 * to the address endpoints and the results the list returns. list() opens the list screen, with or
 * without a "type" extra, and waits until its second row exists, so both fixture addresses have
 * loaded. row() waits for a real row, not the adapter's empty view, before returning it.
 * pickRegion opens the region dialog, taps the first entry once per level and confirms, so the
 * province field reads the first province, city and district. Request counts accumulate per
 * endpoint, so a second address-list request marks a reload.
 */
package com.obrinia.seven.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.mine.order.AddAddressActivity;
import com.obrinia.seven.activity.mine.setting.AddrListActivity;
import com.obrinia.seven.model.AddrListData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13, job 5: the addresses (list, add with the region picker, edit, delete, default, pick). */
public class AddressTest extends MineTest {

    /**
     * Every test needs a user, because the address endpoints are called as that user.
     */
    @Before
    public void user() {
        logIn();
    }

    /**
     * Before the data arrives, a BaseQuickAdapter can show its empty view at position 0; checking
     * the view type keeps that placeholder from being returned as a row.
     */
    static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getItemViewType() != BaseQuickAdapter.EMPTY_VIEW);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AddrListActivity list(String type) {
        Intent intent = new Intent().putExtra("type", type);
        // A null type builds the screen with no intent at all, so it sees no "type" extra;
        // otherwise the extra carries the pick mode.
        AddrListActivity a = Robolectric.buildActivity(AddrListActivity.class, type == null ? null : intent).setup().get();
        row(a, 1);
        return a;
    }

    /** Picks the first province, city and district in the region dialog and confirms. */
    private static void pickRegion(AddAddressActivity a) {
        click(a, R.id.tv_province);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_address) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView regions = d.findViewById(R.id.lv_address);
        for (int level = 0; level < 3; level++) {
            // The list is tapped at position 0 three times because each tap replaces its contents
            // with the next level: province, then city, then district.
            regions.performItemClick(null, 0, 0);
        }
        click(d.findViewById(R.id.tv_sure));
    }

    @Test
    public void listsAndAddsAnAddressWithTheRegionPicker() {
        AddrListActivity list = list(null);
        assertEquals("张三", text(row(list, 0), R.id.tv_addr_name));
        assertEquals("北京市 北京市 东城区二号院2单元", text(row(list, 1), R.id.tv_addr));

        click(list, R.id.addrBtn);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        View form = add.getWindow().getDecorView();
        type(form, R.id.ed_addrName, "王五");
        type(form, R.id.ed_addrPhone, "13700000000");
        pickRegion(add);
        assertEquals("北京市 北京市 东城区", text(add, R.id.tv_province));
        type(form, R.id.ed_addr_details, "三号院");
        click(add, R.id.submitBtn);

        Map<String, String> sent = requests("/api/address/addOrUpdate", 1).get(0).params;
        assertEquals("王五", sent.get("linkman"));
        assertEquals("13700000000", sent.get("phone"));
        assertEquals("北京市 北京市 东城区", sent.get("provinces"));
        assertEquals("三号院", sent.get("detailed"));
        // A new address sends no addressIds; the edit case below sends "1".
        assertFalse(sent.containsKey("addressIds"));
        waitFor(add::isFinishing);
        // The second address-list request is the list reloading once the form has finished.
        requests("/api/address/addressList", 2);
    }

    @Test
    public void editsAndDeletesAnAddress() {
        AddrListActivity list = list(null);
        click(row(list, 0).findViewById(R.id.tv_edit_addr));
        // The edit tap's intent is only recorded, so the form is built from it by hand and opened
        // with the first address filled in.
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("张三", text(a, R.id.ed_addrName));
        assertEquals("北京市 北京市 东城区", text(a, R.id.tv_province));
        type(a.getWindow().getDecorView(), R.id.ed_addr_details, "一号院2单元");
        click(a, R.id.submitBtn);
        Map<String, String> sent = requests("/api/address/addOrUpdate", 1).get(0).params;
        assertEquals("1", sent.get("addressIds"));
        assertEquals("一号院2单元", sent.get("detailed"));
        waitFor(() -> events.codes.contains(1030));

        // A fresh form from the same intent is used for the delete; the delete action is visible
        // only when the form edits an existing address.
        a = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The delete sends the id from the intent, "1", and the form then finishes with a toast.
        assertEquals("1", requests("/api/address/del", 1).get(0).params.get("addressIds"));
        AddAddressActivity deleting = a;
        waitFor(deleting::isFinishing);
        assertEquals("删除成功", toast());
    }

    @Test
    public void setsTheDefaultAndReloads() {
        AddrListActivity list = list(null);
        // Making the second row the default sends its id, "2", and reloads the list from page 1.
        click(row(list, 1).findViewById(R.id.tv_default_addr));
        assertEquals("2", requests("/api/address/useDefault", 1).get(0).params.get("addressIds"));
        assertEquals("1", requests("/api/address/addressList", 2).get(1).params.get("pageNum"));
    }

    @Test
    public void picksAnAddressForCheckoutOrAnExchange() {
        // In both pick modes, a row tap finishes the list with RESULT_OK and returns the tapped
        // row's AddrListData under "item".
        for (String type : new String[]{"buy", "integral"}) {
            AddrListActivity a = list(type);
            click(row(a, 1));
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            AddrListData picked = (AddrListData) shadowOf(a).getResultIntent().getSerializableExtra("item");
            assertEquals(2, picked.getIds());
            assertEquals("李四", picked.getLinkman());
        }
    }

    @Test
    public void aRowTapWithoutAPickTypeDoesNothing() {
        AddrListActivity a = list(null);
        // With no pick type, a row tap neither finishes the screen nor sets a result.
        click(row(a, 0));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void theFormWantsEachFieldInTurnAndTheAddModeHasNoDelete() {
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_delete).isVisible());
        View form = a.getWindow().getDecorView();
        // Each submit checks the fields in order and shows a toast for the first one that is
        // missing; even with only the details left empty, nothing is sent.
        click(a, R.id.submitBtn);
        assertEquals("请输入收货人姓名", toast());
        type(form, R.id.ed_addrName, "王五");
        click(a, R.id.submitBtn);
        assertEquals("请输入收货人电话", toast());
        type(form, R.id.ed_addrPhone, "13700000000");
        click(a, R.id.submitBtn);
        assertEquals("请选择省市区", toast());
        pickRegion(a);
        click(a, R.id.submitBtn);
        assertEquals("请输入详细地址", toast());
        assertTrue(backend.requests("/api/address/addOrUpdate").isEmpty());
    }

    @Test
    public void theRegionsAreFetchedOnceThenReadFromTheCache() {
        // The region list is fetched only once: the second pick reads it from the cache, so only
        // one location request is made.
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        pickRegion(a);
        pickRegion(a);
        assertEquals(1, requests("/api/area/location", 1).size());
        assertEquals("北京市 北京市 东城区", text(a, R.id.tv_province));
    }
}
