/*
 * Base for this package's dialogs: subclasses supply a layout id and bind views in initView, and
 * onCreate then applies the cancel flags and the WindowParams from overridable hooks to the
 * window. A result callback of type T is registered with subscribe and kept in consumer for
 * subclasses to call.
 */
package com.obrinia.seven.version;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obrinia.seven.util.DensityUtils;

public abstract class BaseDialog<T> extends Dialog {

    protected Consumer<T> consumer;
    protected Context context;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs when the dialog is first shown, so views bound in initView exist only after show().
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, getLayoutResId(), null);
        setContentView(view);
        initView(view);

        // One hook drives both back-key and outside-touch cancelling, and these calls replace any
        // values a caller set before the first show.
        setCancelable(canceledOnTouchOutside());
        setCanceledOnTouchOutside(canceledOnTouchOutside());

        Window window = getWindow();
        // Without a window the layout is kept, but no gravity, size, dim or elevation is applied.
        if (window == null) return;

        final WindowParams windowParams = getWindowParams();
        window.setGravity(windowParams.getGravity());

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = windowParams.getWidth();
        attributes.height = windowParams.getHeight();
        attributes.dimAmount = windowParams.getDimAmount();

        // 设置阴影 elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setElevation(DensityUtils.dp2px(5));
        }

        // Edits to attributes take effect only once they are written back here.
        window.setAttributes(attributes);
    }

    /**
     * Called once per onCreate and returns a fresh object; subclasses override it to return their
     * own settings.
     */
    protected WindowParams getWindowParams() {
        return new WindowParams();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    protected boolean canceledOnTouchOutside() {
        return true;
    }

    /**
     * Replaces any earlier consumer and returns this for chaining. Subclasses call consumer
     * without a null check, so subscribe before the user can trigger it.
     */
    public BaseDialog<T> subscribe(Consumer<T> consumer) {
        this.consumer = consumer;
        return this;
    }

    public interface Consumer<T> {
        /**
         * Performs this operation on the given argument.
         *
         * @param t the input argument
         */
        void accept(T t);
    }
}
