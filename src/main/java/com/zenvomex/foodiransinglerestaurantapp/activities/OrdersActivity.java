/*
 * Shows today's stored orders in a swipeable pager and keeps their statuses current by polling the
 * server. onCreate reads the list saved under a day-based key and, only if one exists, asks for
 * the statuses of all its factor IDs. That first reply, tagged with the bare URL, merges statuses
 * into the models, publishes the list to StaticData and builds the pager through showOrders.
 * showOrders then schedules a repeating request tagged with a REFRESH prefix, whose replies update
 * the models and redraw changed status images in place instead of rebuilding the pager. onDestroy
 * stops the polling.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.OrderViewPagerAdapter;
import com.zenvomex.foodiransinglerestaurantapp.fragments.OrderItemFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderStatus;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.NetworkRequests;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersActivity extends AppCompatActivity implements Interfaces.NetworkListeners {

    /**
     * Stays null when nothing is stored for today; the reply handlers read it without a null
     * check, which holds because requests are sent only after onCreate has set it.
     */
    List<OrderModel> orderModelList;
    /**
     * On each refresh a view is matched to an order when its plain tag equals the order's factor
     * ID, and its tag under R.id.itemCV is compared with the order's status id.
     */
    public List<ViewGroup> orderItemViews = new ArrayList<>();
    /**
     * Created in showOrders; the refresh branch uses it only after that, because only the runnable
     * scheduled there sends REFRESH-tagged requests.
     */
    OrderViewPagerAdapter adapter;
    /**
     * Built on the activity's thread, so the polling runnable runs there too and may touch views.
     */
    final Handler handler = new Handler();
    /**
     * Null until showOrders runs; onDestroy removes whatever it holds so no poll fires after the
     * activity is gone.
     */
    Runnable refreshOrdersRunnable = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));

        }
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.orders);
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Calendar calendar = Calendar.getInstance();
        // The parentheses make the numbers add as integers before the key is joined, so March 5,
        // 2026 gives the key "2026064" + ORDER_LIST. A value equal to
        // Constants.FALSE counts as nothing cached, and then no request, spinner or pager is
        // started.
        if (!Snippets.getSP((calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) + Constants.ORDER_LIST).equals(Constants.FALSE)) {
            // The spinner runs until the first status reply arrives, or until the request fails or
            // goes offline.
            orderModelList = JSON.parseArray(Snippets.getSP((calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) + Constants.ORDER_LIST), OrderModel.class);
            ((ProgressView) findViewById(R.id.toolbarProgressBar)).start();
            getOrdersStatus();
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
    }

    /**
     * Runs once, from the first status reply, whether or not that reply parsed.
     */
    private void showOrders() {
        ((ProgressView) findViewById(R.id.toolbarProgressBar)).stop();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new OrderViewPagerAdapter(getSupportFragmentManager(), this, orderModelList, OrdersActivity.this);
        viewPager.setAdapter(adapter);
        // The page indicator is attached only for two or more orders; with one order it is hidden.
        if (orderModelList.size() > 1) {
            InkPageIndicator inkPageIndicator = (InkPageIndicator) findViewById(R.id.indicator);
            inkPageIndicator.setViewPager(viewPager);
        } else {
            findViewById(R.id.indicator).setVisibility(View.GONE);
        }
        // Each run sends the current factor IDs and reschedules itself, so polling repeats every
        // ORDER_ACTIVITY_SYNC_INTERVAL whether or not the previous request succeeded.
        refreshOrdersRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> postParams = new HashMap<>();
                postParams.put("value", OrderModel.getFactorIds(orderModelList));
                NetworkRequests.postRequest(Constants.GET_ORDER_STATUS, OrdersActivity.this, "REFRESHhttps://customapi.foodapp.example/CustomAPI/V1/order/FactorStatusRaw", postParams);
                handler.postDelayed(refreshOrdersRunnable, Constants.ORDER_ACTIVITY_SYNC_INTERVAL);
            }
        };
        handler.postDelayed(refreshOrdersRunnable, Constants.ORDER_ACTIVITY_SYNC_INTERVAL);
    }

    private void getOrdersStatus() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("value", OrderModel.getFactorIds(orderModelList));
        NetworkRequests.postRequest(Constants.GET_ORDER_STATUS, this, "https://customapi.foodapp.example/CustomAPI/V1/order/FactorStatusRaw", postParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshOrdersRunnable);
    }

    @Override
    public void onResponse(String response, String tag) {
        // Both branches merge alike: each status is copied onto every order whose factor ID equals
        // its id as a string, so id 512 matches factor ID "512". Statuses with no matching order
        // are ignored, and a reply that fails to parse leaves every status as it was.
        List<OrderStatus> orderStatuses = null;
        if (tag.equals("https://customapi.foodapp.example/CustomAPI/V1/order/FactorStatusRaw")) {
            try {
                orderStatuses = JSON.parseArray(response, OrderStatus.class);
            } catch (Exception e) {
            }
            if (orderStatuses != null) {
                for (OrderStatus status : orderStatuses) {
                    for (OrderModel orderModel : orderModelList) {
                        if (String.valueOf(status.getId()).equals(orderModel.getFactorID())) {
                            orderModel.setOrderStatus(status);
                        }
                    }
                }
            }
            // The list is published and the pager built even when no status was merged.
            StaticData.setOrderList(orderModelList);
            showOrders();
        } else if (tag.equals("REFRESHhttps://customapi.foodapp.example/CustomAPI/V1/order/FactorStatusRaw")) {
            try {
                orderStatuses = JSON.parseArray(response, OrderStatus.class);
            } catch (Exception e) {
            }
            if (orderStatuses != null) {
                for (OrderStatus status : orderStatuses) {
                    for (OrderModel orderModel : orderModelList) {
                        if (String.valueOf(status.getId()).equals(orderModel.getFactorID())) {
                            orderModel.setOrderStatus(status);
                        }
                    }
                }
            }
            StaticData.setOrderList(orderModelList);
            // A view is redrawn only when its stored status id differs from the new one; a view
            // without that tag, or an order still without status, is left alone.
            for (ViewGroup orderItemView : orderItemViews) {
                for (OrderModel orderModel : orderModelList) {
                    if (orderItemView.getTag().equals(orderModel.getFactorID())) {
                        if (orderItemView.getTag(R.id.itemCV) != null && orderModel.getOrderStatus() != null) {
                            if (!orderItemView.getTag(R.id.itemCV).equals(orderModel.getOrderStatus().getId()))
                                OrderItemFragment.showStatusImage(orderItemView, orderModel);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On the first request this leaves the pager unbuilt and polling never started; on a refresh
     * the next run is already scheduled.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        ((ProgressView) findViewById(R.id.toolbarProgressBar)).stop();
    }

    @Override
    public void onOffline(String tag) {
        ((ProgressView) findViewById(R.id.toolbarProgressBar)).stop();
    }
}
