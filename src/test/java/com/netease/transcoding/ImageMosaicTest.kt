/*
 * Draws mosaic strokes on a 100x100 MosaicView and reads pixels back by drawing the view into a
 * bitmap. The view is measured and laid out when built, so it has a size before ImageMosaic.init
 * binds it to the gradient source. Each stroke is a down, move and up at one height. A stroke at
 * size 3 pixelates what it crosses. After a switch to size 30 in eraser mode, the same stroke
 * restores the source pixel.
 */
package com.netease.transcoding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.netease.transcoding.image.mosaic.MosaicUtil
import com.netease.transcoding.image.mosaic.MosaicView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Mosaic strokes on an image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageMosaicTest {
    private val view = MosaicView(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        layout(0, 0, 100, 100)
    }

    /**
     * All three events share one timestamp, and x runs from x1 to x2 along the fixed y.
     */
    private fun stroke(x1: Float, x2: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0))
    }

    /**
     * Renders the view's current content into a fresh bitmap, so each call shows the latest
     * strokes.
     */
    private fun shown() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun strokesShowThePixelatedLayerAndTheEraserRemovesIt() {
        val source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // The gradient makes pixels distinct: (x, y) holds red 2x and green 2y, so (57, 55) is
        // (114, 110, 0).
        for (x in 0 until 100) for (y in 0 until 100) source.setPixel(x, y, Color.rgb(x * 2, y * 2, 0))
        val mosaic = ImageMosaic()
        mosaic.init(view, source, 3)

        stroke(40f, 70f, 55f)
        // (57, 55) now shows (100, 100, 0) instead of its own (114, 110, 0), so it was pixelated.
        // (10, 90), away from the stroke, keeps its own (20, 180, 0).
        assertEquals(Color.rgb(100, 100, 0), shown().getPixel(57, 55))
        assertEquals(Color.rgb(20, 180, 0), shown().getPixel(10, 90))

        mosaic.setMosaicSize(30)
        mosaic.setMosaicMode(MosaicUtil.MosaicMode.ERASER)
        stroke(40f, 70f, 55f)
        // (114, 110, 0) is the source color of (57, 55) again, so the eraser stroke brought back
        // the original there.
        assertEquals(Color.rgb(114, 110, 0), shown().getPixel(57, 55))
    }
}
