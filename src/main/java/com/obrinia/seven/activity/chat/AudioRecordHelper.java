/*
 * Turns press-and-hold on a view into voice recording through the shared AudioRecorderWav
 * instance. Touch down starts recording. Dragging vertically past a limit switches the tip to
 * "cancel", and dragging back restores it. Lifting the finger either finishes or discards the
 * recording, depending on where it is released; a cancelled gesture discards it. The
 * constructor installs its listener on the single recorder, so the most recently built helper's
 * listener receives every callback.
 */
package com.obrinia.seven.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.LL;

public class AudioRecordHelper {

    /**
     * 手指能上下左右滑动的最大值
     */
    private final int RECORD_MAX_VALID_DISTANCE_X = 250;
    /**
     * Vertical limit in pixels, converted from 100dp.
     */
    private final int RECORD_MAX_VALID_DISTANCE_Y = DensityUtils.dp2px(100);

    private Context context;

    public AudioRecordHelper(Context context, AudioRecordListener listener) {
        this.context = context;
        AudioRecorderWav.getInstance().setAudioRecordListener(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindView(View btnMp3) {

        // Replaces any earlier touch listener on the view.
        btnMp3.setOnTouchListener(onTouch);
    }

    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        private float down_x = 0;
        private float down_y = 0;
        // Records whether the normal recording tip is showing. willCancelRecord and continueRecord
        // then fire only when the state crosses over, not on every move event.
        private boolean isRecordNormal = true;
        boolean isRecordStarted = false;

        private void resetParams() {
            down_x = 0;
            down_y = 0;
            isRecordNormal = true;
            isRecordStarted = false;
        }

        private void onRecordFingerMove(float distanceX, float distanceY) {
            // Example with a 300 px limit: down at y=500 and moved to y=150 gives a distance of
            // 350, so cancel fires once. Moving back to y=400 gives 100, which is valid again, so
            // continueRecord fires.
            if (!isRecordValid(distanceX, distanceY) && isRecordNormal) { // 第一次上滑无效,就要发送取消
                AudioRecorderWav.getInstance().willCancelRecord();
                isRecordNormal = false;
            }
            if (isRecordValid(distanceX, distanceY) && !isRecordNormal) { // 第一次上滑无效,第二次滑进来时就要正常
                AudioRecorderWav.getInstance().continueRecord();
                isRecordNormal = true;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float currentX = event.getX();
            float currentY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LL.V("ACTION_DOWN -- ");
                    resetParams();
                    down_x = event.getX();
                    down_y = event.getY();
                    // isRecordStarted is set even when the recorder refuses to start, for example
                    // when it is already recording or there is no sdcard.
                    AudioRecorderWav.getInstance().startRecord(context);
                    isRecordStarted = true;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (isRecordStarted) {
                        // Absolute distances are used, so dragging down counts the same as
                        // dragging up.
                        onRecordFingerMove(Math.abs(currentX - down_x),
                                Math.abs(currentY - down_y));
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (!isRecordStarted) {
                        break;
                    }
                    final float distanceX = Math.abs(currentX - down_x);
                    final float distanceY = Math.abs(currentY - down_y);
                    // Released inside the limit, the file is kept and finished. Outside it,
                    // destroy discards the file.
                    if (isRecordValid(distanceX, distanceY)) {
                        AudioRecorderWav.getInstance().stopRecord();
                    } else {
                        AudioRecorderWav.getInstance().destroy();
                    }
                    resetParams();
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    // A parent or the system took the gesture: the recording is discarded.
                    if (isRecordStarted) {
                        AudioRecorderWav.getInstance().destroy();
                        resetParams();
                    }
                    break;
            }
            // Always consumes the event, so the view keeps receiving MOVE and UP for this gesture.
            return true;
        }
    };

    /**
     * 根据 y移动的大小判断手指是否划出btn有效区域
     */
    private boolean isRecordValid(float distanceX, float distanceY) {
        // Only vertical movement decides validity. Horizontal distance is ignored.
        return distanceY < RECORD_MAX_VALID_DISTANCE_Y;
    }
}
