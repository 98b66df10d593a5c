/*
 * Groups three callback contracts: cart operations on a menu item, network outcomes that each
 * carry a tag string with a response, a Volley error or an offline signal, and an on/off
 * offline-mode switch.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import com.android.volley.VolleyError;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;

public class Interfaces {
    public interface MainActivityInterface {
        public boolean addToCart(MenuItemModel item);

        public boolean removeFromCart(MenuItemModel item);

        public int checkCartNumber(MenuItemModel item);
    }


    public interface NetworkListeners {
        public void onResponse(String response, String tag);

        public void onError(VolleyError error, String tag);

        public void onOffline(String tag);
    }

    public interface OfflineInterface {
        public void offlineMode(boolean mode);
    }
}
