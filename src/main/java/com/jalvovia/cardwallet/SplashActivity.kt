/*
 * Runs a full-screen start-up step that loads the built-in card patterns, syncs remotely published
 * cards into ExtCardDatabase and then opens MainActivity. With a network connection it first
 * fetches a global hash as raw text. When HashDatabase.storageHash accepts that hash, a second
 * request fetches the card list as JSON, and prepareCards compares it against the stored cards,
 * replacing images and records as needed. Without a network, or when the hash is not accepted,
 * startApp runs after one second; any request error runs it at once. startApp appends the stored
 * external cards to the built-in ones and hands the list to CardFlow.
 */
package com.jalvovia.cardwallet

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.database.ExtCardDatabase
import com.jalvovia.cardwallet.database.HashDatabase
import com.jalvovia.cardwallet.model.CardFlow
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.model.pojo.CardsItem
import com.jalvovia.cardwallet.model.pojo.ResponseCards
import com.jalvovia.cardwallet.utility.QuickUtility
import com.alvalix.Connect
import com.alvalix.get
import com.alvalix.interfaces.CallDelegate
import com.alvalix.model.ConnectionErrorResponse
import com.alvalix.model.ErrorResponse.ErrorResponse
import com.alvalix.model.NameValuePair
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Collects the Connect id of every request started by this screen.
 */
var id_call: ArrayList<Int> = ArrayList<Int>()

/**
 * Full-screen splash activity that syncs the remote cards with the local
 * database and then starts the main activity.
 */
class SplashActivity : AppCompatActivity(), CallDelegate{
    override fun startCall(id: Int) {

    }

    override fun endCall(id: Int) {

    }

    // Default image loader configuration, built in setupLoader before any download and applied in
    // downloadImageCard.
    private lateinit var config : ImageLoaderConfiguration;
    // Built-in cards from QuickUtility, loaded in onCreate before any request, so startApp can
    // append the stored external cards after them.
    private lateinit var cardItems : ArrayList<CardItem>
    // Set only by a JSON card response of the right type; prepareCards reads it right after.
    private lateinit var remoteCards: ResponseCards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fullscreen)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupLoader();
        if(this.application != null) {
            val cardDatabase = CardDatabase(this.application!!)
            val db = cardDatabase.dbHelper
            db.initDatabase()
        }
        cardItems = QuickUtility().getAllStaticPatternCard(applicationContext)
        if(QuickUtility().haveNetworkConnection(applicationContext)){
            // Connect is configured through static calls, so the base URL, the headers and the
            // 30000 ms (30 s) connection and socket timeouts apply to both requests made below.
            Connect.url("https://cardservice.example")
            Connect.debug(true)
            val header = ArrayList<NameValuePair>()
            header.add(NameValuePair("Accept", "text/json"))
            header.add(NameValuePair("Content-Type", "application/x-www-form-urlencoded"))

            Connect.header(header)
            Connect.connectionTimeout(30000)
            Connect.socketTimeout(30000)
            // The hash request comes first; the card request is only made from its string
            // response.
            getGlobalHashFromRemote();
        } else {
            // Offline, the splash stays up for 1000 ms and then opens the app with built-in and
            // stored cards only.
            Handler().postDelayed({
                startApp();
            }, 1000)
        }
    }

    private fun setupLoader(){
        config = ImageLoaderConfiguration.createDefault(applicationContext)
    }

    private fun getCardFromRemote(){
        val connect = Connect(get, this,"", "")
        id_call.add(connect.mId)
        // With JSON parsing and the ResponseCards model, the result is expected at response(Any?,
        // Int), which ignores anything that is not a ResponseCards.
        connect.parser(Connect.TYPE_JSON)
        // Gives the parser the class to map the JSON into.
        connect.addModel(ResponseCards::class.java as Class<Any>)
        connect.call(this, "quickadmin/api.php?method=card")
    }

    private fun getGlobalHashFromRemote(){
        val connect = Connect(get, this,"", "")
        id_call.add(connect.mId)
        // TYPE_NONE leaves the body unparsed, so it arrives as text at response(String, Int).
        connect.parser(Connect.TYPE_NONE)
        connect.call(this, "quickadmin/api.php?method=globalhash")
    }

    // Reached from the offline branch, a rejected hash, any request error and the end of
    // prepareCards; finish removes the splash so Back from MainActivity does not return to it.
    private fun startApp(){
        val cardExtDatabase = ExtCardDatabase(applicationContext);
        for(card in cardExtDatabase.getAllCards()){
            cardItems.add(card);
        }
        CardFlow.setCard(cardItems)
        val intent = Intent(this,MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun response(resp: Any?, id: Int) {
        if(resp is ResponseCards){
            remoteCards = resp;
            prepareCards()
        }
    }

    // A true result from storageHash leads to the card download; false skips the sync and opens
    // the app after 1000 ms.
    override fun response(resp: String, id: Int) {
        val hashDB: HashDatabase = HashDatabase(applicationContext);
        val result: Boolean = hashDB.storageHash(resp)
        if(result){
            getCardFromRemote();
        } else {
            Handler().postDelayed({
                startApp();
            }, 1000)
        }
    }

    // This handler and the two below open the app at once with whatever cards are already stored.
    override fun error(resp: ErrorResponse,id: Int) {
        startApp();
    }

    override fun connectionError(resp: ConnectionErrorResponse, id: Int) {
        startApp();
    }

    override fun formatError(resp: String, id: Int, errorDescription: String) {
        startApp();
    }

    // Remote entries without a cardhash are skipped. Active cards with a hash are replaced only
    // when the stored hash differs. Active cards with an empty hash are always downloaded and
    // written. Inactive cards lose both image and record. A card with no cardName has no stored
    // card to compare or remove, so only the empty-hash branch writes it.
    private fun prepareCards(){

        val cardExtDatabase = ExtCardDatabase(applicationContext);
        for(card in remoteCards.cards!!){
            if(card!!.cardhash!=null){
                val actualCard =if(card.cardName!=null) cardExtDatabase.getCardByName(card.cardName) else null
                if(card.cardActive.equals("1")){
                    // The String comparison is true for any non-empty hash: "a" > "" holds, while
                    // "" > "" does not.
                    if(card.cardhash!!>""){
                        if(actualCard!=null && actualCard.cardHash!=card.cardhash){
                            deleteImageCard(card.cardName);
                            // The old image must be deleted first, because onLoadingComplete
                            // writes the new bitmap only when no file of that name exists.
                            downloadImageCard(card.cardName);
                            addOrModifyCardToExtDB(card,cardExtDatabase);
                        }
                    } else {
                        if(card.cardName!=null){
                            downloadImageCard(card.cardName);
                        }
                        // Here addOrModifyCardToExtDB adds the card when none is stored under its
                        // name and otherwise updates it.
                        addOrModifyCardToExtDB(card,cardExtDatabase);
                    }
                } else if(actualCard!=null) {
                    deleteImageCard(actualCard.cardName)
                    deleteCardFromExtDB(actualCard.cardName,cardExtDatabase);
                }
            }
        }
        // loadImage works asynchronously, so startApp may run while the downloads started above
        // are still in progress.
        Handler().postDelayed({
            startApp();
        }, 1000)
    }

    // Files are named cardName plus .png in the image repository; a null name yields null.png.
    private fun deleteImageCard(cardName:String?){
        val imageRepos = QuickUtility().getStorageImageRepos(applicationContext)
        val imageFile = File(imageRepos, cardName+".png")
        if (imageFile.exists()) {
            imageFile.delete()
        }

    }

    // Builds the image URL from the card name and, on success, saves the bitmap as PNG under the
    // same file name that deleteImageCard uses.
    private fun downloadImageCard(cardName: String?){
        val uriDownload = "https://www.cardservice.example/quickadmin/cards_image/${cardName}.png"
        val imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        imageLoader.loadImage(uriDownload, object : SimpleImageLoadingListener() {
            override fun onLoadingStarted(imageUri: String?, view: View?) {
                super.onLoadingStarted(imageUri, view)

            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                super.onLoadingFailed(imageUri, view, failReason)

            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                val imageRepos = QuickUtility().getStorageImageRepos(applicationContext)
                val imageFile = File(imageRepos, cardName+".png")
                // An existing file is left untouched, so a stale image survives unless
                // deleteImageCard ran first.
                if(!imageFile.exists()){
                    try {
                        FileOutputStream(imageFile).use { stream ->
                            loadedImage!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            stream.flush()
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {
                super.onLoadingCancelled(imageUri, view)
            }
        })
    }

    private fun deleteCardFromExtDB(cardName: String, cardExtDatabase: ExtCardDatabase){
        cardExtDatabase.deleteCard(cardName)
    }

    private fun modifyCardToExtDB(card: CardsItem, cardDb: CardItem, cardExtDatabase: ExtCardDatabase){

        // Templates turn a null remote field into the text "null", so a null cardUrl is stored as
        // "null" rather than skipped.
        if("${card.cardUrl}"!=cardDb.cardUrl){
            cardDb.cardUrl="${card.cardUrl}"
        }
        if("${card.cardDescription}"!=cardDb.cardDescription){
            cardDb.cardDescription="${card.cardDescription}"
        }
        if("${card.cardhash}"!=cardDb.cardHash){
            cardDb.cardHash="${card.cardhash}"
        }
        // The update is written even when no field changed.
        cardExtDatabase.updateCard(cardDb)
    }

    private fun addOrModifyCardToExtDB(card:  CardsItem, cardExtDatabase: ExtCardDatabase){

        // A null remote name is looked up as the text "null".
        val cardDb = cardExtDatabase.getCardByName("${card.cardName}")
        // An empty cardName on the returned item means no stored card has this name, so a new
        // record is built from every remote field.
        if(cardDb.cardName.isEmpty()){
            val card_new = CardItem();
            card_new.apply {
                cardUrl="${card.cardUrl}"
                cardType="${card.cardType}"
                cardDescription="${card.cardDescription}"
                cardBarcodeType="${card.cardBarcodeType}"
                cardBarCode="${card.cardBarCode}"
                cardName="${card.cardName}"
                cardImageLogoUrl="${card.cardImageLogoUrl}"
                cardNota="${card.cardNota}"
                cardBackgroundColor="${card.cardBackgroundColor}"
                cardColorBackDescription="${card.cardColorBackDescription}"
                cardColorDescription="${card.cardColorDescription}"
                cardTypeExternal="${card.cardTypeExternal}"
                // Storing the remote hash lets the next sync compare against it in prepareCards.
                this.cardHash = "${card.cardhash}";
            }
            cardExtDatabase.addCard(card_new)

        } else {
            modifyCardToExtDB(card,cardDb,cardExtDatabase);
        }

    }

}
