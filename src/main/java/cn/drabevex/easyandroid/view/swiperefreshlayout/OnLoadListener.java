package cn.drabevex.easyandroid.view.swiperefreshlayout;

/**
 * Asked for the next page when a list is scrolled to its end.
 */
public interface OnLoadListener {
    void onLoad();
}
