/*
 * Collects one order's customer details, cart and payment choice, turns them into a flat map of
 * request parameters, and keeps copies in local key-value storage as Gson JSON. The list
 * constructor reads the token and client id from storage and encodes the shared cart as "id:count"
 * pairs. The setters fill in the rest before getOrderParams is called. saveOrder appends to a list
 * kept per day, and saveOrderTemp overwrites a single draft per day that getOrderFromTemp reads
 * back. Both first clear each cart item's row so it is not serialized. Other fields hold results
 * such as factor id, code, status and time.
 */
package com.zenvomex.foodiransinglerestaurantapp.models;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.utilities.AppController;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderModel {
    /**
     * Tel, Address, AreaID and Note start as empty text, so getOrderParams sends "" for them when
     * unset. Fields without an initializer go into the map as null.
     */
    String Tel = "";
    String Address = "";
    String AreaID = "";
    String Note = "";
    String AppToken;
    String ClientId;
    String Device;

    public OrderModel(List<MenuItemModel> cartList) {
        AppToken = Snippets.getSP(Constants.APP_TOKEN);
        ClientId = Snippets.getSP(Constants.CLIENT_ID);
        // Only the list constructor sets Device; an order built by the no-arg constructor keeps
        // null here unless the JSON supplies it.
        Device = "app";
        StringBuilder builder = new StringBuilder();
        // The basket text comes from the shared cart in StaticData, not from the cartList
        // argument. For item 12 with count 2 and item 7 with count 1 it builds "12:2,7:1,", and
        // the next step trims the last comma.
        for (MenuItemModel item : StaticData.getShoppingCart()) {
            builder.append(item.getId() + ":" + item.getItemCount() + ",");
        }
        // Drops the trailing comma. With an empty cart the builder is empty and deleteCharAt(-1)
        // throws, so the cart must hold at least one item.
        builder.deleteCharAt(builder.length() - 1);
        BasketItems = builder.toString();
        // cartList is kept so it is serialized with the order and walked by
        // removeViewsFromOrderModel.
        this.cartList = cartList;

    }
    /**
     * Every key is always present except PickupValue, which is added only when set. Any other
     * unset value reaches the map as null rather than being left out.
     */
    public Map<String, String> getOrderParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AppToken", AppToken);
        params.put("ClientId", ClientId);
        params.put("FullName", FullName);
        params.put("Mobile", Mobile);
        params.put("Tel", Tel);
        params.put("Address", Address);
        params.put("CaptchaText", CaptchaText);
        params.put("Validator", Validator);
        params.put("AreaID", AreaID);
        params.put("Note", Note);
        params.put("BasketItems", BasketItems);
        params.put("PaymentMethod", PaymentMethod);
        params.put("Device", Device);
        if (PickupValue != null)
            params.put("PickupValue", PickupValue);
        return params;
    }

    List<MenuItemModel> cartList;
    String Validator;
    String CaptchaText;
    String PickupValue;
    String FactorID;
    String Code;
    OrderStatus orderStatus;
    String time;

    /**
     * Gson uses this constructor when rebuilding stored orders, so the field initializers run
     * first and the JSON values then replace them.
     */
    public OrderModel() {

    }

    public String getAppToken() {
        return AppToken;
    }

    public void setAppToken(String appToken) {
        AppToken = appToken;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    String FullName;
    String Mobile;
    String BasketItems;
    String PaymentMethod;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCaptchaText() {
        return CaptchaText;
    }

    public void setCaptchaText(String captchaText) {
        CaptchaText = captchaText;
    }

    public String getValidator() {
        return Validator;
    }

    public void setValidator(String validator) {
        Validator = validator;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getBasketItems() {
        return BasketItems;
    }

    public void setBasketItems(String basketItems) {
        BasketItems = basketItems;
    }


    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    /**
     * Maps 1 to "pos", 2 to "cash" and 3 to "bank". Any other number leaves the current value
     * unchanged, which on a new order is null.
     */
    public void setPaymentMethod(int paymentMethod) {
        switch (paymentMethod) {
            case 1:
                PaymentMethod = "pos";
                break;
            case 2:
                PaymentMethod = "cash";
                break;
            case 3:
                PaymentMethod = "bank";
                break;
            default:
                break;
        }
    }

    /**
     * Turns the stored code back into a label from the app's string resources, and a code other
     * than the three gives "". PaymentMethod must be set, because equals is called on it.
     */
    public String getPaymentMethodString() {
        if (PaymentMethod.equals("pos"))
            return AppController.getInstance().getString(R.string.payment_method_1);
        if (PaymentMethod.equals("cash"))
            return AppController.getInstance().getString(R.string.payment_method_2);
        if (PaymentMethod.equals("bank"))
            return AppController.getInstance().getString(R.string.payment_method_3);
        return "";
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getPickupValue() {
        return PickupValue;
    }

    public void setPickupValue(String pickupValue) {
        PickupValue = pickupValue;
    }

    public String getFactorID() {
        return FactorID;
    }

    public void setFactorID(String factorID) {
        FactorID = factorID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Reads the JSON list stored under today's key, adds this order and writes the whole list
     * back. If nothing is stored or the text fails to parse, the list starts empty and the write
     * replaces what was there.
     */
    public static void saveOrder(OrderModel orderModel) {
        Calendar calendar = Calendar.getInstance();
        List<OrderModel> list;
        list = new ArrayList<OrderModel>();
        // The key is the year times 1000 plus the day of the year, then the suffix. For example,
        // March 5, 2026 gives 2026064, so the key is "2026064ORDER_LIST": one key for each date.
        String result = Snippets.getSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_LIST);
        // Stored text equal to Constants.FALSE is treated as no list.
        if (!result.equals(Constants.FALSE))
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<OrderModel>>() {
                }.getType();
                list = gson.fromJson(result, listType);
            } catch (Exception ignored) {
            }
        // Must run before toJson so the rows are left out of the JSON. It changes the items in
        // cartList themselves, not copies.
        removeViewsFromOrderModel(orderModel);
        list.add(orderModel);
        Gson gson = new Gson();
        Snippets.setSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_LIST, gson.toJson(list));
    }

    /**
     * cartList must be non-null. An order made with the no-arg constructor and never given
     * setCartList throws here.
     */
    private static void removeViewsFromOrderModel(OrderModel orderModel) {
        for (MenuItemModel item : orderModel.cartList) {
            item.row = null;
        }
    }

    /**
     * Keeps one draft per day: each call overwrites the ORDER_TEMP entry for today's date number,
     * using the same key scheme as saveOrder.
     */
    public static void saveOrderTemp(OrderModel orderModel) {
        Calendar calendar = Calendar.getInstance();
        Gson gson = new Gson();
        removeViewsFromOrderModel(orderModel);
        Snippets.setSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_TEMP, gson.toJson(orderModel));
    }

    /**
     * Returns null when nothing is stored for today or the text does not parse. A draft saved on
     * an earlier day is not found, because the key carries the date.
     */
    public static OrderModel getOrderFromTemp() {
        Calendar calendar = Calendar.getInstance();
        OrderModel orderModel = null;
        if (!Snippets.getSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_TEMP).equals(Constants.FALSE))
            try {
                Gson gson = new Gson();
                orderModel = gson.fromJson(Snippets.getSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_TEMP), OrderModel.class);
            } catch (Exception ignored) {

            }
        return orderModel;
    }

    /**
     * Joins factor ids with commas, so orders with 101 and 102 give "101,102". An empty list gives
     * a single space, and an order with no id adds the text "null".
     */
    public static String getFactorIds(List<OrderModel> orders) {
        StringBuilder builder = new StringBuilder();
        for (OrderModel order : orders) {
            builder.append(order.getFactorID()).append(",");
        }
        return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : " ";
    }

    public List<MenuItemModel> getCartList() {
        return cartList;
    }

    public void setCartList(List<MenuItemModel> cartList) {
        this.cartList = cartList;
    }

    String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
