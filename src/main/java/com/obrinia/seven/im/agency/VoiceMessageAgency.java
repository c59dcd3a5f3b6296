/*
 * Renders voice chat messages and plays them on tap. currentPlayPosition and
 * currentAnimationImageView record which row is playing; onChildClick, convert and the playback
 * listener all read and reset them. convert restarts the speaker animation only on the playing
 * row, so recycled views do not animate wrongly. Tapping the playing row stops it, and tapping
 * another row switches playback there.
 */
package com.obrinia.seven.im.agency;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrinia.seven.R;
import com.obrinia.seven.im.AudioPlayHelper;
import com.obrinia.seven.im.entity.AudioEntity;
import com.obrinia.seven.model.ChatDao;
import com.obrinia.seven.util.DensityUtils;
import com.obrinia.seven.util.LL;

import java.util.List;

public class VoiceMessageAgency extends IMAgency {

    /**
     * The speaker icon of the row now animating, or null when nothing plays.
     */
    ImageView currentAnimationImageView;
    // -1 表示当前没有正在播放的语音
    int currentPlayPosition = -1;

    /**
     * One player serves every voice row, so starting a new clip goes through this single instance.
     */
    AudioPlayHelper mAudioPlayHelper = new AudioPlayHelper();

    @Override
    public int getAvatarViewId() {
        return R.id.ivAvatar;
    }

    @Override
    public int getSenderLayoutId() {
        return R.layout.chat_item_voice_me;
    }

    @Override
    public int getReceiverLayoutId() {
        return R.layout.chat_item_voice_to;
    }

    @Override
    public int getClickId() {
        return R.id.llContent;
    }

    @Override
    public Integer[] getOnChildClickIds() {
        return null;
    }

    @Override
    public void convert(BaseViewHolder helper) {
        LL.V("+++++++++++++++   VoiceMessageAgency");
        // llContent is also the click target from getClickId, so the tag set on it below reaches
        // onChildClick.
        View view = helper.getView(R.id.llContent);

        AudioEntity msg = JSON.parseObject(item.getMessage(), AudioEntity.class);
        TextView tvDuration = helper.getView(R.id.tvDuration);
        ImageView imageView = helper.getView(R.id.ivVoice);

        // The duration is followed by two apostrophes, for example 12 becomes 12''.
        tvDuration.setText(msg.getDuration() + "\'\'");
        // Tagging the container with its icon lets onChildClick find the icon from the clicked
        // view alone.
        view.setTag(imageView);

        // Rows are rebound on scroll, so only the row at the playing position animates, and every
        // other row is reset to its first frame.
        if (currentPlayPosition == helper.getAdapterPosition()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();

            currentAnimationImageView = imageView;
        } else {
            stopAnimation(imageView);
        }


    }

    private void resetAudioLayout(View view, AudioEntity item) {
        int duration = item.getDuration();

        // The width adds 2 dp per second to a 100 dp base: a 30-second clip gives 120 * 30 / 60 =
        // 60, so 160 dp.
        float rdp = 120.0f *duration/60;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = DensityUtils.dp2px(100 + rdp);
        view.setLayoutParams(params);
    }

    @Override
    public void onChildClick(ChatDao item, int position, View view, List<ChatDao> items) {

        AudioEntity msg = JSON.parseObject(item.getMessage(), AudioEntity.class);

        // A second tap on the playing row acts as a stop toggle and returns before starting
        // anything.
        if (currentPlayPosition == position) {
            // 再次点击正在播放的语音则停止播放
            mAudioPlayHelper.stopPlay();

            stopAnimation(currentAnimationImageView);

            currentPlayPosition = -1;
            currentAnimationImageView = null;
            return;
        }

        // Playback starts before the old row's animation is cleared below.
        mAudioPlayHelper.startPlay(msg.getAudioPath(), audioPlayListener);

        Object obj = view.getTag();

        // Stops the animation of the previously playing row, if any, before marking the new one.
        if (currentPlayPosition >= 0 && currentAnimationImageView != null) {

            stopAnimation(currentAnimationImageView);

            currentPlayPosition = -1;
            currentAnimationImageView = null;
        }

        if (obj != null) {
            ImageView imageView = (ImageView) obj;
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

            // Stopping first restarts the animation from its start even if it was already running.
            animationDrawable.stop();
            animationDrawable.start();

            // State is updated only when the view carries a tag; otherwise audio plays with no row
            // recorded as playing.
            currentPlayPosition = position;
            currentAnimationImageView = imageView;
        }
    }

    private void stopAnimation(View v) {

        // selectDrawable(0) shows the first frame, so a stopped icon looks idle, not frozen
        // mid-cycle.
        AnimationDrawable animationDrawable = (AnimationDrawable) v.getBackground();
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    /**
     * Completion and error do the same reset, so a failed clip leaves no row marked as playing.
     */
    AudioPlayHelper.AudioPlayListener audioPlayListener = new AudioPlayHelper.AudioPlayListener() {
        @Override
        public void onCompletion() {
            if (currentAnimationImageView != null) {
                stopAnimation(currentAnimationImageView);
            }

            currentPlayPosition = -1;
            currentAnimationImageView = null;

        }

        @Override
        public void onError() {

            if (currentAnimationImageView != null) {
                stopAnimation(currentAnimationImageView);
            }

            currentPlayPosition = -1;
            currentAnimationImageView = null;
        }
    };

    @Override
    public int getSenderMessageTypeValue() {
        return 5;
    }

    @Override
    public int getReceiverMessageTypeValue() {
        return 6;
    }
}
