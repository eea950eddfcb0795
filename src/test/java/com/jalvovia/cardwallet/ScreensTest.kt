/*
 * Drives the app under Robolectric from its launcher: each test seeds CardDatabase when it needs
 * saved cards, starts SplashActivity through Host.launch, then taps views, dialog buttons and menu
 * items and asserts which fragment the navigation host shows, what lists and dialogs read and what
 * the database holds. Host.offline runs before every test, so the start does not sync with the
 * card service and the catalogue list holds its four local cards. Barcodes the app draws are read
 * back with ZXing, so checks compare the encoded value and format, not pixels. Each tap is
 * followed by settle, so navigation and posted work finish before the next assertion.
 */
package com.jalvovia.cardwallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.jalvovia.cardwallet.Host.screen
import com.jalvovia.cardwallet.Host.settle
import com.jalvovia.cardwallet.Host.tapDialogButton
import com.jalvovia.cardwallet.Host.tapItem
import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.fragments.ChoiceCardFragment
import com.jalvovia.cardwallet.fragments.GenerateCardFragment
import com.jalvovia.cardwallet.fragments.MainFragment
import com.jalvovia.cardwallet.fragments.RearCardViewFragment
import com.jalvovia.cardwallet.model.CardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Main screen, card choice, custom card, manual code, detail, note, delete and menu, each driven on
 * its screen from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    /**
     * Application context, used to open CardDatabase directly (seeding and checking rows without
     * the UI) and to read the shared PNG through its contentResolver.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Runs before each test: Robolectric's default is a connected network, and no CardServiceHost
     * runs in these tests.
     */
    @Before
    fun offline() = Host.offline()

    /**
     * Writes a card straight into CardDatabase before a launch, so the app finds it when it
     * starts. cardName is the lowercased description and the logo name is built from it, e.g.
     * "Book House" gives "book house" and "ic_logo_book house"; the default format "NO_FORMAT" is
     * the one the manual-entry path stores.
     */
    private fun saveCard(description: String, code: String, url: String = "", format: String = "NO_FORMAT"): CardItem {
        val card = CardItem()
        card.cardType = "CARD"
        card.cardName = description.lowercase()
        card.cardDescription = description
        card.cardImageLogoUrl = "ic_logo_" + card.cardName
        card.cardBarCode = code
        card.cardUrl = url
        card.cardBarcodeType = format
        // addCard returns the new row id as a Long, narrowed here to the Int id field.
        card.cardId = CardDatabase(context).addCard(card).toInt()
        return card
    }

    /**
     * Reads only the RecyclerView's attached children, so items laid out off screen are not
     * included; order follows child order, which the exact-list assertions rely on.
     */
    private fun itemTexts(main: MainActivity, id: Int): List<String> {
        val list = main.findViewById<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }.flatMap { Host.texts(it) }
    }

    /**
     * Saves exactly one card, so it is position 0 of the saved list, then launches and taps it to
     * reach the detail screen.
     */
    private fun openDetail(description: String, code: String, url: String = "", format: String = "NO_FORMAT"): MainActivity {
        saveCard(description, code, url, format)
        val main = Host.launch()
        tapItem(main, R.id.id_my_card_list, 0)
        return main
    }

    /**
     * Expects the app to have set a BitmapDrawable; a test that expects no drawing checks for a
     * null drawable instead of calling this.
     */
    private fun decode(image: ImageView): Result = decode((image.drawable as BitmapDrawable).bitmap)

    /**
     * Copies the pixels row by row (stride equal to the width) and lets MultiFormatReader try
     * every format it supports; if none is found it throws, which fails the calling test.
     */
    private fun decode(bitmap: Bitmap): Result {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The app clears the white background; a reader wants it white again.
        for (i in pixels.indices) if (pixels[i] == 0) pixels[i] = -1
        // RGBLuminanceSource reads only the RGB channels, so a transparent 0 pixel would count as
        // black; after the loop it is -1, that is 0xFFFFFFFF, opaque white.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
    }

    @Test
    fun emptyWalletOpensTheCardChoiceAndStoragePermissionIsAskedUntilGranted() {
        val main = Host.launch()
        assertTrue(screen(main) is ChoiceCardFragment)
        assertFalse(main.isFinishing)
        val storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        assertEquals(listOf(storage), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(main.application).grantPermissions(storage)
        // Host.launch builds new activities, so a null last request means that launch made no
        // permission request at all.
        assertEquals(null, shadowOf(Host.launch()).lastRequestedPermission)
    }

    @Test
    fun mainScreenShowsSavedCardsInTwoColumnsAndOpensChoiceAndDetail() {
        saveCard("ShopMart", "123456789012")
        saveCard("Book House", "ABC123")
        val main = Host.launch()
        assertTrue(screen(main) is MainFragment)
        val list = main.findViewById<RecyclerView>(R.id.id_my_card_list)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // containsAll leaves the order of the two saved cards unchecked here.
        assertTrue(itemTexts(main, R.id.id_my_card_list).containsAll(listOf("ShopMart", "Book House")))

        main.findViewById<View>(R.id.fab).performClick()
        settle()
        assertTrue(screen(main) is ChoiceCardFragment)
        // Back from the choice returns to MainFragment, so the saved list is on screen again for
        // the next tap.
        main.onBackPressedDispatcher.onBackPressed()
        settle()
        // Position 1 is the second card saved, as the detail's code "ABC123" confirms.
        tapItem(main, R.id.id_my_card_list, 1)
        assertTrue(screen(main) is RearCardViewFragment)
        assertEquals("ABC123", main.findViewById<TextView>(R.id.id_text_code).text.toString())
    }

    @Test
    fun searchKeepsMatchingCardsIgnoringCaseAndTheClearIconRestoresAll() {
        val main = Host.launch()
        val list = main.findViewById<RecyclerView>(R.id.id_card_list)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        main.findViewById<EditText>(R.id.id_ed_search_card).setText("SHOP")
        settle()
        assertEquals(listOf("ShopMart", "Toy Shop"), itemTexts(main, R.id.id_card_list))

        main.findViewById<View>(R.id.id_delete_search).performClick()
        settle()
        assertEquals("", main.findViewById<EditText>(R.id.id_ed_search_card).text.toString())
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun tappingACatalogueCardOpensTheGenerateScreenWithItsLogo() {
        val main = Host.launch()
        main.findViewById<EditText>(R.id.id_ed_search_card).setText("toy")
        settle()
        tapItem(main, R.id.id_card_list, 0)
        assertTrue(screen(main) is GenerateCardFragment)
        val logo = main.findViewById<ImageView>(R.id.id_immagine_logo)
        assertEquals(View.VISIBLE, logo.visibility)
        assertEquals("Toy Shop", logo.contentDescription)
        assertEquals(View.GONE, main.findViewById<View>(R.id.id_card_text).visibility)
    }

    @Test
    fun customCardNamedGymReachesTheGenerateScreenAsUserType() {
        val main = Host.launch()
        main.findViewById<View>(R.id.id_new_user_card_text).performClick()
        settle()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.id_dialog_input_1).setText("Gym")
        tapDialogButton("Genera")
        assertTrue(screen(main) is GenerateCardFragment)
        val name = main.findViewById<TextView>(R.id.id_card_text)
        assertEquals("Gym", name.text.toString())
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.id_immagine_logo).visibility)
    }

    @Test
    fun customCardDialogKeepsTheChoiceOnAnEmptyNameAndOnAnnulla() {
        val main = Host.launch()
        main.findViewById<View>(R.id.id_new_user_card_image).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.id_dialog_input_1)
        // single() also fails if the input carries any other filter besides the length one.
        assertEquals(20, (input.filters.single() as android.text.InputFilter.LengthFilter).max)
        tapDialogButton("Genera")
        assertTrue(screen(main) is ChoiceCardFragment)

        main.findViewById<View>(R.id.id_new_user_card_text).performClick()
        settle()
        tapDialogButton("Annulla")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(screen(main) is ChoiceCardFragment)
    }

    @Test
    fun typedCodeIsSavedWithNoFormatAndShownOnTheMainScreen() {
        val main = Host.launch()
        tapItem(main, R.id.id_card_list, 2)
        val save = main.findViewById<View>(R.id.id_save_layout)
        assertEquals(View.INVISIBLE, save.visibility)
        main.findViewById<EditText>(R.id.id_ed_barcode_manual_entry).setText("123456789012")
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        settle()

        assertTrue(screen(main) is MainFragment)
        assertEquals(listOf("ShopMart"), itemTexts(main, R.id.id_my_card_list))
        val stored = CardDatabase(context).getAllCards().single()
        assertEquals("123456789012", stored.cardBarCode)
        assertEquals("NO_FORMAT", stored.cardBarcodeType)
        // ShadowLog keeps the app's Log calls, so the analytics event can be matched by its tag
        // and by the "CARDS" and "shopmart" words in its message.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("CARDS") && it.msg.contains("shopmart") })
    }

    /**
     * Robolectric records started activities instead of running them, so each hop is done by hand:
     * main asks BarcodeScannerActivity for a result, the scanner asks
     * AnyOrientationCaptureActivity, the capture result goes back to the scanner, which must
     * finish, and the scanner's own result code and intent are passed on to main.
     */
    private fun scan(resultCode: Int, result: Intent?): Pair<MainActivity, BarcodeScannerActivity> {
        val main = Host.launch()
        tapItem(main, R.id.id_card_list, 2)
        main.findViewById<View>(R.id.id_bt_scan).performClick()
        val scanRequest = shadowOf(main).nextStartedActivityForResult.intent
        val scanner = org.robolectric.Robolectric.buildActivity(BarcodeScannerActivity::class.java, scanRequest).setup().get()
        val capture = shadowOf(scanner).nextStartedActivityForResult.intent
        assertEquals(AnyOrientationCaptureActivity::class.java.name, capture.component!!.className)
        shadowOf(scanner).receiveResult(capture, resultCode, result)
        assertTrue(scanner.isFinishing)
        shadowOf(main).receiveResult(scanRequest, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        settle()
        return Pair(main, scanner)
    }

    @Test
    fun scannedCodeIsSavedWithItsFormatAndDrawnOnTheDetail() {
        // 4006381333931 carries a valid EAN-13 check digit: odd positions 4+0+3+1+3+9=20, even
        // positions (0+6+8+3+3+3)×3=69, total 89, so the check digit is 1.
        val read = Intent().putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, "4006381333931")
            .putExtra(com.google.zxing.client.android.Intents.Scan.RESULT_FORMAT, "EAN_13")
        val (main, _) = scan(android.app.Activity.RESULT_OK, read)
        assertTrue(screen(main) is MainFragment)
        val stored = CardDatabase(context).getAllCards().single()
        assertEquals("EAN_13", stored.cardBarcodeType)
        assertEquals("4006381333931", stored.cardBarCode)

        tapItem(main, R.id.id_my_card_list, 0)
        val barcode = decode(main.findViewById(R.id.id_barcode_image))
        assertEquals(com.google.zxing.BarcodeFormat.EAN_13, barcode.barcodeFormat)
        assertEquals("4006381333931", barcode.text)
    }

    @Test
    fun cancelledScanStoresNothing() {
        val (main, scanner) = scan(android.app.Activity.RESULT_CANCELED, null)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
        assertTrue(screen(main) is GenerateCardFragment)
        assertEquals(0, CardDatabase(context).getAllCards().size)
    }

    @Test
    fun shareIconSendsAPngOfTheCardThroughTheChooser() {
        val main = openDetail("ShopMart", "123456789012")
        main.findViewById<View>(R.id.id_send_card).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // Masks the flags to test that one bit.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        val png = context.contentResolver.openInputStream(uri)!!.use { android.graphics.BitmapFactory.decodeStream(it) }
        val card = main.findViewById<View>(R.id.id_container_card)
        assertEquals(card.width, png.width)
        assertEquals(card.height, png.height)
        assertEquals("1234567890128", decode(png).text)
    }

    @Test
    fun detailDrawsTheDerivedBarcodeShowsTheCodeAndOpensTheCardsUrl() {
        val main = openDetail("ShopMart", "123456789012", "https://shopmart.example")
        val barcode = main.findViewById<ImageView>(R.id.id_barcode_image)
        val read = decode(barcode)
        assertEquals(com.google.zxing.BarcodeFormat.EAN_13, read.barcodeFormat)
        assertEquals("1234567890128", read.text)

        barcode.performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("123456789012", dialog.findViewById<TextView>(R.id.id_dialog_message).text.toString())
        tapDialogButton("OK")

        val internet = main.findViewById<View>(R.id.id_ic_internet)
        assertEquals(View.VISIBLE, internet.visibility)
        // Robolectric's package manager resolves no activity for an intent until one is added;
        // this ResolveInfo gives the https VIEW intent a handler.
        val browserApp = android.content.pm.ResolveInfo()
        browserApp.activityInfo = android.content.pm.ActivityInfo()
        browserApp.activityInfo.packageName = "browser"
        browserApp.activityInfo.name = "Browser"
        browserApp.activityInfo.applicationInfo = android.content.pm.ApplicationInfo()
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://shopmart.example")), browserApp)
        internet.performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://shopmart.example", browser.dataString)
    }

    @Test
    fun detailHidesTheInternetIconWithoutUrlAndTheBarcodeForPunctuation() {
        val main = openDetail("Book House", "12-34")
        assertEquals(View.GONE, main.findViewById<View>(R.id.id_ic_internet).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.id_barcode_image).visibility)
        assertEquals("12-34", main.findViewById<TextView>(R.id.id_text_code).text.toString())
    }

    @Test
    fun detailShowsACodeThatDoesNotFitItsFormatWithoutDrawingIt() {
        // Differs from the valid 4006381333931 only in its check digit, so it is not a valid
        // EAN-13 code for the stored format.
        val code = "4006381333932"
        val main = openDetail("ShopMart", code, format = "EAN_13")
        assertTrue(screen(main) is RearCardViewFragment)
        assertEquals(code, main.findViewById<TextView>(R.id.id_text_code).text.toString())
        assertEquals(null, main.findViewById<ImageView>(R.id.id_barcode_image).drawable)
    }

    @Test
    fun editedNoteSurvivesARestart() {
        val main = openDetail("ShopMart", "123456789012")
        main.findViewById<EditText>(R.id.id_ed_nota).setText("tessera gold")
        main.findViewById<View>(R.id.id_ic_modifica_card).performClick()
        settle()
        assertTrue(screen(main) is MainFragment)

        val again = Host.launch()
        tapItem(again, R.id.id_my_card_list, 0)
        assertEquals("tessera gold", again.findViewById<EditText>(R.id.id_ed_nota).text.toString())
    }

    @Test
    fun deleteAsksFirstNoKeepsTheCardAndSiRemovesIt() {
        saveCard("ShopMart", "123456789012")
        saveCard("Book House", "ABC123")
        val main = Host.launch()
        tapItem(main, R.id.id_my_card_list, 1)
        main.findViewById<View>(R.id.id_ic_elimina_card).performClick()
        settle()
        tapDialogButton("No")
        assertTrue(screen(main) is RearCardViewFragment)
        assertEquals(2, CardDatabase(context).getAllCards().size)

        main.findViewById<View>(R.id.id_ic_elimina_card).performClick()
        settle()
        tapDialogButton("Si")
        assertEquals(listOf("ShopMart"), CardDatabase(context).getAllCards().map { it.cardDescription })
        assertTrue(screen(main) is MainFragment)
        assertEquals(listOf("ShopMart"), itemTexts(main, R.id.id_my_card_list))
    }

    @Test
    fun menuOpensDisclaimerAndPrivacyTextsAndShowsTheVersion() {
        val main = Host.launch()
        shadowOf(main).clickMenuItem(R.id.action_disclaimer)
        val disclaimer = shadowOf(main).nextStartedActivity
        // The captured intent is built into a PrivacyActivity by hand, since Robolectric does not
        // start it; disclaimer and privacy policy differ only in the text that activity shows.
        val privacy = org.robolectric.Robolectric.buildActivity(PrivacyActivity::class.java, disclaimer).setup().get()
        assertTrue(privacy.findViewById<TextView>(R.id.idDisclaimer).text.startsWith("Disclaimer"))

        shadowOf(main).clickMenuItem(R.id.action_privacy_policy)
        val policy = org.robolectric.Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(policy.findViewById<TextView>(R.id.idDisclaimer).text.startsWith("Privacy policy"))

        shadowOf(main).clickMenuItem(R.id.action_version)
        settle()
        // The version item opens a dialog whose message is the version name.
        assertEquals("1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.id_dialog_message).text.toString())
    }
}
