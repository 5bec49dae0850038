/*
 * Copy button handler for MainDownAdapter: it looks up the item id of the row whose holder is
 * tagged on the button and passes it to onCopyClick.
 */
package com.mycompany.app.main;

import android.view.View;

class MainDownAdapter$2 implements View.OnClickListener
{
    public final MainDownAdapter adapter;
    
    public MainDownAdapter$2(MainDownAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.adapter.listener == null) {
            return;
        }
        this.adapter.listener.onCopyClick(MainDownAdapter.getItemIdFromView(this.adapter, view));
    }
}
