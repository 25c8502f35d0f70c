package cn.drabevex.childfood.entity;

/**
 * An ingredient of a recipe with its amount.
 */
public class FoodMaterial {
    private String materialName;
    private String amount;

    public String getMaterialName() {
        return materialName;
    }

    public String getAmount() {
        return amount;
    }
}
