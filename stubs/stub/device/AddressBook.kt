// Stands in for the device's address book (Android's contacts provider, authority
// com.android.contacts), which has no host here. Its contacts are the ones the tester gives in the
// `device.contacts` setting: "name:number" pairs, comma-separated (none when it is unset).
package stub.device

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract.CommonDataKinds.Phone

/** Answers the phone-number query (`Phone.CONTENT_URI`) with the columns asked for: `_id`, name, number. */
class AddressBook : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        if (uri != Phone.CONTENT_URI) return null
        val columns = projection ?: arrayOf(BaseColumns._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        val cursor = MatrixCursor(columns)
        contacts().forEachIndexed { index, (name, number) ->
            cursor.addRow(columns.map {
                when (it) {
                    BaseColumns._ID -> index + 1L
                    Phone.DISPLAY_NAME -> name
                    Phone.NUMBER -> number
                    else -> null
                }
            })
        }
        return cursor
    }

    private fun contacts(): List<Pair<String, String>> = System.getProperty("device.contacts").orEmpty().split(",")
        .filter { it.contains(":") }.map { it.substringBefore(":").trim() to it.substringAfter(":").trim() }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
