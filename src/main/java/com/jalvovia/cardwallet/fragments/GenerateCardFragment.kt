/*
 * Takes the card passed under the "card" argument and lets the user attach a barcode, either
 * scanned by BarcodeScannerActivity or typed by hand, then stores it. onCreate reads the argument,
 * and onCreateView shows a logo or the description by cardType and wires up the scan button and
 * the manual field. Both the scan result in onActivityResult and the manual save go through
 * addCard. addCard writes to CardDatabase, sends the card name to analytics and navigates to the
 * main screen.
 */
package com.jalvovia.cardwallet.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jalvovia.cardwallet.BarcodeScannerActivity
import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickAdMob
import com.jalvovia.cardwallet.utility.QuickUtility
import com.jalvovia.cardwallet.utility.SendAnalytics
import com.squareup.picasso.Picasso

/**
 * Must match the key ChoiceCardFragment uses when it builds the navigation bundle.
 */
private const val ARG_PARAM_CARD = "card"

class GenerateCardFragment : Fragment() {

    private var card: CardItem? = null
    private var manual_code:EditText? = null

    /**
     * Tags the scanner launch so onActivityResult only handles that result.
     */
    private val REQUEST_CODE = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments card stays null, and the card!! uses in onCreateView then throw,
            // so this screen needs the argument.
            card = it.getSerializable(ARG_PARAM_CARD) as CardItem?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_generate_card, container, false)

        if(context != null){
            val quick = QuickAdMob()
            quick.showAdMob(view)
        }

        val immagine = view.findViewById<ImageView>(R.id.id_immagine_logo)
        val cardDesc = view.findViewById<TextView>(R.id.id_card_text)
        val saveLayout = view.findViewById<LinearLayout>(R.id.id_save_layout)
        manual_code = view.findViewById(R.id.id_ed_barcode_manual_entry)

        immagine.contentDescription = card?.cardDescription
        // Hidden until the manual field holds text; the watcher below toggles it.
        saveLayout.visibility = View.INVISIBLE

        // Only "CARD" cards show a logo image; any other type, such as "USER_TYPE", shows its
        // description text.
        if(card!!.cardType == "CARD") {
            // When cardTypeExternal is "1", the logo comes from the app's storage image folder as
            // <cardName>.png, so a card named "Gym" loads Gym.png there. Otherwise it loads
            // <cardImageLogoUrl>.png from the bundled assets.
            if(card!!.cardTypeExternal == "1") {
                try {
                    val imageRepos = context?.let { QuickUtility().getStorageImageRepos(it) }
                    Picasso.get().load("file://$imageRepos/${card!!.cardName}" + ".png")
                        .placeholder(R.drawable.card_mono_placeholder)
                        .into(immagine)
                } catch (e: Exception) {
                    Log.d("card_wallet", "Image not found [${e.message}]")
                }

            }else{
                Picasso.get().load("file:///android_asset/${card!!.cardImageLogoUrl}" + ".png").into(immagine)
            }
            cardDesc.visibility = View.GONE
            immagine.visibility = View.VISIBLE
        }else{
            cardDesc.text= card!!.cardDescription
            cardDesc.visibility = View.VISIBLE
            immagine.visibility = View.GONE
        }

        view.findViewById<Button>(R.id.id_bt_scan).setOnClickListener(View.OnClickListener {
            val intent = Intent(
                context,
                BarcodeScannerActivity::class.java
            )
            // The result arrives in onActivityResult with REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE)

        })

        saveLayout.setOnClickListener{
            saveCard()
            QuickUtility().closeKeyboard(context, view)
        }

        manual_code!!.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {

                // Shows the save control only while the field is non-empty, so saveCard is only
                // reachable with typed text.
                if(s!!.isNotEmpty()){
                    saveLayout.visibility = View.VISIBLE
                }else{
                    saveLayout.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        return view
    }

    private fun saveCard() {
        // The typed code replaces any barcode on the card. "NO_FORMAT" tags it as entered by hand,
        // and empty text saves nothing.
        card!!.cardBarCode = manual_code!!.text.toString()
        if(card!!.cardBarCode.isNotEmpty()){
            card!!.cardBarcodeType = "NO_FORMAT"
            addCard()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK both "format" and "code" extras are required. A cancelled or other
                // result leaves the card unchanged and saves nothing.
                val barcodeFormat = data!!.getStringExtra("format")!!
                val barcodeRawValue = data.getStringExtra("code")!!
                card!!.cardBarCode = barcodeRawValue
                card!!.cardBarcodeType = barcodeFormat
                addCard()
            }
        }
        // Called for every request code, including the scanner's.
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun addCard() {

        // Order is save, then analytics by cardName, then leave this screen for the main fragment.
        var cardDb = context?.let { CardDatabase(it) }
        cardDb!!.addCard(card!!)
        SendAnalytics.sendCard(card!!.cardName)
        this.findNavController().navigate(R.id.action_generateCardFragment_to_MainFragment)

    }

    companion object {
    }

}
