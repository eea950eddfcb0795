/*
 * Holds the table and column names shared by the schema strings in CardDbHelper and the queries in
 * HashDatabase, one nested object per table.
 */
package com.jalvovia.cardwallet.database

import android.provider.BaseColumns

object CardWalletTable {
    // Table contents
    object CardEntry : BaseColumns {
        /**
         * Column names for the card table; its _ID key comes from BaseColumns.
         */
        const val TABLE_NAME = "CARD_CARDWALLET"
        const val COL_IMAGE_LOGO_URL = "IMAGE_LOGO_URL"
        const val COL_DESCRIPTION = "DESCRIPTION"
        const val COL_BARCODE_CODE = "BARCODE_CODE"
        const val COL_BARCODE_TYPE = "BARCODE_TYPE"
        const val COL_CARD_BACK_COLOR = "BACK_COLOR"
        const val COL_DESCRIPTION_BACK_COLOR = "BACK_COLOR_DESCRIPTION"
        const val COL_DESCRIPTION_TEXT_COLOR = "TEXT_COLOR_DESCRIPTION"
        const val COL_NAME = "NAME"
        const val COL_NOTE = "NOTE"
        /**
         * Unlike the columns above, these three keep the COL_ prefix in the stored column name
         * itself.
         */
        const val COL_CARD_URL = "COL_CARD_URL"
        const val COL_CARD_TYPE_EXTERNAL = "COL_CARD_TYPE_EXTERNAL"
        const val COL_CARD_TYPE = "COL_CARD_TYPE"
    }

    /**
     * The extended card table uses the same column names as CardEntry, plus COL_HASH.
     */
    object CardExtEntry : BaseColumns {
        const val TABLE_NAME = "CARD_EXT_CARDWALLET"
        const val COL_IMAGE_LOGO_URL = "IMAGE_LOGO_URL"
        const val COL_DESCRIPTION = "DESCRIPTION"
        const val COL_BARCODE_CODE = "BARCODE_CODE"
        const val COL_BARCODE_TYPE = "BARCODE_TYPE"
        const val COL_CARD_BACK_COLOR = "BACK_COLOR"
        const val COL_DESCRIPTION_BACK_COLOR = "BACK_COLOR_DESCRIPTION"
        const val COL_DESCRIPTION_TEXT_COLOR = "TEXT_COLOR_DESCRIPTION"
        const val COL_NAME = "NAME"
        const val COL_NOTE = "NOTE"
        const val COL_CARD_URL = "COL_CARD_URL"
        const val COL_HASH = "COL_HASH"
        const val COL_CARD_TYPE_EXTERNAL = "COL_CARD_TYPE_EXTERNAL"
        const val COL_CARD_TYPE = "COL_CARD_TYPE"
    }

    /**
     * The hash table is keyed by COL_ID, which is declared here separately even though the object
     * also inherits BaseColumns.
     */
    object HashEntry : BaseColumns {
        const val TABLE_NAME = "HASH_CARDWALLET"
        const val COL_ID = "COL_ID"
        const val COL_HASH = "COL_HASH"
    }
}
