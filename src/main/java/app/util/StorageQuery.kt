/*
 * Walks the tree depth-first: each folder's children are queried, directories recurse, and other
 * rows go to onFile. A true from onFile unwinds the whole walk, and onFinish then runs on the
 * calling thread.
 */
package app.util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract

/**
 * Walks a SAF document tree: every file row below documentId goes to onFile (which returns true
 * to stop the walk), folders are entered, and onFinish runs once the walk ends.
 */
object StorageQuery {

    fun query(resolver: ContentResolver, treeUri: Uri, documentId: String, onFinish: () -> Unit, onFile: (Cursor) -> Boolean) {
        walk(resolver, treeUri, documentId, onFile)
        onFinish()
    }

    private fun walk(resolver: ContentResolver, treeUri: Uri, documentId: String, onFile: (Cursor) -> Boolean): Boolean {
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId)
        // The reads below use column 0 for the id and column 1 for the MIME type, so this order
        // must stay.
        val projection = arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_SIZE)
        // A null cursor skips that folder; use closes the cursor even on the early return.
        resolver.query(childrenUri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val stop = if (cursor.getString(1) == DocumentsContract.Document.MIME_TYPE_DIR)
                    walk(resolver, treeUri, cursor.getString(0), onFile)
                else onFile(cursor)
                if (stop) return true
            }
        }
        return false
    }
}
