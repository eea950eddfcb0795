/*
 * Shows the back of a stored card: its logo or description text, a barcode drawn from the saved
 * code, and an editable note, with actions to delete the card, save the note, share the card view
 * and open its website. The card arrives as a serializable argument read in onCreate, and
 * onCreateView dereferences it with !!, so the fragment must be created with that argument.
 * Barcode drawing goes from generateBarCode to createBarcodeImage, which encodes with ZXing and
 * turns the bit matrix into a bitmap. Deletion takes two steps: deleteCard opens a dialog, and
 * this fragment, as the dialog's listener, receives onClickButton, which deletes the card and
 * navigates back to the main screen.
 */
package com.jalvovia.cardwallet.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController

import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickAdMob
import com.jalvovia.cardwallet.utility.QuickAlertDialog
import com.jalvovia.cardwallet.utility.QuickShare
import com.jalvovia.cardwallet.utility.QuickUtility
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.squareup.picasso.Picasso

/**
 * Bundle key under which onCreate reads the card.
 */
private const val ARG_CARD = "card"

/**
 * Dialogs built with this fragment as listener report their button presses back through
 * onClickButton.
 */
class RearCardViewFragment : Fragment(), QuickAlertDialog.IDialogInterface {

    /**
     * Stays null until onCreate reads the arguments; onCreateView and the action handlers
     * dereference it with !!, so a fragment without the argument crashes.
     */
    private var cardItem: CardItem? = null
    private var myBitmap: Bitmap? = null
    /**
     * The root view is kept so that modifyNote and onClickButton can look up views and navigate
     * after onCreateView has returned.
     */
    private var viewFrag: View? = null
    private var imageBarcode: ImageView? = null
    private var textCodeView: TextView? = null
    private var idContainerCard: ConstraintLayout? = null

    /**
     * size is the side of the square two-dimensional formats (DATA_MATRIX, AZTEC); sizeWidth by
     * sizeHeight, 660 by 400, is used for the other formats, except CODE_128 and CODE_39, which
     * request a width of 2048.
     */
    private val size = 660
    private val sizeWidth = 660
    private val sizeHeight = 400
    /**
     * Passed to QuickAlertDialog and returned as idDialog in onClickButton to tell which dialog
     * was answered, so the two values must differ.
     */
    private val dialogViewCard = 100
    private val dialogDeleteCard = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is to a nullable type, so a missing key leaves cardItem null instead of
            // failing at the cast.
            cardItem = it.getSerializable(ARG_CARD) as CardItem?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewFrag = inflater.inflate(R.layout.fragment_rear_card_view, container, false)
        // The ad is shown only while the fragment has a context.
        if (context != null) {
            val quickAdMob = QuickAdMob()
            quickAdMob.showAdMob(viewFrag)
        }

        textCodeView = viewFrag?.findViewById(R.id.id_text_code)
        val imageView: ImageView? = viewFrag?.findViewById(R.id.id_logo_card)
        val imageInternet: ImageView? = viewFrag?.findViewById(R.id.id_ic_internet)
        val textViewLogo: TextView? = viewFrag?.findViewById(R.id.id_logo_text_card)
        imageBarcode = viewFrag?.findViewById(R.id.id_barcode_image)
        idContainerCard = viewFrag?.findViewById(R.id.id_container_card)
        // With a null cardItem the interpolation yields the text "Logo null".
        imageView?.contentDescription = "Logo ${cardItem?.cardDescription}"

        // Seeded from the card's note; modifyNote reads the text back from the same view id.
        val edNota: EditText = viewFrag!!.findViewById(R.id.id_ed_nota)
        edNota.setText(cardItem!!.cardNota)
        val imEliminaCard : ImageView = viewFrag!!.findViewById(R.id.id_ic_elimina_card)
        imEliminaCard.setOnClickListener{
            deleteCard()
        }

        val imModificaNota : ImageView = viewFrag!!.findViewById(R.id.id_ic_modifica_card)
        imModificaNota.setOnClickListener{
            modifyNote()
        }

        val imSendCard : ImageView = viewFrag!!.findViewById(R.id.id_send_card)
        imSendCard.setOnClickListener{
            // Shares the card container view; the tap does nothing if the container or the context
            // is missing.
            idContainerCard?.let { lContainer -> context?.let { cntx-> QuickShare().share(cntx, lContainer) } }
        }

        imageInternet?.setOnClickListener {
            gotoInternet()
        }

        imageView?.setOnClickListener {
            gotoInternet()
        }

        // CARD types show an image logo and hide the text; every other type shows the description
        // as text and hides the image.
        if(cardItem?.cardType == "CARD") {
            if(cardItem?.cardTypeExternal == "1") {
                try {
                    val path: String? = context?.let { QuickUtility().getStorageImageRepos(it) }
                    Picasso.get().load("file://${path}/${cardItem?.cardName}" + ".png").placeholder(R.drawable.card_mono_placeholder).into(imageView)
                } catch (e: Exception) {
                    Log.d("card_wallet", "Image not found [${e.message}]")
                }
            } else {
                Picasso.get().load("file:///android_asset/" + cardItem?.cardImageLogoUrl + ".png").into(imageView)
            }

            // A null cardUrl leaves isUrlExists null, which is not true, so the internet icon is
            // made visible only for a non-empty URL.
            val isUrlExists: Boolean? = cardItem?.cardUrl?.isNotEmpty()
            if(isUrlExists == true) {
                viewFrag!!.findViewById<ImageView>(R.id.id_ic_internet).visibility = View.VISIBLE
            }
            imageView?.visibility = View.VISIBLE
            textViewLogo?.visibility = View.GONE
        } else {
            textViewLogo?.text = cardItem!!.cardDescription
            imageView?.visibility = View.GONE
            textViewLogo?.visibility = View.VISIBLE
        }

        imageBarcode?.setOnClickListener {
            // The dialog shows the raw code as its message; its only button uses MODE_EXIT, and
            // onClickButton takes no action for dialogViewCard.
            val dialog = QuickAlertDialog(dialogViewCard, requireActivity(), this)
            dialog.setupButton(1, getString(R.string.ok), QuickAlertDialog.MODE_EXIT)
            dialog.setupTitle("", getString(R.string.app_name))
            dialog.setupMessage("", cardItem!!.cardBarCode)
            dialog.showAlert()
        }

        textCodeView?.text = cardItem?.cardBarCode

        // Genera Barcode da metadati salvati
        if(cardItem?.cardBarcodeType != "NO_FORMAT") {
            cardItem?.cardBarcodeType?.let { generateBarCode(it) }
        } else {
            // Genera Barcode in modo standard
            val quickutil = QuickUtility()
            // Without a saved format, the format is inferred from the code itself;
            // "NO_BARCODE_SIMULATOR" hides the barcode image entirely.
            val barcodeType: String = quickutil.getBarcodeType(cardItem?.cardBarCode)
            if (barcodeType == "NO_BARCODE_SIMULATOR") {
                imageBarcode?.visibility = View.GONE
            } else {
                generateBarCode(barcodeType)
            }
        }

        return viewFrag
    }

    /**
     * Only CARD types open a page; a null cardUrl does nothing.
     */
    private fun gotoInternet() {
        if(cardItem?.cardType == "CARD") {
            cardItem?.cardUrl?.let { openWebPage(it) }
        }
    }

    private fun generateBarCode(barcodeType: String) {
        var bitmap: Bitmap? = null

        try {
            // Returns null when barcodeType is empty, which also keeps the current image.
            bitmap = createBarcodeImage(
                cardItem?.cardBarCode,
                barcodeType
            )
            // myBitmap is only updated when encoding finished without an exception.
            myBitmap = bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            // A code that its format can't hold, such as a wrong check digit.
            e.printStackTrace()
        }

        // A null result, a WriterException and a code its format can't hold leave the barcode
        // image as it was in the layout.
        if (bitmap != null) {
            imageBarcode?.setImageBitmap(bitmap)
        }
    }

    private fun openWebPage(url: String) {
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no installed app can handle the view intent, nothing happens, which avoids
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun modifyNote() {
        // quickDB is null when the fragment is detached, and the !! below would then throw.
        val quickDB: CardDatabase? = context?.let { CardDatabase(it) }
        val edNota: EditText = viewFrag!!.findViewById(R.id.id_ed_nota)
        // cardItem is changed in place before updateCard persists it; the fragment then navigates
        // back to the main screen and closes the keyboard.
        cardItem!!.cardNota = edNota.text.toString()
        quickDB!!.updateCard(cardItem!!)
        viewFrag!!.findNavController().navigate(R.id.action_rearCardViewFragment_to_MainFragment)
        QuickUtility().closeKeyboard(context, view)
    }

    private fun deleteCard() {
        // The id dialogDeleteCard routes the answer to the matching branch of onClickButton.
        val dialog = QuickAlertDialog(dialogDeleteCard, requireActivity(), this)
        // The yes button carries MODE_GET_TEXT_AND_EXIT, the value onClickButton checks before it
        // deletes.
        dialog.setupButton(1, getString(R.string.si), QuickAlertDialog.MODE_GET_TEXT_AND_EXIT)
        dialog.setupButton(2, getString(R.string.no), QuickAlertDialog.MODE_EXIT)
        dialog.setupTitle("", getString(R.string.app_name))
        dialog.setupMessage("", getString(R.string.sei_sicuro_di_voler_cancellare_card))
        dialog.showAlert()
    }

    @Throws(WriterException::class)
    private fun createBarcodeImage(str: String?, type: String): Bitmap? {

        // An empty type produces no bitmap instead of falling through to the QR default.
        if (type.isEmpty()) return null

        var bitMatrix: BitMatrix
        // Types are matched against BarcodeFormat enum names; the ITF and AZTEC branches use
        // .name, which produces the same strings.
        bitMatrix = when (type) {
            BarcodeFormat.ITF.name -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.ITF,
                    sizeWidth,
                    sizeHeight
                )
            }
            "CODE_128" -> {
                // ZXing's one-dimensional writers widen the output beyond the requested 2048 when
                // the code needs more modules, so long codes are not clipped.
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.CODE_128,
                    2048,
                    sizeHeight
                )
            }
            "EAN_13" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.EAN_13,
                    sizeWidth,
                    sizeHeight
                )
            }
            "EAN_8" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.EAN_8,
                    sizeWidth,
                    sizeHeight
                )
            }
            "DATA_MATRIX" -> {
                // Two-dimensional square formats get a square size by size area.
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.DATA_MATRIX,
                    size,
                    size
                )
            }
            "PDF_417" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.PDF_417,
                    sizeWidth,
                    sizeHeight
                )
            }
            "CODE_39" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.CODE_39,
                    2048,
                    sizeHeight
                )
            }
            "CODE_93" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.CODE_93,
                    sizeWidth,
                    sizeHeight
                )
            }
            "UPC_A" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.UPC_A,
                    sizeWidth,
                    sizeHeight
                )
            }
            "UPC_E" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.UPC_E,
                    sizeWidth,
                    sizeHeight
                )
            }
            BarcodeFormat.AZTEC.name -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.AZTEC,
                    size,
                    size
                )
            }
            "UPC_EAN_EXTENSION" -> {
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.UPC_EAN_EXTENSION,
                    sizeWidth,
                    sizeHeight
                )
            }
            else -> {
                // Any type string not listed above, including unknown ones, is drawn as a QR code,
                // and the printed code text below it is hidden.
                textCodeView!!.visibility = View.GONE
                MultiFormatWriter().encode(
                    str,
                    BarcodeFormat.QR_CODE,
                    sizeWidth,
                    sizeHeight
                )
            }
        }

        val width: Int = bitMatrix.width
        val height: Int = bitMatrix.height
        // Row-major layout: pixel (x, y) is at y * width + x, so with a width of 660, pixel (5, 2)
        // is at index 1325.
        val pixels = IntArray(width * height)

        // Set modules black and background white
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Each pixel is opaque: black for a set module, white for background.
                pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        // ARGB_8888 has an alpha channel, which the transparency step can write.
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        // The white written for empty modules above is the background passed on to
        // makeTransparent.
        return QuickUtility().makeTransparent(bitmap, Color.WHITE)
    }

    /**
     * QuickAlertDialog calls this with the id given at construction and the mode of the pressed
     * button.
     */
    override fun onClickButton(
        idDialog: Int,
        buttonNumber: Int,
        mode: Int,
        results: java.util.ArrayList<String>
    ) {
        when (idDialog) {
            // The view-code dialog only closes, so there is nothing to do.
            dialogViewCard -> {

            }
            dialogDeleteCard -> {
                when (mode) {
                    // Only MODE_GET_TEXT_AND_EXIT, the yes button, deletes; the no button sends
                    // MODE_EXIT and just closes the dialog.
                    QuickAlertDialog.MODE_GET_TEXT_AND_EXIT -> {
                        val quickDB: CardDatabase? = context?.let { CardDatabase(it) }
                        // The card is deleted by its id widened to Long; the fragment then returns
                        // to the main screen, as it does after saving a note.
                        quickDB!!.deleteCard(cardItem!!.cardId.toLong())
                        viewFrag!!.findNavController().navigate(R.id.action_rearCardViewFragment_to_MainFragment)
                    }
                }

            }
        }
    }

    companion object
}
