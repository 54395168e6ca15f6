package com.ixvatia.reader.bean;

/**
 * A store home tab (/book/cdn/home/banner data[]): {id, title}.
 */
public class HomeShelfTab {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
