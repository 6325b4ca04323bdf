package com.belrolio.model;

/**
 * Home entry that opens the full offer list.
 */
public class ViewMoreData {
    /**
     * The only field, and there is no parser, so callers build the entry directly.
     */
    public final String title;

    public ViewMoreData(String title) {
        this.title = title;
    }
}
