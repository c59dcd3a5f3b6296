/*
 * Centered, non-cancelable progress dialog for an APK download. The caller drives it through
 * setStartLoad, setProgress, setCompleted and setError, which update the bar, the text and the
 * single button. The button passes the current status to the subscribed consumer, which decides
 * whether to cancel, install or retry.
 */
package com.obrinia.seven.version;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrinia.seven.R;
import com.obrinia.seven.util.DensityUtils;

public class DownloadApkDialog extends BaseDialog<Integer> {

    ProgressBar progressView;
    Button btnCancel;
    TextView tvTitle;
    TextView tvSubTitle;
    TextView tvProgress;

    /**
     * Last total passed to setProgress, reused by setCompleted for the final progress text.
     */
    int totalBytes;
    private String title;
    private String subTitle;
    /**
     * Path given to setCompleted, read back through getSavePath for installing.
     */
    private String savePathRec;

    /**
     * 0 while loading, 1 after completion and 2 after an error; it starts at 0.
     */
    private int status = 0;

    public DownloadApkDialog(@NonNull Context context, String title, String subTitle) {
        super(context, R.style.dialog);
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_download_apk;
    }

    @Override
    protected void initView(View view) {
        progressView = view.findViewById(R.id.progressView);
        btnCancel = view.findViewById(R.id.btnCancel);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);
        tvProgress = view.findViewById(R.id.tvProgress);
        // Sends the status at the moment of the tap; for example, 1 after setCompleted means
        // install.
        btnCancel.setOnClickListener(v -> consumer.accept(status));

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
        }
    }

    @Override
    protected WindowParams getWindowParams() {
        // The width is 80% of the screen, so a 1080 px wide screen gives 864.
        return new WindowParams()
                .setGravity(Gravity.CENTER)
                .setWidth((int) (DensityUtils.getScreenWidth() * 0.8f))
                .setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * Views exist only after the dialog is shown, so calling this or the other setters earlier
     * throws NullPointerException.
     */
    public void setProgress(int progress, int totalBytes) {
        this.totalBytes = totalBytes;
        // Computed in float so 100 * progress cannot overflow int: 512 of 2048 gives 25. A total
        // of 0 gives NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        progressView.setProgress((int) (100.0f * progress / totalBytes));
        tvProgress.setText(TextController.asDownloadProgressStr(progress, totalBytes));
    }

    public void setStartLoad() {
        status = 0;
        btnCancel.setText("取消");
    }

    public void setCompleted(String savePath) {
        status = 1;
        this.savePathRec = savePath;
        btnCancel.setText(R.string.install_new_version);
        // Uses the stored total for both sides; if setProgress never ran, both are 0.
        tvProgress.setText(TextController.asDownloadProgressStr(totalBytes, totalBytes));
    }

    public void setError() {
        status = 2;
        btnCancel.setText(R.string.re_download);
    }

    public String getSavePath() {
        return savePathRec;
    }
}
