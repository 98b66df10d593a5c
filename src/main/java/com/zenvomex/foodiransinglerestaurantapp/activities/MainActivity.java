/*
 * Runs the restaurant's main menu screen: one pager page and tab per menu category, a toolbar with
 * cart and today's-orders buttons, and a navigation drawer unless APP_TYPE is 2. The menu, cart,
 * branch status and config are read from StaticData, and stored values go through Snippets'
 * preference getters and setters. Each onResume redraws the cart badge, the orders button and the
 * item lists, and starts a repeating poll once. The poll chains three tagged POST requests
 * (status, then config if newer, then menu if newer). A new menu is stored and the pager is built
 * again from it.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MainFragmentPagerAdapter;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter1;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter2;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter3;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchStatusModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.NetworkRequests;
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
import java.util.Stack;

public class MainActivity extends AppCompatActivity implements Interfaces.MainActivityInterface, Interfaces.NetworkListeners {

    DrawerLayout drawer;
    /**
     * Categories the pager was last built from, taken from StaticData on each
     * setupViewPagerAndTabs call.
     */
    List<MenuCatModel> modelList = new ArrayList<>();
    /**
     * Item list adapters kept per layout variant; refreshMenuAdapters notifies only the list that
     * matches APP_TYPE.
     */
    public List<MenuItemListAdapter1> adapterList1 = new ArrayList<>();
    public List<MenuItemListAdapter2> adapterList2 = new ArrayList<>();
    public List<MenuItemListAdapter3> adapterList3 = new ArrayList<>();
    /**
     * Runs the sync poll on the main thread, so its network replies and the UI rebuild in
     * onResponse share one thread with the rest of the activity.
     */
    final Handler handler = new Handler();
    /**
     * Stays null until the first onResume. The null check there keeps later resumes from
     * scheduling a second poll.
     */
    Runnable refreshMenusRunnable = null;
    MainFragmentPagerAdapter mainFragmentPagerAdapter;
    /**
     * Previously selected page indexes, most recent on top, capped at six entries by the page
     * listener.
     */
    Stack<Integer> tabStack = new Stack<>();
    int currentTab = 0;
    Snackbar snackbar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tapping the title image does the same as the drawer's second item and opens the about
        // screen.
        toolbar.findViewById(R.id.toolbarTitleImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });
        // Sets right-to-left layout on API 17 and above, where the layout direction call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // From Lollipop on, the window draws its own bar backgrounds and the status bar color is
        // set directly. Older versions fall back to the tint manager's colored view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        } else tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));

        drawer = (DrawerLayout) findViewById(R.id.drawerLayout);

        // With APP_TYPE 2 the drawer stays locked closed and its item listeners are never set.
        // navigationItemClick is still reachable from the title image, and its closeDrawers call
        // only needs the drawer view.
        if (Constants.APP_TYPE == 2)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // disable nav draw
        else {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.app_name, R.string.app_name);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            initializeNavigationDrawer();
        }

        // The pager is built before the font pass below, so the tab views it creates also get the
        // theme font.
        setupViewPagerAndTabs(); // render tabs and load their views

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
		// Target left edge is half the screen width minus 40dp. On a 1080px screen at density 3
		// that is 540 - 120 = 420px.
		if (Constants.APP_TYPE == 3) {
			// center the toolbar title image
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			width = width / 2;
			width = width - Snippets.dpToPixels(this, 40);

			toolbar.findViewById(R.id.toolbarTitleImage).setLeft(width);
			final int finalWidth = width;
			// Posting delays the work until after layout, when getLeft holds the laid-out
			// position. A laid-out left of 600 with a target of 420 gives translationX -180, so
			// the image is drawn at 420. Duration 0 applies this at once.
			toolbar.findViewById(R.id.toolbarTitleImage).post(new Runnable() {
				@Override
				public void run() {
					ViewAnimator.animate(toolbar.findViewById(R.id.toolbarTitleImage))
							.translationX(-(toolbar.findViewById(R.id.toolbarTitleImage).getLeft() - finalWidth))
							.duration(0)
							.start();
				}
			});
        }
    }

    private void setupViewPagerAndTabs() {
        // The cart listener is set again on every rebuild; the new one replaces the old, so one
        // tap opens the cart once.
        findViewById(R.id.toolbar).findViewById(R.id.toolbarShoppingCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShoppingCartActivity();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A refreshed menu sets the pager up again, so the last setup's listeners go first.
        viewPager.clearOnPageChangeListeners();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // tint toolbar icons
        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), (ImageView) toolbar.findViewById(R.id.toolbarOrders));
        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), (ImageView) toolbar.findViewById(R.id.toolbarShoppingCart));

        // The adapter gets the current StaticData menu. After a menu refresh this call is what
        // moves the pages onto the new list.
        modelList = StaticData.getRestaurantMenu();
        mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), modelList);
        viewPager.setAdapter(mainFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager); // sets tab headers
        // In separated-category mode the start page comes from the launching intent's POSITION
        // extra, so that intent must carry extras. Otherwise, or when the extra is absent, the
        // last page is shown: five categories give page 4.
        if (Constants.SEPARATED_CAT_MENU)
            viewPager.setCurrentItem(getIntent().getExtras().getInt(Constants.POSITION, modelList.size() - 1));
        else viewPager.setCurrentItem(modelList.size() - 1);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Snippets.changeTabsFont(tabLayout, tf);
        // The offline banner text and visibility follow the branch status held at build time, and
        // are updated again whenever a new menu rebuilds the pager.
        if (!StaticData.getBranchStatus().isOnline()) {
            ((TextView) findViewById(R.id.restaurantOffline)).setText(StaticData.getBranchStatus().getOfflineText());
            findViewById(R.id.restaurantOffline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.restaurantOffline).setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pushes the tab being left, then drops the oldest entry at index 0 once there are
                // seven. After seven page changes the stack holds the six most recent previous
                // pages.
                tabStack.push(currentTab);
                if (tabStack.size() > 6) tabStack.remove(0);
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Chooses among four animations, depending on whether the count is zero and whether the badge
     * is hidden (alpha 0). The badge text is set inside the animation callbacks, so it changes at
     * the visible moment of the swap.
     */
    public void setShoppingCartIcon() {
        final ImageView icon = (ImageView) findViewById(R.id.toolbarShoppingCart);
        final TextView badgeCount = (TextView) findViewById(R.id.toolbarShoppingCartBadge);
        final int count = StaticData.getShoppingCartBadgeCount();
        if (count == 0) {
            // Empty cart with the badge already hidden: the empty icon is set directly, with no
            // animation.
            if (badgeCount.getAlpha() == 0) {
                icon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                badgeCount.setAlpha(0);
            } else {
                // Cart just emptied: the icon bounces out while the badge fades from 1 to 0. When
                // that stops, the empty icon is swapped in, and then it bounces back in.
                ViewAnimator.animate(icon).bounceOut().duration(200)
                        .andAnimate(badgeCount).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                        badgeCount.setText(String.valueOf(count));
                    }
                }).alpha(1, 0).thenAnimate(icon).bounceIn().duration(300).start();
            }
        } else {
            // First item added: the icon bounces out, then bounces in as the filled drawable. The
            // filled icon is tinted again after each setImageResource, and the badge fades in
            // beside it.
            if (badgeCount.getAlpha() == 0) {
                ViewAnimator.animate(icon).bounceOut().duration(200)
                        .thenAnimate(icon).duration(300).bounceIn().onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), icon);
                        badgeCount.setText(String.valueOf(count));
                    }
                }).andAnimate(badgeCount).alpha(0, 1).start();
            } else {
                // Count changed while the badge is already showing: only the text is updated, with
                // a bounce on the icon and the badge.
                ViewAnimator.animate(icon).bounceIn().duration(300).onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        badgeCount.setText(String.valueOf(count));
                        icon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                        Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), icon);
                    }
                }).andAnimate(badgeCount).bounceIn().start();
            }
        }
    }

    /**
     * Three gates run in order: a non-empty cart, device connectivity, then branch status. Each
     * failure shows its own message (a snackbar for an empty cart, a dialog for the other two)
     * instead of opening the cart screen.
     */
    private void openShoppingCartActivity() {
        if (StaticData.getShoppingCart().size() > 0) {
            if (Snippets.isOnline(this)) {
                if (StaticData.getBranchStatus().isOnline()) {
                    Intent intent = new Intent(MainActivity.this, ShoppingCartActivity.class);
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
        } else Snackbar.make(findViewById(R.id.root), R.string.no_food_yet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setShoppingCartIcon();
        checkIfOrdersAvailable();
        // The lists are redrawn with the counts that other screens changed in the cart.
        refreshMenuAdapters();
        // run the handler
        if (refreshMenusRunnable == null) {
            // The runnable reposts itself after each check, so polling repeats every
            // MAIN_ACTIVITY_SYNC_INTERVAL. onPause does not stop it; only onDestroy removes it.
            refreshMenusRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(Constants.LOG_TAG, "checking for newer version");
                    checkForNewerMenuVersion();
                    handler.postDelayed(refreshMenusRunnable, Constants.MAIN_ACTIVITY_SYNC_INTERVAL);
                }
            };
            handler.postDelayed(refreshMenusRunnable, Constants.MAIN_ACTIVITY_SYNC_INTERVAL);
        }
    }

    /**
     * The orders button is shown only when today's key holds an order list.
     */
    private void checkIfOrdersAvailable() {
		Calendar calendar = Calendar.getInstance();
		// The key is the year times 1000 plus the day of the year, prefixed to ORDER_LIST. On
		// March 5, 2026 this is 2026064. A value equal to FALSE means no order list is stored
		// under that key.
		String preferencesName = (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) + Constants.ORDER_LIST;
		String list = Snippets.getSP(preferencesName);
		if (!list.equals(Constants.FALSE)) {
			// we have some past order
			findViewById(R.id.toolbar).findViewById(R.id.toolbarOrders).setVisibility(View.VISIBLE);
			findViewById(R.id.toolbar).findViewById(R.id.toolbarOrders).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key is computed again at click time, so a click after midnight reads the
					// new day's entry rather than the one seen on resume.
					Calendar calendar = Calendar.getInstance();
					String preferencesName = (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) + Constants.ORDER_LIST;
					String list = Snippets.getSP(preferencesName);
					if (!list.equals(Constants.FALSE)) { // we have some past order
						Intent intent = new Intent(MainActivity.this, OrdersActivity.class);
						startActivity(intent);
					} else {
						// The stored list has gone since the button was shown, so the button is
						// hidden and the user is told there is no order today.
						findViewById(R.id.toolbar).findViewById(R.id.toolbarOrders).setVisibility(View.GONE);
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
						builder.setMessage(getString(R.string.no_order_today));
						builder.setPositiveButton(R.string.ok, null);
						builder.show();
					}
				}
			});
		} else {
			findViewById(R.id.toolbar).findViewById(R.id.toolbarOrders).setVisibility(View.GONE);
		}
    }

    @Override
    public void onBackPressed() {
        // In separated-category mode back closes this screen directly. Otherwise back only shows a
        // confirmation snackbar, and the activity finishes only through its action button.
        if (Constants.SEPARATED_CAT_MENU)
            finish();
        else {
            snackbar = Snackbar.make(findViewById(R.id.root), R.string.confirm_exit, Snackbar.LENGTH_LONG);
            snackbar
                    .setAction("خروج", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setActionTextColor(Color.YELLOW)
                    .show();
        }
    }

    /**
     * Wires the three drawer rows to navigationItemClick indexes 0, 1 and 2, and tints their icons
     * with the drawer text color.
     */
    private void initializeNavigationDrawer() {
        View navigation = findViewById(R.id.navigation);
        View item = navigation.findViewById(R.id.nav_item_0_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(0);
            }
        });

        item = navigation.findViewById(R.id.nav_item_1_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(1);
            }
        });

        item = navigation.findViewById(R.id.nav_item_2_lay);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClick(2);
            }
        });

        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) navigation.findViewById(R.id.nav_item_0_img));
        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) navigation.findViewById(R.id.nav_item_1_img));
        Snippets.setColorFilter(getResources().getColor(R.color.navBodyItemTextColor), (ImageView) navigation.findViewById(R.id.nav_item_2_img));
    }

    private void refreshMenuAdapters() {
        // Any APP_TYPE other than 1, 2 or 3 falls back to the first adapter list. An empty or null
        // list is skipped.
        switch (Constants.APP_TYPE) {
            case 1:
                if (adapterList1 != null && adapterList1.size() != 0) {
                    for (MenuItemListAdapter1 adapter : adapterList1)
                        adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (adapterList2 != null && adapterList2.size() != 0) {
                    for (MenuItemListAdapter2 adapter : adapterList2)
                        adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (adapterList3 != null && adapterList3.size() != 0) {
                    for (MenuItemListAdapter3 adapter : adapterList3)
                        adapter.notifyDataSetChanged();
                }
                break;
            default:
                if (adapterList1 != null && adapterList1.size() != 0) {
                    for (MenuItemListAdapter1 adapter : adapterList1)
                        adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the self-reposting poll would keep the handler queue, and through it this
        // activity, alive after destruction.
        handler.removeCallbacks(refreshMenusRunnable);
    }

    /**
     * Sends the client id to the status endpoint. The tag passed with the request is what routes
     * the reply to the matching case in onResponse.
     */
    private void checkForNewerMenuVersion() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_STATUS_URL, this,
                "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/status", postParams);
    }

    private void refreshBranchConfig() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put(Constants.CLIENT_ID, Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_CONFIG_URL, this,
                "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/config", postParams);
    }

    private void refreshBranchMainMenu() {
        Map<String, String> postParams = new HashMap<>();
        // The menu request sends the client id under the key "id", not under CLIENT_ID as the
        // other two requests do.
        postParams.put("id", Snippets.getSP(Constants.CLIENT_ID));
        NetworkRequests.postRequest(Constants.BRANCH_SUB_MENU, this,
                "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/subcatmenu", postParams);
    }

    private void navigationItemClick(int item) {
        switch (item) {
            case 0: {
                // my orders
                drawer.closeDrawers();
                // Same today's-orders check as the toolbar button, so both entry points behave
                // alike when the list is missing.
                Calendar calendar = Calendar.getInstance();
                String preferencesName = (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) + Constants.ORDER_LIST;
                String list = Snippets.getSP(preferencesName);
                if (!list.equals(Constants.FALSE)) { // we have some past order
                    Intent intent = new Intent(MainActivity.this, OrdersActivity.class);
                    startActivity(intent);
                } else {
                    findViewById(R.id.toolbar).findViewById(R.id.toolbarOrders).setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(getString(R.string.no_order_today));
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                break;
            }
            case 1: {
                drawer.closeDrawers();
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            }
            case 2: {
                drawer.closeDrawers();
                Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
                startActivity(intent);
                break;
            }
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

    /*##############################   Networking   ########################################*/

    @Override
    public void onResponse(String response, String tag) {
        switch (tag) {

            /*########################  Get Branch Status  ###########################*/
            case "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/status":
                // Parse errors are swallowed and leave the model null, so a bad reply stores
                // nothing and starts no further request.
                BranchStatusModel selectedBranchStatus = null;
                try {
                    selectedBranchStatus = JSON.parseObject(response, BranchStatusModel.class);
                } catch (Exception e) {
                }
                if (selectedBranchStatus != null) {
                    // The raw reply is stored and the parsed status replaces the one in
                    // StaticData, before the version checks below read from it.
                    Snippets.setSP(Constants.BRANCH_STATUS, response);
                    StaticData.setBranchStatus(selectedBranchStatus);
                    // A newer config is fetched first, and the menu check then runs in the config
                    // reply. For example, a stored config version of 3 against a server version of
                    // 4 requests config only. With config current, the menu is fetched if its
                    // version is behind or no menu has been stored yet.
                    if (Snippets.getSPInt(Constants.CONFIG_VERSION) < selectedBranchStatus.getConfigVersion())
                        refreshBranchConfig();
                    else if (Snippets.getSPInt(Constants.MENU_VERSION) < selectedBranchStatus.getMenuVersion()
                            || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                        refreshBranchMainMenu();
                }
                break;

            /*########################  Get Branch Config  ###########################*/
            case "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/config":
                BranchConfigModel branchConfigModel = null;
                try {
                    branchConfigModel = JSON.parseObject(response, BranchConfigModel.class);
                } catch (Exception e) {
                }
                if (branchConfigModel != null) {
                    Snippets.setSP(Constants.BRANCH_CONFIG, response);
                    // The stored config version comes from the status that StaticData now holds,
                    // the one that triggered this request.
                    Snippets.setSPInt(Constants.CONFIG_VERSION, StaticData.getBranchStatus().getConfigVersion());
                    StaticData.setBranchConfig(branchConfigModel);
                    Snippets.setSPInt(Constants.BRANCH_DISCOUNT, branchConfigModel.getDiscountPercentage());
                    if (Snippets.getSPInt(Constants.MENU_VERSION) < StaticData.getBranchStatus().getMenuVersion()
                            || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                        refreshBranchMainMenu();
                } else {
                    // A failed config parse leaves CONFIG_VERSION behind, so the next poll asks
                    // for config again. The menu check still runs here so that a menu update is
                    // not held up by it.
                    if (Snippets.getSPInt(Constants.MENU_VERSION) < StaticData.getBranchStatus().getMenuVersion()
                            || Snippets.getSP(Constants.BRANCH_MENU).equals(Constants.FALSE))
                        refreshBranchMainMenu();
                }
                break;

            /*########################  Get Branch Menu  ###########################*/
            case "REFRESHhttps://api.foodshop.example/CustomAPI/V1/restaurant/subcatmenu":
                List<MenuCatModel> menuCatModels = null;
                try {
                    // A conversion error leaves the list null, and the stored menu, its version
                    // and the pages stay as they were.
                    menuCatModels = MenuCatModel.covertAlafoodToNormal(response);
                } catch (Exception e) {
                }
                if (menuCatModels != null) {
                    Snippets.setSP(Constants.BRANCH_MENU, JSON.toJSONString(menuCatModels));
                    StaticData.setRestaurantMenu(menuCatModels);
                    // The menu version is saved only after the menu itself has been stored, so a
                    // failed refresh is retried on the next poll.
                    Snippets.setSPInt(Constants.MENU_VERSION, StaticData.getBranchStatus().getMenuVersion());
                    // The pages copied the old menu's foods, so the pager is set up again on the
                    // new menu that StaticData now holds.
                    setupViewPagerAndTabs();
                }
                break;
        }
    }

    /**
     * Errors and offline results are dropped. The poll runs again at the next interval regardless.
     */
    @Override
    public void onError(VolleyError error, String tag) {

    }

    @Override
    public void onOffline(String tag) {

    }

    /**
     * Opens the sub menu for one item. Its result comes back through onActivityResult.
     */
    public void openSubMenu(MenuItemModel model) {
        SubMenuActivity.open(MainActivity.this, model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 (the sub menu's basket) for request code 5 reruns the cart checks instead of
        // reaching super.
        if (requestCode == SubMenuActivity.ACTIVITY_REQUEST_CODE && resultCode == 1)
            openShoppingCartActivity();
        else super.onActivityResult(requestCode, resultCode, data);
    }
}
