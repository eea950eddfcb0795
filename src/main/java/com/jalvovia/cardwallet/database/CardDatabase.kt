/*
 * Stores CardItem records in the CARD_CARDWALLET SQLite table through CardDbHelper, mapping twelve
 * string fields to columns and back. Each method that opens a database gets it from
 * dbHelper.openDb() and hands it to closeDb in a finally block, so no connection is kept between
 * calls and the methods need no fixed order. The write methods catch exceptions, print the stack
 * trace and return a sentinel: 0 rows for delete and update, -1 for insert. getAllCards rebuilds
 * CardItem objects row by row, trimming each string and reading _id as an Int.
 */
package com.jalvovia.cardwallet.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder

import com.jalvovia.cardwallet.model.CardItem

class CardDatabase(mContext: Context) {

    private val context: Context = mContext
    /**
     * Shared helper used by every method here that opens or closes a database.
     */
    val dbHelper = CardDbHelper(context)

    //// Get count cards
    fun getCardCount(): Int {
        var db: SQLiteDatabase? = null
        try {

            // Any exception is swallowed silently here, so a failure reads as 0 cards, the same as
            // an empty table.
            db = dbHelper.openDb()

            val count = getCount(db)

            return count
        } catch (e: Exception) {

        } finally {
            db?.let { dbHelper.closeDb(it) }
            // Only this method also calls close() on the helper itself after closing the database.
            dbHelper.close()

        }

        return 0
    }


    /**
     * Works on a database the caller already has open and neither opens nor closes it, so the
     * caller owns that connection.
     */
    fun deleteAllCard(db: SQLiteDatabase){

        val sql = "delete from CARD_CARDWALLET"
        db.execSQL(sql)

    }

    fun deleteCard(id: Long): Int {
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.openDb()
            // The id is joined into the where clause, so id 5 gives "_id = 5". The result is the
            // number of rows deleted, which is 0 both when no row matches and when the call fails.
            return db.delete("CARD_CARDWALLET", "_id = " + id, null)

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            db?.let { dbHelper.closeDb(it) }
        }

        return 0
    }

    fun addCard(cardItem: CardItem): Long {
        var db: SQLiteDatabase? = null

        try {
            db = dbHelper.openDb()

            val values = ContentValues()
            values.put("BACK_COLOR", cardItem.cardBackgroundColor)
            values.put("BACK_COLOR_DESCRIPTION", cardItem.cardColorBackDescription)
            values.put("TEXT_COLOR_DESCRIPTION", cardItem.cardColorDescription)
            values.put("BARCODE_CODE", cardItem.cardBarCode)
            values.put("BARCODE_TYPE", cardItem.cardBarcodeType)
            values.put("DESCRIPTION", cardItem.cardDescription)
            values.put("IMAGE_LOGO_URL", cardItem.cardImageLogoUrl)
            values.put("NOTE", cardItem.cardNota)
            values.put("NAME", cardItem.cardName)
            values.put("COL_CARD_TYPE", cardItem.cardType)
            values.put("COL_CARD_TYPE_EXTERNAL", cardItem.cardTypeExternal)
            values.put("COL_CARD_URL", cardItem.cardUrl)

            // insert returns the new row id, or -1 on error, which matches the -1 returned after a
            // caught exception.
            return db.insert("CARD_CARDWALLET", null, values);


        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.let { dbHelper.closeDb(it) }

        }

        return -1
    }

    /**
     * Counts rows by loading every row and reading the cursor's count. The cursor is closed before
     * returning.
     */
    private fun getCount(db: SQLiteDatabase): Int {
        val query = "SELECT  * FROM CARD_CARDWALLET"
        val cursor: Cursor =db.rawQuery(query, null)
        val ct = cursor.count
        cursor.close()
        return ct
    }

    fun updateCard(cardItem: CardItem): Int {

        var db: SQLiteDatabase? = null

        try {
            db = dbHelper.openDb()

            val values = ContentValues()
            values.put("BACK_COLOR", cardItem.cardBackgroundColor)
            values.put("BACK_COLOR_DESCRIPTION", cardItem.cardColorBackDescription)
            values.put("TEXT_COLOR_DESCRIPTION", cardItem.cardColorDescription)
            values.put("BARCODE_CODE", cardItem.cardBarCode)
            values.put("BARCODE_TYPE", cardItem.cardBarcodeType)
            values.put("DESCRIPTION", cardItem.cardDescription)
            values.put("IMAGE_LOGO_URL", cardItem.cardImageLogoUrl)
            values.put("NOTE", cardItem.cardNota)
            values.put("NAME", cardItem.cardName)
            values.put("COL_CARD_TYPE", cardItem.cardType)
            values.put("COL_CARD_TYPE_EXTERNAL", cardItem.cardTypeExternal)
            values.put("COL_CARD_URL", cardItem.cardUrl)

            // Overwrites all twelve columns of the row whose _id equals cardItem.cardId and
            // returns the rows changed, 0 if no row has that id.
            return db.update("CARD_CARDWALLET", values, "_id = " + cardItem.cardId, null)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.let { dbHelper.closeDb(it) }

        }
        return 0

    }

    fun getAllCards(): ArrayList<CardItem> {
        // Opened outside the try, so a failure to open reaches the caller instead of being caught.
        val db = dbHelper.openDb()
        val results: ArrayList<CardItem> = java.util.ArrayList<CardItem>()
        val qb = SQLiteQueryBuilder()
        qb.tables = ("CARD_CARDWALLET")
        var c: Cursor? = null
        try {
            c = db.rawQuery("SELECT * FROM CARD_CARDWALLET", null)
            if (c != null) {
                while (c.moveToNext()) {
                    val tb = CardItem()
                    // If a column is null, trim() throws. The catch below ends the loop, and the
                    // cards added so far are still returned.
                    tb.cardBackgroundColor = (c.getString(c.getColumnIndex("BACK_COLOR"))).trim()
                    tb.cardColorBackDescription = (c.getString(c.getColumnIndex("BACK_COLOR_DESCRIPTION"))).trim()
                    tb.cardColorDescription = (c.getString(c.getColumnIndex("TEXT_COLOR_DESCRIPTION"))).trim()
                    tb.cardBarCode = (c.getString(c.getColumnIndex("BARCODE_CODE"))).trim()
                    tb.cardBarcodeType = (c.getString(c.getColumnIndex("BARCODE_TYPE"))).trim()
                    tb.cardDescription = (c.getString(c.getColumnIndex("DESCRIPTION"))).trim()
                    tb.cardImageLogoUrl = (c.getString(c.getColumnIndex("IMAGE_LOGO_URL"))).trim()
                    tb.cardNota = (c.getString(c.getColumnIndex("NOTE"))).trim()
                    tb.cardName = (c.getString(c.getColumnIndex("NAME"))).trim()
                    tb.cardType = (c.getString(c.getColumnIndex("COL_CARD_TYPE"))).trim()
                    tb.cardTypeExternal = (c.getString(c.getColumnIndex("COL_CARD_TYPE_EXTERNAL"))).trim()
                    tb.cardUrl = (c.getString(c.getColumnIndex("COL_CARD_URL"))).trim()
                    // The key is read as an Int, while deleteCard takes it as a Long.
                    tb.cardId = c.getInt(c.getColumnIndex("_id"))

                    results.add(tb)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            c?.close()
            dbHelper.closeDb(db)
        }
        // Never null: the list may be empty or hold only the rows read before an exception.
        return results
    }


}
