package cn.drabevex.android.special;

/**
 * A banner the server places in the app: its picture, and the typed action a tap starts.
 */
public class Special {
    private String specialId;
    private String title;
    private String picture;
    private String type;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
