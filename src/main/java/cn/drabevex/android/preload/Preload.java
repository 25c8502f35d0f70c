package cn.drabevex.android.preload;

/**
 * One item the server asks the app to load ahead at start (a page or a picture).
 */
public class Preload {
    private String preloadId;
    private String type;
    private String url;
}
