/*
 * Keeps one hash string in the hash table and reports whether a newly offered hash differs from
 * it. storageHash reads the current row inside one openDb/closeDb transaction. After that
 * connection is closed, it writes through insertHash or updateHash, and each of these opens and
 * commits its own transaction. getHash reads only the first row, so the table is treated as
 * holding at most one hash.
 */
package com.jalvovia.cardwallet.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

class HashDatabase(mContext: Context) {
    private val context: Context = mContext
    private val dbHelper: CardDbHelper

    init {
        dbHelper = CardDbHelper(mContext)
    }

    /**
     * For example, stored "abc" with new "abc" returns false and writes nothing; stored "abc" with
     * new "xyz" updates the row and returns true; an empty table gets an insert and true. The
     * result is set before the write runs and does not depend on its outcome.
     */
    fun storageHash(hash : String) : Boolean{
        var db: SQLiteDatabase? = null
        var success : Boolean
        var insert = false
        var update = false
        var hashItem : HashItem = HashItem()
        try {
            db = dbHelper.openDb()

            hashItem = getHash(db)
            // An empty stored hash is treated as no row, because getHash leaves the default ""
            // when the table is empty.
            if(hashItem.hash != "" && hashItem.hash != hash){
                update = true
            } else if(hashItem.hash == ""){
                insert = true
            }
            success = insert || update
        } catch (e : Exception){
            e.printStackTrace()
            success = false
        } finally {
            // The read connection is closed before writing, because insertHash and updateHash each
            // open their own.
            db?.let { dbHelper.closeDb(it) }
        }

        if(insert){
            insertHash(hash)
        } else if(update){
            updateHash(hash , hashItem.id)
        }

        return success
    }

    /**
     * Returns the new row id, or -1 when the insert throws.
     */
    private fun insertHash(hash: String): Long {
        var db: SQLiteDatabase? = null

        return try {
            db = dbHelper.openDb()
            // Create a new map of values, where column names are the keys
            val initialValues = ContentValues()
            initialValues.put(CardWalletTable.HashEntry.COL_HASH, hash)
            db.insert(CardWalletTable.HashEntry.TABLE_NAME, null, initialValues)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            -1
        }finally {
            db?.let ({dbHelper.closeDb(it)})
        }
    }

    /**
     * With no rows, the returned item keeps id -1 and hash "". Otherwise, the first row's hash is
     * trimmed of leading and trailing spaces and control characters.
     */
    private fun getHash(db: SQLiteDatabase): HashItem {
        val hashItem = HashItem()
        val mCursor = db.rawQuery(
            "SELECT  * FROM " + CardWalletTable.HashEntry.TABLE_NAME, null)
        val count = mCursor.count
        // moveToFirst returns false on an empty cursor, which is harmless because fields are read
        // only when count is above zero.
        mCursor.moveToFirst()

        if (count > 0) {
            hashItem.id = mCursor.getInt(mCursor.getColumnIndex(CardWalletTable.HashEntry.COL_ID))
            hashItem.hash = mCursor.getString(mCursor.getColumnIndex(CardWalletTable.HashEntry.COL_HASH)).trim { it <= ' ' }
        }
        mCursor.close()
        return hashItem
    }

    /**
     * Clears every row on the connection the caller passes in, inside whatever transaction the
     * caller has open.
     */
    fun deleteHash(db: SQLiteDatabase) {
        db.execSQL("delete from " + CardWalletTable.HashEntry.TABLE_NAME)
    }

    /**
     * Returns the number of rows changed, or 0 when the update throws; the target row is chosen by
     * the integer id concatenated into the where clause.
     */
    private fun updateHash(hash: String, id : Int): Int {
        var db: SQLiteDatabase? = null
        return try {
            db = dbHelper.openDb()
            // Create row's data:
            val newValues = ContentValues()
            newValues.put(CardWalletTable.HashEntry.COL_HASH , hash)

            // Update the row in the database.
            db.update(CardWalletTable.HashEntry.TABLE_NAME, newValues, CardWalletTable.HashEntry.COL_ID+ " = " + id, null)
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            0
        } finally {
            db?.let({dbHelper.closeDb(it)})
        }
    }



}
