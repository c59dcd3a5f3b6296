/*
 * Bottom-anchored, screen-wide dialog wrapping an AddressPickerView filled from the given address
 * data. When the user confirms, the result goes to the listener and the dialog closes, with the
 * type string choosing which listener method receives it. The listener must be set through
 * setmConfirmClickListener before the user confirms, because the sure callback calls it directly.
 */
package com.obrinia.seven.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.obrinia.seven.R;
import com.obrinia.seven.model.YwpAddressBean;
import com.obrinia.seven.view.AddressPickerView;

public class AddrDialog extends Dialog {
    private OnConfirmClickListener confirmClickListener;
   Context mContext;
    YwpAddressBean bean;
    AddressPickerView addressView;
    String type;

    /**
     * Returns this dialog so the call can be chained after the constructor.
     */
    public AddrDialog setmConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        confirmClickListener = onConfirmClickListener;
        return this;
    }

    public AddrDialog(@NonNull Context context,YwpAddressBean ywpAddressBean,String type) {
        super(context,R.style.DefaultDialog);
        mContext = context;
        bean =ywpAddressBean;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_address_picker);
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();// 获取屏幕宽、高用
        WindowManager.LayoutParams params = this.getWindow().getAttributes(); // 获取对话框当前的参值
        params.width = displayMetrics.widthPixels; //宽度为屏宽
        this.getWindow().setGravity(Gravity.BOTTOM);
        initView();
    }

    public void initView() {
        addressView =findViewById(R.id.apvAddress);
        addressView.initData(bean);
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceId, String cityId,String areaId) {
                // Only "register" passes the province, city and area ids; every other type
                // receives just the address text.
                if(type.equals("register")){
                    confirmClickListener.setDatas(address, provinceId, cityId,areaId);
                }else {
                    confirmClickListener.setData(address);
                }
                dismiss();
            }
        });
    }

    /**
     * 自定义按钮被点击后的处理接口，回调给调用dialog的方法，自己处理
     */
    public interface OnConfirmClickListener {
        void setData(String address);
        void setDatas(String address, String provinceId, String cityId,String areaId);
    }
}
