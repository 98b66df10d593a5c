/*
 * Shows menu foods in the same item_food layout with a horizontal control layout: the add button
 * also acts as +, − slides 80dp sideways and the count 40dp once some of the food is in the cart.
 * The list is shown in the given order, and a row is orderable only when the food is in stock and
 * available today; otherwise the reason text is shown in the row at bind time. addToCart,
 * increment and decrement change the count through StaticData and refresh the cart icon through
 * the fragment's MainActivity, so fragment must be non-null and hosted by MainActivity.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.MainActivity;
import com.zenvomex.foodiransinglerestaurantapp.fragments.MenuFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

public class MenuItemListAdapter2 extends RecyclerView.Adapter<MenuItemListAdapter2.GroupViewHolder> {

    List<MenuItemModel> modelList;
    Context context;
    private MenuFragment fragment;

    /**
     * Keeps the caller's list as given, without sorting or flattening sub foods.
     */
    public MenuItemListAdapter2(List<MenuItemModel> modelList, Context context, MenuFragment fragment) {
        this.modelList = modelList;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_food, viewGroup, false);
        GroupViewHolder vh = new GroupViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {

        final MenuItemModel model = modelList.get(position);


        // Reads the theme font from assets on every bind; it is applied to the title, price,
        // details and count of this row.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");


        if (model.getTitle() != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(model.getTitle());
            holder.title.setTypeface(tf);
        }
        else
            holder.title.setVisibility(View.INVISIBLE);

        holder.price.setText(Constants.formatPrice(String.valueOf(model.getPrice())) + " تومان");
        holder.price.setTypeface(tf);

        // Ingredients are shown only when Constants.APP_CODE equals "Dolphin"; any other code
        // leaves the details INVISIBLE.
        if (Constants.APP_CODE.equals("Dolphin")) {
            holder.details.setVisibility(View.VISIBLE);
            holder.details.setText(model.getIngredient());
            holder.details.setTypeface(tf);
        } else
            holder.details.setVisibility(View.INVISIBLE);

        holder.itemCount.setTypeface(tf);

        Glide.with(context)
                .load(model.getImgUrl())
                .animate(R.anim.item_image_anim_menu).error(R.drawable.nopic).into(holder.image);


        // Unlike the other menu adapter, a food already in the cart but now out of stock or
        // unavailable today falls to the not-available branch and loses its controls.
        if (model.isStockInWeb() && model.isFoodAvailableToday()) {

            if (model.getItemCount() > 0) {
                holder.itemCount.setText(String.valueOf(model.getItemCount()));
                // Count above zero: − slides 80dp and the count 40dp along x with no delay, and
                // the add button is rebound to increment so it serves as +.
                ViewAnimator
                        .animate(holder.decrement).dp().translationX(0, 80).duration(0)
                        .andAnimate(holder.decrement).alpha(0, 1).dp().duration(0)
                        .andAnimate(holder.itemCount).alpha(0, 1).dp().translationX(0, 40).duration(0)
                        .start();
                // The separate + view is never used in this layout and is kept GONE on both paths.
                holder.increment.setVisibility(View.GONE);
                holder.decrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decrement(model, holder);
                    }
                });
                holder.addToCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increment(model, holder);
                    }
                });
            } else {
                // Zero count: − and the count snap back to their resting x, the count fades out,
                // and the add button adds the first one.
                ViewAnimator
                        .animate(holder.decrement).dp().translationX(80, 0).duration(0)
                        .andAnimate(holder.decrement).alpha(0, 1).duration(0)
                        .andAnimate(holder.itemCount).alpha(1, 0).dp().translationX(40, 0).duration(0)
                        .start();
                holder.addToCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(model, holder);
                    }
                });
                holder.increment.setVisibility(View.GONE);
                // Clears any − listener left from an earlier bind of this recycled holder so that
                // − does nothing at zero.
                holder.decrement.setOnClickListener(null);
            }
            holder.cv.setAlpha(1.0f);

            holder.foodNotAvailableTxt.setVisibility(View.GONE);
            // Shown again because the not-available branch sets the add button GONE on holders
            // that may be reused here.
            holder.addToCard.setVisibility(View.VISIBLE);

        } else {
            // Controls return to their resting positions, − loses the previous food's listener and
            // the add button is GONE. The reason text is shown inline rather than on tap.
            ViewAnimator
                    .animate(holder.decrement).dp().translationX(80, 0).duration(0)
                    .andAnimate(holder.decrement).alpha(0, 1).duration(0)
                    .andAnimate(holder.itemCount).alpha(1, 0).dp().translationX(40, 0).duration(0)
                    .start();
            holder.decrement.setOnClickListener(null);
            holder.increment.setVisibility(View.GONE);
            holder.addToCard.setVisibility(View.GONE);
            holder.foodNotAvailableTxt.setVisibility(View.VISIBLE);

            // Picks the food's offline text when it is not available today, otherwise the default
            // string, which covers the out-of-stock case.
            if (!model.isFoodAvailableToday()) {
                //region if food isn't available for today
                holder.foodNotAvailableTxt.setText(model.foodOfflineTxt());
                //endregion
            } else {
                //region else show the default not available message
                holder.foodNotAvailableTxt.setText(R.string.not_available);
                //endregion
            }


        }
    }


    /**
     * Adds the first one through StaticData, shows the count read back from the model, slides −
     * and the count out over 200 ms, and turns the add button into +.
     */
    private void addToCart(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.increment(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();

        holder.itemCount.setText(String.valueOf(model.getItemCount()));
        ViewAnimator
                .animate(holder.decrement).dp().translationX(0, 80).duration(200)
                .andAnimate(holder.decrement).alpha(0, 1).dp().duration(200)
                .andAnimate(holder.itemCount).alpha(0, 1).dp().translationX(0, 40).duration(200)
                .start();


        holder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement(model, holder);
            }
        });
        holder.addToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment(model, holder);

            }
        });

    }

    /**
     * Removes one through StaticData and bounces the count. At zero, − and the count slide back
     * and the add button goes back to addToCart; above zero the count rolls up by half its height
     * and back in from below with the new number.
     */
    private void decrement(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.decrement(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        ViewAnimator.animate(holder.itemCount).bounce().duration(200)
                .start();
        if (model.getItemCount() == 0) {
            ViewAnimator
                    .animate(holder.decrement).dp().translationX(80, 0).duration(200)
                    .andAnimate(holder.decrement).alpha(0, 1).duration(200)
                    .andAnimate(holder.itemCount).alpha(1, 0).dp().translationX(40, 0).duration(200)
                    .start();
            holder.addToCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(model, holder);
                }
            });
            holder.decrement.setOnClickListener(null);
            holder.increment.setOnClickListener(null);

        } else {
            ViewAnimator
                    .animate(holder.itemCount).translationY(0, -(holder.itemCount.getHeight() / 2)).alpha(1, 0).duration(150)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            holder.itemCount.setText(String.valueOf(model.getItemCount()));
                            ViewAnimator
                                    .animate(holder.itemCount).translationY((holder.itemCount.getHeight()) / 2, 0).alpha(0, 1).duration(150)
                                    .start();
                        }
                    })
                    .start();
        }
    }

    /**
     * Reached from the add button once the count is above zero; it adds one and rolls the count
     * downward, setting the new text only after the first 150 ms half ends.
     */
    public void increment(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.increment(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        ViewAnimator
                .animate(holder.itemCount).translationY(0, (holder.itemCount.getHeight()) / 2).alpha(1, 0).duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        holder.itemCount.setText(String.valueOf(model.getItemCount()));
                        ViewAnimator
                                .animate(holder.itemCount).translationY(-(holder.itemCount.getHeight() / 2), 0).alpha(0, 1).duration(150)
                                .start();
                    }
                })
                .start();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Caches the row's views. Fonts are applied in onBindViewHolder rather than here, so this
     * holder needs no Context.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView price;
        TextView details;
        TextView itemCount;
        TextView foodNotAvailableTxt;

        ImageView image;
        View addToCard;
        View cv;
        View increment;
        View decrement;

        GroupViewHolder(View itemView) {
            super(itemView);

            cv = (View) itemView.findViewById(R.id.itemCV);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            details = (TextView) itemView.findViewById(R.id.details);
            itemCount = (TextView) itemView.findViewById(R.id.itemCount);
            foodNotAvailableTxt = (TextView) itemView.findViewById(R.id.foodNotAvailableTxt);
            image = (ImageView) itemView.findViewById(R.id.image);
            addToCard = itemView.findViewById(R.id.addToCard);

            increment = itemView.findViewById(R.id.increment);
            decrement = itemView.findViewById(R.id.decrement);

        }
    }

}
