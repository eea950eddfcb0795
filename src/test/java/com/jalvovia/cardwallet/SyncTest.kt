/*
 * Checks the start's sync of the remote card list into ExtCardDatabase against a CardServiceHost
 * process, counting the request lines it logs: "method=globalhash" on each online start and
 * "method=card" only when the list is fetched. Each test works on its own temporary copy of
 * stubs/cardservice/cards.tsv, so rewriting the copy changes what the service returns. Remote
 * cards' images are checked as files in the app's image store.
 */
package com.jalvovia.cardwallet

import android.content.Context
import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.database.ExtCardDatabase
import com.jalvovia.cardwallet.model.CardFlow
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

/** The start's card sync against the card service stand-in, and its other paths. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SyncTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new instance per test, so each test starts from a fresh copy of the stub's
     * list.
     */
    private val cards = Files.createTempFile("cards", ".tsv").toFile().apply {
        File("stubs/cardservice/cards.tsv").copyTo(this, overwrite = true)
    }

    private fun image(name: String) = File(QuickUtility().getStorageImageRepos(context), "$name.png")

    private fun external() = ExtCardDatabase(context).getAllCards().associate { it.cardName to it.cardDescription }

    /**
     * Only lines ending in "method=card" count, so the globalhash requests are left out.
     */
    private fun catalogueRequests(service: CardServiceHost) = service.requests.count { it.endsWith("method=card") }

    @Test
    fun firstStartOnlineSyncsTheServicesCardsIntoTheCatalogue() = CardServiceHost(cards).use { service ->
        val main = Host.launch()
        assertEquals(mapOf("gymfit" to "Gym Fit", "cafeluna" to "Cafe Luna"), external())
        // takeIf turns false into null, so waitFor keeps running the looper for up to 5 s until
        // both images have content.
        assertTrue(Host.waitFor(5000) { (image("gymfit").length() > 0 && image("cafeluna").length() > 0).takeIf { it } } == true)
        assertEquals(1, catalogueRequests(service))
        // The remote cards follow the four local ones, in the service list's order.
        assertEquals(listOf("Book House", "Fresh Market", "ShopMart", "Toy Shop", "Gym Fit", "Cafe Luna"),
            CardFlow.cards.map { it.cardDescription })
        assertEquals(6, main.findViewById<RecyclerView>(R.id.id_card_list).adapter!!.itemCount)
    }

    @Test
    fun anUnchangedListIsNotFetchedAgain() = CardServiceHost(cards).use { service ->
        Host.launch()
        Host.launch()
        assertEquals(2, service.requests.count { it.endsWith("method=globalhash") })
        assertEquals(1, catalogueRequests(service))
    }

    @Test
    fun aChangedCardIsUpdatedAndAnInactiveOneRemovedWithItsImage() = CardServiceHost(cards).use { service ->
        Host.launch()
        assertTrue(Host.waitFor(5000) { image("cafeluna").exists().takeIf { it } } == true)
        // Renames Gym Fit and switches cafeluna's active field from 1 to 0, so the second start
        // fetches the list again, updates one card and removes the other along with its image.
        cards.writeText(cards.readText().replace("Gym Fit", "Gym Fit Plus").replace("cafeluna\tCafe Luna\t1", "cafeluna\tCafe Luna\t0"))
        Host.launch()
        assertEquals(2, catalogueRequests(service))
        assertEquals(mapOf("gymfit" to "Gym Fit Plus"), external())
        assertFalse(image("cafeluna").exists())
        assertTrue(Host.waitFor(5000) { image("gymfit").exists().takeIf { it } } == true)
    }

    @Test
    fun remoteCardsWithoutANameAreSkipped() = CardServiceHost(cards).use {
        // The list leaves out cardName; the first card stays active, the second becomes inactive.
        cards.writeText(cards.readLines().joinToString("\n") { it.substringAfter("\t") }.replace("Cafe Luna\t1", "Cafe Luna\t0"))
        Host.launch()
        // With no cardName, neither card is stored, the active one included.
        assertTrue(external().isEmpty())
        assertEquals(listOf("Book House", "Fresh Market", "ShopMart", "Toy Shop"), CardFlow.cards.map { it.cardDescription })
    }

    private fun savedCardsShown(main: MainActivity) = main.findViewById<RecyclerView>(R.id.id_my_card_list).adapter!!.itemCount

    /**
     * A saved card with only a description, enough for the saved list to show one item.
     */
    private fun saveCard() {
        val saved = CardItem()
        saved.cardDescription = "Gym"
        CardDatabase(context).addCard(saved)
    }

    @Test
    fun offlineTheStoredCardsOpenAfterASecondWithoutAskingTheService() = CardServiceHost(cards).use { service ->
        saveCard()
        Host.offline()
        // Host.waitFor idles the looper with idleFor, which advances this clock, so the difference
        // measures the app's own delay before MainActivity.
        val started = SystemClock.uptimeMillis()
        val main = Host.launch()
        assertTrue(SystemClock.uptimeMillis() - started >= 1000)
        assertEquals(1, savedCardsShown(main))
        assertTrue(service.requests.isEmpty())
    }

    @Test
    fun withTheServiceDownTheStoredCardsOpen() {
        saveCard()
        val main = Host.launch()
        assertEquals(1, savedCardsShown(main))
        assertTrue(ExtCardDatabase(context).getAllCards().isEmpty())
    }
}
