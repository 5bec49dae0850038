package com.mycompany.app.main;

/**
 * Items of the browser's icon menus: type is the menu item id that handleMenuItem runs, or 1234
 * for the address bar's "more" cell.
 */
public class MenuIconAdapter {
    public static class MainMenuItem {
        public int type;
    }
}
