/*
 * Holds one menu category as read from a JSON menu response. MenuCatModel.covertAlafoodToNormal
 * fills its package-private fields directly and then turns each one into a MenuCatModel.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import java.util.List;

public class AFCategoryModel {
    int ID;
    int Index;
    String title;
    int Logo;
    String Cover;
    boolean Compact;
    /**
     * Set by the parser to a new list, then filled only with subs whose getSubFood() is non-null,
     * so the list can be empty. It stays null until the parser or setSub assigns it.
     */
    List<AFSubmodels> Sub;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLogo() {
        return Logo;
    }

    public void setLogo(int logo) {
        Logo = logo;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public boolean isCompact() {
        return Compact;
    }

    public void setCompact(boolean compact) {
        Compact = compact;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public List<AFSubmodels> getSub() {
        return Sub;
    }

    public void setSub(List<AFSubmodels> sub) {
        Sub = sub;
    }
}
