/*
 * Shows a swipeable gallery of images whose URLs arrive as intent extras. The pager's adapter asks
 * the intent for the page count each time it is called. For each page it builds, it creates a
 * fresh ImageView, lets Picasso fill it from the URL stored for that position, and adds it to the
 * pager. When the pager drops the page, the same view is removed again.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;

/**
 * Pages through the photos passed as extras IMAGE + i, for i below MAX_NUMBER.
 */
public class ImageGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing count extra gives zero pages, so the gallery then shows nothing.
                return getIntent().getIntExtra(Constants.MAX_NUMBER, 0);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageGalleryActivity.this);
                Picasso.with(ImageGalleryActivity.this).load(getIntent().getStringExtra(Constants.IMAGE + position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
    }
}
