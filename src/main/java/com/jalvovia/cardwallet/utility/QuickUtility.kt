/*
 * Groups stateless helpers for the card wallet screens: building a sorted list of cards from the
 * bundled cards.json asset, resizing bitmaps and turning one colour transparent, guessing a
 * barcode format from its characters, and device queries for screen size in dp, connectivity, a
 * private image folder and hiding the keyboard. Only getAllStaticPatternCard depends on another
 * member, getJsonDataFromAsset.
 */
package com.jalvovia.cardwallet.utility

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.model.DpScreen
import com.jalvovia.cardwallet.model.jsonModel.CardItemJson
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

class QuickUtility {
    /**
     * Reads the whole asset as text, and use closes the reader even on failure. A missing or
     * unreadable asset prints the stack trace and yields null instead of throwing.
     */
    private fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            return null
        }
        return jsonString
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Float): Bitmap {
        val width: Float = bm.width.toFloat()
        val height: Float = bm.height.toFloat()
        val aspectRatio: Float = width / height
        // Height follows the width to keep the aspect ratio: a 400x200 bitmap with newWidth 100
        // has ratio 2.0 and gets height 50; both sizes are rounded to ints when scaling.
        val newHeight: Float = newWidth / aspectRatio
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(newWidth, newHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createScaledBitmap(
            bm, newWidth.roundToInt(), newHeight.roundToInt(), false
        )
        // The input bitmap is recycled unless it is the result itself (same size), so callers must
        // not draw or reuse it after this call.
        if (resizedBitmap !== bm) bm.recycle()
        return resizedBitmap
    }

    /**
     * Classifies by character class. Letters, with or without digits, give CODE_128; digits alone
     * are picked by length; any other character, or null or empty input, gives
     * NO_BARCODE_SIMULATOR.
     */
    fun getBarcodeType(barcode: String?): String {
        var numbers = false
        var toLower = false
        var toUpper = false
        var notLikeFormat = false
        if (barcode != null) {
            for (x in barcode) {
                when (x) {
                    in 'A'..'Z' -> {
                        toUpper = true
                    }
                    in 'a'..'z' -> {
                        toLower = true
                    }
                    in '0'..'9' -> {
                        numbers = true
                    }
                    else -> {
                        notLikeFormat = true
                    }
                }
            }
        }

        return if ((toUpper || toLower) && !notLikeFormat) "CODE_128"
        else if (numbers && !toUpper && !toLower && !notLikeFormat) {
            // purely numeric codes: pick the format by length, falling back to CODE_128
            when (barcode?.length) {
                // A 12-digit string maps to EAN_13 and an 11-digit one to UPC_A, while "1234"
                // falls to CODE_128; "AB-1" never reaches here because the dash sets
                // notLikeFormat.
                12 -> "EAN_13"
                11 -> "UPC_A"
                else -> "CODE_128"
            }
        } else "NO_BARCODE_SIMULATOR"
    }

    /**
     * Copies the pixels into a new ARGB_8888 bitmap and sets every pixel exactly equal to
     * transparentColor, alpha included, to 0, which is fully transparent. The source bitmap is
     * left unchanged.
     */
    fun makeTransparent(bit: Bitmap, transparentColor: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(bit.width, bit.height, Bitmap.Config.ARGB_8888)
        val intArray = IntArray(bitmap.height * bitmap.width)
        bit.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        bitmap.setPixels(intArray, 0, bit.width, 0, 0, bit.width, bit.height)
        for (i in 0 until bitmap.height * bitmap.width) {
            if (intArray[i] == transparentColor) {
                intArray[i] = Color.alpha(Color.TRANSPARENT)
            }
        }
        bitmap.setPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return bitmap
    }

    /**
     * Divides the pixel size by density and rounds: 1080 px wide at density 2.625 gives 411.4, so
     * 411 dp.
     */
    fun getDeviceScreenInDp(context: Context): DpScreen {
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            metrics
        )
        return DpScreen(
            (metrics.widthPixels / metrics.density).roundToInt(),
            (metrics.heightPixels / metrics.density).roundToInt()
        )
    }

    /**
     * Builds one CardItem per entry, then sorts by description. A missing asset gives an empty
     * list, but parsed JSON with null data throws at the !! check. Nullable fields become the text
     * "null" through toString.
     */
    fun getAllStaticPatternCard(context: Context): ArrayList<CardItem> {
        var cardItem: CardItem
        val cards: ArrayList<CardItem> = ArrayList()
        val cardsList = getJsonDataFromAsset(context, "cards.json")
        if (cardsList != null) {
            val item = CardItemJson(cardsList)
            for (i in item.data!!.indices) {
                cardItem = CardItem()
                cardItem.cardName = item.data[i].cardName.toString()
                cardItem.cardBarCode = item.data[i].cardBarCode.toString()
                cardItem.cardDescription = item.data[i].cardDescription.toString()
                cardItem.cardId = item.data[i].cardId
                cardItem.cardType = item.data[i].cardType.toString()
                cardItem.cardBackgroundColor = item.data[i].cardBackgroundColor.toString()
                cardItem.cardColorDescription = item.data[i].cardColorDescription.toString()
                cardItem.cardColorBackDescription = item.data[i].cardColorBackDescription.toString()
                // The logo resource name comes from the card name, so "abc" gives "ic_logo_abc".
                cardItem.cardImageLogoUrl = "ic_logo_" + cardItem.cardName
                cardItem.cardUrl = item.data[i].cardUrl.toString()
                cards.add(cardItem)
            }
        }
        cards.sortBy { it.cardDescription }
        return cards
    }

    /**
     * On API 23 and up, this returns true only when the active network has a Wi-Fi or cellular
     * transport, so other transports report false. Older versions rely on whether the active
     * NetworkInfo is connected.
     */
    fun haveNetworkConnection(context: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.activeNetwork ?: return false
            val networkCapabilities = cm.getNetworkCapabilities(activeNetwork) ?: return false
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) haveConnectedWifi =
                true
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) haveConnectedMobile =
                true
        } else {
            @Suppress("DEPRECATION") val netInfo = cm.activeNetworkInfo
            @Suppress("DEPRECATION")
            return netInfo?.isConnected ?: false
        }
        return haveConnectedWifi || haveConnectedMobile
    }

    /**
     * Returns the path of a cards_image folder inside the app's private getDir directory and
     * creates it on first use; mkdir creates only that last level.
     */
    fun getStorageImageRepos(context: Context): String {
        val contextWrapper = ContextWrapper(context)
        val directory = contextWrapper.getDir("", Context.MODE_PRIVATE)
        val file = File(directory.absolutePath + "/cards_image/")
        if (!file.exists()) file.mkdir()
        return file.absolutePath
    }

    /**
     * Does nothing when view or context is null; otherwise it hides the soft keyboard attached to
     * the view's window.
     */
    fun closeKeyboard(context: Context?, view: View?) {
        if (view != null) (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            view.windowToken, 0
        )
    }

}
