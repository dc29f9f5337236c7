package com.alnonor.offers.assymetric_grid_view.bean;

import java.util.ArrayList;

/**
 * One row of ParentAdapter: an id, a name and the tiles of its grid.
 */
public class ItemList {

    private int id;
    private String name;
    private ArrayList<ItemImage> itemImages;

    public ItemList(int id, String name, ArrayList<ItemImage> itemImages) {
        this.id = id;
        this.name = name;
        this.itemImages = itemImages;
    }

    public ArrayList<ItemImage> getItemImages() {
        return itemImages;
    }
}
