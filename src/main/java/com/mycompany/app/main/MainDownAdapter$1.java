/*
 * Row click handler for MainDownAdapter: it resolves the tapped row's item id through
 * getItemIdFromView and passes it to onItemClick, doing nothing without a listener.
 */
package com.mycompany.app.main;

import android.view.View;

class MainDownAdapter$1 implements View.OnClickListener
{
    public final MainDownAdapter adapter;
    
    public MainDownAdapter$1(MainDownAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.adapter.listener == null) {
            return;
        }
        this.adapter.listener.onItemClick(MainDownAdapter.getItemIdFromView(this.adapter, view));
    }
}
