/*
 * Form screen for creating or editing a delivery address, and for deleting one when editing. Edit
 * mode exists only when the launching Intent carries a serializable "data" AddrListData: initData
 * prefills the fields from it, insertAddr and deleteAddr add its ids as "addressIds", and
 * onCreateOptionsMenu shows the delete item. The region text comes from an AddrDialog built from
 * area data. That data is fetched once from the server, cached as raw JSON under the "address" key
 * and reused on later taps. Each request goes through post with a request code, and
 * handlerRespSuccess dispatches on that code. After a save or delete it posts EventMessage 1030
 * and closes the screen.
 */
package com.obrinia.seven.activity.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.dialog.AddrDialog;
import com.obrinia.seven.model.AddrListData;
import com.obrinia.seven.model.CityListData;
import com.obrinia.seven.model.YwpAddressBean;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.HashMap;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Request codes are passed to post and matched in handlerRespSuccess. The area lookup uses the
     * literal 200, so any new code must avoid 100, 200 and 300.
     */
    private static final int reqcode_add_address = 100;
    private static final int reqcode_delete_addr = 300;
    StateButton                     submitBtn;
    EditText                        ed_addrName;
    EditText                        ed_addrPhone;
    EditText                        ed_addr_details;
    LinearLayout                    ll_select_addr;
    /**
     * Region data built by CityListData.getAddrMark from the parsed area list. It is rebuilt every
     * time the dialog opens and is handed to AddrDialog.
     */
    YwpAddressBean                  bean;
    TextView                        tv_province;
    /**
     * Kept so the delete item's visibility can be set once the menu is inflated.
     */
    MenuItem                        menuItem;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_addr);
        initView();
        initData();
    }

    public void initView(){
        setTitle("添加地址");
        // 按钮
        submitBtn       =  findViewById(R.id.submitBtn);
        // 收货人姓名
        ed_addrName     = findViewById(R.id.ed_addrName);
        // 手机号
        ed_addrPhone    = findViewById(R.id.ed_addrPhone);
        // 选择省市区
        tv_province     = findViewById(R.id.tv_province);
        // 详细收货地址
        ed_addr_details = findViewById(R.id.ed_addr_details);
        // 选择省市区的长按钮
        ll_select_addr  = findViewById(R.id.ll_select_addr);
        ll_select_addr.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The toolbar listener routes the delete item to onMenuItemClick. The menu itself is
        // inflated later, in onCreateOptionsMenu.
        mToolbar.setOnMenuItemClickListener(this);
    }

    public void initData(){
        // Without the "data" extra the form stays empty and the screen acts as an add form.
        if(getIntent().hasExtra("data")){
            AddrListData bean = (AddrListData) getIntent().getSerializableExtra("data");
            ed_addrName.setText(bean.getLinkman());
            ed_addrPhone.setText(bean.getPhone());
            tv_province.setText(bean.getProvinces());
            ed_addr_details.setText(bean.getDetailed());
        }
    }

    /**
     * 保存收件人信息
     */
    public void  insertAddr(){
        String addrName   = ed_addrName.getText().toString().trim();
        String addrPhone  = ed_addrPhone.getText().toString().trim();
        String detailsAddr = ed_addr_details.getText().toString().trim();
        String addrProvince = tv_province.getText().toString().trim();

        // The checks run in screen order and stop at the first empty field, so only one message
        // shows at a time. Every value was trimmed first, so input made only of whitespace counts
        // as empty.
        if (TextUtils.isEmpty(addrName)){
            showMessage("请输入收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(addrPhone)){
            showMessage("请输入收货人电话");
            return;
        }

        if (TextUtils.isEmpty(addrProvince)){
            showMessage("请选择省市区");
            return;
        }

        if (TextUtils.isEmpty(detailsAddr)){
            showMessage("请输入详细地址");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The same extra that prefilled the form decides whether addressIds is sent. In add mode
        // it is left out of the request.
        if(getIntent().hasExtra("data")) {
            AddrListData bean = (AddrListData) getIntent().getSerializableExtra("data");
            params.put("addressIds",String.valueOf(bean.getIds()));
        }
        params.put("linkman",addrName);
        params.put("phone",addrPhone);
        params.put("provinces",addrProvince);
        params.put("detailed",detailsAddr);

        // On success handlerRespSuccess receives reqcode_add_address, posts the event and closes
        // the screen.
        post("/api/address/addOrUpdate", params, "正在提交数据", reqcode_add_address);
    }

    /**
     * 删除地址
     */
    public void deleteAddr(){
        HashMap<String, String> params = new HashMap<>();
        if(getIntent().hasExtra("data")) {
            AddrListData bean = (AddrListData) getIntent().getSerializableExtra("data");
            params.put("addressIds",String.valueOf(bean.getIds()));
        }
        // Reached only from the delete menu item, which is visible only in edit mode.
        post("/api/address/del", params, "正在删除地址", reqcode_delete_addr);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String result, String message) {
        super.handlerRespSuccess(requestCode, result, message);
        // Save and delete both end by posting EventMessage 1030 and finishing. The area response,
        // code 200, opens the region dialog instead.
        if(requestCode==reqcode_add_address){
            EventBusUtils.post(new EventMessage(1030));
            finish();
        }else if(requestCode==200){
            // 省市区数据加载完成，缓存后弹出选择框
            List<CityListData>  items = JSON.parseArray(result,CityListData.class);
            // Caching the raw response string under "address" lets the next tap on the region row
            // skip the request and take the cache branch in onClick.
            sharedUtils.writeString("address",result);
            bean =CityListData.getAddrMark(items);
            // setDatas is left empty, and only the combined address string from setData is used.
            // It is written into tv_province, where insertAddr reads and validates it.
            new AddrDialog(mContext,bean,"").setmConfirmClickListener(new AddrDialog.OnConfirmClickListener() {
                @Override
                public void setDatas(String provice_id, String city_id, String area_id, String ower_address) {
                }

                @Override
                public void setData(String address) {
                    tv_province.setText(address);
                }
            }).show();
        }else if(requestCode == reqcode_delete_addr){
            showMessage("删除成功");
            EventBusUtils.post(new EventMessage(1030));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                insertAddr();
                break;
            case R.id.ll_select_addr:
            case R.id.tv_province:
                // A null read means nothing is cached yet, so the area list is requested instead.
                // Its response opens the same dialog from handlerRespSuccess.
                if (sharedUtils.readString("address") != null) {
                    List<CityListData>  items = JSON.parseArray(sharedUtils.readString("address"),CityListData.class);
                    bean =CityListData.getAddrMark(items);
                    new AddrDialog(mContext,bean,"").setmConfirmClickListener(new AddrDialog.OnConfirmClickListener() {
                        @Override
                        public void setDatas(String provice_id, String city_id, String area_id, String ower_address) {
                        }

                        @Override
                        public void setData(String address) {
                            tv_province.setText(address);
                        }
                    }).show();
                }else{
                    getAreaLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for add mode. There is no "data" extra, so the delete item is hidden and no
     * addressIds is sent.
     */
    public static void laucherActivity(Context context){
        context.startActivity(new Intent(context,AddAddressActivity.class));
    }

    /**
     * Entry point for edit mode. The bean travels as a Serializable Intent extra and is read back
     * with getSerializableExtra.
     */
    public static void laucherActivity(Context context,AddrListData bean){
        Intent    intent = new Intent(context,AddAddressActivity.class);
        intent.putExtra("data",bean);
        context.startActivity(intent);
    }

    public void  getAreaLocation(){
        HashMap<String, String> params = new HashMap<>();
        // Sent with empty parameters. The literal 200 ties the response to the area branch of
        // handlerRespSuccess.
        post("/api/area/location", params, "", 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        menuItem = menu.findItem(R.id.action_delete);

        // Visibility follows the same "data" check that initData uses.
        if(getIntent().hasExtra("data")){
            menuItem.setVisible(true);
        }else{
            menuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.action_delete){
            deleteAddr();
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
