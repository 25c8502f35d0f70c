/*
 * Holds a category of materials with its id, title and icon.
 */
package cn.drabevex.childfood.entity;

/**
 * A category of the can-eat materials.
 */
public class MaterialCategory {
    private String categoryId;
    private String title;
    private String icon;

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
