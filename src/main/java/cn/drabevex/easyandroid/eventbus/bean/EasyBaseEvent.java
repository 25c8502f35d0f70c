package cn.drabevex.easyandroid.eventbus.bean;

/**
 * The code and message of a server answer; code 0 is success.
 */
public class EasyBaseEvent {
    public int code;
    public String message;

    public EasyBaseEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
