/*
 * All four limits come from the setters and start at 0, so compute returns 0×0 until they are set.
 */
package com.obrinia.seven.im;

/**
 * 计算聊天图片的显示宽高：按原图比例缩放到最大宽高以内，过小的图放大到最小宽高，结果再限定在上下限之间
 */
public class ImageFrameHelper {

    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * @return [宽, 高]，单位与参数相同；宽高未知（不大于 0）时为最小宽高
     */
    public float[] compute(int width, int height) {
        if (width <= 0 || height <= 0) {
            return new float[]{minWidth, minHeight};
        }
        // 缩小到最大宽高以内；有一边小于最小值时放大，但不超过最大宽高
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        float grow = Math.max(1f, Math.max((float) minWidth / width, (float) minHeight / height));
        // Example with max 200×200 and min 50×50. A 1000×500 image gives scale = min(0.2, 0.4) =
        // 0.2 and grow = 1, so the result is 200×100. A 20×10 image gives scale = min(10, 20) = 10
        // and grow = max(2.5, 5) = 5, so scale becomes 5 and the result is 100×50.
        scale = Math.min(scale, grow);
        return new float[]{clamp(width * scale, minWidth, maxWidth), clamp(height * scale, minHeight, maxHeight)};
    }

    private static float clamp(float value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
