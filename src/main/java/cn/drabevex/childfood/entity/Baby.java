package cn.drabevex.childfood.entity;

/**
 * The signed-in user's baby as the server keeps it; birthDay is yyyy-MM-dd.
 */
public class Baby {
    private String avatar;
    private String name;
    private String sex;
    private String birthDay;
    private String babySay;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getBabySay() {
        return babySay;
    }
}
