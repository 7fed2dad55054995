/*
 * Checks BackdropView's crop rectangles and sharp widths against fixed numbers.
 */
package com.hg.tvmovie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackdropViewTest {

    @Test
    public void cropsSidesOrTopAndBottomToTheViewAspect() {
        assertArrayEquals(new int[]{500, 0, 1500, 1000}, BackdropView.cropRect(2000, 1000, 1000, 1000, 0.3f));
        // The 16:9 window on a 1000x2000 image is 562.5 rows tall. The top lands at 0.4 of the
        // spare 1437.5 rows, which is 575, and the bottom is 1138.
        assertArrayEquals(new int[]{0, 575, 1000, 1138}, BackdropView.cropRect(1000, 2000, 1920, 1080, 0.4f));
        // A fraction above 1 pins the window to the bottom edge.
        assertArrayEquals(new int[]{0, 1437, 1000, 2000}, BackdropView.cropRect(1000, 2000, 1920, 1080, 7f));
        // A negative width gives a zero-width rectangle instead of failing.
        assertArrayEquals(new int[]{0, 0, 0, 5}, BackdropView.cropRect(-1, 5, 10, 10, 0f));
        assertEquals(720, BackdropView.sharpWidthPx(1000, 1500, 1920, 1080));
        assertEquals(883, BackdropView.sharpWidthPx(3000, 1000, 1920, 1080));
    }
}
