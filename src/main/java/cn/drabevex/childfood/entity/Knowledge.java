/*
 * Holds a knowledge article of the list as parsed from JSON, with its id read through get_id.
 */
package cn.drabevex.childfood.entity;

/**
 * A knowledge article in the list.
 */
public class Knowledge {
    private String _id;
    private String title;
    private String summary;
    private String picture;
    /**
     * hits, loves and favorites are strings as given, not numbers.
     */
    private String hits;
    private String loves;
    private String favorites;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPicture() {
        return picture;
    }

    public String getHits() {
        return hits;
    }

    public String getLoves() {
        return loves;
    }

    public String getFavorites() {
        return favorites;
    }
}
