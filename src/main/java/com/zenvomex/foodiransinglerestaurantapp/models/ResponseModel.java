/*
 * Holds a message, a list of branches and an app token. StaticData.getBranchList parses stored
 * text into this class with fastjson and keeps only the branch list.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import java.util.List;

public class ResponseModel {
    String Message;
    List<BranchModel> Branches;
    String AppToken;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<BranchModel> getBranches() {
        return Branches;
    }

    public void setBranches(List<BranchModel> branches) {
        Branches = branches;
    }

    public String getAppToken() {
        return AppToken;
    }

    public void setAppToken(String appToken) {
        AppToken = appToken;
    }
}
