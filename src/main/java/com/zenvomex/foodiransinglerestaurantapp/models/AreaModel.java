package com.zenvomex.foodiransinglerestaurantapp.models;

/**
 * A delivery area; Price is what delivery to it costs.
 */
public class AreaModel {
    int Id;
    String Name;
    int Price;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }
}
