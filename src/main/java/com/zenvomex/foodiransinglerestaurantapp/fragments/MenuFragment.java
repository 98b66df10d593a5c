/*
 * Lists the foods of one menu category in a vertical RecyclerView. It reads the category from the
 * shared menu in StaticData by its index argument and picks one of three adapter classes from
 * Constants.APP_TYPE. It registers the new adapter with the hosting MainActivity before attaching
 * it to the list. The fragment must be hosted by a MainActivity, since the activity is cast to
 * that type.
 */
package com.zenvomex.foodiransinglerestaurantapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter1;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter2;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter3;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;

import java.util.List;

/**
 * The foods of the category at index PARENT_ID of the menu, through the adapter of APP_TYPE (2
 * and 3 by number, anything else 1). The adapter joins MainActivity's list; a refreshed menu sets
 * the pager up again, so new pages read it.
 */
public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // PARENT_ID is a list index, not a category id: 0 reads the first category, and an index
        // past the end of the menu throws.
        List<MenuItemModel> foods = StaticData.getRestaurantMenu().get(getArguments().getInt(Constants.PARENT_ID)).getFood();
        MainActivity activity = (MainActivity) getActivity();
        switch (Constants.APP_TYPE) {
            case 2:
                MenuItemListAdapter2 adapter2 = new MenuItemListAdapter2(foods, activity, this);
                // Each call to onCreateView adds one more adapter to the activity's list.
                activity.adapterList2.add(adapter2);
                recyclerView.setAdapter(adapter2);
                break;
            case 3:
                MenuItemListAdapter3 adapter3 = new MenuItemListAdapter3(foods, activity, this);
                activity.adapterList3.add(adapter3);
                recyclerView.setAdapter(adapter3);
                break;
            // Any APP_TYPE other than 2 or 3, such as 0 or 1, takes this branch.
            default:
                MenuItemListAdapter1 adapter1 = new MenuItemListAdapter1(foods, activity, this);
                activity.adapterList1.add(adapter1);
                recyclerView.setAdapter(adapter1);
                break;
        }
        return view;
    }
}
