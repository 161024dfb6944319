/*
 * Records finger strokes for a handwritten signature. A touch-down starts a new Path in paths, and
 * moves and the lift extend it; each event redraws. onDraw paints every stroke, or the hint text
 * while there are none. clear empties the strokes, the pen setters change the one Paint used both
 * on screen and in saveImage, and saveImage redraws the strokes onto a white bitmap, scales it and
 * writes it to a file.
 */
package com.ellezo.signvisa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名板：手指画出的每一笔存为一条 Path，无笔画时显示提示文字，saveImage 把笔画存为图片。
 */
public class DrawingBocView extends View {
    /**
     * getpath returns this same list, so changes made by callers show on the next draw.
     */
    private final List<Path> paths = new ArrayList<>();
    /**
     * Null until the first touch-down and after clear, so a stray move or lift is ignored.
     */
    private Path current;
    private Paint penPaint;
    private Paint hintPaint;
    private String texthint = "";

    public DrawingBocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setColor(Color.BLACK);
        // Default 10 px stroke. setPenSize changes it for every stroke, old ones included, on the
        // next draw and in saved images.
        penPaint.setStrokeWidth(10);
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(Color.GRAY);
        // 16 sp converted to pixels for this display's density and font scale.
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        clear();
    }

    public void setPenSize(int size) {
        penPaint.setStrokeWidth(size);
    }

    public void setPenColor(int color) {
        penPaint.setColor(color);
    }

    public void setTexthint(String texthint) {
        this.texthint = texthint;
        invalidate();
    }

    /** The strokes drawn so far. */
    public List<Path> getpath() {
        return paths;
    }

    public void clear() {
        paths.clear();
        current = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses getAction, not the masked action, so events from a second finger match no case and
        // only the first finger draws.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
        }
        invalidate();
        // Claiming the down event lets the moves and the lift of the same gesture arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paths.isEmpty()) {
            // The hint starts 20 px from the left, with its baseline at half the height.
            canvas.drawText(texthint, 20, getHeight() / 2f, hintPaint);
        }
        for (Path path : paths) {
            canvas.drawPath(path, penPaint);
        }
    }

    /**
     * Writes the strokes on a white ground to dir/fileName.png (or .jpg), scaled to imageSize dp
     * high. Returns false when there is nothing drawn or the file cannot be written.
     */
    public boolean saveImage(String signType, String dir, String fileName, Bitmap.CompressFormat format, int quality, int imageSize) {
        // Nothing drawn means no file is written.
        if (paths.isEmpty()) {
            return false;
        }
        // Before layout the size falls back to the screen width and half of it, e.g. 1080 by 540.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : width / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so the white fill gives the same ground in PNG
        // and JPEG.
        canvas.drawColor(Color.WHITE);
        for (Path path : paths) {
            canvas.drawPath(path, penPaint);
        }
        int targetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageSize, getResources().getDisplayMetrics());
        // Scales to imageSize dp high and keeps the aspect ratio: 60 dp at density 3 is 180 px, so
        // 1080 by 540 becomes 360 by 180. Math.max keeps both sizes at least 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, width * targetHeight / height), Math.max(1, targetHeight), true);
        // Only PNG gets .png; any other format, WEBP included, is named .jpg.
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(dir, fileName + suffix);
        // dir must exist; otherwise FileOutputStream throws and false is returned. The stream
        // closes either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports whether the write succeeded.
            return scaled.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
