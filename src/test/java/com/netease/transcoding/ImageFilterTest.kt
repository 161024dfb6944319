/*
 * Applies a gray filter at half level to a solid red 4x4 bitmap and checks one pixel of the
 * result. NATIVE graphics mode makes Robolectric draw bitmaps for real, so pixel values can be
 * compared.
 */
package com.netease.transcoding

import android.graphics.Bitmap
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import com.netease.vcloud.video.effect.VideoEffect
import com.netease.vcloud.video.render.NeteaseView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Filter settings applied to a bitmap. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageFilterTest {
    @Test
    fun filterTypeAndLevelShapeTheResultBitmap() {
        val context = RuntimeEnvironment.getApplication()
        // With one flat color every pixel gives the same result, and (2, 2) is simply an inner
        // one.
        val source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 0, 0)) }
        val filter = ImageFilter(context, source, NeteaseView(context))

        filter.setFilterType(VideoEffect.FilterType.GRAY)
        filter.setFilterLevel(0.5f)
        val result = filter.getResultBitmap()

        // gray of (200, 0, 0) is 60; half way there from the source
        assertEquals(Color.rgb(130, 30, 30), result.getPixel(2, 2))
    }
}
