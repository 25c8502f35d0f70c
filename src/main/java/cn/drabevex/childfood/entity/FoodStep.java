package cn.drabevex.childfood.entity;

/**
 * One step of a recipe, with its picture.
 */
public class FoodStep {
    private String description;
    private String picture;

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }
}
