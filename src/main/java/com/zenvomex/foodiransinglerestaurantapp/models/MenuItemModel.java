/*
 * Describes one menu food or, when built with the seven-argument constructor, a group item that
 * wraps a sub's foods in subFood. Fastjson fills its fields from menu JSON, or the setters do. It
 * also carries client-side state: itemCount, changed by incrementOrder and decrementOrder, and a
 * transient View row. The image helpers build sized URLs by replacing the #SIZEOFIMAGE#.jpg
 * placeholder in Img. Availability comes from the Available flag alone, and compareTo sorts by
 * Index.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.utilities.AppController;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;

import java.util.List;

public class MenuItemModel implements Comparable<MenuItemModel>{
    int Id;
    int Price;
    String Img;
    String Description;
    String Archive;
    String Ingredient;
    String Title;
    String PriceLabel;
    boolean compact;
    int Index;
    String UnavailableText;
    /**
     * Set by the seven-argument constructor to a sub's foods, which makes this item a group entry
     * for MenuCatModel.
     */
    @Nullable
    List<MenuItemModel> subFood;
    @Nullable
    int CatId;
    @Nullable
    boolean D0;
    @Nullable
    boolean D1;
    @Nullable
    boolean D2;
    @Nullable
    boolean D3;
    @Nullable
    boolean D4;
    @Nullable
    boolean D5;
    @Nullable
    boolean D6;
    @Nullable
    boolean NightMeal;
    @Nullable
    boolean NoonMeal;
    @Nullable
    boolean StockInWeb;
    @Nullable
    boolean Stock;
    @Nullable
    boolean Available;
    @Nullable
    int OrderIndex;
    /**
     * Starts at 0 and changes only through incrementOrder, decrementOrder and setItemCount.
     */
    int itemCount = 0;
    /**
     * Marked transient, so it is left out when the object is serialized.
     */
    @Nullable
    transient View row;

    private String priceLabel;

    public MenuItemModel() {
    }

    /**
     * Builds a group item for MenuCatModel.covertAlafoodToNormal, where the ingredient argument
     * receives the sub's description. Price, Available and the other flags keep their defaults of
     * 0 and false, so isFoodAvailableToday() returns false for such an item unless setAvailable is
     * called.
     */
    public MenuItemModel(int id, String img, String ingredient, String title, List<MenuItemModel> subFood, boolean compact, String PriceLabel) {
        Id = id;
        Img = img;
        Ingredient = ingredient;
        Title = title;
        this.subFood = subFood;
        this.compact = compact;
        this.PriceLabel = PriceLabel;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public List<MenuItemModel> getSubFood() {
        return subFood;
    }

    public void setSubFood(List<MenuItemModel> subFood) {
        this.subFood = subFood;
    }

    public String getPriceLabel() {
        return PriceLabel;
    }

    public void setPriceLabel(String priceLabel) {
        PriceLabel = priceLabel;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public String getImg() {
        return Img;
    }
    
    public String getImgUrl() {
        // Swaps the #SIZEOFIMAGE#.jpg placeholder for the 560x350 variant, so x/#SIZEOFIMAGE#.jpg
        // becomes x/560x350.jpg. A string without the placeholder comes back unchanged, and a null
        // Img throws NullPointerException.
        return Img.replace("#SIZEOFIMAGE#.jpg","560x350.jpg");
    }
    
    /**
     * When Constants.APP_TYPE is 1, inserts APP_CODE after every food/ and ends the name with
     * small.png; any other type uses 80x50.jpg. For example, with an APP_CODE of r1,
     * img/food/12_#SIZEOFIMAGE#.jpg becomes img/food/r1/12_small.png.
     */
    public String getThumbnail() {
        String ImageUrl = Img;
        if (Constants.APP_TYPE == 1)
            ImageUrl = ImageUrl.replace("food/", "food/" + Constants.APP_CODE + "/").replace("#SIZEOFIMAGE#.jpg", "small.png");
        else
            ImageUrl = ImageUrl.replace("#SIZEOFIMAGE#.jpg", "80x50.jpg");
        return ImageUrl;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getArchive() {
        return Archive;
    }

    public void setArchive(String archive) {
        Archive = archive;
    }

    public String getIngredient() {
        return Ingredient;
    }

    public void setIngredient(String ingredient) {
        Ingredient = ingredient;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getCatId() {
        return CatId;
    }

    public void setCatId(int catId) {
        CatId = catId;
    }

    public boolean isD0() {
        return D0;
    }

    public void setD0(boolean d0) {
        D0 = d0;
    }

    public boolean isD1() {
        return D1;
    }

    public void setD1(boolean d1) {
        D1 = d1;
    }

    public boolean isD2() {
        return D2;
    }

    public void setD2(boolean d2) {
        D2 = d2;
    }

    public boolean isD3() {
        return D3;
    }

    public void setD3(boolean d3) {
        D3 = d3;
    }

    public boolean isD4() {
        return D4;
    }

    public void setD4(boolean d4) {
        D4 = d4;
    }

    public boolean isD5() {
        return D5;
    }

    public void setD5(boolean d5) {
        D5 = d5;
    }

    public boolean isD6() {
        return D6;
    }

    public void setD6(boolean d6) {
        D6 = d6;
    }

    public boolean isNightMeal() {
        return NightMeal;
    }

    public void setNightMeal(boolean nightMeal) {
        NightMeal = nightMeal;
    }

    public boolean isNoonMeal() {
        return NoonMeal;
    }

    public void setNoonMeal(boolean noonMeal) {
        NoonMeal = noonMeal;
    }

    public boolean isStockInWeb() {
        return StockInWeb;
    }

    public void setStockInWeb(boolean stockInWeb) {
        StockInWeb = stockInWeb;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    public void incrementOrder() {
        itemCount++;
    }

    /**
     * Has no floor at zero, so calling it when the count is 0 leaves -1.
     */
    public void decrementOrder() {
        itemCount--;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public View getRow() {
        return row;
    }

    public void setRow(View row) {
        this.row = row;
    }

    /**
     * Only the Available flag decides this; the day flags, meal flags and stock flags are not
     * consulted.
     */
    public boolean isFoodAvailableToday() {
        return this.isAvailable();

    }

    public String foodOfflineTxt() {
        // When UnavailableText is null, falls back to the not_available string resource from the
        // app-wide AppController instance. An empty UnavailableText is returned as it is.
        return this.getUnavailableText() != null ? this.getUnavailableText() : AppController.getInstance().getString(R.string.not_available);
    }

    public String getUnavailableText() {
        return UnavailableText;
    }

    public void setUnavailableText(String unavailableText) {
        UnavailableText = unavailableText;
    }

    public boolean isStock() {
        return Stock;
    }

    public void setStock(boolean stock) {
        Stock = stock;
    }

    public boolean isAvailable() {
        return Available;
    }

    public void setAvailable(boolean available) {
        Available = available;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    @Override
    public int compareTo(@NonNull MenuItemModel another) {
        // Sorts ascending by Index, not OrderIndex, so an item with Index 3 comes before one with
        // Index 7 and equal indexes give 0.
        return getIndex() > another.getIndex() ? 1 : getIndex() < another.getIndex() ? -1 : 0;
    }
}
