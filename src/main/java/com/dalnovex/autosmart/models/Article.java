package com.dalnovex.autosmart.models;

/**
 * An article. Articles declares a field of this type but lists articles from ArticleManager's
 * name-to-URL map, so the class holds nothing.
 */
public class Article {
}
