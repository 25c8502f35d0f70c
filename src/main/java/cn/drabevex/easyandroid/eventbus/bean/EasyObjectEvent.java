package cn.drabevex.easyandroid.eventbus.bean;

/**
 * An object answer: "data" parsed into T, or null when the answer has none.
 */
public class EasyObjectEvent<T> extends EasyBaseEvent {
    public T data;

    public EasyObjectEvent(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }
}
