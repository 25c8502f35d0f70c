package cn.drabevex.android.user;

/**
 * The signed-in user as the server describes them; userId is a decimal string.
 */
public class UserBase {
    private String userId;
    private String nickName;
    private String avatar;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    String getToken() {
        return token;
    }
}
