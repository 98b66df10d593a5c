/*
 * Static, process-wide cache of the menu, shopping cart, branch list, orders and the selected
 * branch's config, status and model. The getters for the menu, branches, config, status and model
 * fill the cache on demand. They parse the text stored under a Constants key with fastjson when
 * the cached value is null or an empty list. Passing null, or an empty list where the getter
 * checks for one, to a setter makes the next get reload from storage. The cart methods match items
 * by id and copy the cart entry's count onto the model passed in, so screens holding other
 * instances stay in step.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchStatusModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.models.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class StaticData {
    private static List<MenuCatModel> restaurantMenu;
    private static List<MenuItemModel> shoppingCart;
    private static List<BranchModel> branchList;
    private static List<OrderModel> orderList;
    private static BranchConfigModel branchConfig;
    private static BranchStatusModel branchStatus;
    private static BranchModel branchModel;

    static {
        // The lists start empty and the three models null, so the first call to each lazy getter
        // reads from storage.
        StaticData.restaurantMenu = new ArrayList<MenuCatModel>();
        shoppingCart = new ArrayList<MenuItemModel>();
        branchList = new ArrayList<BranchModel>();
        orderList = new ArrayList<OrderModel>();
        branchConfig = null;
        branchStatus = null;
        branchModel = null;
    }

    public static List<MenuCatModel> getRestaurantMenu() {
        // Unlike the other lazy getters, a parse failure here is not caught and reaches the
        // caller.
        if (StaticData.restaurantMenu == null || StaticData.restaurantMenu.size() == 0)
            StaticData.restaurantMenu = JSON.parseArray(Snippets.getSP(Constants.BRANCH_MENU), MenuCatModel.class);
        return StaticData.restaurantMenu;
    }

    /**
     * A new menu's foods start at a count of 0, so those already in the cart take its counts,
     * matched by id, as a group row does for its sub foods.
     */
    public static void setRestaurantMenu(List<MenuCatModel> restaurantMenu) {
        StaticData.restaurantMenu = restaurantMenu;
        // The new menu must be non-null. Each food is checked against every cart entry, so the
        // work grows with menu size times cart size.
        for (MenuCatModel category : restaurantMenu)
            for (MenuItemModel food : category.getFood())
                for (MenuItemModel item : getShoppingCart())
                    if (item.getId() == food.getId())
                        food.setItemCount(item.getItemCount());
    }

    public static List<MenuItemModel> getShoppingCart() {
        if (StaticData.shoppingCart == null)
            StaticData.shoppingCart = new ArrayList<MenuItemModel>();
        return StaticData.shoppingCart;
    }

    public static void setShoppingCart(List<MenuItemModel> shoppingCart) {
        StaticData.shoppingCart = shoppingCart;
    }

    public static List<BranchModel> getBranchList() {
        // The stored text is parsed as a ResponseModel and only its branches are kept. A parse
        // failure is ignored and leaves the list as it was, so the next call tries again.
        if (StaticData.branchList == null || StaticData.branchList.size() == 0)
            try {
                StaticData.branchList = JSON.parseObject(Snippets.getSP(Constants.BRANCH_LIST), ResponseModel
                        .class)
                        .getBranches();
            } catch (Exception ignored) {

            }
        return StaticData.branchList;
    }

    public static void setBranchList(List<BranchModel> branchList) {
        StaticData.branchList = branchList;
    }

    public static List<OrderModel> getOrderList() {
        // There is no lazy load here: the list is empty until setOrderList is called.
        return StaticData.orderList;
    }

    public static void setOrderList(List<OrderModel> orderList) {
        StaticData.orderList = orderList;
    }

    /**
     * Items match by id. An existing cart entry is incremented in place, and the passed model
     * (which may be a copy, as in SubMenuActivity) takes its count. Otherwise the model instance
     * itself is added to the cart. This uses the field directly, so the cart must not have been
     * set to null.
     */
    public static void increment(MenuItemModel model) {
        boolean isExist = false;

        for (MenuItemModel item : StaticData.shoppingCart) {

            // For example, if the cart holds id 5 with count 2 and a copy of id 5 with count 0 is
            // passed, the entry becomes 3 and the copy also shows 3.
            if (item.getId() == model.getId()) {
                isExist = true;
                item.incrementOrder();
                model.setItemCount(item.getItemCount());
                return;
            }

        }

        if (!isExist) {
            model.incrementOrder();
            StaticData.shoppingCart.add(model);
        }
    }

    /**
     * Returns false only when a matching item still has a count above zero. It returns true when
     * the item was removed or when no item matched. The passed model takes the entry's count.
     */
    public static boolean decrement(MenuItemModel model) {

        boolean isZero = true;
        for (MenuItemModel item : StaticData.shoppingCart) {

            if (item.getId() == model.getId()) {
                if (item.getItemCount() > 1) {
                    item.decrementOrder();
                    model.setItemCount(item.getItemCount());
                    isZero = false;
                    break;
                } else {
                    item.decrementOrder();
                    model.setItemCount(item.getItemCount());
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is not advanced after the list changes. Advancing it would throw
                    // ConcurrentModificationException.
                    StaticData.shoppingCart.remove(item);
                    isZero = true;
                    break;
                }
            }

        }
        return isZero;
    }

    /**
     * The model's count is set to 0 only when a cart entry matches; otherwise the model is left
     * unchanged. The break after remove stops iteration for the same reason as in decrement.
     */
    public static void removeFromList(MenuItemModel model) {

        for (MenuItemModel item : StaticData.shoppingCart) {

            if (item.getId() == model.getId()) {
                model.setItemCount(0);
                StaticData.shoppingCart.remove(item);
                break;
            }

        }
    }

    public static BranchStatusModel getBranchStatus() {
        // A failed parse prints the stack trace and returns null. The next call tries again, and
        // getBranchConfig and getBranchModel behave the same way.
        if (StaticData.branchStatus == null)
            try {
                StaticData.branchStatus = JSON.parseObject(Snippets.getSP(Constants.BRANCH_STATUS), BranchStatusModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return StaticData.branchStatus;
    }

    public static void setBranchStatus(BranchStatusModel branchStatus) {
        StaticData.branchStatus = branchStatus;
    }

    public static BranchConfigModel getBranchConfig() {
        if (StaticData.branchConfig == null)
            try {
                StaticData.branchConfig = JSON.parseObject(Snippets.getSP(Constants.BRANCH_CONFIG), BranchConfigModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return StaticData.branchConfig;
    }

    public static void setBranchConfig(BranchConfigModel branchConfig) {
        StaticData.branchConfig = branchConfig;
    }

    public static int getShoppingCartBadgeCount() {
        // Sums the counts rather than the entries, so two foods with counts 2 and 3 give 5. A null
        // or empty cart gives 0.
        int number = 0;
        if (shoppingCart == null || shoppingCart.size() == 0) {
            return 0;
        } else {
            for (MenuItemModel item : shoppingCart) {
                number += item.getItemCount();
            }
        }
        return number;
    }

    public static BranchModel getBranchModel() {
        if(branchModel == null)
            try {
                branchModel = JSON.parseObject(Snippets.getSP(Constants.SELECTED_BRANCH),BranchModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return branchModel;
    }

    public static void setBranchModel(BranchModel branchModel) {
        StaticData.branchModel = branchModel;
    }
}
