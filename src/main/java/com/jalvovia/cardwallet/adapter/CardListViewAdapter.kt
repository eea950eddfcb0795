/*
 * Feeds a RecyclerView with card rows and narrows them by a case-insensitive substring match on
 * each card's description. The adapter keeps two lists: values, the full set it was built with,
 * and valuesToView, the list that is bound, counted and used for click lookups. The Filter from
 * getFilter scans values and, on publish, swaps valuesToView and redraws, so every row follows the
 * current filter result.
 */
package com.jalvovia.cardwallet.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickUtility
import com.squareup.picasso.Picasso
import java.util.Locale

class CardListViewAdapter(
    val context: Context,
    val values: ArrayList<CardItem>
) :
    RecyclerView.Adapter<CardListViewAdapter.ViewHolder>(), Filterable {

    var onItemClick: ((CardItem) -> Unit)? = null
    var cardListFiltered: List<CardItem> = ArrayList()
    /**
     * Starts as the same list object as values, so every card shows until a filter runs; the
     * filter replaces this reference rather than editing the list.
     */
    var valuesToView: ArrayList<CardItem> = values

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        // Inflation del layout della cella
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_list_card,
            parent, false
        )
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardContainer: ConstraintLayout = view.findViewById(R.id.id_cell_list_card)
        val cardImageView: ImageView = view.findViewById(R.id.id_logo_list_card)
        val descrizioneCard: TextView = view.findViewById(R.id.id_descrizione_list_card)
        val id: Int = 0

        init {
            view.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    // The item comes from valuesToView, not values, so after filtering a tap on
                    // row 0 returns the first matching card rather than the first card overall.
                    onItemClick?.invoke(valuesToView.get(absoluteAdapterPosition))
                }
            })
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = valuesToView[position]
        // Cards flagged "1" load <cardName>.png from the app's image storage folder, with a
        // placeholder until it loads; others load <cardImageLogoUrl>.png from the bundled assets.
        if (item.cardTypeExternal == "1") {
            try {
                val imageRepos = QuickUtility().getStorageImageRepos(context)
                Picasso.get().load("file://$imageRepos/${item.cardName}.png")
                    .placeholder(R.drawable.card_mono_placeholder)
                    .into(holder.cardImageView)
            } catch (e: Exception) {
                Log.d("card_wallet", "Image not found [" + e.message+ "]")
            }

        } else {
            Picasso.get().load("file:///android_asset/" + item.cardImageLogoUrl + ".png")
                .into(holder.cardImageView)
        }
        holder.descrizioneCard.setText(item.cardDescription)
        // Color.parseColor throws for strings it cannot parse, so both color fields must hold
        // values such as "#FFFFFF".
        holder.cardContainer.setBackgroundColor(Color.parseColor(item.cardBackgroundColor))
        holder.descrizioneCard.setTextColor(Color.parseColor(item.cardColorDescription))

    }

    override fun getItemCount(): Int {
        return valuesToView.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the full list; otherwise the description and the query
                // are both lowercased with Locale.ROOT, so "coop" matches "Super COOP Card".
                if (charString.isEmpty()) {
                    cardListFiltered = values
                } else {
                    val filteredList: MutableList<CardItem> = ArrayList()
                    for (data in values) {
                        if (data.cardDescription.lowercase(Locale.ROOT)
                                .contains(charString.lowercase(Locale.ROOT))
                        ) {
                            filteredList.add(data)
                        }
                    }
                    cardListFiltered = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = cardListFiltered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The cast holds because performFiltering returns either values or an ArrayList it
                // built; notifyDataSetChanged is needed because the whole list may change.
                valuesToView = filterResults!!.values as ArrayList<CardItem>
                notifyDataSetChanged()
            }
        }
    }
}
