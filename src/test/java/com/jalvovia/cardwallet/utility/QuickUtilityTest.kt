/*
 * Checks QuickUtility under Robolectric: barcode type names follow from a code's characters and
 * length, and a resize to the same width still returns a drawable bitmap.
 */
package com.jalvovia.cardwallet.utility

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickUtilityTest {
    @Test
    fun barcodeTypeIsDerivedFromTheCodesCharactersAndLength() {
        val quick = QuickUtility()
        assertEquals("CODE_128", quick.getBarcodeType("AB12cd"))
        assertEquals("CODE_128", quick.getBarcodeType("abc"))
        // Twelve digits give EAN_13 and eleven give UPC_A, while thirteen digits fall back to
        // CODE_128.
        assertEquals("EAN_13", quick.getBarcodeType("123456789012"))
        assertEquals("UPC_A", quick.getBarcodeType("12345678901"))
        assertEquals("CODE_128", quick.getBarcodeType("1234567890123"))
        // A space, a dot, an empty string or null all give NO_BARCODE_SIMULATOR.
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType("AB 12"))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType("12.34"))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType(""))
        assertEquals("NO_BARCODE_SIMULATOR", quick.getBarcodeType(null))
    }

    @Test
    fun resizingToTheSameWidthGivesABitmapThatCanStillBeDrawn() {
        // Eight red pixels fill a 4 by 2 bitmap.
        val source = Bitmap.createBitmap(IntArray(8) { Color.RED }, 4, 2, Bitmap.Config.ARGB_8888)
        val resized = QuickUtility().getResizedBitmap(source, 4f)
        assertFalse(resized.isRecycled)
        // Pixel (3,1) is the bottom-right corner, so the whole 4 by 2 area must survive the
        // resize.
        assertEquals(Color.RED, resized.getPixel(3, 1))
    }
}
