/*
 * Provides pager pages for a list of branches, building either about pages or contact pages
 * according to a flag. The constructor creates one fragment per branch up front. Each fragment
 * receives only its position in the branch list. getItem returns these prebuilt instances,
 * getCount is the branch count, and page titles come from each branch's item text.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvomex.foodiransinglerestaurantapp.fragments.AboutUsBranchFragment;
import com.zenvomex.foodiransinglerestaurantapp.fragments.ContactUsBranchFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class AboutUsBranchFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> tabs = new ArrayList<>();
    private List<BranchModel> modelList;
    /**
     * true builds AboutUsBranchFragment pages; false builds ContactUsBranchFragment pages.
     */
    private boolean aboutOrContact;

    public AboutUsBranchFragmentPagerAdapter(FragmentManager fragmentManager, List<BranchModel> branches , boolean aboutOrContact) {

        super(fragmentManager);
        modelList = branches;
        this.aboutOrContact = aboutOrContact;
        initializeTabs();
    }

    private void initializeTabs() {

        for (int index = 0; index < modelList.size(); index++) {


            Bundle bundle = new Bundle();
            // The list position, not a branch id, goes under PARENT_ID, so the branch is
            // identified by its place in the list order.
            bundle.putInt(Constants.PARENT_ID, index);
            Fragment fragment;
            if(aboutOrContact) {
                fragment = new AboutUsBranchFragment();
            }
            else {
                fragment = new ContactUsBranchFragment();
            }
            fragment.setArguments(bundle);
            tabs.add(fragment);

        }
    }

    @Override
    public Fragment getItem(int position) {

        // The same prebuilt fragment object is returned every time its position is requested.
        return tabs.get(position);
    }

    @Override
    public int getCount() {

        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Indexes modelList by the same position as tabs; both hold one entry per branch.
        return modelList.get(position).getItemText();
    }
}
