/*
 * Stores and reads wallet cards in the SQLite table CARD_EXT_CARDWALLET, mapping each CardItem
 * property to one column. Each public method opens a database through the CardDbHelper, runs one
 * statement or query and closes the database in a finally block, so no connection is kept between
 * calls and no call order is required. Failures are caught inside each method and turned into a
 * default result such as 0, -1, an empty list or an unfilled CardItem, instead of reaching the
 * caller. The column list in addCard and updateCard must match the one read back in getAllCards
 * and getCardByName.
 */
package com.jalvovia.cardwallet.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import com.jalvovia.cardwallet.model.CardItem

class ExtCardDatabase(mContext: Context) {

    private val context: Context
    /**
     * Opens and closes the database for every method; it is the only state shared between calls.
     */
    private val dbHelper: CardDbHelper

    init {
        this.context = mContext
        dbHelper = CardDbHelper(mContext)
    }

    /**
     * Returns the number of rows in the table; any exception also gives 0, so callers cannot tell
     * an empty table from a failed read.
     */
    fun getCardCount(): Int {
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.openDb()
            return getCount(db)
        } catch (e: java.lang.Exception) {
            return 0
        } finally {
            if (db != null) dbHelper.closeDb(db)
        }
    }

    /**
     * Removes every row; an exception is swallowed without printing, and the database is still
     * closed.
     */
    fun deleteAllCard() {
        var db: SQLiteDatabase? = null
        try {
            db = dbHelper.openDb()
            db.execSQL("delete from CARD_EXT_CARDWALLET")
        } catch (e: java.lang.Exception) {
        } finally {
            if (db != null) dbHelper.closeDb(db)
        }
    }

    /**
     * Deletes every row whose NAME equals the given name, so two cards with the same name are both
     * removed; returns how many rows went, or 0 if none matched or an exception was thrown.
     */
    fun deleteCard(name: String): Int {
        var db: SQLiteDatabase? = null
        var result = 0;
        try {
            db = dbHelper.openDb()
            result = db.delete("CARD_EXT_CARDWALLET", "NAME = ?", arrayOf(name))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (db != null) dbHelper.closeDb(db)
        }
        return result
    }

    /**
     * Inserts one row built from the card and returns the new row id; cardId is not written.
     */
    fun addCard(cardItem: CardItem): Long {
        // Stays -1 when an exception is thrown, which matches the -1 that SQLiteDatabase.insert
        // returns on its own errors.
        var uid = -1L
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
            values.put("COL_HASH", cardItem.cardHash)
            values.put("COL_CARD_URL", cardItem.cardUrl)

            // insert row
            uid = db.insert("CARD_EXT_CARDWALLET", null, values)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (db != null) dbHelper.closeDb(db)
        }
        return uid
    }

    /**
     * Gets the count by loading every row into a cursor and reading its size; the cursor is closed
     * before returning, while the caller closes the database.
     */
    private fun getCount(db: SQLiteDatabase): Int {
        val countQuery = "SELECT  * FROM CARD_EXT_CARDWALLET"
        val cursor = db.rawQuery(countQuery, null)
        val count = cursor.count
        cursor.close()
        return count
    }

    /**
     * Writes all card columns to the row whose _id equals cardItem.cardId and returns the number
     * of rows changed, which is 0 when no row has that id or an exception was thrown.
     */
    fun updateCard(cardItem: CardItem): Int {
        var count = 0;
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
            values.put("COL_HASH", cardItem.cardHash)
            values.put("COL_CARD_URL", cardItem.cardUrl)
            // The id is joined into the where clause as text, so a cardId of 7 gives "_id = 7".
            count = db.update("CARD_EXT_CARDWALLET", values, "_id = " + cardItem.cardId, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (db != null) dbHelper.closeDb(db)
        }
        return count
    }

    /**
     * Builds one CardItem per row, trimming every text column. openDb is called before the try, so
     * a failure while opening the database is not caught here and reaches the caller.
     */
    fun getAllCards(): ArrayList<CardItem> {
        val db = dbHelper.openDb()
        val results = ArrayList<CardItem>()
        val sql = SQLiteQueryBuilder()
        sql.tables = "CARD_EXT_CARDWALLET"

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT * FROM CARD_EXT_CARDWALLET", null)
            if (cursor != null) {
                // moveToNext starts before the first row, so an empty table skips the loop and an
                // empty list is returned.
                while (cursor.moveToNext()) {
                    val card = CardItem()
                    // If any step in the loop throws, the catch ends reading and the cards already
                    // added are still returned.
                    card.cardBackgroundColor =
                            cursor.getString(cursor.getColumnIndex("BACK_COLOR")).trim()
                    card.cardColorBackDescription =
                            cursor.getString(cursor.getColumnIndex("BACK_COLOR_DESCRIPTION")).trim()
                    card.cardColorDescription =
                        cursor.getString(cursor.getColumnIndex("TEXT_COLOR_DESCRIPTION")).trim()
                    card.cardBarCode =
                        cursor.getString(cursor.getColumnIndex("BARCODE_CODE")).trim()
                    card.cardBarcodeType =
                        cursor.getString(cursor.getColumnIndex("BARCODE_TYPE")).trim()
                    card.cardDescription =
                        cursor.getString(cursor.getColumnIndex("DESCRIPTION")).trim()
                    card.cardImageLogoUrl =
                        cursor.getString(cursor.getColumnIndex("IMAGE_LOGO_URL")).trim()
                    card.cardNota =
                        cursor.getString(cursor.getColumnIndex("NOTE")).trim()
                    card.cardName =
                        cursor.getString(cursor.getColumnIndex("NAME")).trim()
                    card.cardType =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_TYPE")).trim()
                    card.cardTypeExternal =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_TYPE_EXTERNAL")).trim()
                    card.cardUrl =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_URL")).trim()
                    card.cardHash =
                        cursor.getString(cursor.getColumnIndex("COL_HASH")).trim()
                    // _id is read as an Int and becomes the key that updateCard later matches on.
                    card.cardId = cursor.getInt(cursor.getColumnIndex("_id"))
                    results.add(card)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed before the database, and both are closed whether or not reading
            // failed.
            cursor?.close()
            dbHelper.closeDb(db)
        }
        return results
    }

    /**
     * Returns the first row whose NAME matches, with the same column mapping and trimming as
     * getAllCards. If no row matches, the CardItem is returned as the constructor left it. As in
     * getAllCards, openDb runs outside the try, so a failure to open the database reaches the
     * caller.
     */
    fun getCardByName(cardName: String): CardItem {
        val db = dbHelper.openDb()
        val card = CardItem()
        val sql = SQLiteQueryBuilder()
        sql.tables = "CARD_EXT_CARDWALLET"

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT * FROM CARD_EXT_CARDWALLET where NAME = ?", arrayOf(cardName))
            // Moving to the first row comes before the count check so that the reads below have a
            // current row; when several rows share the name, only the first is used.
            cursor.moveToFirst()
            if (cursor.count > 0) {
                    card.cardBackgroundColor =
                            cursor.getString(cursor.getColumnIndex("BACK_COLOR")).trim()
                    card.cardColorBackDescription =
                            cursor.getString(cursor.getColumnIndex("BACK_COLOR_DESCRIPTION")).trim()
                    card.cardColorDescription =
                        cursor.getString(cursor.getColumnIndex("TEXT_COLOR_DESCRIPTION")).trim()
                    card.cardBarCode =
                        cursor.getString(cursor.getColumnIndex("BARCODE_CODE")).trim()
                    card.cardBarcodeType =
                        cursor.getString(cursor.getColumnIndex("BARCODE_TYPE")).trim()
                    card.cardDescription =
                        cursor.getString(cursor.getColumnIndex("DESCRIPTION")).trim()
                    card.cardImageLogoUrl =
                        cursor.getString(cursor.getColumnIndex("IMAGE_LOGO_URL")).trim()
                    card.cardNota =
                        cursor.getString(cursor.getColumnIndex("NOTE")).trim()
                    card.cardName =
                        cursor.getString(cursor.getColumnIndex("NAME")).trim()
                    card.cardType =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_TYPE")).trim()
                    card.cardTypeExternal =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_TYPE_EXTERNAL")).trim()
                    card.cardUrl =
                        cursor.getString(cursor.getColumnIndex("COL_CARD_URL")).trim()
                    card.cardHash =
                        cursor.getString(cursor.getColumnIndex("COL_HASH")).trim()
                    // If an exception is thrown partway through these reads, the card is returned
                    // with only the fields set before the failure.
                    card.cardId = cursor.getInt(cursor.getColumnIndex("_id"))
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            dbHelper.closeDb(db)
        }
        return card
    }
}
