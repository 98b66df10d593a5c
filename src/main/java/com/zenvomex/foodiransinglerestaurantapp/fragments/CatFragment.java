/*
 * Builds one category page from its arguments, which must carry TITLE, CAT_ID and POSITION. It
 * sets the title and lets Picasso load the category image into the page. A tap starts MainActivity
 * with the same POSITION. The theme font is then applied to every TextView in the page.
 */
package com.zenvomex.foodiransinglerestaurantapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;

/**
 * One category page: its title and its image, CAT_IMAGE_URL + the category id + ".png". A tap
 * opens the menu at this page's POSITION.
 */
public class CatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(Constants.TITLE));
        // With a CAT_ID of 7, the image loads from CAT_IMAGE_URL followed by "7.png".
        Picasso.with(getActivity())
                .load(Constants.CAT_IMAGE_URL + getArguments().getInt(Constants.CAT_ID) + ".png")
                .into((ImageView) view.findViewById(R.id.image));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra(Constants.POSITION, getArguments().getInt(Constants.POSITION));
                startActivity(intent);
            }
        });
        // Runs after the title is set, so the font covers all text in the inflated page.
        Snippets.setFontForActivity(view, Typeface.createFromAsset(getActivity().getAssets(), "fonts/theme.ttf"));
        return view;
    }
}
