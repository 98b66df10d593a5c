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

import java.util.List;

/**
 * AboutUsActivity's twin: one contact page per branch, opened on the selected branch.
 */
public class ContactUsActivity extends AppCompatActivity {
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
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

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        List<BranchModel> modelList = StaticData.getBranchList();
        viewPager.setAdapter(new AboutUsBranchFragmentPagerAdapter(getSupportFragmentManager(), modelList, false));
        if (modelList.size() > 1 && !Constants.APP_CODE.equals("Dolphin"))
            tabLayout.setupWithViewPager(viewPager);
        else
            tabLayout.setVisibility(View.GONE);
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getClientId().equals(StaticData.getBranchModel().getClientId()))
                viewPager.setCurrentItem(i);
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        Snippets.changeTabsFont(tabLayout, tf);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    tabLayout.setLayoutParams(params);
                } else
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
    }
}
