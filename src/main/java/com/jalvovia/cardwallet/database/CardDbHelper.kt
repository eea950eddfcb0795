/*
 * Defines the SQLite schema for the card wallet database and the helper that creates, rebuilds and
 * opens it. onCreate builds three tables in order: a card table, an extended card table that adds
 * a hash column, and a hash table. Any version change, up or down, drops all three tables and
 * recreates them, so every stored row is lost. Callers must pair openDb with closeDb: openDb
 * starts a transaction on the writable database, and closeDb commits that transaction, ends it and
 * closes the connection.
 */
package com.jalvovia.cardwallet.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

/**
 * Every card column is stored as TEXT, and the row key is the BaseColumns _id, which SQLite
 * auto-increments.
 */
private const val SQL_CREATE_CARD_TABLE_ENTRIES = "CREATE TABLE ${CardWalletTable.CardEntry.TABLE_NAME} " +
        "(${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
        "${CardWalletTable.CardEntry.COL_IMAGE_LOGO_URL} TEXT," +
        "${CardWalletTable.CardEntry.COL_DESCRIPTION} TEXT," +
        "${CardWalletTable.CardEntry.COL_BARCODE_CODE} TEXT," +
        "${CardWalletTable.CardEntry.COL_BARCODE_TYPE} TEXT," +
        "${CardWalletTable.CardEntry.COL_CARD_BACK_COLOR} TEXT," +
        "${CardWalletTable.CardEntry.COL_DESCRIPTION_BACK_COLOR} TEXT," +
        "${CardWalletTable.CardEntry.COL_DESCRIPTION_TEXT_COLOR} TEXT," +
        "${CardWalletTable.CardEntry.COL_NAME} TEXT," +
        "${CardWalletTable.CardEntry.COL_NOTE} TEXT," +
        "${CardWalletTable.CardEntry.COL_CARD_URL} TEXT," +
        "${CardWalletTable.CardEntry.COL_CARD_TYPE_EXTERNAL} TEXT," +
        "${CardWalletTable.CardEntry.COL_CARD_TYPE} TEXT)"


/**
 * Same layout as the card table, with COL_HASH placed before the two type columns; the shared
 * column names are the same strings as in CardEntry.
 */
private const val SQL_CREATE_CARD_TABLE_EXT_ENTRIES = "CREATE TABLE ${CardWalletTable.CardExtEntry.TABLE_NAME} " +
        "(${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
        "${CardWalletTable.CardExtEntry.COL_IMAGE_LOGO_URL} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_DESCRIPTION} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_BARCODE_CODE} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_BARCODE_TYPE} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_CARD_BACK_COLOR} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_DESCRIPTION_BACK_COLOR} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_DESCRIPTION_TEXT_COLOR} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_NAME} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_NOTE} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_CARD_URL} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_HASH} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_CARD_TYPE_EXTERNAL} TEXT," +
        "${CardWalletTable.CardExtEntry.COL_CARD_TYPE} TEXT)"


/**
 * The hash table is keyed by its own COL_ID rather than _id, so queries against it must use
 * HashEntry.COL_ID.
 */
private const val SQL_CREATE_HASH_TABLE_ENTRIES = "CREATE TABLE ${CardWalletTable.HashEntry.TABLE_NAME} " +
        "(${CardWalletTable.HashEntry.COL_ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
        "${CardWalletTable.HashEntry.COL_HASH} TEXT)"

/**
 * IF EXISTS lets the rebuild run even when a table was never created.
 */
private const val SQL_DELETE_CARD_ENTRIES =
    "DROP TABLE IF EXISTS ${CardWalletTable.CardEntry.TABLE_NAME}"

private const val SQL_DELETE_CARD_EXT_ENTRIES =
    "DROP TABLE IF EXISTS ${CardWalletTable.CardExtEntry.TABLE_NAME}"

private const val SQL_DELETE_HASH_ENTRIES =
    "DROP TABLE IF EXISTS ${CardWalletTable.HashEntry.TABLE_NAME}"

class CardDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION){

    companion object {
        /**
         * Raising this number makes onUpgrade run on existing installs, which wipes all card data.
         */
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "cardwallet.db"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_CARD_TABLE_ENTRIES)
        db.execSQL(SQL_CREATE_CARD_TABLE_EXT_ENTRIES)
        db.execSQL(SQL_CREATE_HASH_TABLE_ENTRIES)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL_DELETE_CARD_EXT_ENTRIES)
        db.execSQL(SQL_DELETE_CARD_ENTRIES)
        db.execSQL(SQL_DELETE_HASH_ENTRIES)
        onCreate(db)
    }

    /**
     * Downgrades reuse the drop-and-recreate path; without this override SQLiteOpenHelper throws
     * when the stored version is higher.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }


    /**
     * Opening once forces SQLiteOpenHelper to run onCreate or onUpgrade if needed, then commits
     * the empty transaction and closes the connection.
     */
    fun initDatabase(){
        val db: SQLiteDatabase = openDb()
        closeDb(db)
    }

    /**
     * The caller owns the returned connection and its open transaction; nothing written on it is
     * committed until closeDb is called.
     */
    fun openDb(): SQLiteDatabase {
        val db = writableDatabase
        db.beginTransaction()
        return db
    }

    /**
     * Marking the transaction successful before ending it commits every change made since openDb;
     * ending it without that mark would roll them back.
     */
    fun closeDb(db : SQLiteDatabase) {
        db.setTransactionSuccessful()
        db.endTransaction()
        db.close()
    }

}
