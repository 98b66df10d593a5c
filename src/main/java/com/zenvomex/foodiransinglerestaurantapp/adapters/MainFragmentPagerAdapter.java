/*
 * Provides one MenuFragment page per main menu category. The constructor sorts the category list
 * by orderIndex, highest first, and then builds the fragments. Each fragment receives only its
 * index in the sorted list. Page titles come from the same sorted list, so page and title
 * positions match.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvomex.foodiransinglerestaurantapp.fragments.MenuFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuCatModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> tabs = new ArrayList<>();
    private List<MenuCatModel> mainMenu;

    public MainFragmentPagerAdapter(FragmentManager fragmentManager, List<MenuCatModel> mainMenu) {

        super(fragmentManager);
        // The caller's list is kept rather than copied, so the sort below reorders the caller's
        // list as well.
        this.mainMenu = mainMenu;
        Collections.sort(this.mainMenu, new Comparator<MenuCatModel>() {
            @Override
            public int compare(MenuCatModel first, MenuCatModel next) {

                // Subtracting first from next sorts in descending order; for example, orderIndex
                // values 1, 3, 2 become 3, 2, 1.
                return (next.getOrderIndex() - first.getOrderIndex());
            }
        });
        initializeTabs();
    }

    private void initializeTabs() {

        for (int index = 0; index < mainMenu.size(); index++) {


            Bundle bundle = new Bundle();
            // Only the sorted position is passed under PARENT_ID. Because the caller's list was
            // sorted in place, that position matches the caller's list too.
            bundle.putInt(Constants.PARENT_ID, index);

            Fragment fragment = new MenuFragment();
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

        // Reads the title from the sorted list at the same position as the fragment.
        return mainMenu.get(position).getTitle();
    }
}
