/*
 * Lists the saved cards from CardDatabase and sends the user to the card-choice screen, either
 * from the floating button or automatically when no cards exist. onCreateView loads the cards into
 * cardItems and numMyCards. onViewCreated reads that count to decide on the automatic redirect.
 * onResume then calls viewMyCard, which binds the list to the RecyclerView and opens the rear view
 * of a tapped card, or finishes the activity when the list is empty.
 */
package com.jalvovia.cardwallet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.getMainActivity
import com.jalvovia.cardwallet.adapter.MyCardViewAdapter
import com.jalvovia.cardwallet.database.CardDatabase
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickAdMob
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MainFragment : Fragment() {

    /**
     * Filled only by getCards and read by viewMyCard; numMyCards keeps its size for onViewCreated.
     */
    private var cardItems: ArrayList<CardItem>? = null
    private var numMyCards = 0
    private var viewFrag : View? = null
    /**
     * With this value of 2, viewMyCard picks a two-column GridLayoutManager; one or less would
     * give a vertical list.
     */
    private val columnCount = 2
    private var firstLaunch = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFrag = inflater.inflate(R.layout.main_fragment, container, false)
        viewFrag?.findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener {
            val navController = viewFrag?.findNavController()
            navController?.navigate(R.id.action_MainFragment_to_ChoiceCardFragment)
        }
        // Cleared before onResume can run, so onResume builds the list on every resume, the first
        // one included.
        firstLaunch = false
        getCards()
        if(context != null){
            val quickAdMob = QuickAdMob()
            // The ad is shown only while the fragment has a context.
            quickAdMob.showAdMob(viewFrag)
        }
        return viewFrag
    }

    private fun getCards() {
        val cardDatabase = context?.let { CardDatabase(it) }
        // Throws NullPointerException when the fragment has no context, because cardDatabase is
        // then null.
        cardItems = cardDatabase!!.getAllCards()
        numMyCards = cardItems?.size!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no saved cards, go straight to choosing a new one
        if (numMyCards == 0) {
            val navController = viewFrag?.findNavController()
            navController?.navigate(R.id.action_MainFragment_to_ChoiceCardFragment)
        }
    }

    private fun viewMyCard() {
        val recyclerView = viewFrag?.findViewById<RecyclerView>(R.id.id_my_card_list)
        if (cardItems?.isNotEmpty() == true) {
            val myCardViewAdapter = recyclerView?.let {
                context?.let { ctx -> MyCardViewAdapter(ctx, cardItems!!) }
            }
            recyclerView?.adapter = myCardViewAdapter
            if (columnCount <= 1) {
                recyclerView?.layoutManager = LinearLayoutManager(context)
            } else {
                recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
            }
            if (myCardViewAdapter != null) {
                // A tap passes the card under the key "card" to the rear-view destination.
                myCardViewAdapter.onItemClick = { card ->
                    val bundle = bundleOf("card" to card)
                    viewFrag!!.findNavController()
                        .navigate(R.id.action_MainFragment_to_rearCardViewFragment, bundle)
                }
            }
        } else {
            // Nothing left to show, so close the app
            val mainActivity = getMainActivity()
            mainActivity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if(!firstLaunch) {
            viewMyCard()
        }
    }
}
