/*
 * Model that holds a footer title, plus a shared loader duration constant of 500 ms.
 */
package com.belrolio.model;

public class FooterMoreData {
    public final String title;

    public final static int LOADER_DURATION_MS = 500;

    public FooterMoreData(String title) {
        this.title = title;
    }
}
