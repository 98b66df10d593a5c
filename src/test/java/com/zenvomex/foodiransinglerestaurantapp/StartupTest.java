package com.zenvomex.foodiransinglerestaurantapp;

import android.support.design.widget.TabLayout;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class StartupTest extends AppTest {

    /** Stores what SplashScreen stores after a start with the one-branch restaurant "single". */
    static void cacheSingleBranch() throws Exception {
        String init = post("app/init", form("code", "single"));
        String clientId = JSON.parseObject(init).getJSONArray("Branches").getJSONObject(0).getString("ClientId");
        Snippets.setSP(Constants.BRANCH_LIST, init);
        Snippets.setSP("https://customapi.foodapp.example/CustomAPI/V1/app/register", post("app/register", ""));
        Snippets.setSP(Constants.CLIENT_ID, clientId);
        Snippets.setSP(Constants.SELECTED_BRANCH, JSON.parseObject(init).getJSONArray("Branches").getString(0));
        Snippets.setSP(Constants.BRANCH_STATUS, post("restaurant/status", form("clientId", clientId)));
        Snippets.setSP(Constants.BRANCH_CONFIG, post("restaurant/config", form("clientId", clientId)));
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
        for (int i = 0; i < cached.size(); i++)
            assertEquals(cached.get(cached.size() - 1 - i).getTitle(), tabs.getTabAt(i).getText().toString());
    }
}
