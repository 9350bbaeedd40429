package com.solridor.train

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View.MeasureSpec
import com.solridor.train.Model.ZoomableImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The pinch-zoom image view, fed touches as fingers would. */
@RunWith(RobolectricTestRunner::class)
class ZoomableImageViewTest {
    private var time = 0L
    // A 200x100 bitmap in a 400x400 view.
    private val view by lazy {
        ZoomableImageView(RuntimeEnvironment.getApplication(), null).apply {
            setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
            val spec = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY)
            measure(spec, spec)
            layout(0, 0, 400, 400)
        }
    }

    // Scale, x and y translation of the image on screen.
    private fun shown() = FloatArray(9).also { view.imageMatrix.getValues(it) }.let { listOf(it[0], it[2], it[5]) }

    // One event with the fingers at the x,y pairs; later starts a new gesture.
    private fun touch(action: Int, vararg at: Float, later: Boolean = false) {
        val n = at.size / 2
        val ids = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val points = Array(n) { MotionEvent.PointerCoords().apply { x = at[2 * it]; y = at[2 * it + 1] } }
        time += if (later) 1000 else 20
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, ids, points, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun drag(x: Float, y: Float, toX: Float, toY: Float) {
        touch(ACTION_DOWN, x, y, later = true)
        touch(ACTION_MOVE, toX, toY)
        touch(ACTION_UP, toX, toY)
    }

    // Two fingers on the centre line, spans px apart in turn, then lifted.
    private fun pinch(vararg spans: Float) {
        touch(ACTION_DOWN, 200 - spans[0] / 2, 200f, later = true)
        for ((i, s) in spans.withIndex()) touch(if (i == 0) MotionEvent.ACTION_POINTER_DOWN or 0x100 else ACTION_MOVE,
            200 - s / 2, 200f, 200 + s / 2, 200f)
        touch(MotionEvent.ACTION_POINTER_UP or 0x100, 200 - spans.last() / 2, 200f, 200 + spans.last() / 2, 200f)
        touch(ACTION_UP, 200 - spans.last() / 2, 200f)
    }

    @Test
    fun fitsThenPinchZoomsWithinItsBounds() {
        // Fitted at twice its size, centred with 100 px above and below.
        assertEquals(listOf(2f, 0f, 100f), shown())
        // Spread far: the zoom stops at 4 times the fitted size.
        pinch(200f, 300f, 400f, 3000f)
        assertEquals(8f, shown()[0], 1e-4f)
        // A drag while zoomed moves the image, but never past its edges.
        drag(300f, 300f, -3000f, -3000f)
        assertEquals(listOf(8f, -1200f, -400f), shown())
        // Pinched far in: back to the fitted size.
        pinch(3000f, 2000f, 1000f, 300f)
        assertEquals(2f, shown()[0], 1e-4f)
    }

    @Test
    fun aTapIsAClickAndADragIsNot() {
        var clicks = 0
        view.setOnClickListener { clicks++ }
        drag(50f, 50f, 52f, 51f)
        assertEquals(1, clicks)
        drag(50f, 50f, 90f, 50f)
        assertEquals(1, clicks)
        // Neither moved the fitted image.
        assertEquals(listOf(2f, 0f, 100f), shown())
    }
}
