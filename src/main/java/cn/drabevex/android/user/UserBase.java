package cn.drabevex.android.user;

/**
 * The signed-in user as the server describes them; userId is a decimal string.
 */
public class UserBase {
    private String userId;
    private String nickName;
    private String avatar;
    private String token;
    private String vipStateDesc;
    private String vipEndAt;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVipStateDesc() {
        return vipStateDesc;
    }

    public String getVipEndAt() {
        return vipEndAt;
    }

    String getToken() {
        return token;
    }
}
