package cn.drabevex.childfood.entity;

/**
 * A tag of a recipe.
 */
public class FoodTag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
