package com.lanranor.dkzj.info;

import java.util.List;

/**
 * Article list response; the first body entry holds the articles.
 */
public class ArticleList {

    /**
     * Null until filled from the response; check it before reading entry 0.
     */
    private List<Body> body;

    public List<Body> getBody() {
        return body;
    }
}
