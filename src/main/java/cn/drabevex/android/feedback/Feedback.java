/*
 * Fields have getters only and no constructor sets them, so an instance gets its values from
 * deserialization. Any field left unset stays null, and replyList nests Feedback objects of the
 * same shape.
 */
package cn.drabevex.android.feedback;

import java.util.List;

/**
 * A feedback of the user, or a reply to one (a reply has no tag, images or replies).
 */
public class Feedback {
    private String id;
    private String userId;
    private String nickName;
    private String avatar;
    private String content;
    private String tag;
    private String createAt;
    private List<String> images;
    private List<Feedback> replyList;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getCreateAt() {
        return createAt;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Feedback> getReplyList() {
        return replyList;
    }
}
