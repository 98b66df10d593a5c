/*
 * Plain holder for a code, an integer factor id and a URL, read and written only through its
 * getters and setters; its factor id is an int, while OrderModel keeps FactorID as text.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

public class OrderResponseModel {
    String Code;
    int FactorId;
    String Url;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getFactorId() {
        return FactorId;
    }

    public void setFactorId(int factorId) {
        FactorId = factorId;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
