package cn.drabevex.childfood.entity;

/**
 * A cell of the category grids; id and flg select its foods.
 */
public class FoodCategroy {
    private String id;
    private String flg;
    private String title;
    private String picture;

    public String getId() {
        return id;
    }

    public String getFlg() {
        return flg;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }
}
