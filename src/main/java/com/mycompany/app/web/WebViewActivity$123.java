/*
 * Book list listener that refreshes listBookDialog's list when the book list closes, if the dialog
 * exists. Showing the list needs no action.
 */
package com.mycompany.app.web;

import com.mycompany.app.db.book.DbBookConst;

class WebViewActivity$123 implements DbBookConst.BookListener {
    public final WebViewActivity owner;

    public WebViewActivity$123(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void onBookListShown() {
    }

    @Override
    public void onBookListClosed() {
        if (this.owner.listBookDialog != null) {
            this.owner.listBookDialog.updateList();
        }
    }
}
