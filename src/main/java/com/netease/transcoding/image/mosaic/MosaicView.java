/*
 * Lets the user paint a mosaic over an image by touch. setMosaicBackgroundResource sets the image
 * and creates a mask and a layer bitmap of its size. Touches are scaled from view to image
 * coordinates and stroked into the mask, or cleared from it in ERASER mode. onDraw shows the image
 * with the mosaic bitmap drawn through the mask. Touches are ignored and nothing is drawn until a
 * background is set.
 */
package com.netease.transcoding.image.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.transcoding.MosaicStroke;

/**
 * 显示原图，手指划过的地方显示马赛克图层。笔画记在与原图同大的遮罩上，画面拉伸到 view 的大小。
 */
public class MosaicView extends View {
    public Bitmap background;
    public Bitmap mosaic;
    public Bitmap mask;
    public Bitmap layer;
    public int brushWidth = 5;
    public MosaicUtil.MosaicMode mode = MosaicUtil.MosaicMode.MOSAIC;
    /**
     * The stroke in progress, from ACTION_DOWN until any action other than down or move ends it.
     */
    public MosaicStroke stroke;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint layerPaint = new Paint();

    public MosaicView(Context context) {
        super(context);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        background = bitmap;
        // The mask and layer match the background's size because touches are scaled into that
        // space; setting a new background discards earlier strokes.
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public void setMosaicResource(Bitmap bitmap) {
        mosaic = bitmap;
        invalidate();
    }

    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    public void setMosaicMode(MosaicUtil.MosaicMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (background == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Maps view coordinates to bitmap pixels; e.g. a 1000 px wide image in a 500 px wide view
        // turns x 100 into 200.
        float x = event.getX() * background.getWidth() / getWidth();
        float y = event.getY() * background.getHeight() / getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new MosaicStroke();
                stroke.path = new Path();
                stroke.path.moveTo(x, y);
                // The zero-length segment makes a single tap paint a round dot instead of nothing.
                stroke.path.lineTo(x, y);
                stroke.brushWidth = brushWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.path.lineTo(x, y);
                }
                break;
            // Up, cancel and any other action end the stroke without drawing.
            default:
                stroke = null;
                return true;
        }
        // The whole path so far is stroked into the mask again on each down or move event.
        drawStroke();
        invalidate();
        return true;
    }

    private void drawStroke() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(stroke.brushWidth);
        strokePaint.setColor(Color.BLACK);
        // CLEAR zeroes mask pixels under the brush, removing mosaic there; null restores normal
        // drawing for the mosaic mode.
        strokePaint.setXfermode(mode == MosaicUtil.MosaicMode.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        new Canvas(mask).drawPath(stroke.path, strokePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background == null) {
            return;
        }
        canvas.save();
        // Scales the bitmap-sized drawing to fill the view, each axis on its own, so the image
        // stretches if the aspect ratios differ.
        canvas.scale((float) getWidth() / background.getWidth(), (float) getHeight() / background.getHeight());
        canvas.drawBitmap(background, 0, 0, null);
        if (mosaic != null) {
            // The layer is rebuilt on each draw: it is cleared, the mask is copied in, then SRC_IN
            // keeps mosaic pixels only where the mask is opaque.
            layer.eraseColor(Color.TRANSPARENT);
            Canvas layerCanvas = new Canvas(layer);
            layerCanvas.drawBitmap(mask, 0, 0, null);
            layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            layerCanvas.drawBitmap(mosaic, 0, 0, layerPaint);
            canvas.drawBitmap(layer, 0, 0, null);
        }
        canvas.restore();
    }
}
