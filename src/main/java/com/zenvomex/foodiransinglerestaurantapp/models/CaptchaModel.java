/*
 * Holds a captcha challenge as an image string and a validator value; getImageBytes turns the
 * image string into raw bytes with Android's Base64 decoder.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import android.util.Base64;

public class CaptchaModel {
    String ImageData;
    String Validator;

    public String getValidator() {
        return Validator;
    }

    public void setValidator(String validator) {
        Validator = validator;
    }

    public String getImageData() {
        return ImageData;
    }

    public void setImageData(String imageData) {
        ImageData = imageData;
    }


    public byte[] getImageBytes() {
        StringBuilder imageDataToShow = new StringBuilder(ImageData);
        // Drops every character before the first comma; the comma itself stays in the decoded
        // text. If ImageData has no comma, indexOf gives -1 and delete throws
        // StringIndexOutOfBoundsException.
        imageDataToShow.delete(0, imageDataToShow.indexOf(","));
        return Base64.decode(imageDataToShow.toString(), Base64.DEFAULT);
    }


}
