/*
 * Places orders the way the cart screen does, through the stub server's captcha and submit calls,
 * saves them locally, and checks what OrdersActivity, the orders entry points and OrderListAdapter
 * show for them. Each order's ViewPager page is found by the factor id the server returned, so no
 * assertion depends on page order. order() changes item counts on the menu's own item objects and
 * empties StaticData's cart when it is done. The status test advances the main looper by ten
 * seconds to see the periodic refresh.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvomex.foodiransinglerestaurantapp.activities.CatMenuActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.OrdersActivity;
import com.zenvomex.foodiransinglerestaurantapp.adapters.OrderListAdapter;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderResponseModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderStatus;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    /**
     * Searches the loaded menu one category at a time, going into a food's sub-foods when it has
     * any and otherwise matching the food itself. The menu's own object is returned, so changes
     * made to it show in the menu. An id that is not in the menu fails the test with that id.
     */
    static MenuItemModel food(int id) {
        for (MenuCatModel cat : StaticData.getRestaurantMenu())
            for (MenuItemModel sub : cat.getFood())
                for (MenuItemModel food : sub.getSubFood() != null ? sub.getSubFood() : Collections.singletonList(sub))
                    if (food.getId() == id)
                        return food;
        throw new AssertionError(id);
    }

    /** Orders foods (id, count, ...) paid in cash at the chosen branch as ShoppingCartActivity does, and saves the order. */
    static OrderModel order(int... idCounts) throws Exception {
        List<MenuItemModel> cart = new ArrayList<>();
        int total = 0;
        // Arguments come in pairs, so an odd count throws at idCounts[i + 1]. Ids should differ,
        // because a repeated id adds the same menu object twice and keeps only the last count.
        for (int i = 0; i < idCounts.length; i += 2) {
            cart.add(food(idCounts[i]));
            food(idCounts[i]).setItemCount(idCounts[i + 1]);
            // The total is price times count, summed over the pairs. If 101 costs 50000 and 201
            // costs 30000, order(101, 2, 201, 1) gives 130000, which the tests later compare,
            // formatted, with the page's total.
            total += food(idCounts[i]).getPrice() * idCounts[i + 1];
        }
        StaticData.setShoppingCart(cart);
        OrderModel order = new OrderModel(cart);
        order.setFullName("سارا احمدی");
        order.setMobile("09121234567");
        order.setPaymentMethod(2);
        // The captcha's Validator is sent back with the answer StubApiServer.captchaCode derives
        // from it, so the submit is accepted.
        JSONObject captcha = JSON.parseObject(post("order/captcha", ""));
        order.setValidator(captcha.getString("Validator"));
        order.setCaptchaText(StubApiServer.captchaCode(captcha.getString("Validator")));
        String params = "";
        // A parameter with a null value is left out of the body entirely.
        for (Map.Entry<String, String> param : order.getOrderParams().entrySet())
            params += param.getValue() == null ? "" : form(param.getKey(), param.getValue());
        // From here on the factor id identifies the order: page() and status() find its page by
        // it, and cancel() takes it as a number.
        order.setFactorID(String.valueOf(JSON.parseObject(post("order/submit", params), OrderResponseModel.class).getFactorId()));
        order.setTime("12:30");
        order.setTotal(String.valueOf(total));
        // The first test mocks Calendar.getInstance around this call to give the saved order an
        // earlier date.
        OrderModel.saveOrder(order);
        StaticData.setShoppingCart(new ArrayList<MenuItemModel>());
        return order;
    }

    static void dialogSaying(String text) throws Exception {
        // Waits for a showing dialog whose texts include the text, then dismisses it. This way a
        // later call cannot match the same dialog and must wait for a new one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The page of the order with this factor id. */
    static View page(OrdersActivity orders, String factorId) {
        for (View page : orders.orderItemViews)
            if (((TextView) page.findViewById(R.id.factorIdTxt)).getText().toString().equals(factorId))
                return page;
        throw new AssertionError("no page for " + factorId);
    }

    static String status(OrdersActivity orders, OrderModel order) {
        return ((TextView) page(orders, order.getFactorID()).findViewById(R.id.statusTxt)).getText().toString();
    }

    static OrdersActivity openOrders() throws Exception {
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        final ViewPager pager = orders.findViewById(R.id.viewPager);
        // ViewPager builds the current page and one neighbour by default, so on the first page it
        // holds two children when there are two or more orders and one for a single order. Waiting
        // for that count makes the pages ready for page().
        idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() == Math.min(2, pager.getAdapter().getCount()));
        return orders;
    }

    @Test
    public void theOrdersItemAndIconSayThereAreNoneUntilAnOrderIsSavedThenOpenTheOrders() throws Exception {
        MainActivity main = startMain(1);
        // An order saved on an earlier date whose month and day add up to today's is not today's.
        Calendar earlier = Calendar.getInstance();
        // Steps back one day at a time to the nearest earlier date with the same month-plus-day
        // sum. On March 5 (month index 2, sum 7) that is February 6 (1 + 6).
        do earlier.add(Calendar.DAY_OF_YEAR, -1);
        while (earlier.get(Calendar.MONTH) + earlier.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.MONTH) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // CALLS_REAL_METHODS keeps Calendar working except for getInstance, which returns a clone
        // so no caller can move the shared earlier date. Closing the mock restores the real date
        // for the rest of the test.
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(call -> earlier.clone());
            order(101, 1);
        }
        CatMenuActivity cat = Robolectric.buildActivity(CatMenuActivity.class).setup().get();
        String none = main.getString(R.string.no_order_today);
        // With only the earlier order saved, the toolbar icon is hidden. Each of the three entry
        // points shows the no-orders dialog instead of opening orders: the main menu item, the
        // category screen's icon and its menu item.
        assertEquals(View.GONE, main.findViewById(R.id.toolbarOrders).getVisibility());
        main.findViewById(R.id.nav_item_0_lay).performClick();
        dialogSaying(none);
        cat.findViewById(R.id.toolbarOrders).performClick();
        dialogSaying(none);
        cat.findViewById(R.id.nav_item_0_lay).performClick();
        dialogSaying(none);
        assertEquals(View.GONE, cat.findViewById(R.id.toolbarOrders).getVisibility());

        order(101, 1);
        main.findViewById(R.id.nav_item_0_lay).performClick();
        next(main, OrdersActivity.class);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.toolbarOrders).performClick();
        next(again, OrdersActivity.class);
        // cat was built before today's order, yet its menu item now opens orders, so the check is
        // made at click time.
        cat.findViewById(R.id.nav_item_0_lay).performClick();
        next(cat, OrdersActivity.class);
    }

    @Test
    public void twoOrdersShowAPageEachAndEveryTenSecondsTheirNewStatus() throws Exception {
        startMain(1);
        OrderModel first = order(101, 2, 201, 1), second = order(103, 1);
        // Five status reports move the first order to state 5 on the stub server, as the assertion
        // below expects, while the second order stays at state 1.
        for (int report = 0; report < 5; report++)
            post("order/FactorStatusRaw", form("value", first.getFactorID()));
        OrdersActivity orders = openOrders();
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPager)).getAdapter().getCount());
        idleUntil(() -> orders.findViewById(R.id.indicator).getWidth() > 0);
        // timeTxt holds the time. factorTotalTxt holds the formatted total, a space and the rial
        // label, then the payment method in parentheses on a second line. Joined with a newline,
        // they must give exactly this text.
        for (OrderModel order : new OrderModel[]{first, second})
            assertEquals("12:30\n" + Constants.formatPrice(order.getTotal()) + " " + orders.getString(R.string.rial) + "\n(" + orders.getString(R.string.payment_method_2) + ")",
                    ((TextView) page(orders, order.getFactorID()).findViewById(R.id.timeTxt)).getText() + "\n" + ((TextView) page(orders, order.getFactorID()).findViewById(R.id.factorTotalTxt)).getText());
        assertEquals(orders.getString(R.string.order_state_5), status(orders, first));
        assertEquals(orders.getString(R.string.order_state_1), status(orders, second));

        // The first order's status number stays 5 as it becomes finished: the redraw must not skip it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second order reaching state 2 shows that the ten-second refresh has run, and only
        // then is the first order's finished text checked.
        idleUntil(() -> status(orders, second).equals(orders.getString(R.string.order_state_2)));
        assertEquals(orders.getString(R.string.order_finished_successfully), status(orders, first));
    }

    @Test
    public void oneOrderHasNoIndicatorAndItsDetailsListItsFoods() throws Exception {
        startMain(1);
        OrderModel order = order(101, 2, 203, 3);
        OrdersActivity orders = openOrders();
        assertEquals(View.GONE, orders.findViewById(R.id.indicator).getVisibility());
        // Each food must appear in the details dialog as title, count and price, each on its own
        // line, with the rial label directly after the price, e.g. food 101 with count 2.
        page(orders, order.getFactorID()).findViewById(R.id.orderDetails).performClick();
        String details = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int[] idCount : new int[][]{{101, 2}, {203, 3}})
            assertTrue(details, details.contains(food(idCount[0]).getTitle() + "\n" + idCount[1] + "\n" + Constants.formatPrice(String.valueOf(food(idCount[0]).getPrice())) + orders.getString(R.string.rial)));
        assertTrue(details, details.contains(order.getFactorID()));
    }

    @Test
    public void aCancelledOrderShowsTheRestaurantsMessage() throws Exception {
        startMain(1);
        OrderModel order = order(101, 1);
        StubApiServer.cancel(Integer.parseInt(order.getFactorID()), "غذا تمام شده است");
        assertEquals("غذا تمام شده است", status(openOrders(), order));
    }

    @Test
    public void eachOrderKeepsItsOwnPageWhenTheScreenIsMadeAgain() throws Exception {
        startMain(1);
        OrderModel first = order(101, 1), second = order(103, 2);
        // The controller is kept so that recreate() rebuilds this same activity, and both pages
        // must exist before that happens.
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class).setup();
        final ViewPager pager = screen.get().findViewById(R.id.viewPager);
        idleUntil(() -> pager.getChildCount() == 2);
        OrdersActivity again = screen.recreate().get();
        idleUntil(() -> ((ViewPager) again.findViewById(R.id.viewPager)).getAdapter() != null);
        for (OrderModel order : new OrderModel[]{first, second})
            assertTrue(texts(page(again, order.getFactorID())).contains(Constants.formatPrice(order.getTotal())));
    }

    @Test
    public void anOrderListRowShowsNoTimeNumberOrTotalOfTheOrderItShowedBefore() throws Exception {
        OrdersActivity screen = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        OrderModel shown = new OrderModel(), bare = new OrderModel();
        shown.setTime("12:30");
        shown.setFactorID("15");
        shown.setTotal("2200000");
        shown.setPaymentMethod(2);
        for (OrderModel order : new OrderModel[]{shown, bare})
            order.setOrderStatus(new OrderStatus());
        OrderListAdapter adapter = new OrderListAdapter(Arrays.asList(shown, bare), screen);
        OrderListAdapter.GroupViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        // One holder is bound first to shown and then to bare, as a recycled row would be. Any
        // text that bare does not set must be cleared rather than keep 12:30, 15 or the total.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        for (int id : new int[]{R.id.timeTxt, R.id.factorIdTxt, R.id.factorTotalTxt})
            assertEquals("", ((TextView) holder.itemView.findViewById(id)).getText().toString());
    }
}
