/*
 * Shows the restaurant menu as one pager page per category over a parallax background that follows
 * the pager's scroll. The toolbar holds a cart badge and an orders button, and a navigation drawer
 * is wired up unless APP_TYPE is 2. Each onResume refreshes the badge and sends a branch status
 * request, and onResponse then chains requests by tag. A newer config version fetches the config,
 * and a newer menu version or no stored menu fetches the menu. The menu response is stored and
 * rebuilds the pager. Status, config and menu are shared through StaticData and values saved with
 * Snippets.setSP.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.CatFragmentPagerAdapter;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchStatusModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.NetworkRequests;
import com.zenvomex.foodiransinglerestaurantapp.utilities.ParallaxBackground;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network listener and page-change listener, so request tags and pager scrolls
 * both come back to this object.
 */
public class CatMenuActivity extends AppCompatActivity implements Interfaces.MainActivityInterface, Interfaces.NetworkListeners, ViewPager.OnPageChangeListener {
    CatFragmentPagerAdapter catFragmentPagerAdapter;
    DrawerLayout drawer;
    Snackbar snackbar;
    private ViewPager viewPager;
    private Toolbar toolbar;
    ParallaxBackground parallaxBackground;
    List<MenuCatModel> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title image opens the contact screen, the same as drawer item 2.
        toolbar.findViewById(R.id.toolbarTitleImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(2);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View decorView = getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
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
        drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        // APP_TYPE 2 keeps the drawer closed and skips wiring its rows; drawer is still assigned,
        // so navigationItemClick can call closeDrawers in either case.
        if (Constants.APP_TYPE == 2)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);

            drawer.setDrawerListener(toggle);
            toggle.syncState();
            initializeNavigationDrawer();
        }
        setupViewPagerAndTabs();
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
        if (Constants.APP_TYPE == 3) {
            // move the title image to the horizontal center of the toolbar
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            width = width / 2;
            // The target left edge is half the screen width minus 40dp: on a 1080px-wide screen at
            // 3 pixels per dp it is 540 - 120 = 420px.
            width -= Snippets.dpToPixels(this, 40);
            toolbar.findViewById(R.id.toolbarTitleImage).setLeft(width);
            final int finalWidth = width;
            // A later layout pass can reset the left edge, so after layout the image is shifted by
            // translation instead. If layout puts its left at 600, translationX is -(600 - 420) =
            // -180 and it shows at 420. Zero duration applies it at once.
            toolbar.findViewById(R.id.toolbarTitleImage).post(new Runnable() {
                @Override
                public void run() {
                    ViewAnimator.animate(toolbar.findViewById(R.id.toolbarTitleImage)).translationX(-(toolbar.findViewById(R.id.toolbarTitleImage).getLeft() - finalWidth)).duration(0).start();
                }
            });
        }
    }

    /**
     * Runs from onCreate and again after a menu refresh, rebuilding the adapter from StaticData's
     * current menu and resetting the pager's listeners and position.
     */
    private void setupViewPagerAndTabs() {
        findViewById(R.id.toolbar).findViewById(R.id.toolbarShoppingCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShoppingCartActivity();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A refreshed menu sets the pager up again, so the last setup's listeners go first.
        viewPager.clearOnPageChangeListeners();

        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), (ImageView) toolbar.findViewById(R.id.toolbarOrders));
        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), (ImageView) toolbar.findViewById(R.id.toolbarShoppingCart));
        // The adapter takes whatever menu StaticData holds now, so a refresh must store the new
        // menu there before calling this method.
        modelList = StaticData.getRestaurantMenu();
        catFragmentPagerAdapter = new CatFragmentPagerAdapter(getSupportFragmentManager(), modelList);
        viewPager.setAdapter(catFragmentPagerAdapter);
        parallaxBackground = (ParallaxBackground) findViewById(R.id.masterBackground);
        // Deferred until the background view has been laid out. The page listener is attached
        // before jumping to the last category, so that jump already drives setPercent and places
        // the background.
        parallaxBackground.post(new Runnable() {
            @Override
            public void run() {
                parallaxBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cats_menu_back));
                viewPager.addOnPageChangeListener(CatMenuActivity.this);
                viewPager.setCurrentItem(modelList.size() - 1);
            }
        });
        // The offline banner follows the branch status in StaticData and shows its offline text;
        // it is updated only when this setup runs again.
        if (!StaticData.getBranchStatus().isOnline()) {
            ((TextView) findViewById(R.id.restaurantOffline)).setText(StaticData.getBranchStatus().getOfflineText());
            findViewById(R.id.restaurantOffline).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.restaurantOffline).setVisibility(View.GONE);
    }

    /**
     * The badge's alpha records whether it was showing before. The branches choose an animation
     * from that old state (alpha 0 or not) and the new count (zero or not).
     */
    public void setShoppingCartIcon() {
        final ImageView icon = (ImageView) findViewById(R.id.toolbarShoppingCart);
        final TextView badgeCount = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        final int count = StaticData.getShoppingCartBadgeCount();
        // Cart now empty: a hidden badge just gets the empty icon set. Otherwise the icon bounces
        // out while the badge fades from 1 to 0, the empty icon is swapped in when that stops, and
        // the icon bounces back in.
        if (count == 0) {
            if (badgeCount.getAlpha() == 0) {
                icon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                badgeCount.setAlpha(0f);
            } else {
                ViewAnimator.animate(icon).bounceOut().duration(200).andAnimate(badgeCount).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                        badgeCount.setText(String.valueOf(count));
                    }
                }).alpha(1, 0).thenAnimate(icon).bounceIn().duration(300).start();
            }

        } else {
            // Cart not empty: a hidden badge means it was empty, so the full icon and count are
            // set as the icon bounces back in and the badge fades to 1. A visible badge just
            // bounces with the new count.
            if (badgeCount.getAlpha() == 0)
                ViewAnimator.animate(icon).bounceOut().duration(200).thenAnimate(icon).duration(300).bounceIn().onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), icon);
                        badgeCount.setText(String.valueOf(count));
                    }
                }).andAnimate(badgeCount).alpha(0, 1).start();
            else
                ViewAnimator.animate(icon).bounceIn().duration(300).onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        badgeCount.setText(String.valueOf(count));
                        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), icon);
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                    }
                }).andAnimate(badgeCount).bounceIn().start();
        }
    }

    /**
     * Opening the cart needs a non-empty cart, a network connection and an online branch, checked
     * in that order; the first that fails shows its own message and nothing opens.
     */
    private void openShoppingCartActivity() {
        if (StaticData.getShoppingCart().size() > 0) {
            if (Snippets.isOnline(this)) {
                if (StaticData.getBranchStatus().isOnline()) {
                    Intent intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(StaticData.getBranchStatus().getOfflineText());
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.you_are_offline);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
        } else
            Snackbar.make(findViewById(R.id.root), R.string.no_food_yet, Snackbar.LENGTH_LONG).show();

    }

    /**
     * Every return to this screen, not only the first start, updates the badge and sends a status
     * request, so the menu is refreshed whenever the server's versions move ahead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setShoppingCartIcon();
        checkIfOrdersAvailable();
        checkForNewerMenuVersion();
    }

    private void checkIfOrdersAvailable() {
        // The button is always shown; whether today has orders is decided at tap time from the
        // stored day key.
        toolbar.findViewById(R.id.toolbarOrders).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.toolbarOrders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // YEAR and DAY_OF_YEAR are ints, so they are added together before being joined
                // to ORDER_LIST: on March 5, 2026 the key is "2026064" + ORDER_LIST. Any
                // other code writing this key must build it the same way.
                if (!Snippets.getSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_LIST).equals(Constants.FALSE)) {
                    Intent intent = new Intent(CatMenuActivity.this, OrdersActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CatMenuActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(getString(R.string.no_order_today));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
            }
        });

    }

    /**
     * Back does not leave at once: it shows a snackbar whose action finishes the activity, and
     * each further back press shows a new snackbar.
     */
    @Override

    public void onBackPressed() {

        snackbar = Snackbar.make(findViewById(R.id.root), R.string.confirm_exit, Snackbar.LENGTH_LONG);
        snackbar.setAction("\u062e\u0631\u0648\u062c", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }).setActionTextColor(Color.YELLOW).show();
    }

    /**
     * Binds the three drawer rows to navigationItemClick with indices 0, 1 and 2 and tints their
     * icons with the drawer text color.
     */
    private void initializeNavigationDrawer() {
        View nav = findViewById(R.id.navigation);
        View item;
        item = nav.findViewById(R.id.nav_item_0_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(0);
            }
        });


        item = nav.findViewById(R.id.nav_item_1_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(1);
            }
        });

        item = nav.findViewById(R.id.nav_item_2_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationItemClick(2);
            }
        });
        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) nav.findViewById(R.id.nav_item_0_img));
        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) nav.findViewById(R.id.nav_item_1_img));
        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) nav.findViewById(R.id.nav_item_2_img));
    }

    /**
     * Sends only the client id; the tag given to postRequest selects the status case in
     * onResponse, which starts the rest of the refresh chain.
     */
    private void checkForNewerMenuVersion() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_STATUS_URL, this, "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/status", postParams);
    }

    private void refreshBranchConfig() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_CONFIG_URL, this, "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/config", postParams);
    }

    private void refreshBranchMainMenu() {
        Map<String, String> postParams = new HashMap<>();
        // The menu request puts the client id under the key "id", where the other two requests use
        // Constants.CLIENT_ID.
        postParams.put("id", Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_SUB_MENU, this, "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/subcatmenu", postParams);
    }

    /**
     * 0 opens today's orders, 1 the about screen and 2 the contact screen, each closing the drawer
     * first; other values do nothing.
     */
    private void navigationItemClick(int item) {
        switch (item) {
            case 0:
                drawer.closeDrawers();
                Calendar calendar = Calendar.getInstance();
                // Same day key as the toolbar orders button; when it holds Constants.FALSE the
                // toolbar button is hidden as well as the dialog shown.
                if (!Snippets.getSP(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + Constants.ORDER_LIST).equals(Constants.FALSE)) {
                    Intent intent = new Intent(CatMenuActivity.this, OrdersActivity.class);
                    startActivity(intent);
                } else {
                    toolbar.findViewById(R.id.toolbarOrders).setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(getString(R.string.no_order_today));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                break;
            case 1:
                drawer.closeDrawers();
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case 2:
                drawer.closeDrawers();
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean addToCart(MenuItemModel item) {
        return false;
    }

    @Override
    public boolean removeFromCart(MenuItemModel item) {
        return false;
    }

    @Override
    public int checkCartNumber(MenuItemModel item) {
        return 0;
    }

    /**
     * Dispatches on the tag given to postRequest. A body that fails to parse leaves the model null
     * and is ignored, so the stored values stay as they were.
     */
    @Override
    public void onResponse(String response, String tag) {
        switch (tag) {
            case "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/status":
                BranchStatusModel selectedBranchStatus = null;
                try {
                    selectedBranchStatus = JSON.parseObject(response, BranchStatusModel.class);
                } catch (Exception e) {
                }
                if (selectedBranchStatus != null) {
                    Snippets.setSP(Constants.BRANCH_STATUS, response);
                    StaticData.setBranchStatus(selectedBranchStatus);
                    // A newer config waits for its own response before the menu is checked, so at
                    // most one request is sent here. Stored config 3 against server 4 fetches the
                    // config; equal configs with stored menu 5 against 6 fetch the menu.
                    if (Snippets.getSPInt(Constants.CONFIG_VERSION) < selectedBranchStatus.getConfigVersion())
                        refreshBranchConfig();
                    else if (Snippets.getSPInt(Constants.MENU_VERSION) < selectedBranchStatus.getMenuVersion() || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                        refreshBranchMainMenu();
                }
                break;
            case "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/config":
                BranchConfigModel branchConfigModel = null;
                try {
                    branchConfigModel = JSON.parseObject(response, BranchConfigModel.class);
                } catch (Exception e) {
                }
                if (branchConfigModel != null) {
                    Snippets.setSP(Constants.BRANCH_CONFIG, response);
                    // The saved config version comes from the status in StaticData, set by the
                    // status case earlier in this chain, not from the config body.
                    Snippets.setSPInt(Constants.CONFIG_VERSION, StaticData.getBranchStatus().getConfigVersion());
                    StaticData.setBranchConfig(branchConfigModel);
                    Snippets.setSPInt(Constants.BRANCH_DISCOUNT, branchConfigModel.getDiscountPercentage());
                    if (Snippets.getSPInt(Constants.MENU_VERSION) < StaticData.getBranchStatus().getMenuVersion() || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                        refreshBranchMainMenu();
                } else if (Snippets.getSPInt(Constants.MENU_VERSION) < StaticData.getBranchStatus().getMenuVersion() || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                    refreshBranchMainMenu();
                break;
            case "REFRESHhttps://api.menuservice.example/CustomAPI/V1/restaurant/subcatmenu":
                List<MenuCatModel> menuCatModels = null;
                try {
                    // Conversion errors are swallowed like parse errors, leaving the stored menu
                    // and version unchanged.
                    menuCatModels = MenuCatModel.covertAlafoodToNormal(response);
                } catch (Exception e) {
                }
                if (menuCatModels != null) {
                    // The converted list, not the raw response, is saved. The menu version is
                    // written only after the menu itself, so a failed conversion is retried at the
                    // next status check.
                    Snippets.setSP(Constants.BRANCH_MENU, JSON.toJSONString(menuCatModels));
                    StaticData.setRestaurantMenu(menuCatModels);
                    Snippets.setSPInt(Constants.MENU_VERSION, StaticData.getBranchStatus().getMenuVersion());
                    // The pages were made from the old menu, so they are set up again on the new one.
                    setupViewPagerAndTabs();
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {

    }

    @Override
    public void onOffline(String tag) {
    }

    /**
     * Maps scroll to a percentage of the page count: with 4 pages, position 1 at offset 0.5 gives
     * 1.5 * 100 / 4 = 37.5, cast to 37. The last page at rest gives 300 / 4 = 75.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int totalPages = catFragmentPagerAdapter.getCount();
        float finalPercentage = (position + positionOffset) * 100 / totalPages;
        setBackgroundX((int) finalPercentage);
    }

    void setBackgroundX(int scrollPosition) {
        parallaxBackground.setPercent(scrollPosition);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
