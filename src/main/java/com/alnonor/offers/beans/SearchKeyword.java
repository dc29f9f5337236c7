package com.alnonor.offers.beans;

/**
 * A stored search keyword and the type of search it was made in.
 */
public class SearchKeyword {

    String keyword, type;

    public SearchKeyword(String keyword, String type) {
        this.keyword = keyword;
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }
}
