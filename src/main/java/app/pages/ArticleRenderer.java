/*
 * Renders one article's JSON into a page; null stands for an article that could not be had.
 */
package app.pages;

import org.json.JSONObject;

public interface ArticleRenderer {
    void render(JSONObject article);
}
