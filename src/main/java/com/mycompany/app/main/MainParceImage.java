package com.mycompany.app.main;

/**
 * Image downloads picked from a page's image list.
 */
public class MainParceImage {

    /**
     * One image to save: where it comes from (imageUrl, with the page as baseUrl for the
     * referer), the folder it goes to (rootPath, a document tree or a directory; fullPath, its
     * file-system path when known) and the file name. toJpg asks for the image to be stored as
     * JPEG because its name has no image extension.
     */
    public static class ImageItem {
        public String imageUrl;
        public String baseUrl;
        public String rootPath;
        public String fullPath;
        public String fileName;
        public boolean toJpg;
    }
}
