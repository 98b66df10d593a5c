/*
 * Holds one pick-up time option, made of a shown text and a sent value, and turns a list of
 * options into labels.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import java.util.List;

/**
 * A pick-up time from restaurant/pickup: Text is shown, Value is sent as PickupValue.
 */
public class PickUpTimeModel {
    String Text;
    String Value;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Copies each Text in list order, so index i of the array matches option i; an empty list
     * gives an empty array.
     */
    public static String[] getPickUpTimesString(List<PickUpTimeModel> models) {
        String[] times = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            times[i] = models.get(i).getText();
        }
        return times;
    }
}
