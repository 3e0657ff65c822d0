/*
 * Declares a static share entry point taking title, description, page and image links.
 */
package com.dalmelix.app;

public class DialogUtils  {

    /**
     * @param title
     * @param describe
     * @param webUrl
     * @param imgUrl
     */
    public static void onShare(String title, String describe, String webUrl, String imgUrl) {


    }
}
