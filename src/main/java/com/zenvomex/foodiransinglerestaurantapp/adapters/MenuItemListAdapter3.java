/*
 * Binds each MenuItemModel to an item_food row and lets the user change how many of that item are
 * in the cart from the row itself. onBindViewHolder puts each row in one of three states. An
 * unavailable row hides its buttons and shows a notice. An available row with no units keeps its
 * buttons transparent, and a tap adds one. An available row with units shows the count and active
 * buttons. addToCart, increment and decrement each call StaticData, refresh the cart icon through
 * the fragment's MainActivity, animate the row, and re-wire its listeners when the count crosses
 * zero.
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

public class MenuItemListAdapter3 extends RecyclerView.Adapter<MenuItemListAdapter3.GroupViewHolder>{
    /**
     * Read at each getItemCount and onBindViewHolder call, so the list passed in is the adapter's
     * live data source and position indexes it directly.
     */
    List<MenuItemModel> modelList;
    Context             context;
    /**
     * Its getActivity() is cast to MainActivity on every cart change, so the fragment must be
     * attached to a MainActivity whenever a row is tapped.
     */
    private MenuFragment fragment;

    public MenuItemListAdapter3(List<MenuItemModel> modelList, Context context, MenuFragment fragment) {
        this.modelList = modelList;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Looks up every row view once, when the row is inflated, so binding only sets values and
     * listeners on these cached references.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        View        cv;
        TextView    title;
        TextView    price;
        TextView    details;
        TextView    itemCount;
        TextView    foodNotAvailableTxt;
        ImageView   image;
        View        addToCard;
        View        increment;
        View        decrement;
        View        buttonLay;
        View        foodNotAvailableBack;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.itemCV);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            details = (TextView) itemView.findViewById(R.id.details);
            itemCount = (TextView) itemView.findViewById(R.id.itemCount);
            foodNotAvailableTxt = (TextView) itemView.findViewById(R.id.foodNotAvailableTxt);
            image = (ImageView) itemView.findViewById(R.id.image);
            addToCard = itemView.findViewById(R.id.addToCard);
            increment = itemView.findViewById(R.id.increment);
            decrement = itemView.findViewById(R.id.decrement);
            buttonLay = itemView.findViewById(R.id.buttonLay);
            foodNotAvailableBack = itemView.findViewById(R.id.foodNotAvailableBack);

        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout parameters of item_food apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_food, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final MenuItemModel model = modelList.get(position);
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/theme.ttf");

        // A null title hides the view with INVISIBLE rather than GONE, so the row keeps the
        // title's space.
        if (model.getTitle() != null){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(model.getTitle());
            holder.title.setTypeface(tf);
        } else {
            holder.title.setVisibility(View.INVISIBLE);
        }

        // The price is turned into a string, formatted by Constants.formatPrice, and a fixed
        // currency suffix is appended.
        holder.price.setText(Constants.formatPrice(String.valueOf(model.getPrice())) +" تومان");
        holder.price.setTypeface(tf);
        holder.itemCount.setTypeface(tf);
        holder.foodNotAvailableTxt.setTypeface(tf);
        // details is hidden on every bind and never shown by this adapter.
        holder.details.setVisibility(View.INVISIBLE);
        // Only a row with no units adds by a tap on the card; the branch below sets it again.
        holder.cv.setOnClickListener(null);


        Glide.with(context).load(model.getThumbnail());
        // Loads the main image with the menu item animation; if the load fails, the nopic drawable
        // is shown instead.
        Glide.with(context).
                load(model.getImgUrl())
                .animate(R.anim.item_image_anim_menu)
                .error(R.drawable.nopic)
                .into(holder.image);

        // Both flags must be true for the cart buttons to show; if either is false, the row takes
        // the unavailable branch below.
        if(model.isStockInWeb() && model.isFoodAvailableToday()) {
            holder.buttonLay.setVisibility(View.VISIBLE);
            holder.foodNotAvailableBack.setVisibility(View.GONE);
            holder.foodNotAvailableTxt.setVisibility(View.GONE);
            // At one or more units, a tap on buttonLay or on increment adds a unit, and a tap on
            // decrement removes one.
            if (model.getItemCount() > 0) {

                holder.itemCount.setText(String.valueOf(model.getItemCount()));
                // A zero-length animation sets full opacity at once, undoing the transparent state
                // that a recycled holder may carry from a row with no units.
                ViewAnimator.animate(holder.buttonLay).alpha(0, 1).duration(0).start();
                holder.buttonLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increment(model, holder);
                    }
                });
                holder.increment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        increment(model, holder);
                    }
                });

                holder.decrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        decrement(model, holder);
                    }
                });
            } else {
                // With no units in the cart, buttonLay stays VISIBLE but fully transparent and a
                // tap on it, as on the card, adds this item. The increment and decrement listeners
                // are removed so taps on the hidden buttons do nothing.
                ViewAnimator.animate(holder.buttonLay).alpha(1, 0).duration(0).start();
                holder.cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(model, holder);
                    }
                });
                holder.buttonLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(model, holder);
                    }
                });
                holder.decrement.setOnClickListener(null);
                holder.increment.setOnClickListener(null);

            }
        }else {
            // GONE takes the buttons out of layout and out of click handling, so an unavailable
            // item cannot be added from this row.
            holder.buttonLay.setVisibility(View.GONE);
            holder.foodNotAvailableBack.setVisibility(View.VISIBLE);
            holder.foodNotAvailableTxt.setVisibility(View.VISIBLE);
            // An item not available today shows the model's own offline text; an item available
            // today but not in stock shows the generic not_available string.
            if(! model.isFoodAvailableToday())
                holder.foodNotAvailableTxt.setText(model.foodOfflineTxt());
            else
                holder.foodNotAvailableTxt.setText(R.string.not_available);

        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Moves a row from zero units to the active state. The count text is set directly, not slid
     * in, because the whole button layout fades in over 400 ms. Clearing the cv listener stops
     * further card taps from adding, and the three button listeners are set to the same handlers
     * that bind uses for a count above zero.
     */
    private void addToCart(final MenuItemModel model, final GroupViewHolder holder) {

        StaticData.increment(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        holder.itemCount.setText(String.valueOf(model.getItemCount()));
        ViewAnimator.animate(holder.buttonLay).alpha(0, 1).duration(400).start();
        holder.cv.setOnClickListener(null);
        holder.decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement(model, holder);
            }
        });
        holder.increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment(model, holder);
            }
        });
        holder.buttonLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment(model, holder);
            }
        });
    }

    private void decrement(final MenuItemModel model, final GroupViewHolder holder) {
        // The cart icon is refreshed right after StaticData is called, and then the count text
        // bounces for 200 ms.
        StaticData.decrement(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        ViewAnimator.animate(holder.itemCount).bounce().duration(200).start();
        // Reaching zero returns the row to the no-units state: buttonLay fades out over 500 ms, a
        // tap on it calls addToCart again, and the two buttons stop responding.
        if (model.getItemCount() == 0) {
            ViewAnimator.animate(holder.buttonLay).duration(500).alpha(1, 0).start();
            holder.buttonLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(model, holder);
                }
            });
            holder.decrement.setOnClickListener(null);
            holder.increment.setOnClickListener(null);
        } else {
            // The old number slides up by half the view's height while fading out over 150 ms, and
            // only when that stops is the new count read and slid in from below. With a height of
            // 40 px, the old text moves from 0 to -20 and the new text from 20 to 0.
            ViewAnimator.animate(holder.itemCount).translationY(0, -holder.itemCount.getHeight() / 2).alpha(1, 0).duration(150)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            holder.itemCount.setText(String.valueOf(model.getItemCount()));
                            ViewAnimator.animate(holder.itemCount).translationY(holder.itemCount.getHeight() / 2, 0).alpha(0, 1).duration(150).start();
                        }
                    }).start();
        }

    }

    /**
     * Leaves the listeners unchanged because the row is already in the active state when this
     * runs.
     */
    public void increment(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.increment(model);
        ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        // Mirrors the animation in decrement: the old number slides down and fades, then the new
        // count enters from above. With a 40 px height, it moves from 0 to 20 going out and from
        // -20 to 0 coming in.
        ViewAnimator.animate(holder.itemCount).translationY(0, holder.itemCount.getHeight() / 2).alpha(1, 0).duration(150)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        holder.itemCount.setText(String.valueOf(model.getItemCount()));
                        ViewAnimator.animate(holder.itemCount).translationY(-holder.itemCount.getHeight() / 2, 0).alpha(0, 1).duration(150).start();
                    }
                }).start();

    }
}
