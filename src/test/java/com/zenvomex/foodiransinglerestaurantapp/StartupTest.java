/*
 * Runs SplashScreen's start paths against the stub server and checks both the screen it ends on
 * and the values it leaves in shared preferences through Snippets. A restaurant code with one
 * branch goes straight to MainActivity, while other codes list branches, and an unknown code shows
 * the connection error. Offline starts must come from a cache like the one cacheSingleBranch
 * writes, and that cache is refused when it is unreadable or was written for another branch.
 * Constants.APP_CODE is a static field, so each test sets it before building SplashScreen.
 */
package com.zenvomex.foodiransinglerestaurantapp;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchStatusModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTest {

    /** Stores what SplashScreen stores after a start with the one-branch restaurant "single". */
    static void cacheSingleBranch() throws Exception {
        // The first branch's client id is taken from the init response first, because the status,
        // config and menu requests below all need it.
        String init = post("app/init", form("code", "single"));
        String clientId = JSON.parseObject(init).getJSONArray("Branches").getJSONObject(0).getString("ClientId");
        Snippets.setSP(Constants.BRANCH_LIST, init);
        // The register response is stored under its request address as the key.
        Snippets.setSP("https://customapi.foodapp.example/CustomAPI/V1/app/register", post("app/register", ""));
        Snippets.setSP(Constants.CLIENT_ID, clientId);
        // SELECTED_BRANCH holds the first branch's raw JSON, which
        // offlineACacheOfAnotherBranchIsNotUsed replaces with another restaurant's branch.
        Snippets.setSP(Constants.SELECTED_BRANCH, JSON.parseObject(init).getJSONArray("Branches").getString(0));
        Snippets.setSP(Constants.BRANCH_STATUS, post("restaurant/status", form("clientId", clientId)));
        Snippets.setSP(Constants.BRANCH_CONFIG, post("restaurant/config", form("clientId", clientId)));
        // The menu is converted from the server's category and sub-category form and serialised
        // again, which is the same form the tap test compares with.
        Snippets.setSP(Constants.BRANCH_MENU, JSON.toJSONString(MenuCatModel.covertAlafoodToNormal(post("restaurant/subcatmenu", form("id", clientId)))));
    }

    @Test
    public void startsFromItsCacheWhenOffline() throws Exception {
        Constants.APP_CODE = "single";
        cacheSingleBranch();
        List<MenuCatModel> cached = JSON.parseArray(Snippets.getSP(Constants.BRANCH_MENU), MenuCatModel.class);
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TabLayout tabs = next(splash, MainActivity.class).findViewById(R.id.tabs);
        assertEquals(cached.size(), tabs.getTabCount());
        // Tabs come in reverse menu order: with cached categories A, B, C the tabs read C, B, A.
        for (int i = 0; i < cached.size(); i++)
            assertEquals(cached.get(cached.size() - 1 - i).getTitle(), tabs.getTabAt(i).getText().toString());
    }

    @Test
    public void aTapOnTheSecondBranchLoadsItAndOpensItsMenu() throws Exception {
        SplashScreen splash = branchList();
        RecyclerView list = splash.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains(StaticData.getBranchList().get(1).getTitle()));
        BranchModel second = StaticData.getBranchList().get(1);
        String clientId = second.getClientId();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TabLayout tabs = next(splash, MainActivity.class).findViewById(R.id.tabs);

        // The stub's answers for the tapped branch are fetched directly here and compared with
        // what SplashScreen stored.
        BranchStatusModel status = JSON.parseObject(post("restaurant/status", form("clientId", clientId)), BranchStatusModel.class);
        BranchConfigModel config = JSON.parseObject(post("restaurant/config", form("clientId", clientId)), BranchConfigModel.class);
        List<MenuCatModel> menu = MenuCatModel.covertAlafoodToNormal(post("restaurant/subcatmenu", form("id", clientId)));
        assertEquals(clientId, Snippets.getSP(Constants.CLIENT_ID));
        assertEquals(clientId, JSON.parseObject(Snippets.getSP(Constants.SELECTED_BRANCH), BranchModel.class).getClientId());
        assertEquals(status.getMenuVersion(), JSON.parseObject(Snippets.getSP(Constants.BRANCH_STATUS), BranchStatusModel.class).getMenuVersion());
        assertEquals(config.getMinOrder(), JSON.parseObject(Snippets.getSP(Constants.BRANCH_CONFIG), BranchConfigModel.class).getMinOrder());
        assertEquals(JSON.toJSONString(menu), Snippets.getSP(Constants.BRANCH_MENU));
        assertEquals(status.getConfigVersion(), Snippets.getSPInt(Constants.CONFIG_VERSION));
        assertEquals(status.getMenuVersion(), Snippets.getSPInt(Constants.MENU_VERSION));
        assertEquals(config.getDiscountPercentage(), Snippets.getSPInt(Constants.BRANCH_DISCOUNT));
        // The app token may be stored after the other values, so the test waits until it differs
        // from Constants.FALSE.
        idleUntil(() -> !Snippets.getSP(Constants.APP_TOKEN).equals(Constants.FALSE));
        assertEquals(menu.size(), tabs.getTabCount());
        // The first category is the last tab, since the tabs run in reverse.
        assertEquals(menu.get(0).getTitle(), tabs.getTabAt(menu.size() - 1).getText().toString());
    }

    @Test
    public void aRestaurantWithOneBranchGoesStraightToItsMenu() throws Exception {
        Constants.APP_CODE = "single";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        next(splash, MainActivity.class);
        // INVISIBLE shows that the branch list was never shown for a single branch.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.listView).getVisibility());
        assertEquals(StaticData.getBranchModel().getClientId(), Snippets.getSP(Constants.CLIENT_ID));
    }

    @Test
    public void noBranchesShowTheConnectionErrorAndRetrySendsInitAgain() throws Exception {
        Constants.APP_CODE = "unknown";
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final View root = splash.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains(splash.getString(R.string.connection_error)));
        // The code is switched before the retry, so the repeated init request finds branches and
        // the list appears.
        Constants.APP_CODE = "demo";
        root.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idleUntil(() -> splash.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
    }

    static void connectionError(SplashScreen splash) throws Exception {
        final View root = splash.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains(splash.getString(R.string.connection_error)));
        // The error must also leave the splash in place: no activity may have been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineOnlyTheBranchLoadedLastTimeStartsFromTheCache() throws Exception {
        startMain(1);
        // StaticData's branch is cleared before each start, so nothing from the earlier in-memory
        // start is reused.
        StaticData.setBranchModel(null);
        goOffline();
        SplashScreen splash = branchList();
        ((RecyclerView) splash.findViewById(R.id.listView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        connectionError(splash);
        StaticData.setBranchModel(null);
        startMain(1);
    }

    @Test
    public void anUnreadableStatusOrConfigShowsTheConnectionError() throws Exception {
        Constants.APP_CODE = "single";
        for (String key : new String[]{Constants.BRANCH_STATUS, Constants.BRANCH_CONFIG}) {
            // The whole cache is rewritten on each pass, so only the one key blanked below is
            // unreadable.
            cacheSingleBranch();
            Snippets.setSP(key, "");
            goOffline();
            connectionError(Robolectric.buildActivity(SplashScreen.class).setup().get());
        }
    }

    @Test
    public void aCategoryWhoseSubsHaveNoFoodIsReadWithNoFood() {
        // Food is an empty string here rather than a list of foods.
        String sub = "{\"Description\":\"\",\"Id\":2,\"Img\":\"\",\"Index\":1,\"PriceLabel\":\"\",\"Title\":\"نوشیدنی\",\"Food\":\"\"}";
        List<MenuCatModel> menu = MenuCatModel.covertAlafoodToNormal("{\"Categories\":[{\"Compact\":false,\"Cover\":\"\",\"Id\":1,\"Index\":1,\"Logo\":0,\"Title\":\"نوشیدنی\",\"Sub\":[" + sub + "]}]}");
        // The category is still read, with an empty food list.
        assertEquals(0, menu.get(0).getFood().size());
    }

    @Test
    public void offlineACacheOfAnotherBranchIsNotUsed() throws Exception {
        Constants.APP_CODE = "single";
        cacheSingleBranch();
        // Only SELECTED_BRANCH is replaced, with the demo restaurant's first branch fetched before
        // going offline. Status, config and menu still belong to single.
        Snippets.setSP(Constants.SELECTED_BRANCH, JSON.parseObject(post("app/init", form("code", "demo"))).getJSONArray("Branches").getString(0));
        goOffline();
        connectionError(Robolectric.buildActivity(SplashScreen.class).setup().get());
    }
}
