/*
 * Renders one order as a card that shows its time, invoice id, formatted total with payment
 * method, and a status image and text picked by showStatusImage. Each created view is tagged with
 * the order's factor id and status, then added to the owning activity's orderItemViews list. The
 * static showStatusImage can be called again on any view from that list to redraw its status from
 * an updated order. The details button opens a dialog listing every cart item with price, count
 * and image.
 */
package com.zenvomex.foodiransinglerestaurantapp.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.OrdersActivity;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;

public class OrderItemFragment extends Fragment {

    /**
     * Both fields are set per fragment by newInstance, so each page shows its own order. The
     * arguments hold the order too, for a fragment the system makes again with neither field.
     */
    private OrdersActivity activity;
    private OrderModel model;
    private AlertDialog dialog;

    final Handler handler = new Handler();
    Runnable refreshOrdersRunnable = null;

    public OrderItemFragment() {

    }

    /**
     * The order is serialized with Gson under the "order" key, the same key onCreate reads back.
     */
    public static OrderItemFragment newInstance(OrderModel orderModel, OrdersActivity ordersActivity) {
        OrderItemFragment fragment = new OrderItemFragment();
        fragment.model = orderModel;
        fragment.activity = ordersActivity;
        Bundle args = new Bundle();
        args.putString("order", new Gson().toJson(orderModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are null only when the fragment was made through the empty constructor. The
        // order is then parsed from the JSON, and the host activity must be an OrdersActivity or
        // the cast throws.
        if (model == null) {
            model = new Gson().fromJson(getArguments().getString("order"), OrderModel.class);
            activity = (OrdersActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_order, container, false);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(v, tf);

        TextView timeTxt = (TextView) v.findViewById(R.id.timeTxt);
        TextView factorIdTxt = (TextView) v.findViewById(R.id.factorIdTxt);
        TextView factorTotalTxt = (TextView) v.findViewById(R.id.factorTotalTxt);
        TextView statusTxt = (TextView) v.findViewById(R.id.statusTxt);
        ImageView image = (ImageView) v.findViewById(R.id.image);

        // The status image and text are drawn first, by the same static method used to refresh
        // existing views.
        showStatusImage(v, model);


        // Each text is set only when its value is non-null; otherwise the layout's own text stays.
        if (model.getTime() != null) {
            timeTxt.setText(model.getTime());
        }
        if (model.getFactorID() != null) {
            factorIdTxt.setText(model.getFactorID());
        }
        if (model.getTotal() != null) {
            // The total reads as the formatted price, a space, the rial label, then the payment
            // method in parentheses on a new line.
            factorTotalTxt.setText(Constants.formatPrice(model.getTotal()) + " " + getActivity().getString(R.string.rial) + "\n(" + model.getPaymentMethodString() + ")");
        }

        v.findViewById(R.id.orderDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderDetails();
            }
        });

        // The plain tag holds the factor id and the tag keyed by R.id.itemCV holds the numeric
        // status. Together they let a view in orderItemViews be matched to its order and its last
        // shown status be read back.
        v.setTag(model.getFactorID());
        v.setTag(R.id.itemCV, model.getOrderStatus().getStatus());

        // Every call to onCreateView adds a view, and nothing in this file removes views from the
        // list.
        activity.orderItemViews.add((ViewGroup) v);

        return v;
    }

    /**
     * Unfinished orders map status 0 to the first animation, 1 to 3 to the second, 4 to the third
     * and 5 to the fourth, each with its own text. Any other unfinished status leaves the image
     * and text as they were. Finished orders show a canceled or a successful icon.
     */
    public static void showStatusImage(View parent, OrderModel orderModel) {
        TextView statusTxt = (TextView) parent.findViewById(R.id.statusTxt);
        ImageView image = (ImageView) parent.findViewById(R.id.image);
        if (!orderModel.getOrderStatus().isFinished()) {
            if (orderModel.getOrderStatus().getStatus() == 0) {
                image.setImageResource(R.drawable.state_1_anim);
                // The cast requires each state drawable to be an animation list, and start()
                // begins its frames.
                AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
                anim.start();
                statusTxt.setText(R.string.order_state_1);
            } else if (orderModel.getOrderStatus().getStatus() == 1
                    || orderModel.getOrderStatus().getStatus() == 2
                    || orderModel.getOrderStatus().getStatus() == 3) {
                image.setImageResource(R.drawable.state_2_anim);
                AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
                anim.start();
                statusTxt.setText(R.string.order_state_2);
            } else if (orderModel.getOrderStatus().getStatus() == 4) {
                image.setImageResource(R.drawable.state_3_anim);
                AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
                anim.start();
                statusTxt.setText(R.string.order_state_4);
            } else if (orderModel.getOrderStatus().getStatus() == 5) {
                image.setImageResource(R.drawable.state_4_anim);
                AnimationDrawable anim = (AnimationDrawable) image.getDrawable();
                anim.start();
                statusTxt.setText(R.string.order_state_5);
            }
        } else {
            if (orderModel.getOrderStatus().isCanceled()) {
                image.setImageResource(R.drawable.icon_order_unsuccessful);
                // A message sent with the canceled status is shown in place of the generic
                // canceled text.
                if (orderModel.getOrderStatus().getMsg() != null) {
                    statusTxt.setText(orderModel.getOrderStatus().getMsg());
                } else {
                    statusTxt.setText(R.string.order_canceled);
                }
            } else {
                image.setImageResource(R.drawable.icon_order_successful);
                statusTxt.setText(R.string.order_finished_successfully);
            }

        }
    }

    private void showOrderDetails() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the dialog supplies the container through setView.
        View convertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_order_details, null);
        alertDialog.setView(convertView);

        ((TextView) convertView.findViewById(R.id.factorTotalTxt)).setText(Constants.formatPrice(model.getTotal()) + " " + getActivity().getString(R.string.rial) + "\n(" + model.getPaymentMethodString() + ")");
        ((TextView) convertView.findViewById(R.id.factorIdTxt)).setText(model.getFactorID());
        LinearLayout base = (LinearLayout) convertView.findViewById(R.id.baseLinLay);

        // With a null or empty cart the item list stays empty, but the dialog still shows the
        // total and invoice id.
        if (model.getCartList() != null && model.getCartList().size() > 0) {
            for (MenuItemModel m : model.getCartList()) {

                // The row is inflated against base for its layout params but not attached, so
                // addView below adds it exactly once.
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_details, base, false);
                TextView title = (TextView) row.findViewById(R.id.title);
                TextView price = (TextView) row.findViewById(R.id.price);
                TextView itemCount = (TextView) row.findViewById(R.id.itemCount);
                ImageView image = (ImageView) row.findViewById(R.id.image);

                title.setText(m.getTitle());
                price.setText(Constants.formatPrice(String.valueOf(m.getPrice())) + getString(R.string.rial));
                itemCount.setText(String.valueOf(m.getItemCount()));
                // Glide.with(this) ties the image load to this fragment's lifecycle, and a failed
                // load shows the nopic drawable.
                Glide.with(this)
                        .load(m.getImgUrl())
                        .error(R.drawable.nopic)
                        .animate(R.anim.item_image_anim_cart)
                        .into(image);

                base.addView(row);

            }
        }

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/theme.ttf");
        Snippets.setFontForActivity(convertView, tf);
        dialog = alertDialog.create();

        alertDialog.show();
    }


}
