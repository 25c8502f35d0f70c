/*
 * Holds a recipe as parsed from the server's JSON, every field a string or a list of the nested
 * entity types. Counts stay as the text the server sent, and the two flags read "1" when set.
 */
package cn.drabevex.childfood.entity;

import java.util.List;

/**
 * A recipe. The list fields come in every list; the detail adds intro, tips, tags, materials, steps and the user's isLove/isFavorite ("1" = set).
 */
public class Food {
    private String foodId;
    private String name;
    private String picture;
    private String tagStr;
    /**
     * hits, loves and favorites are strings, so parse them before comparing or adding them.
     */
    private String hits;
    private String loves;
    private String favorites;
    private String intro;
    private String tips;
    /**
     * Compare with "1" to test the flag; any other value, or null, means not set.
     */
    private String isFavorite;
    private String isLove;
    /**
     * The three lists stay null unless the parsed JSON sets them, so check them before iterating.
     */
    private List<FoodTag> tags;
    private List<FoodMaterial> materials;
    private List<FoodStep> steps;

    public String getFoodId() {
        return foodId;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getTagStr() {
        return tagStr;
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

    public String getIntro() {
        return intro;
    }

    public String getTips() {
        return tips;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public String getIsLove() {
        return isLove;
    }

    public List<FoodTag> getTags() {
        return tags;
    }

    public List<FoodMaterial> getMaterials() {
        return materials;
    }

    public List<FoodStep> getSteps() {
        return steps;
    }
}
