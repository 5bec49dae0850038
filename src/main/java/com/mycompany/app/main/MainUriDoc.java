package com.mycompany.app.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * Folders inside a document tree picked through the system folder chooser.
 */
public class MainUriDoc {

    /**
     * Finds or creates the folder named dirName directly in the tree (or tree document) rootUri.
     * Returns the folder's document URI as a string, or null when it could not be made.
     */
    public static String makeDir(Context context, String rootUri, String dirName) {
        if (context == null || TextUtils.isEmpty(rootUri) || TextUtils.isEmpty(dirName)) {
            return null;
        }
        try {
            Uri root = Uri.parse(rootUri);
            String parentId = DocumentsContract.isDocumentUri(context, root)
                    ? DocumentsContract.getDocumentId(root)
                    : DocumentsContract.getTreeDocumentId(root);
            Uri parent = DocumentsContract.buildDocumentUriUsingTree(root, parentId);
            ContentResolver resolver = context.getContentResolver();
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(root, parentId);
            try (Cursor cursor = resolver.query(children, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    if (dirName.equals(cursor.getString(1))
                            && DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                        return DocumentsContract.buildDocumentUriUsingTree(root, cursor.getString(0)).toString();
                    }
                }
            }
            Uri created = DocumentsContract.createDocument(resolver, parent,
                    DocumentsContract.Document.MIME_TYPE_DIR, dirName);
            return created != null ? created.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
