package com.mycompany.app.data.book;

import java.util.List;

/**
 * Cache of a site list (types 19, 20, 24 to 26): the rows and their paths.
 */
public class DataBookSite extends DataBookBase {
    // Paths of the rows, looked up by the browser. Null or empty means not read yet.
    public List<String> paths;
}
