/*
 * Shows one page per restaurant branch in a pager with tabs above it, under a tinted status bar
 * and a close button that finishes the activity. onCreate tints the bars, builds the pager from
 * the branch list held in StaticData, then applies the theme font across the layout. The pager
 * opens on the branch that StaticData marks as current. After layout, a posted task picks fixed or
 * scrollable tab mode from the measured tab width.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.AboutUsBranchFragmentPagerAdapter;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends AppCompatActivity {
    AboutUsBranchFragmentPagerAdapter aboutUsBranchFragmentPagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    List<BranchModel> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // From Lollipop the window draws the status bar color itself, so translucency is cleared;
        // older versions fall back to the tint library's overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));
        }
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        setupViewPagerAndTabs();
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
    }

    private void setupViewPagerAndTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        modelList = StaticData.getBranchList();
        // The last argument is true unless this object is a ContactUsActivity, so a subclass of
        // that type passes a different flag through the same setup.
        aboutUsBranchFragmentPagerAdapter = new AboutUsBranchFragmentPagerAdapter(getSupportFragmentManager(), modelList, !(this instanceof ContactUsActivity));
        viewPager.setAdapter(aboutUsBranchFragmentPagerAdapter);
        // Tabs appear only with two or more branches and an APP_CODE other than the one compared
        // here; otherwise the bar is hidden and swiping alone changes pages.
        if (modelList.size() > 1 && !Constants.APP_CODE.equals("Dolphin"))
            tabLayout.setupWithViewPager(viewPager);
        else
            tabLayout.setVisibility(View.GONE);

        // Every branch is checked and there is no break, so if several share the current client id
        // the last one wins; with no match the pager stays on page 0.
        for (int i = 0; i < modelList.size(); i++) {
            BranchModel branchModel = modelList.get(i);
            if (branchModel.getClientId().equals(StaticData.getBranchModel().getClientId()))
                viewPager.setCurrentItem(i);
        }
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/theme.ttf");
        Snippets.changeTabsFont(tabLayout, tf);
        // Posted so it runs after layout, when getWidth returns the measured tab width rather than
        // 0.
        tabLayout.post(configTabLayoutWidth);

    }

    /**
     * Tabs narrower than the screen become fixed and are stretched to full width, so 600px of tabs
     * on a 1080px screen spread across 1080px; wider tabs scroll instead.
     */
    Runnable configTabLayoutWidth = new Runnable() {
        @Override
        public void run() {
            if (tabLayout.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                ViewGroup.LayoutParams mParams = tabLayout.getLayoutParams();
                mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabLayout.setLayoutParams(mParams);
            } else
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    };
}
