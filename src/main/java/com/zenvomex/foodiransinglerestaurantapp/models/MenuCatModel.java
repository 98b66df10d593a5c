/*
 * Represents one menu category as the rest of the app uses it: a title, an icon, its foods, and an
 * OrderIndex that compareTo sorts by. The static covertAlafoodToNormal first parses a response's
 * Categories array into AFCategoryModel and AFSubmodels objects, decoding each sub's Food text
 * with fastjson into MenuItemModel lists. A second pass flattens those into MenuCatModel objects.
 * A category with more than one kept sub gets one wrapper MenuItemModel per sub; otherwise its
 * food list is the single sub's foods, or empty.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuCatModel implements Comparable<MenuCatModel> {
    
    int Id;
    List<MenuItemModel> Food;
    String Title;
    int Icon;
    int OrderIndex;
    
    public MenuCatModel() {
    }
    
    public MenuCatModel(int id, List<MenuItemModel> food, String title, int icon, int orderIndex) {
        Id = id;
        Food = food;
        Title = title;
        Icon = icon;
        OrderIndex = orderIndex;
    }
    
    public int getId() {
        return Id;
    }
    
    public void setId(int id) {
        Id = id;
    }
    
    public List<MenuItemModel> getFood() {
        return Food;
    }
    
    public void setFood(List<MenuItemModel> food) {
        Food = food;
    }
    
    public String getTitle() {
        return Title;
    }
    
    public void setTitle(String title) {
        Title = title;
    }
    
    public int getIcon() {
        return Icon;
    }
    
    public void setIcon(int icon) {
        Icon = icon;
    }
    
    public int getOrderIndex() {
        return OrderIndex;
    }
    
    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }
    
    @Override
    public int compareTo(@NonNull MenuCatModel another) {
        
        // Sorts ascending by OrderIndex, with equal indexes giving 0. For example, 2 against 5
        // gives -1, so a sort puts the category with index 2 first.
        return getOrderIndex() > another.getOrderIndex() ? 1 : getOrderIndex() < another.getOrderIndex() ? -1 : 0;
    }
    
    /**
     * Returns null if parsing fails before the category list exists. A JSONException in a later
     * category stops the first pass, but categories already added are still converted.
     */
    public static List<MenuCatModel> covertAlafoodToNormal(String response) {
        
        List<MenuCatModel> menuCatModels = null;
        List<AFCategoryModel> afCategoryModels = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // org.json's getJSONArray throws instead of returning null when the key is missing, so
            // a response without Categories ends in the catch and the method returns null.
            JSONArray cats = jsonObject.getJSONArray("Categories");
            if (cats != null) {
                afCategoryModels = new ArrayList<>();
                for (int i = 0; i < cats.length(); i++) {
                    AFCategoryModel currentAfCat = new AFCategoryModel();
                    JSONObject currentCat = cats.getJSONObject(i);
                    // Every key read here is required. A missing or mistyped one throws
                    // JSONException, which abandons this category and all that follow it.
                    currentAfCat.Compact = currentCat.getBoolean("Compact");
                    currentAfCat.Cover = currentCat.getString("Cover");
                    currentAfCat.ID = currentCat.getInt("Id");
                    currentAfCat.Index = currentCat.getInt("Index");
                    currentAfCat.Logo = currentCat.getInt("Logo");
                    currentAfCat.title = currentCat.getString("Title");
                    JSONArray subs = currentCat.getJSONArray("Sub");
                    if (subs != null) {
                        currentAfCat.Sub = new ArrayList<>();
                        for (int j = 0; j < subs.length(); j++) {
                            JSONObject currentSub = subs.getJSONObject(j);
                            AFSubmodels currentAfSub = new AFSubmodels();
                            currentAfSub.Description = currentSub.getString("Description");
                            currentAfSub.Id = currentSub.getInt("Id");
                            currentAfSub.Img = currentSub.getString("Img");
                            currentAfSub.Index = currentSub.getInt("Index");
                            currentAfSub.PriceLabel = currentSub.getString("PriceLabel");
                            currentAfSub.Title = currentSub.getString("Title");
                            // getString gives the Food value as text, which fastjson then parses
                            // into MenuItemModel objects; an empty string leaves Food unset.
                            String foodItemContent = currentSub.getString("Food");
                            if (foodItemContent != null && !foodItemContent.isEmpty()) {
                                // A fastjson parse error is fastjson's own runtime exception, not
                                // org.json's JSONException, so the catch below does not handle it.
                                currentAfSub.Food = JSON.parseArray(foodItemContent, MenuItemModel.class);
                            }
                            // Only subs whose getSubFood() is non-null are kept in the category.
                            if (currentAfSub.getSubFood() != null) {
                                currentAfCat.getSub().add(currentAfSub);
                            }
                        }
                    }
                    afCategoryModels.add(currentAfCat);
                }
            }
        } catch (JSONException e) {
            // The error is only printed, and the method carries on with whatever categories were
            // fully parsed.
            e.printStackTrace();
        }
        // Second pass. It also runs after a partial parse, so the result can hold fewer categories
        // than the response did.
        if (afCategoryModels != null) {
            menuCatModels = new ArrayList<>();
            for (AFCategoryModel afCategoryModel :
                    afCategoryModels) {
                // Food starts as null and is assigned in both branches below. The id, title, icon
                // and order index come straight from the parsed category.
                MenuCatModel menuCatModel = new MenuCatModel(afCategoryModel.getID(), null, afCategoryModel.title, afCategoryModel.getLogo(), afCategoryModel.getIndex());
                // several subcategories: each one becomes an item holding its own foods
                if (afCategoryModel.getSub().size() > 1) {
                    List<MenuItemModel> menuItemModels = new ArrayList<>();
                    for (AFSubmodels afSubModel :
                            afCategoryModel.getSub()) {
                        // Each wrapper takes the sub's Id, Img, Description (passed as the
                        // ingredient), Title, PriceLabel and foods, plus the category's Compact
                        // flag. For example, a category with subs A and B gives two items whose
                        // getSubFood() return A's foods and B's foods.
                        menuItemModels.add(new MenuItemModel(afSubModel.Id, afSubModel.getImg(), afSubModel.getDescription(), afSubModel.getTitle(), afSubModel.getSubFood(), afCategoryModel.Compact, afSubModel.getPriceLabel()));
                    }
                    menuCatModel.setFood(menuItemModels);
                } else {//sub title cat=cat.title => show all foods in category
                    // With no kept sub, the category has no food.
                    menuCatModel.setFood(afCategoryModel.getSub().isEmpty() ? new ArrayList<MenuItemModel>() : afCategoryModel.getSub().get(0).getSubFood());
                }
                // Categories keep the order they had in the response; nothing here sorts them.
                menuCatModels.add(menuCatModel);
            }
        }
        
        return menuCatModels;
    }
}
