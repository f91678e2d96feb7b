/*
 * A finger-drawing surface. Each touch gesture builds a Path that is painted straight into an
 * offscreen bitmap, and onDraw copies that bitmap to the screen. A finished stroke is recorded
 * with the brush color, path effect and width it had when the finger lifted. undo and redo move
 * the last stroke between savePath and undoPath, then redraw wipes the bitmap and replays
 * savePath. The bitmap and its canvas are created only in onSizeChanged once the width is
 * positive, and each resize starts a blank bitmap and drops the saved strokes.
 */
package com.dorretor.answerking.question.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class HandWritingView extends View {

    private Paint mPaint;
    private Path mPath;

    private int width = 0;
    private int height = 0;
    private Bitmap strokeBitmap;

    private Canvas strokeCanvas;

    /**
     * Finished strokes in drawing order, replayed in that order by redraw.
     */
    private List<DrawPath> savePath;
    /**
     * Undone strokes; the last one added is the first one redo restores. Starting a new stroke
     * empties this list.
     */
    private List<DrawPath> undoPath;

    /**
     * A snapshot of one stroke and the brush it was drawn with. The width is stored as an int, so
     * a width of 9.5 is replayed as 9.
     */
    private class DrawPath {
        Path path;
        int paintColor;
        PathEffect effect;
        int size;

        DrawPath(Path path, int color, PathEffect effect, int size) {
            this.path = path;
            this.paintColor = color;
            this.effect = effect;
            this.size = size;
        }

        int getPaintColor() {
            return paintColor;
        }

        public Path getPath() {
            return path;
        }

        public int getSize() {
            return size;
        }

        public PathEffect getEffect() {
            return effect;
        }
    }


    public HandWritingView(Context context) {
        super(context);
        savePath = new ArrayList<>();
        undoPath = new ArrayList<>();
        mPath = new Path();
        init();
    }

    public HandWritingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        savePath = new ArrayList<>();
        undoPath = new ArrayList<>();
        mPath = new Path();
        init();
    }

    public HandWritingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        savePath = new ArrayList<>();
        undoPath = new ArrayList<>();
        mPath = new Path();
        init();
    }

    public void setPaintColor(int color) {
        if (mPaint == null) {
            init();
        }
        mPaint.setColor(color);
    }

    public int getPaintColor() {
        if (mPaint == null) {
            init();
        }
        return mPaint.getColor();
    }

    /**
     * Replaces the paint with a new black, anti-aliased stroke paint with round joins and caps.
     * Any earlier color, effect or width is lost.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (width <= 0) {
            return;
        }
        if (mPaint != null) {
            // Integer division ties the default brush to the view width: 1080px gives 9px. Widths
            // under 120 give 0, which Paint draws as a one-pixel hairline.
            mPaint.setStrokeWidth(width / 120);
        }
        initCanvas();
    }

    private void initCanvas() {
        if (width <= 0) {
            return;
        }
        if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        // ARGB_4444 keeps an alpha channel, so cleared areas are transparent and show whatever is
        // behind the view.
        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        strokeCanvas = new Canvas(strokeBitmap);
        // The new bitmap is blank, so the strokes recorded for the old one are dropped.
        savePath.clear();
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("hw touch " + event.getAction() + ",x." + event.getX() + ",y." + event.getY());
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new Path object is used for each stroke because the previous stroke's DrawPath
                // still refers to the old one.
                mPath = new Path();
                mPath.reset();
                mPath.moveTo(x, y);
                undoPath.clear();
                break;
            }
            case MotionEvent.ACTION_UP: {
                mPath.lineTo(x, y);
                // The stroke is recorded with the brush as it is at finger lift.
                DrawPath dp = new DrawPath(mPath, mPaint.getColor(), mPaint.getPathEffect(), (int) (mPaint.getStrokeWidth()));
                savePath.add(dp);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mPath.lineTo(x, y);
                break;
            }
            default:
                break;
        }
        // The whole current path is painted again on every event, including DOWN, MOVE, UP and any
        // other action.
        strokeCanvas.drawPath(mPath, mPaint);
        invalidate();
        return true;
    }

    public void undo() {
        if (savePath != null && savePath.size() > 0) {
            // Moves the newest saved stroke to undoPath, then rebuilds the bitmap from the
            // remaining strokes.
            DrawPath drawPath = savePath.get(savePath.size() - 1);
            savePath.remove(drawPath);
            undoPath.add(drawPath);
            redraw();
        }
    }

    public void redo() {
        if (undoPath != null && undoPath.size() > 0) {
            DrawPath drawPath = undoPath.get(undoPath.size() - 1);
            undoPath.remove(drawPath);
            savePath.add(drawPath);
            redraw();
        }
    }

    public void redraw() {
        // CLEAR mode ignores the given color and wipes every pixel to transparent.
        strokeCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);

        // draw each saved stroke with its own paint settings, then restore the current ones
        for (DrawPath dp : savePath) {
            // The current brush is saved and restored around each replayed stroke, so replaying
            // does not change the brush used for the next stroke.
            int tempColor = mPaint.getColor();
            PathEffect tempEff = mPaint.getPathEffect();
            float tempWidth = mPaint.getStrokeWidth();
            mPaint.setColor(dp.paintColor);
            mPaint.setPathEffect(dp.effect);
            mPaint.setStrokeWidth(dp.size);
            strokeCanvas.drawPath(dp.path, mPaint);
            mPaint.setColor(tempColor);
            mPaint.setPathEffect(tempEff);
            mPaint.setStrokeWidth(tempWidth);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(strokeBitmap, 0, 0, null);
    }

    public void clear() {
        strokeCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        // This empties savePath but leaves undoPath as it is.
        mPath = new Path();
        savePath.clear();
        invalidate();
    }

    /**
     * Returns the drawing bitmap itself, which later strokes change and a resize recycles.
     */
    public Bitmap getBitmap() {
        return strokeBitmap;
    }

    public void setPaintEffect(PathEffect pe) {
        mPaint.setPathEffect(pe);
    }

    /**
     * Affects only later strokes; the next onSizeChanged resets the width to width/120.
     */
    public void setPaintSize(int paintSize) {
        mPaint.setStrokeWidth(paintSize);
    }

    public int getPaintSize() {
        return (int) mPaint.getStrokeWidth();
    }

    public PathEffect getPaintEffect() {
        return mPaint.getPathEffect();
    }
}
