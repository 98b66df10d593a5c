/*
 * Provides one CatFragment page per menu category, in the reverse of the order the caller passes.
 * The constructor copies the categories into mainMenu backwards and then builds the fragments from
 * that copy. Each fragment gets its position, the category id and the title as arguments. getItem,
 * getCount and getPageTitle all read from tabs and mainMenu at the same index.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvomex.foodiransinglerestaurantapp.fragments.CatFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class CatFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> tabs = new ArrayList<>();
    private List<MenuCatModel> mainMenu = new ArrayList<>();

    public CatFragmentPagerAdapter(FragmentManager fragmentManager, List<MenuCatModel> menu) {

        super(fragmentManager);
        // copy the categories in reverse order
        for(int i = menu.size() - 1 ; i>=0 ; i--){
            mainMenu.add(menu.get(i));
        }
        initializeTabs();
    }

    private void initializeTabs() {

        for (int i = 0; i < mainMenu.size(); i++) {

            Bundle bundle = new Bundle();
            // The position is the index in the reversed list, not in the caller's list.
            bundle.putInt(Constants.POSITION, i);
            bundle.putInt(Constants.CAT_ID, mainMenu.get(i).getId());
            bundle.putString(Constants.TITLE, mainMenu.get(i).getTitle());

            Fragment fragment = new CatFragment();
            fragment.setArguments(bundle);
            tabs.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {

        return tabs.get(position);
    }

    @Override
    public int getCount() {

        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles follow the reversed order, matching the fragment at the same position.
        return mainMenu.get(position).getTitle();
    }
}
