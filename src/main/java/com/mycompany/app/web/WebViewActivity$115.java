/*
 * Connects the search suggestion adapter to the owner's editAuto field. It moves the list
 * selection, fills in text with a cursor position, and reports whether find-in-page is offered.
 */
package com.mycompany.app.web;

class WebViewActivity$115 implements WebSearchAdapter.WebSearchListener {
    public final WebViewActivity owner;

    public WebViewActivity$115(WebViewActivity this$0) {
        this.owner = this$0;
    }

    @Override
    public void selectPosition(final int position) {
        if (this.owner.editAuto != null) {
            // The selection change runs later on the view's queue, so editAuto is checked again
            // inside in case it was cleared first.
            this.owner.editAuto.post(new Runnable() {
                @Override
                public void run() {
                    if (WebViewActivity$115.this.owner.editAuto != null) {
                        WebViewActivity$115.this.owner.editAuto.setListSelection(position);
                    }
                }
            });
        }
    }

    @Override
    public void insertText(String addr, int move) {
        if (this.owner.editAuto != null) {
            this.owner.editAuto.setAutoText(addr);
            try {
                // setSelection throws when move lies outside the new text. The exception is only
                // printed and the text stays set.
                this.owner.editAuto.setSelection(move);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canFindInPage() {
        // 브라우저 페이지에서 차단
        return !"file:///android_asset/shortcut.html".equals(this.owner.currentUrl3);
    }
}
