package com.norvofen.news.model;

import java.util.Map;

/**
 * The news categories: key to localized name ("en:...,ne:..."), in the order the JSON gives them.
 */
public class CategoryModel {
    private Map<String, String> categories;

    public Map<String, String> getCategories() {
        return categories;
    }
}
