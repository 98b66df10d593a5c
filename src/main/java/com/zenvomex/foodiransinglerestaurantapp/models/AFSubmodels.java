package com.zenvomex.foodiransinglerestaurantapp.models;

import java.util.List;

/**
 * One sub group of a menu category, filled field by field by MenuCatModel.covertAlafoodToNormal.
 */
public class AFSubmodels {
    String Description;
    int Id;
    String Img;
    int Index;
    String PriceLabel;
    String Title;
    List<MenuItemModel> Food;

    public String getDescription() {
        return Description;
    }

    public String getImg() {
        return Img;
    }

    public String getPriceLabel() {
        return PriceLabel;
    }

    public String getTitle() {
        return Title;
    }

    public List<MenuItemModel> getSubFood() {
        return Food;
    }
}
