package cn.drabevex.easyandroid.eventbus.bean;

import java.util.List;

/**
 * A list answer: the items of "data.list" and, as extra, the whole "data" object (an empty JSON
 * object when the answer has none), so keys beside the list stay reachable.
 */
public class EasyListEvent<T> extends EasyBaseEvent {
    public List<T> list;
    public Object extra;

    public EasyListEvent(int code, String message, List<T> list, Object extra) {
        super(code, message);
        this.list = list;
        this.extra = extra;
    }
}
