/*
 * Carries one branch's display and contact data as plain fields with getters and setters, and
 * orders branches by title. The screens in the tests read from it. ItemText labels the branch's
 * tab, About fills the about page and Photo supplies the gallery URLs in order. FullAddress and
 * Tel appear on the contact page, and Title is drawn on the map and shown in the branch list. Lat
 * and Lon are kept as strings.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * One branch of the restaurant, as app/init lists it. Branches sort by Title.
 */
public class BranchModel implements Comparable<BranchModel> {
    String ClientId;
    String Title;
    String ItemText;
    String About;
    String Cover;
    /**
     * Photo order is the gallery order: entry i is passed as the extra IMAGE + i.
     */
    List<String> Photo;
    String Address;
    String FullAddress;
    /**
     * Used as the number in the dial intent, after "tel:".
     */
    String Tel;
    /**
     * Becomes the scheme-specific part of the mail intent's data.
     */
    String Mail;
    String Facebook;
    String Instagram;
    String Telegram;
    String Lat;
    String Lon;
    String NoonMealFrom;
    String NightMealTo;

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getItemText() {
        return ItemText;
    }

    public void setItemText(String itemText) {
        ItemText = itemText;
    }

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public List<String> getPhoto() {
        return Photo;
    }

    public void setPhoto(List<String> photo) {
        Photo = photo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMail() {
        return Mail;
    }

    public void setMail(String mail) {
        Mail = mail;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }

    public String getTelegram() {
        return Telegram;
    }

    public void setTelegram(String telegram) {
        Telegram = telegram;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getNoonMealFrom() {
        return NoonMealFrom;
    }

    public void setNoonMealFrom(String noonMealFrom) {
        NoonMealFrom = noonMealFrom;
    }

    public String getNightMealTo() {
        return NightMealTo;
    }

    public void setNightMealTo(String nightMealTo) {
        NightMealTo = nightMealTo;
    }

    @Override
    public int compareTo(@NonNull BranchModel another) {
        return getTitle().compareTo(another.getTitle());
    }
}
