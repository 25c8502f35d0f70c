/*
 * Carries one food material record as sixteen string fields and lets Android pass it between
 * components through a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order. CREATOR is the entry point Android uses to
 * rebuild single instances and arrays. The getters and setters only read or replace one field
 * each.
 */
package cn.drabevex.childfood.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Material implements Parcelable {

    /**
     * First value in both the write and the read order of the parcel, so it must stay first in
     * both places or every later field shifts.
     */
    private String foodMaterialId;
    /**
     * Plain string link to a category; nothing in this class checks it against any list.
     */
    private String categoryId;
    private String title; // 标题
    private String alias; // 别名
    private String pic; // 图片
    private String canUserPregnant; // 孕妇是否可以吃，如适量，少量等信息
    private String canUserAfterPregnant; // 产后恢复是否可以吃，如适量，少量等信息
    private String canUserLactation; // 哺乳期是否可以吃，如适量，少量等信息
    private String canUserBaby; // 孩子是否可以吃，如适量，少量等信息
    private String proposalPregnant; // 孕妇饮用或食用建议，如有均可食用
    private String proposalAfterPregnant; // 产后恢复建议，如有均可食用
    private String proposalLactation; // 哺乳期建议，如有均可食用
    private String proposalBaby; // 畜类少食 鱼类以蒸煮为主等信息
    private String features; // 特点
    private String buyTips; // 购买建议
    private String useTips; // 食用建议

    /**
     * The only constructor declared, so within this class a Material is built only from a Parcel,
     * then adjusted with setters. Each readString must match writeToParcel position by position:
     * because all sixteen fields are strings and nothing labels them, swapping two reads would
     * silently put, for example, alias text into title rather than fail.
     */
    public Material(Parcel parcel) {
        this.foodMaterialId = parcel.readString();
        this.categoryId = parcel.readString();
        this.title = parcel.readString();
        this.alias = parcel.readString();
        this.pic = parcel.readString();
        this.canUserPregnant = parcel.readString();
        this.canUserAfterPregnant = parcel.readString();
        this.canUserLactation = parcel.readString();
        this.canUserBaby = parcel.readString();
        this.proposalPregnant = parcel.readString();
        this.proposalAfterPregnant = parcel.readString();
        this.proposalLactation = parcel.readString();
        this.proposalBaby = parcel.readString();
        this.features = parcel.readString();
        this.buyTips = parcel.readString();
        this.useTips = parcel.readString();
    }

    public String getFoodMaterialId() {
        return foodMaterialId;
    }

    public void setFoodMaterialId(String foodMaterialId) {
        this.foodMaterialId = foodMaterialId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCanUserPregnant() {
        return canUserPregnant;
    }

    public void setCanUserPregnant(String canUserPregnant) {
        this.canUserPregnant = canUserPregnant;
    }

    public String getCanUserAfterPregnant() {
        return canUserAfterPregnant;
    }

    public void setCanUserAfterPregnant(String canUserAfterPregnant) {
        this.canUserAfterPregnant = canUserAfterPregnant;
    }

    public String getCanUserLactation() {
        return canUserLactation;
    }

    public void setCanUserLactation(String canUserLactation) {
        this.canUserLactation = canUserLactation;
    }

    public String getCanUserBaby() {
        return canUserBaby;
    }

    public void setCanUserBaby(String canUserBaby) {
        this.canUserBaby = canUserBaby;
    }

    public String getProposalPregnant() {
        return proposalPregnant;
    }

    public void setProposalPregnant(String proposalPregnant) {
        this.proposalPregnant = proposalPregnant;
    }

    public String getProposalAfterPregnant() {
        return proposalAfterPregnant;
    }

    public void setProposalAfterPregnant(String proposalAfterPregnant) {
        this.proposalAfterPregnant = proposalAfterPregnant;
    }

    public String getProposalLactation() {
        return proposalLactation;
    }

    public void setProposalLactation(String proposalLactation) {
        this.proposalLactation = proposalLactation;
    }

    public String getProposalBaby() {
        return proposalBaby;
    }

    public void setProposalBaby(String proposalBaby) {
        this.proposalBaby = proposalBaby;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getBuyTips() {
        return buyTips;
    }

    public void setBuyTips(String buyTips) {
        this.buyTips = buyTips;
    }

    public String getUseTips() {
        return useTips;
    }

    public void setUseTips(String useTips) {
        this.useTips = useTips;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.foodMaterialId);
        dest.writeString(this.categoryId);
        dest.writeString(this.title);
        dest.writeString(this.alias);
        dest.writeString(this.pic);
        dest.writeString(this.canUserPregnant);
        dest.writeString(this.canUserAfterPregnant);
        dest.writeString(this.canUserLactation);
        dest.writeString(this.canUserBaby);
        dest.writeString(this.proposalPregnant);
        dest.writeString(this.proposalAfterPregnant);
        dest.writeString(this.proposalLactation);
        dest.writeString(this.proposalBaby);
        dest.writeString(this.features);
        dest.writeString(this.buyTips);
        dest.writeString(this.useTips);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so renaming it
     * or making it non-static stops Material from being read back.
     */
    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel source) {
            return new Material(source);
        }

        @Override
        public Material[] newArray(int size) {
            // Returns an array of the requested length whose slots all start as null.
            return new Material[size];
        }
    };
}
