/*
 * Shows the sub-foods of one menu item as a vertical list under a header image, with a
 * right-to-left layout, a tinted status bar and an animated shopping-cart toolbar icon. Callers
 * start it through open, which puts the item's sub-foods as a JSON string and its image URL into
 * the intent and starts the screen for a result. onCreate reads both extras back, parses the JSON
 * into MenuItemModel objects and hands them to MenuItemListAdapter1. Tapping the cart icon returns
 * result code 1 to the caller and closes the screen. setShoppingCartIcon brings the icon and badge
 * in line with the cart count held in StaticData; onCreate calls it once, and it is public so it
 * can be called again later.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.adapters.MenuItemListAdapter1;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubMenuActivity extends AppCompatActivity {
    /**
     * Request code that open passes to startActivityForResult, so the calling activity can
     * recognise this screen's result in onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_CODE = 5;
    MenuItemListAdapter1 adapter1;
    List<MenuItemModel> modelList;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    ImageView header;
    Interfaces.MainActivityInterface callBack;
    /**
     * Holds this activity so the anonymous click listener can reach it; inside the listener, this
     * would refer to the listener itself.
     */
    SubMenuActivity current;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.activity_sub_menu);
        ImageView bell = (ImageView) findViewById(R.id.toolbarOrders);
        final ImageView basket = (ImageView) findViewById(R.id.toolbarShoppingCart);
        bell.setVisibility(View.GONE);
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 tells the caller that the cart was tapped; leaving with the back
                // button keeps the default RESULT_CANCELED (0) instead.
                current.setResult(1);
                current.finish();
            }
        });
        // setLayoutDirection exists only from API 17 on, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView()
                    .setLayoutDirection(
                            android.util.LayoutDirection.RTL);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // From Lollipop on, the window draws its own status bar background, and clearing the
        // translucent flag lets setStatusBarColor take effect; older versions fall back to the
        // tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }
        // set color for versions older than lollipop
        else {
            tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));
        }
        header = (ImageView) findViewById(R.id.headerImage);
        // The default is a single space rather than an empty string, and Bundle also returns the
        // default when the stored URL is null. As a result, a missing, null or blank URL all fail
        // the trimmed isEmpty check, and Picasso is skipped.
        final String image = getIntent().getExtras().getString("image", " ");
        if (!TextUtils.isEmpty(image.trim())) {
            Picasso.with(this).load(image).into(header);
        }
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        // The default "[]" covers the case where the menu extra is absent; open always writes the
        // key, filled from the model's sub-food list.
        modelList = JSON.parseArray(getIntent().getExtras().getString("menu", "[]"), MenuItemModel.class);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter1 = new MenuItemListAdapter1(modelList, this, this);
        recyclerView.setAdapter(adapter1);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        // Applies the bundled theme font to the views under the root layout.
        Snippets.setFontForActivity(findViewById(R.id.root), tf);
        setShoppingCartIcon();
    }

    public static void open(final Activity context, final MenuItemModel model) {

        final Intent intent = new Intent(context, SubMenuActivity.class);
        intent.putExtra("menu", JSON.toJSONString(model.getSubFood()));
        intent.putExtra("image", model.getImgUrl());
        // Starting for a result is what lets the cart tap's result code 1 reach the calling
        // activity.
        context.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);

    }

    /**
     * Chooses one of three animations from the current cart count and whether the badge is
     * visible, where badge alpha 0 means hidden.
     */
    public void setShoppingCartIcon() {

        final ImageView shoppingCartIcon = (ImageView) findViewById(R.id.toolbarShoppingCart);

        final TextView shoppingCartBadge = (TextView) findViewById(R.id.toolbarShoppingCartBadge);

        // The count is read on every call, so a later call reflects items added since the screen
        // opened.
        final int shoppingCartBadgeCount = StaticData.getShoppingCartBadgeCount();

        if (shoppingCartBadgeCount == 0) {

            // When the cart is empty and the badge is already hidden, the icon is only set to the
            // empty cart, with no animation.
            if (shoppingCartBadge.getAlpha() == 0) {

                shoppingCartIcon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);

                shoppingCartBadge.setAlpha(0);

            } else {

                // When the cart is empty but the badge still shows, the icon bounces out while the
                // badge fades from 1 to 0. The icon then bounces back in showing the empty cart.
                ViewAnimator.animate(shoppingCartIcon)
                        .bounceOut()
                        .duration(200)
                        .andAnimate(shoppingCartBadge)
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {

                                shoppingCartIcon.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                                // This sets the badge text to "0" while the badge is fading out,
                                // so the number is never visible.
                                shoppingCartBadge.setText(String.valueOf(shoppingCartBadgeCount));
                            }
                        })
                        .alpha(1, 0)
                        .thenAnimate(shoppingCartIcon)
                        .bounceIn()
                        .duration(300)
                        .start();

            }

        } else if (shoppingCartBadge.getAlpha() == 0) {


            // When the cart has items and the badge is hidden, the icon bounces out and then back
            // in. As the second stage starts, the icon changes to the full, tinted cart and the
            // badge receives the count while fading in from 0 to 1.
            ViewAnimator.animate(shoppingCartIcon)
                    .bounceOut()
                    .duration(200)
                    .thenAnimate(shoppingCartIcon)
                    .duration(300)
                    .bounceIn()
                    .onStart(new AnimationListener.Start() {
                        @Override
                        public void onStart() {

                            shoppingCartIcon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                            Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), shoppingCartIcon);
                            shoppingCartBadge.setText(String.valueOf(shoppingCartBadgeCount));
                        }
                    })
                    .andAnimate(shoppingCartBadge)
                    .alpha(0, 1)
                    .start();

        } else {

            // When the cart has items and the badge already shows, the icon and badge both bounce
            // in. At the start, the badge text is updated and the full cart icon is set and
            // tinted.
            ViewAnimator.animate(shoppingCartIcon)
                    .bounceIn()
                    .duration(300)
                    .onStart(new AnimationListener.Start() {
                        @Override
                        public void onStart() {

                            shoppingCartBadge.setText(String.valueOf(shoppingCartBadgeCount));
                            shoppingCartIcon.setImageResource(R.drawable.toolbar_shopping_cart_white);
                            Snippets.setColorFilter(getResources().getColor(R.color.toolbarIconsColor), shoppingCartIcon);
                        }
                    })
                    .andAnimate(shoppingCartBadge)
                    .bounceIn()
                    .start();
        }
    }
}
