package com.ralberel.database.lib;

import android.graphics.Bitmap;

/**
 * One row of main_table as the detail screen shows it. The image is null when the row has none.
 * The row id stays with the caller, which already holds it.
 */
public class CatalogItem {
    private final String title;
    private final String description;
    private final Bitmap image;
    private final boolean favorite;

    public CatalogItem(String id, String title, String description, Bitmap image, boolean favorite) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.favorite = favorite;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
