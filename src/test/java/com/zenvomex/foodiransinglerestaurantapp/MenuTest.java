/*
 * Tests of the menu screens: category tabs over a pager of food lists, adding and counting foods
 * from a row, the sub-menu a group opens, and the separated category screen with its moving
 * background. They also cover row reuse by the list adapters and the timed refresh of config and
 * menu. Each test reaches a screen through AppTest's splash helpers, or builds MainActivity over a
 * StaticData already loaded. It then finds rows by their visible texts and taps their buttons,
 * idling the main looper a second after each. Cart counts are read from StaticData and the toolbar
 * badge, and server menus are fetched directly with post for comparison.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.activities.CatMenuActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.ShoppingCartActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.activities.SubMenuActivity;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter1;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter2;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter3;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    /**
     * Moves the paused main looper's clock on, running every task due in that time, which the
     * animations need.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The food list of the pager's current page. */
    static RecyclerView page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // getItem for the current index is relied on to return the fragment already shown, whose
        // root view is cast to the food list.
        return (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * Only the children currently laid out are searched, not adapter positions, and the first
     * whose texts contain the title is returned.
     */
    static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(title))
                return list.getChildAt(i);
        // The failure lists every text of the list, to show what was there instead.
        throw new AssertionError(title + " not in " + texts(list));
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // A second of looper time lets posted work and animations finish before the next check.
        idle(1);
    }

    static String badge(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbarShoppingCartBadge)).getText().toString();
    }

    /** The menu shown again, as when the screen opened from it closes. */
    static void resume(Activity activity) {
        // Calls onResume outside the normal lifecycle, which stands for returning from the cart or
        // the sub-menu.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(1);
    }

    static String menuOf(String clientId) throws Exception {
        // The server's menu, converted as the app converts it and serialised again, so it can be
        // compared with the string the app stores.
        return JSON.toJSONString(MenuCatModel.covertAlafoodToNormal(post("restaurant/subcatmenu", form("id", clientId))));
    }

    @Test
    public void categoriesAreTabsOpenOnTheFirstAndListTheirFoodsWithPrices() throws Exception {
        // Branch 0 of the demo list, which is offline.
        MainActivity main = startMain(0);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("کباب", tabs.getTabAt(0).getText().toString());
        assertEquals("پیتزا", tabs.getTabAt(1).getText().toString());
        // The pager opens on item 1, the pizza tab, whose foods are checked next.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(page(main)).contains("پیتزا ایتالیایی\nخمیر نازک، تنور هیزمی\nاز ۲,۲۰۰,۰۰۰ ریال"));
        // The offline banner shows the branch's status text.
        assertEquals("شعبه تجریش فعلا سفارش نمی‌پذیرد.\n", texts(main.findViewById(R.id.restaurantOffline)));
        tabs.getTabAt(0).select();
        idle(1);
        assertTrue(texts(page(main)).contains("چلوکباب کوبیده\nدو سیخ کوبیده، برنج، گوجه کبابی\n1,850,000 تومان"));

        // APP_TYPE picks the row adapter; resetApp sets 1, which gives MenuItemListAdapter1.
        assertEquals(MenuItemListAdapter1.class, page(main).getAdapter().getClass());
        Class<?>[] adapters = {MenuItemListAdapter2.class, MenuItemListAdapter3.class};
        for (int type = 2; type <= 3; type++) {
            Constants.APP_TYPE = type;
            // A new MainActivity takes APP_TYPE when built, so each pass checks the adapter that
            // type selects.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(1);
            assertEquals(adapters[type - 2], page(again).getAdapter().getClass());
            assertTrue(texts(page(again)).contains("پیتزا ایتالیایی"));
        }
    }

    @Test
    public void foodsGoToTheCartFromTheListUnlessOutOfWebStockOrUnavailable() throws Exception {
        startMain(1);
        // The kitchen still has it (Stock), but not for web orders (StockInWeb).
        StaticData.getRestaurantMenu().get(0).getFood().get(2).setStockInWeb(false);
        // The food is changed in StaticData before this MainActivity is built, so its lists bind
        // the changed food.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        idle(1);
        RecyclerView list = page(main);
        View kubideh = row(list, "چلوکباب کوبیده");
        tap(kubideh, R.id.addToCard);
        tap(kubideh, R.id.increment);
        tap(kubideh, R.id.increment);
        tap(kubideh, R.id.decrement);
        // Add, +, +, − leaves a count of 2, shown in the row, in the badge and in the cart entry.
        assertEquals("2\n", texts(kubideh.findViewById(R.id.itemCount)));
        assertEquals("2", badge(main));
        assertEquals(2, StaticData.getShoppingCart().get(0).getItemCount());

        for (String title : new String[]{"چلوکباب برگ", "جوجه‌کباب"}) {
            View food = row(list, title);
            // Unavailable foods hide the add button but keep its space (INVISIBLE, not GONE).
            assertEquals(View.INVISIBLE, food.findViewById(R.id.addToCard).getVisibility());
            tap(food, R.id.foodNotAvailableIcon);
            // The food made unavailable for web shows the generic not_available text; the other
            // shows its own message.
            assertEquals(title.equals("جوجه‌کباب") ? main.getString(R.string.not_available) : "فقط جمعه‌ها سرو می‌شود",
                    ((TextView) food.findViewById(R.id.foodNotAvailableTxt)).getText().toString());
        }
        // Neither unavailable food reached the cart, which holds only the kubideh entry.
        assertEquals(1, StaticData.getShoppingCart().size());

        // Opening the cart with no ids and deleting everything there empties it while main stays
        // behind.
        CartTest.click(CartTest.open(main), R.id.toolbarDelete);
        resume(main);
        // On resume the row is redrawn for an empty cart, with its add button back at full alpha.
        assertEquals(1f, row(page(main), "چلوکباب کوبیده").findViewById(R.id.addToCard).getAlpha(), 0);
    }

    @Test
    public void aGroupOpensItsSubMenuWhoseBasketOpensTheCartAndBackDoesNot() throws Exception {
        MainActivity main = startMain(1);
        row(page(main), "پیتزا ایتالیایی").performClick();
        // peek leaves the intent queued for next, and keeps it so the result can be handed back
        // later.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        SubMenuActivity sub = next(main, SubMenuActivity.class);
        RecyclerView list = sub.findViewById(R.id.listView);
        idle(1);
        tap(row(list, "پیتزا مارگاریتا"), R.id.addToCard);
        assertEquals("1", badge(sub));
        // A sub-menu food that cannot be ordered hides its add button.
        assertEquals(View.INVISIBLE, row(list, "پیتزا پپرونی").findViewById(R.id.addToCard).getVisibility());
        // 101 is the id of the margherita just added.
        assertEquals(101, StaticData.getShoppingCart().get(0).getId());

        sub.onBackPressed();
        // The sub-menu's result code is handed to main by hand, since the shadow does not deliver
        // it.
        shadowOf(main).receiveResult(request, shadowOf(sub).getResultCode(), null);
        resume(main);
        // After a plain back the menu starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(page(main), "پیتزا ایتالیایی").performClick();
        request = shadowOf(main).peekNextStartedActivityForResult().intent;
        sub = next(main, SubMenuActivity.class);
        idle(1);
        View margherita = row((ViewGroup) sub.findViewById(R.id.listView), "پیتزا مارگاریتا");
        tap(margherita, R.id.increment);
        assertEquals("2\n", texts(margherita.findViewById(R.id.itemCount)));
        assertEquals("2", badge(sub));
        tap(margherita, R.id.decrement);
        assertEquals("1\n", texts(margherita.findViewById(R.id.itemCount)));
        tap(margherita, R.id.decrement);
        // Decrementing from 1 removes the food, and the add button shows again at full alpha.
        assertEquals(1f, margherita.findViewById(R.id.addToCard).getAlpha(), 0);
        tap(margherita, R.id.addToCard);
        // The sub-menu's basket closes it, and its result code makes main open the cart.
        sub.findViewById(R.id.toolbarShoppingCart).performClick();
        assertTrue(sub.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(sub).getResultCode(), null);
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCategoryModeOpensTheMenuAtTheTappedCategoryAndMovesItsBackground() throws Exception {
        // With separated categories, choosing a branch opens a category screen before the menu.
        Constants.SEPARATED_CAT_MENU = true;
        SplashScreen splash = branchList();
        ((RecyclerView) splash.findViewById(R.id.listView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        CatMenuActivity cats = next(splash, CatMenuActivity.class);
        ViewPager pager = cats.findViewById(R.id.viewpager);
        idle(1);
        assertEquals(2, pager.getAdapter().getCount());
        // Like the tabs, the category pager opens at item 1.
        assertEquals(1, pager.getCurrentItem());
        int atFirst = drawnLeft(cats);
        pager.beginFakeDrag();
        // A half-page fake drag moves the parallax background along with the pager.
        pager.fakeDragBy(pager.getWidth() / 2f);
        int halfWay = drawnLeft(cats);
        pager.endFakeDrag();
        // The background's left edge is left of the screen at first, and the drag moves it right
        // without passing 0.
        assertTrue(atFirst + " " + halfWay, atFirst < halfWay && halfWay < 0);

        // Rows are searched in the pager itself, whose children are the category pages.
        row(pager, "کباب").performClick();
        MainActivity main = next(cats, MainActivity.class);
        // The menu opens at the category tapped: the kebabs, at item 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(page(main)).contains("چلوکباب کوبیده"));
    }

    /** The row bound again, as a scrolled list does with a row it reuses, to the food or group at this place. */
    static void rebind(RecyclerView list, View row, int position) {
        // Binding an existing holder to another position is what RecyclerView does when it reuses
        // a scrolled-out row; the tests below check that nothing of the old binding remains.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), position);
        idle(1);
    }

    /** A finger's tap on the middle of the view, given to the window as a user's is. */
    static void touch(View view) {
        // The tap goes through the window's touch dispatch rather than performClick, so touch
        // listeners on the view are exercised too.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are the view's centre in window space, which the root view expects; the
        // event times are 0.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        idle(1);
    }

    static RecyclerView kebabs() {
        // Builds a fresh MainActivity for the current APP_TYPE and returns the kebab tab's list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        idle(1);
        return page(main);
    }

    @Test
    public void aReusedRowShowsItsNewFoodOrGroupAndNothingOfTheOldOne() throws Exception {
        startMain(1);
        // The first pizzas come as a sub of id 0, so they stand as foods beside the second group.
        for (MenuCatModel cat : StaticData.getRestaurantMenu())
            for (MenuItemModel sub : cat.getFood())
                if (sub.getId() == 11)
                    sub.setId(0);
        // Food 102 is given no ingredient text, so binding its row has to cope with null.
        OrdersTest.food(102).setIngredient(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
        RecyclerView list = page(main);
        View margherita = row(list, "پیتزا مارگاریتا"), pepperoni = row(list, "پیتزا پپرونی");
        // first is the margherita row's position; group is the position of the pizza group that
        // still opens a sub-menu.
        int first = list.getChildAdapterPosition(margherita), group = list.getChildAdapterPosition(row(list, "پیتزا آمریکایی"));
        tap(margherita, R.id.addToCard);
        // The margherita row, now showing a count, is bound to the group.
        rebind(list, margherita, group);
        touch(margherita.findViewById(R.id.increment));
        // Touching + on the reused row does not add another margherita; it opens the group's
        // sub-menu instead.
        assertEquals(1, OrdersTest.food(101).getItemCount());
        assertEquals(SubMenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        rebind(list, pepperoni, group);
        // Bound to the group, the pepperoni row drops its not_available marking.
        assertFalse(texts(pepperoni).contains(main.getString(R.string.not_available)));
        rebind(list, pepperoni, first);
        // Bound to the first food, the row shows the margherita's title and ingredients, not the
        // pepperoni's.
        assertTrue(texts(pepperoni).contains("پیتزا مارگاریتا\nسس گوجه، موتزارلا، ریحان"));
    }

    @Test
    public void aReusedRowsButtonsAndCardOrderOnlyTheFoodItNowShows() throws Exception {
        startMain(1);
        // Type 2 rows carry count buttons; kebabs rebuilds the list with this type.
        Constants.APP_TYPE = 2;
        RecyclerView list = kebabs();
        View kubideh = row(list, "چلوکباب کوبیده");
        int barg = list.getChildAdapterPosition(row(list, "چلوکباب برگ")), jujeh = list.getChildAdapterPosition(row(list, "جوجه‌کباب"));
        tap(kubideh, R.id.addToCard);
        // The kubideh row, showing a count, is bound to barg, which cannot be ordered.
        rebind(list, kubideh, barg);
        tap(kubideh, R.id.decrement);
        // The row's − then leaves kubideh's count at 1.
        assertEquals(1, OrdersTest.food(201).getItemCount());

        Constants.APP_TYPE = 3;
        list = kebabs();
        kubideh = row(list, "چلوکباب کوبیده");
        View jujehRow = row(list, "جوجه‌کباب");
        // Type 3: the jujeh row is bound to barg and its card tapped, then the kubideh row is
        // bound to jujeh and its button tapped.
        rebind(list, jujehRow, barg);
        tap(jujehRow, R.id.itemCV);
        rebind(list, kubideh, jujeh);
        tap(kubideh, R.id.buttonLay);
        assertEquals(1, OrdersTest.food(201).getItemCount());
        // Only jujeh, 203, gains an item; kubideh keeps the one from type 2, since StaticData
        // persists within a test.
        assertEquals(1, OrdersTest.food(203).getItemCount());
    }

    /** Where the parallax background starts on the drawn screen (drawn twice: the pager scrolls as it draws). */
    static int drawnLeft(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is thrown away; only the background bounds set while drawing are read.
        for (int i = 0; i < 2; i++)
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity.findViewById(R.id.masterBackground).getBackground().getBounds().left;
    }

    /** Branch 1001 as an earlier start stored it, but with an older menu (its kebabs alone) and no config. */
    static void cacheAnOlderMenu() throws Exception {
        // The client id, status and menu are written to the preferences as a previous run would
        // have written them, so MainActivity starts from them without the splash.
        Snippets.setSP(Constants.CLIENT_ID, "1001");
        Snippets.setSP(Constants.BRANCH_STATUS, post("restaurant/status", form("clientId", "1001")));
        List<MenuCatModel> menu = JSON.parseArray(menuOf("1001"), MenuCatModel.class);
        // subList(1, 2) keeps only the second category, giving one tab instead of two.
        Snippets.setSP(Constants.BRANCH_MENU, JSON.toJSONString(menu.subList(1, 2)));
    }

    @Test
    public void every30SecondsANewerConfigAndMenuAreFetchedAndTheNewMenuIsShown() throws Exception {
        cacheAnOlderMenu();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The cached menu has one category.
        assertEquals(1, tabs.getTabCount());
        // An item is added before the refresh to check that the cart survives it.
        tap(row(page(main), "چلوکباب کوبیده"), R.id.addToCard);
        // Thirty seconds of looper time reach the first refresh; the replies are then waited for
        // by polling.
        idle(30);
        // The refresh is done once the stored menu version reaches 3.
        idleUntil(() -> Snippets.getSPInt(Constants.MENU_VERSION) == 3);
        assertEquals(2, Snippets.getSPInt(Constants.CONFIG_VERSION));
        // The stored menu is replaced by the server's full one.
        assertEquals(menuOf("1001"), Snippets.getSP(Constants.BRANCH_MENU));
        idle(1);
        assertEquals(2, tabs.getTabCount());
        // After the refresh the selected tab is the pizza one.
        assertEquals("پیتزا", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(texts(page(main)).contains("پیتزا ایتالیایی"));
        tabs.getTabAt(0).select();
        idle(1);
        // The kubideh added before the refresh is still counted on the new kebab tab.
        assertEquals("1\n", texts(row(page(main), "چلوکباب کوبیده").findViewById(R.id.itemCount)));
    }

    @Test
    public void theCategoryModeRefreshesTheMenuToo() throws Exception {
        cacheAnOlderMenu();
        CatMenuActivity cats = Robolectric.buildActivity(CatMenuActivity.class).setup().get();
        // No 30-second idle is given here: the category screen fetches the newer menu without it.
        idleUntil(() -> Snippets.getSPInt(Constants.MENU_VERSION) == 3);
        assertEquals(menuOf("1001"), Snippets.getSP(Constants.BRANCH_MENU));
        assertEquals(2, ((ViewPager) cats.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
