/*
 * Play button handler for MainDownAdapter: it passes the id of the tagged row's item, or -1 if
 * that cannot be resolved, to onPlayClick.
 */
package com.mycompany.app.main;

import android.view.View;

class MainDownAdapter$3 implements View.OnClickListener
{
    public final MainDownAdapter adapter;
    
    public MainDownAdapter$3(MainDownAdapter adapter)
    {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.adapter.listener == null) {
            return;
        }
        this.adapter.listener.onPlayClick(MainDownAdapter.getItemIdFromView(this.adapter, view));
    }
}
