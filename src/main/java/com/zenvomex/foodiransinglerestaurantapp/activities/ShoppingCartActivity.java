/*
 * Runs the shopping cart screen and its step-by-step checkout. The steps are cart rows, shipping
 * choice, customer details, delivery note, payment method, captcha and order submission, and the
 * flow ends on a result screen. Each step is a layout stacked in one parent: a forward or back
 * move slides two layouts with ViewAnimator and brings the new one to the front, and the integer
 * orderStep records which step is showing. The bottom button calls completeOrder and the back key
 * calls onBackPressed; both dispatch on orderStep to paired hide-and-show methods, passing true to
 * go forward and false to go back. Server replies arrive through onResponse and onError, routed by
 * request tag, and the collected fields fill an OrderModel that is posted on submission.
 */
package com.zenvomex.foodiransinglerestaurantapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.models.AreaModel;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchConfigModel;
import com.zenvomex.foodiransinglerestaurantapp.models.CaptchaModel;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderResponseModel;
import com.zenvomex.foodiransinglerestaurantapp.models.PickUpTimeModel;
import com.zenvomex.foodiransinglerestaurantapp.models.ZoneModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Interfaces;
import com.zenvomex.foodiransinglerestaurantapp.utilities.NetworkRequests;
import com.zenvomex.foodiransinglerestaurantapp.utilities.RoundCalculator;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each request made here passes this activity as the listener, so onResponse, onError and
 * onOffline receive all of its replies.
 */
public class ShoppingCartActivity extends AppCompatActivity implements Interfaces.NetworkListeners{
    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * Built in hideShoppingCartAndShowShippingMethods once the branch is online and the minimum
     * order is met. Every later step writes into it, so the steps after the cart assume it is
     * non-null.
     */
    OrderModel order = null;
    /**
     * Pick-up slots from the server. The list starts empty and onError leaves it untouched, which
     * makes the checkout skip the shipping-method choice and go straight to delivery details.
     */
    List<PickUpTimeModel> pickUpTimeModels = new ArrayList<>();
    /**
     * Radio currently checked among the shipping options, kept so the previous one can be
     * unchecked by hand when another is picked.
     */
    RadioButton chosenShippingRadio = null;
    /**
     * 0 means no shipping method chosen, 1 pick-up and 2 delivery; the details, payment and
     * captcha steps all branch on this value.
     */
    int chosenShippingItem = 0;
    RadioButton chosenPaymentRadio = null;
    /**
     * Latest computed amount, including discount and tax, plus the delivery price after
     * calculateOrderPrice. It feeds the minimum-order check and is written into the order when the
     * submission reply arrives.
     */
    int total = 0;
    /**
     * Discount in whole rial from the last calculateTotalAmount call, truncated toward zero; it is
     * only updated when the stored discount percentage is positive.
     */
    int discountAmount = 0;
    /**
     * 0 means none, and 1 to 3 come from the three payment radios; the pick-up path forces 3
     * without showing the payment step.
     */
    int chosenPaymentItem = 0;
    /**
     * Either the delivery or the pick-up details layout, whichever the chosen shipping method
     * uses. Back navigation and the captcha step animate this view, so it must be set before step
     * 2 is left.
     */
    View orderInfoLayout = null;
    /**
     * Screen width in pixels, used as the horizontal slide distance so that outgoing layouts leave
     * the screen fully.
     */
    int width;
    /**
     * Checkout state: 0 cart, 1 shipping methods, 2 customer details, 3 delivery note, 4 payment
     * methods, 5 captcha, 6 order request in flight, 7 success screen, 8 failure screen. Most
     * forward and back moves set it only in the animation's onStop, so a tap during a slide still
     * sees the old step.
     */
    int orderStep = 0;
    /**
     * Index into the areas of the chosen zone. It is reset to 0 whenever a new zone is confirmed,
     * because the old index may not exist in the new zone's list.
     */
    int chosenArea = 0;
    /**
     * Index into the branch config's zone list, chosen by dialog or fixed at 0 when the branch has
     * exactly one zone.
     */
    int chosenZone = 0;
    /**
     * Position of the confirmed pick-up slot, reused to preselect that slot when the dialog opens
     * again.
     */
    int chosenPickUpTimePos = 0;
    /**
     * Server value of the confirmed pick-up slot, sent as the order's pickup value; the text shown
     * in the form comes from the slot's separate text field.
     */
    String chosenPickUpTime = "";
    /**
     * Latest captcha from the server. It stays null until the first captcha reply parses, and
     * until then submitOrder refuses to send.
     */
    CaptchaModel captchaModel = null;
    /**
     * Parsed reply to the order submission; its factor id is appended to the bank payment address.
     */
    OrderResponseModel orderResponseModel;
    List<MenuItemModel> shoppingCart;
    TextView totalPrice;
    TextView discount;
    /**
     * Set only by the area dialog's confirm action and never reset in this class; the delivery
     * details step will not advance without it.
     */
    boolean areaSelected;
    /**
     * Set only by the pick-up time dialog's confirm action; the pick-up details step will not
     * advance without it.
     */
    private boolean pickUpTimeSelected;
    /**
     * Builds the screen, renders the cart and picks the first visible layer. A launch whose data
     * URI scheme equals the app_code string is the return from bank payment and opens straight on
     * the result screen; any other launch opens on the cart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Forces a right-to-left layout on API 17 and up, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(ShoppingCartActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // On Lollipop and later the window paints its own status bar colour; earlier versions fall
        // back to the tint manager's coloured overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw the system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.statusBarColor));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbar.findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Deleting empties the whole cart and closes the screen.
        toolbar.findViewById(R.id.toolbarDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllItemsFromCart(true);
            }
        });
        // The toolbar back arrow follows the same step-by-step path as the system back key.
        toolbar.findViewById(R.id.toolbarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The single bottom button advances whichever step is showing; see completeOrder.
        findViewById(R.id.completeOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeOrder();
            }
        });
        toolbarTitle.setText(R.string.shopping_cart);
        totalPrice = (TextView)findViewById(R.id.priceTotal);
        discount = (TextView)findViewById(R.id.discount);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/theme.ttf");
        Snippets.setFontForActivity(findViewById(R.id.root),tf);
        // The activity keeps this list reference. The row builders, the totals and
        // removeAllItemsFromCart all read it, and removeAllItemsFromCart removes entries from it.
        shoppingCart = StaticData.getShoppingCart();
        populateShoppingCart(shoppingCart);
        // The width is read before any slide starts, since every forward and back animation uses
        // it as its distance.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        Snippets.setupUI(ShoppingCartActivity.this,findViewById(R.id.root));
        // Bank payment returns by reopening this activity with a URI whose scheme is the app code
        // string.
        Uri data = getIntent().getData();
        if(data!=null && data.getScheme().equals(getString(R.string.app_code))){
            final TextView orderStatusTxt = (TextView)findViewById(R.id.orderStatusTxt);
            final TextView orderStatusCheck = (TextView)findViewById(R.id.orderStatusCheck);
            final TextView orderStatusIcon = (TextView)findViewById(R.id.orderStatusIcon);
            tf = Typeface.createFromAsset(getAssets(),
                    "fonts/fonticon.ttf");
            orderStatusIcon.setTypeface(tf);
            // Step 7 makes the back key clear the cart and close the screen.
            orderStep = 7;
            // A missing success parameter counts as true because of the default argument, so only
            // an explicit false shows the failure text.
            if(data.getBooleanQueryParameter("success",true)) {
                orderStatusTxt.setText(R.string.payment_successful);
                // The order was saved as temporary before the bank page opened; a successful
                // return saves it as a regular order.
                if(OrderModel.getOrderFromTemp()!=null){
                    OrderModel.saveOrder(OrderModel.getOrderFromTemp());
                }
                orderStatusCheck.setText(R.string.check_order_status);
                // The icon font glyph depends on Constants.APP_CODE; the status layer uses the
                // same choice.
                if (Constants.APP_CODE.equals("heeva")) {
                    orderStatusIcon.setText("\ue608");
                } else {
                    orderStatusIcon.setText("\ue613");
                }
                orderStatusIcon.setTextColor(getResources().getColor(R.color.orderIconSuccessful));
                orderStatusCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShoppingCartActivity.this, OrdersActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }else{
                orderStatusTxt.setText(R.string.payment_unsuccessful);
                orderStatusCheck.setText(R.string.go_back_to_menu);
                if (Constants.APP_CODE.equals("heeva")) {
                    orderStatusIcon.setText("\ue600");
                } else {
                    orderStatusIcon.setText("\ue612");
                }
                orderStatusIcon.setTextColor(getResources().getColor(R.color.orderIconUnsuccessful));
                orderStatusCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // All layers share one parent, so the status layer is brought to the front and every
            // other layer is made transparent before it fades in.
            ViewAnimator.animate(findViewById(R.id.orderStatus)).alpha(0,1).duration(300).onStart(new AnimationListener.Start() {
                @Override
                public void onStart() {
                    findViewById(R.id.orderStatus).bringToFront();
                    findViewById(R.id.shoppingCartItemsLay).setAlpha(0);
                    findViewById(R.id.shippingMethodsLay).setAlpha(0);
                    findViewById(R.id.orderInfoLayDelivery).setAlpha(0);
                    findViewById(R.id.orderInfoLayDeliveryNote).setAlpha(0);
                    findViewById(R.id.captchaLay).setAlpha(0);
                    findViewById(R.id.orderStatus).setAlpha(0);
                    findViewById(R.id.completeOrderLay).setAlpha(0);
                    findViewById(R.id.paymentMethodsLay).setAlpha(0);
                    toolbar.findViewById(R.id.toolbarDelete).setVisibility(View.GONE);
                }
            }).start();
        }else {
            // On a normal launch the cart layer fades in on top, and the other step layers start
            // transparent so that only the cart shows.
            ViewAnimator.animate(findViewById(R.id.shoppingCartItemsLay)).alpha(0, 1).duration(300).onStart(new AnimationListener.Start() {
                @Override
                public void onStart() {
                    findViewById(R.id.shoppingCartItemsLay).bringToFront();
                    findViewById(R.id.shippingMethodsLay).setAlpha(0);
                    findViewById(R.id.orderInfoLayDelivery).setAlpha(0);
                    findViewById(R.id.orderInfoLayDeliveryNote).setAlpha(0);
                    findViewById(R.id.captchaLay).setAlpha(0);
                    findViewById(R.id.orderStatus).setAlpha(0);
                    findViewById(R.id.paymentMethodsLay).setAlpha(0);
                }
            }).start();
        }
    }
    /**
     * Bottom-button handler: it checks connectivity, then dispatches on orderStep. Step 0 fetches
     * pick-up times and moves on in the reply, steps 1 to 4 each validate and slide forward, step
     * 5 submits, and step 6 ignores taps while the order request is pending.
     */
    private void completeOrder() {
        // An offline tap shows a dialog that cannot be cancelled and whose only button closes the
        // screen.
        if(!Snippets.isOnline(ShoppingCartActivity.this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.you_are_offline);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
            return;
        }
        switch (orderStep){
            case 0:
                ((ProgressView)findViewById(R.id.completeOrderProgress)).start();
                Map<String,String> postParams = new HashMap<>();
                postParams.put(Constants.CLIENT_ID, StaticData.getBranchModel().getClientId());
                // The third argument is the tag that onResponse and onError compare against to
                // route the reply. Both a successful reply and an error lead on to
                // hideShoppingCartAndShowShippingMethods.
                NetworkRequests.postRequest(Constants.PICK_UP_TIMES_URL,ShoppingCartActivity.this,"https://customapi.foodorder.example/CustomAPI/V1/restaurant/pickup",postParams);
                break;
            case 1:
                toolbarTitle.setText(R.string.your_info);
                hideShippingMethodsAndShowOrderInfo(true);
                break;
            case 2:
                hideOrderInfoAndShowOrderNote(true);
                toolbarTitle.setText(R.string.your_info);
                break;
            case 3:
                hideOrderNoteAndShowPaymentMethods(true);
                toolbarTitle.setText(R.string.payment_method);
                break;
            case 4:
                hidePaymentMethodsAndShowCaptcha(true);
                toolbarTitle.setText(R.string.finilize_order);
                break;
            case 5:
                // Fewer than two captcha characters are rejected here. The watcher on the captcha
                // field also submits by itself once exactly four characters are typed.
                if(((EditText)findViewById(R.id.captchaTxt)).getText().length()<2){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.incorrect_captcha);
                    builder.setPositiveButton(R.string.ok,null);
                    builder.show();
                }else{
                    submitOrder();
                }
                break;
            // Step 6 means the submission is in flight, so repeated taps do nothing.
            case 6:
                break;
        }
    }

    private void checkCaptcha() {
        Map<String,String> postParams = new HashMap<>();
        postParams.put("value",captchaModel.getValidator());
        postParams.put("text",((TextView)findViewById(R.id.captchaTxt)).getText().toString());
        ((ProgressView)findViewById(R.id.completeOrderProgress)).stop();
        NetworkRequests.postRequest(Constants.CAPTCHA_VALIDATOR_URL,ShoppingCartActivity.this,"https://customapi.foodorder.example/CustomAPI/V1/captcha/validate",postParams);
    }

    /**
     * Final send: copies the typed captcha and its validator into the order and sets step 6, so
     * that further taps and the back key are ignored. It then posts the order parameters, and the
     * reply lands in onResponse or onError under the submit tag.
     */
    private void submitOrder() {
        Snippets.hideKeyboard(ShoppingCartActivity.this);
        // Without a parsed captcha there is no validator to send, so only the connection snackbar
        // is shown and the step stays at 5.
        if(captchaModel == null){
            networkError();
            return;
        }
        order.setCaptchaText(((TextView)findViewById(R.id.captchaTxt)).getText().toString());
        order.setValidator(captchaModel.getValidator());
        ((ProgressView)findViewById(R.id.completeOrderProgress)).start();
        orderStep = 6;
        NetworkRequests.postRequest(Constants.ORDER_SUBMIT_URL,ShoppingCartActivity.this,"https://customapi.foodorder.example/CustomAPI/V1/order/submit",order.getOrderParams());
    }

    /**
     * Leaves the cart when passed true, or returns to it from the shipping methods when passed
     * false. Going forward first refuses an offline branch and a total below the branch minimum.
     * It shows the shipping choice only when pick-up is offered and slots exist; otherwise it
     * skips to delivery details with delivery preselected.
     */
    private void hideShoppingCartAndShowShippingMethods(boolean showOrHide){
        if(showOrHide){
            // An offline branch shows its own message when it has one, else a generic one.
            // Confirming closes the screen, while dismissing the dialog leaves the cart as it was.
            if(!StaticData.getBranchStatus().isOnline()){
                if(StaticData.getBranchStatus().getOfflineText()!=null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(StaticData.getBranchStatus().getOfflineText());
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.restaurant_offline);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }
            }else {
                    // Here total comes from calculateTotalPrice, so it includes discount and tax
                    // but no delivery price. Example: with a minimum of 50000 and a cart total of
                    // 48000 the dialog shows and the step does not change.
                    if (total < StaticData.getBranchConfig().getMinOrder()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this, R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(getString(R.string.minimum_order) + Constants.formatPrice(String.valueOf(StaticData.getBranchConfig().getMinOrder())) + " " + getString(R.string.rial) + getString(R.string.minimum_order_part_2));
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                    } else {
                        // Both conditions are needed: pick-up must be enabled and at least one
                        // slot must have arrived, otherwise the pick-up path would have nothing to
                        // choose.
                        if (StaticData.getBranchConfig().isPickupAvailable() && pickUpTimeModels.size() > 0) {
                        ViewAnimator.animate(findViewById(R.id.shoppingCartItemsLay)).translationX(0, width).alpha(1, 0).
                                andAnimate(findViewById(R.id.shippingMethodsLay)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                orderStep = 1;
                                findViewById(R.id.shippingMethodsLay).bringToFront();
                                ((TextView) findViewById(R.id.completeOrder)).setText(R.string.go_on);
                                toolbar.findViewById(R.id.toolbarDelete).setVisibility(View.GONE);
                            }
                        }).
                                andAnimate(toolbar.findViewById(R.id.toolbarDelete)).dp().translationX(40, 0).alpha(1, 0)
                                .andAnimate(toolbar.findViewById(R.id.toolbarBack)).dp().translationX(40, 0).alpha(0, 1).onStart(new AnimationListener.Start() {
                            @Override
                            public void onStart() {
                                toolbar.findViewById(R.id.toolbarBack).setVisibility(View.VISIBLE);
                            }
                        }).duration(300).start();
                        // A shipping radio is unchecked unless it matches the stored choice, so
                        // returning to this step keeps the earlier selection visible.
                        final RadioButton shippingMethodRadio1 = (RadioButton) findViewById(R.id.shippingItem1Radio);
                        if (chosenShippingItem != 1) {
                            shippingMethodRadio1.setCheckedImmediately(false);
                        }
                        // These radios are not in a group, so each listener unchecks the previous
                        // choice by hand and records its own number.
                        shippingMethodRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (chosenShippingRadio != null) {
                                        chosenShippingRadio.setCheckedImmediately(false);
                                    }
                                    chosenShippingRadio = shippingMethodRadio1;
                                    chosenShippingItem = 1;
                                    chosenShippingRadio.setCheckedImmediately(true);
                                    // The highlight behind the options fades in on the first pick;
                                    // on later picks it slides up from the second option's
                                    // position to the first.
                                    if (findViewById(R.id.selectedShippingBackGround).getAlpha() == 0) {
                                        ViewAnimator.animate(findViewById(R.id.selectedShippingBackGround)).alpha(0, 1).duration(200).start();
                                    } else {
                                        ViewAnimator.animate(findViewById(R.id.selectedShippingBackGround)).translationY(findViewById(R.id.selectedShippingBackGround).getHeight() + 10, 0).duration(200).start();
                                    }
                                }
                            }
                        });
                        final RadioButton shippingMethodRadio2 = (RadioButton) findViewById(R.id.shippingItem2Radio);
                        if (chosenShippingItem != 2) {
                            shippingMethodRadio2.setCheckedImmediately(false);
                        }
                        shippingMethodRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (chosenShippingRadio != null) {
                                        chosenShippingRadio.setCheckedImmediately(false);
                                    }
                                    chosenShippingRadio = shippingMethodRadio2;
                                    chosenShippingItem = 2;
                                    chosenShippingRadio.setCheckedImmediately(true);
                                    if (findViewById(R.id.selectedShippingBackGround).getAlpha() == 0) {
                                        // On a first pick the highlight moves to the second
                                        // option's position in 10 ms and then fades in; on later
                                        // picks it slides down by its height plus 10.
                                        ViewAnimator.animate(findViewById(R.id.selectedShippingBackGround)).translationY(0, findViewById(R.id.selectedShippingBackGround).getHeight() + 10).duration(10)
                                                .andAnimate(findViewById(R.id.selectedShippingBackGround)).alpha(0, 1).duration(200).start();
                                    } else {
                                        ViewAnimator.animate(findViewById(R.id.selectedShippingBackGround)).translationY(0, findViewById(R.id.selectedShippingBackGround).getHeight() + 10).duration(200).start();
                                    }
                                }
                            }
                        });
                    } else {
                        // With no shipping choice to make, the flow goes straight to the delivery
                        // details and records delivery as the shipping method when the slide
                        // starts.
                        toolbarTitle.setText(R.string.your_info);
                        ViewAnimator.animate(findViewById(R.id.shoppingCartItemsLay)).translationX(0, width).alpha(1, 0).
                                andAnimate(findViewById(R.id.orderInfoLayDelivery)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                orderStep = 2;
                                toolbar.findViewById(R.id.toolbarDelete).setVisibility(View.GONE);
                                findViewById(R.id.orderInfoLayDelivery).bringToFront();
                                ((TextView) findViewById(R.id.completeOrder)).setText(R.string.go_on);
                                // Autocomplete lists are attached only once the details layer is
                                // in front.
                                setAutoCompleteLists();
                            }
                        }).
                                andAnimate(toolbar.findViewById(R.id.toolbarDelete)).dp().translationX(40, 0).alpha(1, 0)
                                .andAnimate(toolbar.findViewById(R.id.toolbarBack)).dp().translationX(40, 0).alpha(0, 1).onStart(new AnimationListener.Start() {
                            @Override
                            public void onStart() {
                                toolbar.findViewById(R.id.toolbarBack).setVisibility(View.VISIBLE);
                                chosenShippingItem = 2;
                            }
                        }).duration(300).start();
                        // Set immediately so that later steps and back navigation can animate this
                        // layer even before the slide has finished.
                        orderInfoLayout = findViewById(R.id.orderInfoLayDelivery);
                        findViewById(R.id.orderInfoDeliveryZone).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showZonesDialog();
                            }
                        });
                    }
                    // Created right after the slide starts. Its onStop runs later, so the order
                    // exists before any details are entered.
                    order = new OrderModel(shoppingCart);
                }
            }
        }else{
            // Back to the cart: restores the delete button and the button label, and detaches the
            // shipping radio listeners; the next forward move attaches fresh ones.
            ViewAnimator.animate(findViewById(R.id.shoppingCartItemsLay)).translationX(width, 0).alpha(0, 1).
                    andAnimate(findViewById(R.id.shippingMethodsLay)).translationX(0,-width).alpha(1,0).onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    orderStep = 0;
                    toolbar.findViewById(R.id.toolbarDelete).setVisibility(View.VISIBLE);
                    findViewById(R.id.shoppingCartItemsLay).bringToFront();
                    ((TextView)findViewById(R.id.completeOrder)).setText(R.string.complete_order);
                }
            }).
                    andAnimate(toolbar.findViewById(R.id.toolbarDelete)).dp().alpha(0,1).translationX(0,40)
                    .andAnimate(toolbar.findViewById(R.id.toolbarBack)).dp().translationX(0,40).alpha(1,0).duration(300).start();
            ((RadioButton)findViewById(R.id.shippingItem2Radio)).setOnCheckedChangeListener(null);
            ((RadioButton)findViewById(R.id.shippingItem1Radio)).setOnCheckedChangeListener(null);
        }
    }

    /**
     * Moves between the shipping choice and the customer details. Forward requires a shipping
     * method: pick-up selects the pick-up form and its time picker, and delivery selects the
     * delivery form and its zone picker. Back returns to the shipping choice when that step was
     * shown, and otherwise goes all the way to the cart.
     */
    private void hideShippingMethodsAndShowOrderInfo(boolean showOrHide){
        if(showOrHide) {
            if(chosenShippingItem == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.you_have_to_choose_one_shipping);
                builder.setPositiveButton(R.string.ok,null);
                builder.show();
            }else{
                if(chosenShippingItem == 1){
                    orderInfoLayout = findViewById(R.id.orderInfoLayPickUp);
                    findViewById(R.id.orderInfoPickUpTimeLay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPickUpTimesDialog();
                        }
                    });
                    findViewById(R.id.orderInfoPickUpSpinnerIcon).setAlpha(1);
                }else{
                    orderInfoLayout = findViewById(R.id.orderInfoLayDelivery);
                    findViewById(R.id.orderInfoDeliveryZoneLay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showZonesDialog();
                        }
                    });
                }
                // Captures the layout chosen now for use inside the listener, separate from later
                // changes to the field.
                final View finalOrderInfoLayout = orderInfoLayout;
                ViewAnimator.animate(findViewById(R.id.shippingMethodsLay)).translationX(0,width).alpha(1,0).duration(400).andAnimate(orderInfoLayout).translationX(-width,0).alpha(0,1).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 2;
                        finalOrderInfoLayout.bringToFront();
                        setAutoCompleteLists();
                    }
                }).duration(400).start();
            }
        }
        else{
            // Mirrors the forward condition in hideShoppingCartAndShowShippingMethods, so back
            // goes to whichever layer came before the details.
            if(StaticData.getBranchConfig().isPickupAvailable() && pickUpTimeModels != null && pickUpTimeModels.size()>0){
                ViewAnimator.animate(findViewById(R.id.shippingMethodsLay)).translationX(width,0).alpha(0,1).andAnimate(orderInfoLayout).translationX(0,-width).alpha(1,0).onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    orderStep = 1;
                    findViewById(R.id.shippingMethodsLay).bringToFront();
                }
            }).duration(300).start();
            }else {
                toolbarTitle.setText(R.string.shopping_cart);
                ViewAnimator.animate(findViewById(R.id.shoppingCartItemsLay)).translationX(width, 0).alpha(0, 1).
                        andAnimate(orderInfoLayout).translationX(0, width).alpha(1, 0).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 0;
                        findViewById(R.id.shoppingCartItemsLay).bringToFront();
                    }
                }).duration(300).
                        andAnimate(toolbar.findViewById(R.id.toolbarDelete)).dp().alpha(0,1).translationX(0,40).onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        toolbar.findViewById(R.id.toolbarDelete).setVisibility(View.VISIBLE);
                    }
                }).andAnimate(toolbar.findViewById(R.id.toolbarBack)).dp().translationX(0,40).alpha(1,0).duration(300).start();
            }
        }
    }

    /**
     * Validates the customer details and moves on when passed true, or comes back from the note
     * when passed false. Delivery needs a name of 2 or more characters, a valid mobile, a chosen
     * area and an address of 3 or more characters, then shows the note step. Pick-up needs a name,
     * a mobile and a chosen time, then jumps straight to the captcha step. Each accepted value is
     * written to the order and saved to its autocomplete history as soon as it passes, even if a
     * later check fails.
     */
    private void hideOrderInfoAndShowOrderNote(boolean showOrHide){
        if(showOrHide){
            if(chosenShippingItem == 2) {
                if (((TextView) findViewById(R.id.orderInfoDeliveryName)).getText().length() < 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.you_have_to_enter_your_name);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    order.setFullName(((TextView) findViewById(R.id.orderInfoDeliveryName)).getText().toString());
                    Snippets.saveAutoCompleteListEntry(Constants.NAME_AUTO_COMPLETE_LIST, order.getFullName());
                    String mobile = ((TextView) findViewById(R.id.orderInfoDeliveryMobile)).getText().toString();
                    // The mobile must have exactly 11 characters and begin with 09. A value of
                    // length 10 or 12 fails, and the remaining characters are not checked.
                    if (mobile.length() < 11 || mobile.length() > 11 || !mobile.startsWith("09")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(R.string.you_have_to_enter_your_mobile);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                    } else {
                        order.setMobile(mobile);
                        Snippets.saveAutoCompleteListEntry(Constants.MOBILE_AUTO_COMPLETE_LIST,order.getMobile());
                        if(!areaSelected){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                            builder.setMessage(R.string.you_have_to_choose_one_area);
                            builder.setPositiveButton(R.string.ok,null);
                            builder.show();
                        }else {
                            // The area id is looked up from the zone and area indices set by the
                            // dialogs.
                            order.setAreaID(String.valueOf(StaticData.getBranchConfig().getZones().get(chosenZone).getAreas().get(chosenArea).getId()));
                            if(((TextView) findViewById(R.id.orderInfoDeliveryAddress)).getText().length()<3){
                                AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                                builder.setMessage(R.string.you_have_to_enter_your_address);
                                builder.setPositiveButton(R.string.ok,null);
                                builder.show();
                            }else {
                                order.setAddress(((TextView) findViewById(R.id.orderInfoDeliveryAddress)).getText().toString());
                                Snippets.saveAutoCompleteListEntry(Constants.ADDRESS_AUTO_COMPLETE_LIST,order.getAddress());
                                // The landline field is optional: its text is stored whatever its
                                // length.
                                order.setTel(((TextView) findViewById(R.id.orderInfoDeliveryTell)).getText().toString());
                                Snippets.saveAutoCompleteListEntry(Constants.TELL_AUTO_COMPLETE_LIST,order.getTel());
                                ViewAnimator.animate(orderInfoLayout).translationX(0, width).alpha(1, 0).duration(400).
                                        andAnimate(findViewById(R.id.orderInfoLayDeliveryNote)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        orderStep = 3;
                                        findViewById(R.id.orderInfoLayDeliveryNote).bringToFront();
                                    }
                                }).duration(400).start();
                                // Detaches the zone click while the note step is showing.
                                findViewById(R.id.orderInfoDeliveryZoneLay).setOnClickListener(null);
                            }
                        }
                    }
                }
            }else if(chosenShippingItem == 1){
                if (((TextView) findViewById(R.id.orderInfoPickUpName)).getText().length() < 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.you_have_to_enter_your_name);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                } else {
                    order.setFullName(((TextView) findViewById(R.id.orderInfoPickUpName)).getText().toString());
                    Snippets.saveAutoCompleteListEntry(Constants.NAME_AUTO_COMPLETE_LIST,order.getFullName());
                    String mobile = ((TextView) findViewById(R.id.orderInfoPickUpMobile)).getText().toString();
                    if (mobile.length() < 11 || mobile.length() > 11 || !mobile.startsWith("09")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                        builder.setMessage(R.string.you_have_to_enter_your_mobile);
                        builder.setPositiveButton(R.string.ok,null);
                        builder.show();
                    } else {
                        order.setMobile(mobile);
                        Snippets.saveAutoCompleteListEntry(Constants.MOBILE_AUTO_COMPLETE_LIST,order.getMobile());
                        if(!pickUpTimeSelected){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                            builder.setMessage(R.string.you_have_to_choose_one_pick_up_time);
                            builder.setPositiveButton(R.string.ok,null);
                            builder.show();
                        }else {
                            // Pick-up skips both the note and payment steps, so payment method 3
                            // is set here directly.
                            order.setPickupValue(chosenPickUpTime);
                            chosenPaymentItem = 3;
                            order.setPaymentMethod(chosenPaymentItem);
                            if(showOrHide) {
                                ViewAnimator.animate(orderInfoLayout).translationX(0, width).alpha(1, 0).duration(400).
                                        andAnimate(findViewById(R.id.captchaLay)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        orderStep = 5;
                                        findViewById(R.id.captchaLay).bringToFront();
                                        ((TextView) findViewById(R.id.completeOrder)).setText(R.string.register_order);
                                        // The captcha is fetched only once its layer is in front;
                                        // the reply fills captchaImg in onResponse.
                                        NetworkRequests.getRequest(Constants.CAPTCHA_URL, ShoppingCartActivity.this, Constants.CAPTCHA);
                                        ((ProgressView)findViewById(R.id.captchaProgress)).start();
                                    }
                                }).duration(400).start();
                                // submit automatically once four captcha characters are entered
                                ((EditText)findViewById(R.id.captchaTxt)).addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        // Auto-submits when the field reaches four characters, but
                                        // only in step 5, so typing during a pending request or on
                                        // another step does nothing.
                                        if(s.length() == 4 && orderStep == 5){
                                            submitOrder();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }else{
            // Back from the note step to the details layer chosen earlier; it restores the
            // zone-dialog click on the zone field.
            ViewAnimator.animate(orderInfoLayout).translationX(width, 0).alpha(0, 1).
                    andAnimate(findViewById(R.id.orderInfoLayDeliveryNote)).translationX(0,-width).alpha(1,0).onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    orderStep = 2;
                    orderInfoLayout.bringToFront();
                }
            }).duration(400).start();
            findViewById(R.id.orderInfoDeliveryZone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showZonesDialog();
                }
            });
        }
    }

    /**
     * When passed true, stores the optional note and opens the payment choice, computing the
     * delivery-inclusive price for display. When passed false, it returns to the note only on the
     * delivery path, the only path that reaches step 4.
     */
    private void hideOrderNoteAndShowPaymentMethods(boolean showOrHide){
        if(showOrHide) {
            // An empty note leaves the order's note untouched.
            if(((TextView)findViewById(R.id.orderInfoDeliveryNoteTxt)).getText().length()>0)
                order.setNote(((TextView)findViewById(R.id.orderInfoDeliveryNoteTxt)).getText().toString());
            ViewAnimator.animate(findViewById(R.id.orderInfoLayDeliveryNote)).translationX(0, width).alpha(1, 0).duration(400).
                    andAnimate(findViewById(R.id.paymentMethodsLay)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    orderStep = 4;
                    findViewById(R.id.paymentMethodsLay).bringToFront();
                }
            }).duration(400).start();
            // The three payment radios work like the shipping ones: each listener unchecks the
            // previous radio and records its own number from 1 to 3.
            final RadioButton paymentMethodRadio1 = (RadioButton) findViewById(R.id.paymentItem1Radio);
            paymentMethodRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (chosenPaymentRadio != null) {
                            chosenPaymentRadio.setCheckedImmediately(false);
                        }
                        chosenPaymentRadio = paymentMethodRadio1;
                        chosenPaymentItem = 1;
                        chosenPaymentRadio.setCheckedImmediately(true);
                    }
                }
            });
            final RadioButton paymentMethodRadio2 = (RadioButton) findViewById(R.id.paymentItem2Radio);
            paymentMethodRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (chosenPaymentRadio != null) {
                            chosenPaymentRadio.setCheckedImmediately(false);
                        }
                        chosenPaymentRadio = paymentMethodRadio2;
                        chosenPaymentItem = 2;
                        chosenPaymentRadio.setCheckedImmediately(true);
                    }
                }
             });
            final RadioButton paymentMethodRadio3 = (RadioButton) findViewById(R.id.paymentItem3Radio);
            paymentMethodRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (chosenPaymentRadio != null) {
                            chosenPaymentRadio.setCheckedImmediately(false);
                        }
                        chosenPaymentRadio = paymentMethodRadio3;
                        chosenPaymentItem = 3;
                        chosenPaymentRadio.setCheckedImmediately(true);
                    }
                }
            });
            // Recomputes the total with the chosen area's delivery price so the payment layer
            // shows the final amount.
            calculateOrderPrice();
        }
        else{
            if(chosenShippingItem == 2) {
                ViewAnimator.animate(findViewById(R.id.orderInfoLayDeliveryNote)).translationX(width, 0).alpha(0, 1).
                        andAnimate(findViewById(R.id.paymentMethodsLay)).translationX(0, -width).alpha(1, 0).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 3;
                        findViewById(R.id.orderInfoLayDeliveryNote).bringToFront();
                    }
                }).duration(400).start();
            }
        }
    }

    /**
     * Going forward requires a payment choice; it stores that choice, opens the captcha step,
     * fetches a new captcha and arms the four-character auto-submit. Going back returns delivery
     * orders to the payment choice and pick-up orders straight to the details, since pick-up never
     * showed the payment layer.
     */
    private void hidePaymentMethodsAndShowCaptcha(boolean showOrHide){
        if(showOrHide) {
            // Both the radio and the number must be set; if either is missing, a prompt shows and
            // the step stays at 4.
            if(chosenPaymentRadio == null || chosenPaymentItem == 0){
                AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.you_have_to_choose_one_payment);
                builder.setPositiveButton(R.string.ok,null);
                builder.show();
            }else {
                order.setPaymentMethod(chosenPaymentItem);
                ViewAnimator.animate(findViewById(R.id.paymentMethodsLay)).translationX(0, width).alpha(1, 0).duration(400).
                        andAnimate(findViewById(R.id.captchaLay)).translationX(-width, 0).alpha(0, 1).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 5;
                        findViewById(R.id.captchaLay).bringToFront();
                        ((TextView) findViewById(R.id.completeOrder)).setText(R.string.register_order);
                        NetworkRequests.getRequest(Constants.CAPTCHA_URL, ShoppingCartActivity.this, Constants.CAPTCHA);
                        ((ProgressView)findViewById(R.id.captchaProgress)).start();
                    }
                }).duration(400).start();
                ((EditText)findViewById(R.id.captchaTxt)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(s.length() == 4 && orderStep == 5){
                            submitOrder();
                        }
                    }
                });
            }
        }
        else{
            if(chosenShippingItem == 2) {
                ViewAnimator.animate(findViewById(R.id.paymentMethodsLay)).translationX(width, 0).alpha(0, 1).
                        andAnimate(findViewById(R.id.captchaLay)).translationX(0, -width).alpha(1, 0).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 4;
                        findViewById(R.id.paymentMethodsLay).bringToFront();
                        ((TextView)findViewById(R.id.completeOrder)).setText(R.string.go_on);
                    }
                }).duration(400).start();
            }else{
                ViewAnimator.animate(orderInfoLayout).translationX(width, 0).alpha(0, 1).
                        andAnimate(findViewById(R.id.captchaLay)).translationX(0, -width).alpha(1, 0).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        orderStep = 2;
                        orderInfoLayout.bringToFront();
                        ((TextView)findViewById(R.id.completeOrder)).setText(R.string.go_on);
                    }
                }).duration(400).start();
            }
        }
    }

    /**
     * Lists the pick-up slots with the last choice preselected. Confirming sets
     * pickUpTimeSelected, records the slot's server value and shows its text in the details form.
     */
    private void showPickUpTimesDialog() {
        Dialog.Builder builder = null;
        builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                pickUpTimeSelected = true;
                chosenPickUpTimePos = getSelectedIndex();
                // The value goes into the order later, while the visible text is taken from the
                // same slot through getText.
                chosenPickUpTime = pickUpTimeModels.get(chosenPickUpTimePos).getValue();
                ((TextView)findViewById(R.id.orderInfoPickUpTime)).setText(pickUpTimeModels.get(chosenPickUpTimePos).getText());
                ((TextView)findViewById(R.id.orderInfoPickUpTime)).setTextColor(getResources().getColor(R.color.orderInfoTextColor));
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder)builder).items(PickUpTimeModel.getPickUpTimesString(pickUpTimeModels),chosenPickUpTimePos)
                .title(getString(R.string.order_choose_pick_up_time))
                .positiveAction(getString(R.string.choose))
                .negativeAction(getString(R.string.back));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Chooses the delivery area in one or two dialogs, depending on the zone count. Several zones
     * ask for a zone first, a single zone goes straight to its areas, and no zones show a message.
     * Example: with two zones, choosing the second sets chosenZone to 1, resets chosenArea to 0
     * and opens that zone's areas.
     */
    private void showZonesDialog() {
        if (StaticData.getBranchConfig().getZones().size() > 1) {
            Dialog.Builder builder = null;
            builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    chosenZone = getSelectedIndex();
                    super.onPositiveActionClicked(fragment);
                    // The previous area index may be out of range for the new zone, so it is reset
                    // before the area dialog uses it as the preselection.
                    chosenArea = 0;
                    showAreaPickerDialogForSelectedZone();
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };

            ((SimpleDialog.Builder) builder).items(BranchConfigModel.getBranchZonesInString(), chosenZone)
                    .positiveAction(getString(R.string.confirm));
            DialogFragment fragment = DialogFragment.newInstance(builder);
            fragment.show(getSupportFragmentManager(), null);
            } else if(StaticData.getBranchConfig().getZones().size() == 1){
            chosenZone = 0;
            showAreaPickerDialogForSelectedZone();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
            builder.setMessage(R.string.no_zones_for_this_restaurant);
            builder.setPositiveButton(R.string.ok,null);
            builder.show();
        }
    }

    /**
     * Lists the areas of chosenZone with chosenArea preselected. Confirming sets areaSelected,
     * which the delivery details step requires, and shows the area name in the zone field.
     */
    private void showAreaPickerDialogForSelectedZone() {
        Dialog.Builder builder = null;
        builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                chosenArea = getSelectedIndex();
                areaSelected = true;
                ((TextView)findViewById(R.id.orderInfoDeliveryZone)).setText(StaticData.getBranchConfig().getZones().get(chosenZone).getAreas().get(chosenArea).getName());
                ((TextView)findViewById(R.id.orderInfoDeliveryZone)).setTextColor(getResources().getColor(R.color.orderInfoTextColor));
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        ((SimpleDialog.Builder)builder).items(BranchConfigModel.getBranchAreasByZoneInString(chosenZone),chosenArea)
                .positiveAction(getString(R.string.confirm));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * The back key undoes one step at a time, using the same paired methods with false. During
     * submission (step 6) it is ignored, after success (step 7) it empties the cart and closes,
     * and any other value, such as the failure screen (step 8), just closes.
     */
    @Override
    public void onBackPressed() {
        switch (orderStep){
            case 0:
                super.onBackPressed();
                break;
            case 1:
                toolbarTitle.setText(R.string.shopping_cart);
                hideShoppingCartAndShowShippingMethods(false);
                break;
            case 2:
                toolbarTitle.setText(R.string.shipment_method);
                hideShippingMethodsAndShowOrderInfo(false);
                break;
            case 3:
                toolbarTitle.setText(R.string.your_info);
                hideOrderInfoAndShowOrderNote(false);
                break;
            case 4:
                toolbarTitle.setText(R.string.your_info);
                hideOrderNoteAndShowPaymentMethods(false);
                break;
            case 5:
                toolbarTitle.setText(R.string.payment_method);
                hidePaymentMethodsAndShowCaptcha(false);
                break;
            case 6:
                break;
            case 7:
                removeAllItemsFromCart(true);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Empties the cart: each item's count is reset to 0, its row is removed from the list layout
     * and unlinked, and the item is removed through the iterator so the list can change while it
     * is walked. Pass true to close the screen afterwards.
     */
    private void removeAllItemsFromCart(boolean finishActivityOrNot){
        LinearLayout baseLinLay = (LinearLayout)findViewById(R.id.baseLinLay);
        for(final Iterator<MenuItemModel> iterator = shoppingCart.iterator();iterator.hasNext();){
            MenuItemModel model = iterator.next();
            model.setItemCount(0);
            baseLinLay.removeView(model.getRow());
            model.setRow(null);
            iterator.remove();
        }
        if(finishActivityOrNot)
            finish();
    }
    /**
     * Attaches saved history to the name, mobile, address and landline fields; the name and mobile
     * histories are shared by the delivery and pick-up forms.
     */
    private void setAutoCompleteLists() {
        Snippets.setAutoCompleteList(Constants.NAME_AUTO_COMPLETE_LIST, (AutoCompleteTextView) findViewById(R.id.orderInfoDeliveryName));
        Snippets.setAutoCompleteList(Constants.MOBILE_AUTO_COMPLETE_LIST,(AutoCompleteTextView)findViewById(R.id.orderInfoDeliveryMobile));
        Snippets.setAutoCompleteList(Constants.NAME_AUTO_COMPLETE_LIST, (AutoCompleteTextView) findViewById(R.id.orderInfoPickUpName));
        Snippets.setAutoCompleteList(Constants.MOBILE_AUTO_COMPLETE_LIST,(AutoCompleteTextView)findViewById(R.id.orderInfoPickUpMobile));
        Snippets.setAutoCompleteList(Constants.ADDRESS_AUTO_COMPLETE_LIST,(AutoCompleteTextView)findViewById(R.id.orderInfoDeliveryAddress));
        Snippets.setAutoCompleteList(Constants.TELL_AUTO_COMPLETE_LIST,(AutoCompleteTextView)findViewById(R.id.orderInfoDeliveryTell));
    }
    /**
     * Builds one row per cart item with its title, price, count and image, plus increment,
     * decrement and swipe-to-delete controls. Each control changes the cart through StaticData and
     * then recalculates the total. Each row is stored on its model so removeAllItemsFromCart can
     * find it later.
     */
    private void populateShoppingCart(final List<MenuItemModel> shoppingCart){
        final LinearLayout baseLinear = (LinearLayout)findViewById(R.id.baseLinLay);
        // Clearing first keeps rows from doubling if the cart is drawn again.
        baseLinear.removeAllViews();
        for (int i = 0;i<shoppingCart.size();i++){
            final View row = LayoutInflater.from(this).inflate(R.layout.item_cart,baseLinear,false);
            TextView title = (TextView) row.findViewById(R.id.title);
            TextView price = (TextView) row.findViewById(R.id.price);
            TextView itemCount = (TextView)row.findViewById(R.id.itemCount);
            ImageView image = (ImageView) row.findViewById(R.id.image);
            View increment = row.findViewById(R.id.increment);
            View decrement = row.findViewById(R.id.decrement);
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/theme.ttf");
            Snippets.setFontForActivity(row,tf);
            final MenuItemModel model = shoppingCart.get(i);
            title.setText(model.getTitle());
            price.setText(Constants.formatPrice(String.valueOf(model.getPrice())) + " " + getString(R.string.rial));
            itemCount.setText(String.valueOf(model.getItemCount()));
            // Glide loads the image asynchronously and shows the nopic drawable if loading fails.
            Glide.with(this).load(model.getImgUrl()).error(R.drawable.nopic).animate(R.anim.item_image_anim_cart).centerCrop().into(image);
            final TextView finalItemCount = itemCount;
            increment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticData.increment(model);

                    // Count change animation: the old number slides down half its height and
                    // fades, is replaced in onStop, then slides back in from above.
                    ViewAnimator.animate(finalItemCount).translationY(0,finalItemCount.getHeight() / 2).alpha(1,0).duration(150).onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            finalItemCount.setText(String.valueOf(model.getItemCount()));
                            ViewAnimator.animate(finalItemCount).translationY(-finalItemCount.getHeight() / 2,0).alpha(0,1).duration(150).start();
                        }
                    }).start();
                    calculateTotalPrice();
                }
            });
            decrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When decrement returns true the row is removed, and the screen closes once
                    // shoppingCart is empty. Otherwise the count animates upward to its new value.
                    if(StaticData.decrement(model)){
                        baseLinear.removeView(row);
                        if(shoppingCart.size() == 0)
                            finish();
                    }else {
                        ViewAnimator.animate(finalItemCount).translationY(0,-finalItemCount.getHeight() / 2).alpha(1,0).duration(150).onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                finalItemCount.setText(String.valueOf(model.getItemCount()));
                                ViewAnimator.animate(finalItemCount).translationY(finalItemCount.getHeight() / 2,0).alpha(0,1).duration(150).start();
                            }
                        }).start();
                    }
                    calculateTotalPrice();
                }
            });
            // Swiping from either edge reveals a delete button, and both buttons call
            // deleteItemFromShoppingCart.
            final SwipeLayout swipeLayout = (SwipeLayout) row.findViewById(R.id.swipeLayout);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, row.findViewById(R.id.delete));
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, row.findViewById(R.id.deleteLeft));
            row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItemFromShoppingCart(baseLinear,row,model);
                }
            });
            row.findViewById(R.id.deleteLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItemFromShoppingCart(baseLinear,row,model);
                }
            });
            model.setRow(row);
            baseLinear.addView(row);
        }
        // Computed once after all rows exist, so the totals reflect the full cart.
        calculateTotalPrice();
    }

    /**
     * Removes one item through StaticData, drops its row, recalculates the total, and closes the
     * screen when shoppingCart is then empty.
     */
    private void deleteItemFromShoppingCart(LinearLayout baseLinear,View row,MenuItemModel model){
        StaticData.removeFromList(model);
        baseLinear.removeView(row);
        calculateTotalPrice();
        if(shoppingCart.size() == 0)
            finish();
    }

    /**
     * Sums count times price for each cart item and adds the delivery price. It then applies the
     * branch discount and tax, rounding after each with the branch's round number through
     * RoundCalculator, and stores the results in total and discountAmount. Example: two items at
     * 50000 and one at 20000 with no delivery give 120000. A 10 percent discount sets
     * discountAmount to 12000 and rounds 108000; if that stays 108000, a 9 percent tax adds 9720
     * before rounding again.
     */
    private int calculateTotalAmount(int delivery){
        total = 0;
        for (MenuItemModel model :
                shoppingCart) {
            total+=(model.getItemCount() * model.getPrice());
        }
        total += delivery;
        // The discount percentage is read through Snippets.getSPInt on every call, so a changed
        // value shows at the next recalculation.
        float discountPercentage = Snippets.getSPInt(Constants.BRANCH_DISCOUNT);
        if(discountPercentage>0) {
            discountPercentage = ((float)total * discountPercentage) / 100;
            // Truncated to a whole number: for example, 10 percent of 12345 gives 1234.5, which
            // becomes 1234.
            discountAmount = (int)discountPercentage;
            total = RoundCalculator.calculate(total - (int)discountPercentage,StaticData.getBranchConfig().getRoundNumber());
        }
        float tax = StaticData.getBranchConfig().getTaxPercentage();
        if(tax>0){
            // Tax is taken on the already discounted and rounded total, and it is truncated before
            // being added.
            tax = (total * (tax/100));
            total = RoundCalculator.calculate(total + (int)tax,StaticData.getBranchConfig().getRoundNumber());
        }
        return total;
    }

    /**
     * Cart-screen total, with no delivery price. The discount line shows only when a discount
     * percentage is set, and the total label switches to the tax-inclusive text when a tax
     * percentage is set.
     */
    private void calculateTotalPrice(){
        total = calculateTotalAmount(0);
        float discountPercentage = Snippets.getSPInt(Constants.BRANCH_DISCOUNT);
        if(discountPercentage>0){
            discount.setText(Constants.formatPrice(String.valueOf(discountAmount)) + " " + getString(R.string.rial));
        }else{
            discount.setVisibility(View.GONE);
            findViewById(R.id.discountTitle).setVisibility(View.GONE);
        }
        float tax = StaticData.getBranchConfig().getTaxPercentage();
        if(tax > 0){
            ((TextView)findViewById(R.id.priceTotalTitle)).setText(R.string.total_price_with_tax);
        }else {
            ((TextView)findViewById(R.id.priceTotalTitle)).setText(R.string.total_price);
        }
        // A total of zero or less shows a plain 0 in both the total and discount fields, without
        // formatting.
        if(total>0)
            totalPrice.setText(Constants.formatPrice(String.valueOf(total)) + " " + getString(R.string.rial));
        else {
            discount.setText("0");
            totalPrice.setText("0");
        }
    }

    /**
     * Payment-step total: adds the chosen area's delivery price through calculateTotalAmount and
     * shows delivery as free when that price is 0. It relies on chosenZone and chosenArea from the
     * area dialog, which the delivery path requires before reaching this step.
     */
    private void calculateOrderPrice(){
        // Here total still holds the cart total from calculateTotalPrice, so an empty cart skips
        // the delivery lookup.
        if(total>0) {
            int shipmentPrice = StaticData.getBranchConfig().getZones().get(chosenZone).getAreas().get(chosenArea).getPrice();
            total = calculateTotalAmount(shipmentPrice);
            if(StaticData.getBranchConfig().getZones().get(chosenZone).getAreas().get(chosenArea).getPrice()>0) {
                ((TextView) findViewById(R.id.shipmentPrice)).setText(Constants.formatPrice(String.valueOf(shipmentPrice)) + " " + getString(R.string.rial));
            }else{
                ((TextView)findViewById(R.id.shipmentPrice)).setText(R.string.free);
            }
            ((TextView)findViewById(R.id.paymentPriceTotal)).setText(Constants.formatPrice(String.valueOf(total)) + " " + getString(R.string.rial));
        }else{
            totalPrice.setText("0");
        }
    }

    /**
     * Shows the outcome of a submission. Success saves the order, as temporary for bank payment
     * and as a regular order otherwise, clears the cart and sets step 7. Failure sets step 8 and
     * maps the HTTP status to a message, except 401, which reloads the captcha and returns to step
     * 5. Without bank payment the status layer slides in; with it, an ACTION_VIEW intent opens the
     * bank address for this factor id and the screen closes.
     */
    private void showOrderStatus(boolean successfulOrNot,int errorCode,boolean bankOrNot){
        final TextView orderStatusTxt = (TextView)findViewById(R.id.orderStatusTxt);
        final TextView orderStatusCheck = (TextView)findViewById(R.id.orderStatusCheck);
        final TextView orderStatusIcon = (TextView)findViewById(R.id.orderStatusIcon);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/fonticon.ttf");
        orderStatusIcon.setTypeface(tf);
        if(successfulOrNot){
            if (bankOrNot) {
                // A bank order is kept as temporary until the bank redirects back, and onCreate
                // saves it as a regular order on a successful return.
                OrderModel.saveOrderTemp(order);
            } else {
                OrderModel.saveOrder(order);
            }
            removeAllItemsFromCart(false);
            orderStatusTxt.setText(R.string.order_successful);
            orderStatusCheck.setText(R.string.check_order_status);
            if (Constants.APP_CODE.equals("heeva")) {
                orderStatusIcon.setText("\ue608");
            } else {
                orderStatusIcon.setText("\ue613");
            }
            orderStatusIcon.setTextColor(getResources().getColor(R.color.orderIconSuccessful));
            orderStep = 7;
            orderStatusCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShoppingCartActivity.this, OrdersActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else{
            if (Constants.APP_CODE.equals("heeva")) {
                orderStatusIcon.setText("\ue600");
            } else {
                orderStatusIcon.setText("\ue612");
            }
            orderStatusIcon.setTextColor(getResources().getColor(R.color.orderIconUnsuccessful));
            orderStep = 8;
            String error;
            // Maps the submission's HTTP status to a message; any code not listed gets the generic
            // connection-error text.
            switch (errorCode){
                case 403:
                    error = getString(R.string.multiple_orders);
                    break;
                case 416:
                    error = getString(R.string.ip_not_in_iran);
                    break;
                case 400:
                    error = getString(R.string.restaurant);
                    break;
                case 406:
                    error = getString(R.string.some_food_not_available);
                    break;
                case 500:
                    error = getString(R.string.can_t_register_order);
                    break;
                case 401:
                    // An invalid captcha can be retried: a new captcha is fetched, the field is
                    // cleared and focused, and the method returns before the status layer would
                    // slide in.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(R.string.invalid_captcha);
                    builder.setPositiveButton(R.string.ok,null);
                    builder.show();
                    orderStep = 5;
                    NetworkRequests.getRequest(Constants.CAPTCHA_URL, ShoppingCartActivity.this, Constants.CAPTCHA);
                    ((ProgressView)findViewById(R.id.captchaProgress)).start();
                    ((EditText)findViewById(R.id.captchaTxt)).setText("");
                    findViewById(R.id.captchaTxt).requestFocus();
                    return;
                default:
                    error = getString(R.string.connection_error);
                    break;
            }
            orderStatusTxt.setText(error);
            orderStatusCheck.setText(R.string.go_back_to_menu);
            orderStatusCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Without bank payment, both success and non-401 failure slide the status layer in over
        // the captcha layer and fade out the bottom button and toolbar controls.
        if(!bankOrNot) {
            ViewAnimator.animate(findViewById(R.id.captchaLay)).translationX(0, width).alpha(1, 0).
                    andAnimate(findViewById(R.id.completeOrderLay)).translationX(0,width).alpha(1,0)
                    .andAnimate(findViewById(R.id.toolbarBack)).alpha(1,0).andAnimate(findViewById(R.id.toolbarTitle)).alpha(1,0)
                    .andAnimate(findViewById(R.id.orderStatus)).onStart(new AnimationListener.Start() {
                @Override
                public void onStart() {
                    findViewById(R.id.orderStatus).bringToFront();
                }
            }).translationX(-width, 0).alpha(0, 1).duration(300).start();
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The factor id from the submission reply is appended to the bank address. The screen
            // then closes, and the return arrives through the URI branch in onCreate.
            intent.setData(Uri.parse(Constants.BANK_URL + orderResponseModel.getFactorId()));
            startActivity(intent);
            finish();
        }
    }
    /**
     * Routes replies by tag. Captcha replies fill the captcha image, the pick-up times reply moves
     * the checkout past the cart, and the submission reply completes the order. If captcha or
     * pick-up data fails to parse, the error is logged and the previous values stay in place.
     */
    @Override
    public void onResponse(String response, String tag) {
        if(tag.equals(Constants.CAPTCHA)){
            try {
                captchaModel = JSON.parseObject(response,CaptchaModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If no captcha has parsed yet, nothing is shown and the spinner keeps running.
            if(captchaModel != null){
                Glide.with(ShoppingCartActivity.this).load(captchaModel.getImageBytes()).crossFade().into((ImageView)findViewById(R.id.captchaImg));
                ((ProgressView)findViewById(R.id.captchaProgress)).stop();
            }
        }else if(tag.equals("https://customapi.foodorder.example/CustomAPI/V1/restaurant/pickup")){
            ((ProgressView)findViewById(R.id.completeOrderProgress)).stop();
            try {
                pickUpTimeModels = JSON.parseArray(response,PickUpTimeModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            toolbarTitle.setText(R.string.shipment_method);
            // The flow moves on whether or not the slots parsed; an empty list sends the checkout
            // straight to delivery details.
            hideShoppingCartAndShowShippingMethods(true);
        }else if(tag.equals("https://customapi.foodorder.example/CustomAPI/V1/captcha/validate")){
            if(response.equalsIgnoreCase("true")){
                order.setCaptchaText(((TextView)findViewById(R.id.captchaTxt)).getText().toString());
                order.setCaptchaText(captchaModel.getValidator());
                submitOrder();
            }else{
                ((ProgressView)findViewById(R.id.completeOrderProgress)).stop();
                AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this,R.style.AppCompatAlertDialogStyle);
                builder.setMessage(R.string.incorrect_captcha);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        }else if(tag.equals("https://customapi.foodorder.example/CustomAPI/V1/order/submit")){
            try {
                orderResponseModel = JSON.parseObject(response,OrderResponseModel.class);
                Snippets.setSP(Constants.LAST_FACTOR_ID,String.valueOf(orderResponseModel.getFactorId()));
                order.setFactorID(String.valueOf(orderResponseModel.getFactorId()));
                order.setCode(String.valueOf(orderResponseModel.getCode()));
                // Local time of submission as HH:MM with zero padding; for example, 9:05 becomes
                // 09:05.
                Calendar calendar = Calendar.getInstance();
                String minute;
                if (calendar.get(Calendar.MINUTE) < 10)
                    minute = ":0" + calendar.get(Calendar.MINUTE);
                else
                    minute = ":" + calendar.get(Calendar.MINUTE);
                String hour;
                if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
                    hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
                else
                    hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                order.setTime(hour + minute);
                // At this point total includes delivery when the payment step ran
                // calculateOrderPrice; on the pick-up path it is the cart total.
                order.setTotal(String.valueOf(total));
                // Bank payment is recognised by the order's payment method string equalling bank.
                if(order.getPaymentMethod().equals("bank"))
                    showOrderStatus(true,0,true);
                else
                    showOrderStatus(true,0,false);
            }catch (Exception e){
                // Any exception while reading the reply or filling the order still clears the cart
                // and shows the server-error message.
                removeAllItemsFromCart(false);
                showOrderStatus(false,500,false);
            }
        }
    }

    /**
     * A submission error with an HTTP response becomes a failure screen for its status code. A
     * failed pick-up times request still moves past the cart with no slots, and any other failure
     * shows a snackbar.
     */
    @Override
    public void onError(VolleyError error, String tag) {
        if(tag.equals("https://customapi.foodorder.example/CustomAPI/V1/order/submit")){
            ((ProgressView)findViewById(R.id.completeOrderProgress)).stop();
            if(error.networkResponse != null)
                showOrderStatus(false,error.networkResponse.statusCode,false);
            else {
                // Without a server response, step 5 is restored so the button can submit again
                // with the same captcha text.
                Snackbar.make(findViewById(R.id.root),R.string.connection_error,Snackbar.LENGTH_LONG).show();
                orderStep = 5;
            }
        }else if(tag.equals("https://customapi.foodorder.example/CustomAPI/V1/restaurant/pickup")){
            ((ProgressView)findViewById(R.id.completeOrderProgress)).stop();
            toolbarTitle.setText(R.string.shipment_method);
            hideShoppingCartAndShowShippingMethods(true);
        }
        else
            networkError();
    }
    /**
     * Shared connection-error snackbar for failures that have no specific handling.
     */
    private void networkError(){
        Snackbar.make(findViewById(R.id.root),R.string.connection_error,Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onOffline(String tag) {

    }
}
