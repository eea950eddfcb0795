/*
 * Shows the saved card types from CardFlow.cards in a grid that filters as the user types, and
 * lets the user either pick a listed card or name a custom one. Both paths open the generate-card
 * screen with the card under the "card" bundle key. onCreateView stores the inflated view in
 * viewFrag before viewListCard and the click handlers look views up through it. A custom card is
 * named in a QuickAlertDialog whose button result comes back through onClickButton, because the
 * fragment is its listener.
 */
package com.jalvovia.cardwallet.fragments

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.adapter.CardListViewAdapter
import com.jalvovia.cardwallet.model.CardFlow
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickAdMob
import com.jalvovia.cardwallet.utility.QuickAlertDialog
import com.jalvovia.cardwallet.utility.QuickUtility

class ChoiceCardFragment : Fragment(), QuickAlertDialog.IDialogInterface {
    /**
     * Set once in onCreateView; viewListCard, the clear button and both navigation paths read
     * views and the nav controller through it.
     */
    private var viewFrag : View? = null
    private var viewEdSearch : EditText? = null;
    /**
     * With the value 3, the when in viewListCard always picks a GridLayoutManager.
     */
    private val columnCount = 3

    /**
     * Replaces every existing input filter on the field with a single length filter, so characters
     * past maxLength are dropped as typed.
     */
    private fun maxLength(editText: EditText, maxLength: Int) {
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(maxLength)
        editText.setFilters(filterArray)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewFrag = inflater.inflate(R.layout.fragment_choice_card, container, false)
        if(context!= null){
            val quick = QuickAdMob()
            quick.showAdMob(viewFrag)
        }
        // Must come after the inflate above, since it finds the recycler and search box through
        // viewFrag.
        viewListCard()

        viewFrag?.findViewById<TextView>(R.id.id_new_user_card_text)?.setOnClickListener{
            createNewUserCard()
        }
        viewFrag?.findViewById<ImageView>(R.id.id_new_user_card_image)?.setOnClickListener{
            createNewUserCard()
        }

        viewFrag?.findViewById<ImageView>(R.id.id_delete_search)?.setOnClickListener{
            // When the list is shown, clearing the text fires the search watcher, which runs the
            // adapter filter with an empty string.
            viewFrag?.findViewById<EditText>(R.id.id_ed_search_card)?.setText("")
        }

        return viewFrag
    }

    private fun createNewUserCard() {
        val actCaller: Activity = requireActivity()

        // Passing this as the listener routes button presses back into onClickButton.
        val qA = QuickAlertDialog(0,actCaller, this)
        // Only buttonNumber 1 with MODE_GET_TEXT_AND_EXIT leads to navigation in onClickButton. The
        // values given here must stay consistent with that check.
        qA.setupButton(1,getString(R.string.genera),QuickAlertDialog.MODE_GET_TEXT_AND_EXIT)
        qA.setupButton(2,getString(R.string.annulla),QuickAlertDialog.MODE_EXIT)
        qA.setupTitle("",getString(R.string.app_name))
        qA.setupMessage("", getString(R.string.nome_carta))
        qA.setupEdit(1,getString(R.string.inserisci_nome_carta))
        qA.getEdit(1)?.textSize = 18f
        // Caps the custom card name at 20 characters.
        qA.getEdit(1)?.let { maxLength(it, 20) }
        qA.showAlert()


        val quick = QuickUtility()
        quick.closeKeyboard(context, view)
    }


    private fun viewListCard(){
        val recycler = viewFrag?.findViewById<RecyclerView>(R.id.id_card_list)
        val cards = CardFlow.cards

        // With no cards, the recycler gets no adapter and the search box gets no watcher, so
        // typing in it changes nothing.
        if (cards.size > 0 && recycler != null) {
            // The adapter is null when the fragment has no context, and then no item click handler
            // is set.
            val adapter =
                context?.let {
                    CardListViewAdapter(
                        it, cards)
                }
                recycler.adapter = adapter
                recycler.layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }

            // A picked card is sent under the same "card" key that GenerateCardFragment reads in
            // onCreate.
            adapter?.onItemClick = { card ->
                val bundle = bundleOf("card" to card)
                viewFrag?.findNavController()?.navigate(R.id.action_ChoiceFragment_to_generateCardFragment, bundle)
                val quick = QuickUtility()
                quick.closeKeyboard(context, view)
            }
            viewEdSearch = viewFrag?.findViewById(R.id.id_ed_search_card)
            viewEdSearch!!.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Runs on every edit with the whole current text, not just the changed part.
                    adapter!!.filter.filter(s.toString() );
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })
        }
    }

    override fun onClickButton(idDialog: Int, buttonNumber: Int, mode: Int, results: ArrayList<String>) {
        when{
            buttonNumber == 1 && mode == QuickAlertDialog.MODE_GET_TEXT_AND_EXIT ->{
                // results[0] holds the typed name. The description keeps it as typed while
                // cardName is trimmed, so " Gym " gives description " Gym " and name "Gym".
                // Because "USER_TYPE" is not "CARD", the next screen shows the description text
                // instead of a logo.
                if(results.size > 0){
                    val item = CardItem()
                    item.cardType = "USER_TYPE"
                    item.cardDescription = results[0]
                    item.cardName = results[0].trim()
                    val bundle = bundleOf("card" to item)

                    viewFrag?.findNavController()?.navigate(R.id.action_ChoiceFragment_to_generateCardFragment, bundle)
                }
            }
        }
    }
}
