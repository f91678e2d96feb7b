package com.dorretor.answerking.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch palette: hue runs left to right (0 to 360), saturation top to bottom (full to none), at
 * full value. A touch or drag reports the colour under the finger, clamped to the view.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private OnColorChangedListener listener;

    /**
     * The palette shows no alpha slider: every colour it reports is opaque, so this only records
     * the caller's choice.
     */
    private boolean alphaSliderVisible = false;

    /**
     * Built once per view size in onSizeChanged.
     */
    private Bitmap palette;

    private final float[] hsv = new float[]{0f, 1f, 1f};

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphaSliderVisible(boolean visible) {
        this.alphaSliderVisible = visible;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at pixel (x, y) of a w x h palette; x and y must lie inside it.
     */
    private int colorAt(int x, int y, int w, int h) {
        hsv[0] = 360f * x / w;
        hsv[1] = 1f - (float) y / h;
        hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (palette != null) {
            palette.recycle();
            palette = null;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colorAt(x, y, w, h);
            }
        }
        palette = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (palette != null) {
            canvas.drawBitmap(palette, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A drag past the edge keeps reporting the nearest edge colour.
            int x = Math.max(0, Math.min(w - 1, (int) event.getX()));
            int y = Math.max(0, Math.min(h - 1, (int) event.getY()));
            if (listener != null) {
                listener.onColorChanged(colorAt(x, y, w, h));
            }
        }
        return true;
    }
}
