package com.mycompany.app.main;

/**
 * Home of the callback that list pickers with on/off rows (the search engine list) use to report
 * a row being switched on or off.
 */
public class MainDragAdapter {

    public interface MainDragListener {
        /**
         * The row of the given type was switched to used (true) or unused.
         */
        void onUseChanged(int type, boolean used);
    }
}
