/*
 * Binds a fixed list of personal cards to card-front cells in a RecyclerView, with no filtering.
 * Each cell shows either a logo image, for items whose cardType is "CARD", or the description as
 * plain text in the logo slot for every other type. Below it the description is shown rendered
 * from HTML, and the cell and text colors come from the item's color strings. Taps pass the
 * CardItem at that position to onItemClick.
 */
package com.jalvovia.cardwallet.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalvovia.cardwallet.R
import com.jalvovia.cardwallet.model.CardItem
import com.jalvovia.cardwallet.utility.QuickUtility
import com.squareup.picasso.Picasso

class MyCardViewAdapter(
    val context:Context,
    private val values:ArrayList<CardItem>
) : RecyclerView.Adapter<MyCardViewAdapter.ViewHolder>() {



    var onItemClick:((CardItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_personal_card_front, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView:CardView = view.findViewById(R.id.cardView_front)
        val cardImageView:ImageView = view.findViewById(R.id.id_logo_card_front)
        val cardTextView: TextView = view.findViewById(R.id.id_logo_card_text_front)
        val descrizioneCard: TextView = view.findViewById(R.id.id_descrizione_card_front)
        val id:Int =0

        init {
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    onItemClick?.invoke(values.get(absoluteAdapterPosition))
                }
            })
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = values[position]
        // Both branches set the visibility of the image and the text view, because a recycled
        // holder keeps whatever state the previous item left it in.
        if (item.cardType == "CARD") {
            // External cards read <cardName>.png from the app's image storage folder with a
            // placeholder; others load <cardImageLogoUrl>.png from assets.
            if (item.cardTypeExternal == "1") {
                try {
                val imageRepos = QuickUtility().getStorageImageRepos(context)
                Picasso.get().load("file://$imageRepos/${item.cardName}.png")
                    .placeholder(R.drawable.card_mono_placeholder)
                    .into(holder.cardImageView)
                } catch (e: Exception) {
                    Log.d("card_wallet", "Image not found [" + e.message+ "]")
                }
            }else {
                Picasso.get().load("file:///android_asset/"+item.cardImageLogoUrl + ".png").into(holder.cardImageView)

            }
            holder.cardImageView.visibility=View.VISIBLE
            holder.cardTextView.visibility=View.GONE
        } else {
            holder.cardTextView.text=item.cardDescription
            holder.cardImageView.visibility=View.GONE
            holder.cardTextView.visibility=View.VISIBLE

        }
            // The description is parsed as HTML in legacy mode, so markup such as "<b>Gold</b>"
            // shows as bold text, while the logo-slot text in the non-CARD branch uses the raw
            // string.
            val htmlText: Spanned = HtmlCompat.fromHtml(item.cardDescription, HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.descrizioneCard.setText(htmlText)
        // All three color strings go through Color.parseColor, which throws on values it cannot
        // parse.
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.cardBackgroundColor));
        holder.descrizioneCard.setBackgroundColor(Color.parseColor(item.cardColorBackDescription));
        holder.descrizioneCard.setTextColor(Color.parseColor(item.cardColorDescription));

    }

    override fun getItemCount(): Int {
       return values.size
    }
}
