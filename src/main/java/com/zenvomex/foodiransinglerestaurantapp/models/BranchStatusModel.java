/*
 * Plain holder for a branch's live status: whether it is online, the text to show when offline,
 * menu and config version numbers, and the current day and meal codes. It has no logic of its own;
 * values arrive through the setters or by direct field access from within the package.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

public class BranchStatusModel {
    String OfflineText;
    boolean Online;
    int MenuVersion;
    int ConfigVersion;
    int CurrentMeal;
    int CurrentDay;

    public int getMenuVersion() {
        return MenuVersion;
    }

    public void setMenuVersion(int menuVersion) {
        MenuVersion = menuVersion;
    }

    public int getConfigVersion() {
        return ConfigVersion;
    }

    public void setConfigVersion(int configVersion) {
        ConfigVersion = configVersion;
    }

    public boolean isOnline() {
        return Online;
    }

    public void setOnline(boolean online) {
        Online = online;
    }

    public String getOfflineText() {
        return OfflineText;
    }

    public void setOfflineText(String offlineText) {
        OfflineText = offlineText;
    }

    public int getCurrentDay() {
        return CurrentDay;
    }

    public void setCurrentDay(int currentDay) {
        CurrentDay = currentDay;
    }

    public int getCurrentMeal() {
        return CurrentMeal;
    }

    public void setCurrentMeal(int currentMeal) {
        CurrentMeal = currentMeal;
    }
}
