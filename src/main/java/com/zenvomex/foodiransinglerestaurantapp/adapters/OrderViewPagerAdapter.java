/*
 * Supplies one OrderItemFragment page per OrderModel and passes the order and the OrdersActivity
 * to its factory method. The page count is the list size read at each getCount call.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvomex.foodiransinglerestaurantapp.activities.OrdersActivity;
import com.zenvomex.foodiransinglerestaurantapp.fragments.OrderItemFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;

import java.util.List;

public class OrderViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<OrderModel> modelList;
    private OrdersActivity activity;


    public OrderViewPagerAdapter(FragmentManager fm, Context context, List<OrderModel> modelList, OrdersActivity activity) {
        super(fm);
        this.context = context;
        this.modelList = modelList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // later changes to modelList do not reach pages already created.
        return OrderItemFragment.newInstance(modelList.get(position), activity);
    }
}
