/*
 * Shows menu foods as rows of the item_food layout, each with add, +, − and count controls that
 * edit the shared cart in StaticData. The fragment constructor sorts the foods by index and
 * replaces any id-0 entry that has sub foods with those sub foods. onBindViewHolder sends rows
 * with sub foods down the group path, where a tap opens the sub menu. Other rows go to
 * addFoodInView, which sets up the controls from stock, availability and count. addToCart,
 * increment and decrement update StaticData, refresh the cart icon on MainActivity (through the
 * fragment) or on SubMenuActivity, then animate the row.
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
import com.zenvomex.foodiransinglerestaurantapp.activities.SubMenuActivity;
import com.zenvomex.foodiransinglerestaurantapp.fragments.MenuFragment;
import com.zenvomex.foodiransinglerestaurantapp.models.MenuItemModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.StaticData;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuItemListAdapter1 extends RecyclerView.Adapter<MenuItemListAdapter1.GroupViewHolder> {

    /**
     * Font assigned only by the fragment constructor and read by every GroupViewHolder for the
     * details text; static so the holder class can reach it without an adapter reference.
     */
    public static Typeface tf;
    List<MenuItemModel> modelList;
    Context context;
    private MenuFragment fragment;
    SubMenuActivity activity;
    /**
     * Builds the adapter's own list, so the caller's list is only sorted, never added to or
     * removed from here.
     */
    public MenuItemListAdapter1(final List<MenuItemModel> modelList, Context context, MenuFragment fragment) {
        this.modelList = new ArrayList<>();
        // Collections.sort reorders the caller's list in place by ascending index, e.g. indexes 3,
        // 1, 2 become 1, 2, 3.
        Collections.sort(modelList, new Comparator<MenuItemModel>() {
            public int compare(MenuItemModel o1, MenuItemModel o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        for (MenuItemModel item : modelList
        ) {
            // An item with id 0 and a non-null sub food list is flattened: its sub foods are added
            // in their own order in its place, e.g. [A(id 0, sub [x, y]), B] becomes [x, y, B]; an
            // id-0 item with null sub foods is kept as a normal row.
            if (item.getSubFood() != null && item.getId() == 0) {
                for (MenuItemModel foodInSubzero : item.getSubFood()
                ) {
                    this.modelList.add(foodInSubzero);
                }
            } else {
                this.modelList.add(item);
            }
        }
        this.context = context;
        this.fragment = fragment;
        // The regular theme font is read from assets each time this constructor runs, replacing
        // the static value for all later holders.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");
    }

    /**
     * Uses the caller's list unsorted and unflattened and leaves fragment null, so cart clicks
     * refresh the icon on this activity instead of MainActivity.
     */
    public MenuItemListAdapter1(List<MenuItemModel> modelList, Context context, SubMenuActivity activity) {
        this.modelList = modelList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_food, viewGroup, false);
        GroupViewHolder vh = new GroupViewHolder(v, context);
        return vh;
    }

    /**
     * Sets a plain food row's cart controls. A food can be ordered when it is in stock and
     * available today, or when the cart already holds some of it, so counted items keep their
     * controls. The zero-duration animations snap a recycled holder straight into the right state;
     * e.g. with a count of 2 the text shows "2", + sits 40dp up, − sits 40dp down and the add
     * button is transparent.
     */
    private void addFoodInView(final MenuItemModel model, final GroupViewHolder holder) {
        //region programmatically add and remove foods from list


        if ((model.isStockInWeb() && model.isFoodAvailableToday()) || model.getItemCount() > 0) {
            holder.increment.setVisibility(View.VISIBLE);
            holder.addToCard.setVisibility(View.VISIBLE);
            holder.decrement.setVisibility(View.VISIBLE);
            holder.itemCount.setVisibility(View.VISIBLE);
            if (model.getItemCount() > 0) {
                holder.itemCount.setText(String.valueOf(model.getItemCount()));
                ViewAnimator
                        .animate(holder.addToCard).alpha(1, 0).duration(0)
                        .andAnimate(holder.increment).alpha(0, 1).dp().translationY(0, -40).duration(0)
                        .andAnimate(holder.decrement).alpha(0, 1).dp().translationY(0, 40).duration(0)
                        .andAnimate(holder.itemCount).alpha(0, 1).duration(0)
                        .start();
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
                // The add button is only faded to alpha 0, not hidden, so its listener is removed
                // to stop taps on it from adding again.
                holder.addToCard.setOnClickListener(null);
            } else {
                ViewAnimator
                        .animate(holder.addToCard).alpha(0, 1).duration(0)
                        .andAnimate(holder.increment).alpha(1, 0).dp().translationY(-40, 0).duration(0)
                        .andAnimate(holder.decrement).alpha(1, 0).dp().translationY(40, 0).duration(0)
                        .andAnimate(holder.itemCount).alpha(1, 0).duration(0)
                        .start();
                holder.addToCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart(model, holder);
                    }
                });
                // + and − stay VISIBLE at alpha 0 in this state, so their listeners from an
                // earlier bind of this holder must be cleared.
                holder.increment.setOnClickListener(null);
                holder.decrement.setOnClickListener(null);
            }
            holder.cv.setAlpha(1.0f);
            // Hides any reason text that showFoodNotAvailable left open on this recycled holder.
            holder.foodNotAvailableIcon.setVisibility(View.GONE);
            holder.foodNotAvailableTxt.setVisibility(View.GONE);
        } else {
            // Not orderable and none in the cart: controls are reset to the zero-count layout,
            // then hidden, and the not-available icon is shown.
            ViewAnimator
                    .animate(holder.addToCard).alpha(0, 1).duration(0)
                    .andAnimate(holder.increment).alpha(1, 0).dp().translationY(-40, 0).duration(0)
                    .andAnimate(holder.decrement).alpha(1, 0).dp().translationY(40, 0).duration(0)
                    .andAnimate(holder.itemCount).alpha(1, 0).duration(0)
                    .start();

            holder.increment.setVisibility(View.INVISIBLE);
            holder.addToCard.setVisibility(View.INVISIBLE);
            holder.decrement.setVisibility(View.INVISIBLE);
            holder.itemCount.setVisibility(View.INVISIBLE);

            holder.foodNotAvailableIcon.setVisibility(View.VISIBLE);


            // The reason text is shown only after the icon is tapped.
            holder.foodNotAvailableIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFoodNotAvailable(holder, model);
                }
            });
        }
        //endregion
        holder.subIcon.setAlpha(0);
        // A group row sets a card click listener, so it is cleared here so that a recycled holder
        // does not open a sub menu for a plain food.
        holder.cv.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {

        final MenuItemModel model = modelList.get(position);

        //region set animation and model to foodName,ingredient,price and image
        if (model.getTitle() != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(model.getTitle());
        } else
            holder.title.setVisibility(View.INVISIBLE);

        // Price is formatted by Constants.formatPrice with a currency word appended; group rows
        // overwrite this with their price label.
        holder.price.setText(Constants.formatPrice(String.valueOf(model.getPrice())) + " تومان");

        // Ingredients appear only when present and when Constants.APP_TYPE is 1; otherwise the
        // view is INVISIBLE so it keeps its space.
        if (model.getIngredient() != null && Constants.APP_TYPE==1){
            holder.details.setVisibility(View.VISIBLE);
            holder.details.setText(model.getIngredient());
        }else {
            holder.details.setVisibility(View.INVISIBLE);
        }


        Glide.with(context).load(model.getThumbnail());
        // Loads the main image with the menu animation and falls back to the nopic drawable when
        // loading fails.
        Glide.with(context).load(model.getImgUrl())
                .animate(R.anim.item_image_anim_menu).error(R.drawable.nopic).into(holder.image);


        //endregion

        if (model.getSubFood() == null) {
            addFoodInView(model, holder);
        } else {
            // Rows with sub foods are groups: cart controls and the not-available icon are hidden,
            // INVISIBLE so that a recycled holder's buttons take no taps, the sub icon is shown,
            // and tapping the card opens the sub menu.
            holder.price.setText(model.getPriceLabel());
            holder.addToCard.setAlpha(0);
            holder.decrement.setAlpha(0);
            holder.increment.setAlpha(0);
            holder.itemCount.setAlpha(0);
            holder.subIcon.setAlpha(1);
            holder.addToCard.setVisibility(View.INVISIBLE);
            holder.decrement.setVisibility(View.INVISIBLE);
            holder.increment.setVisibility(View.INVISIBLE);
            holder.foodNotAvailableIcon.setVisibility(View.GONE);

            // Copies cart counts into this group's sub foods by matching id so the sub menu opens
            // showing them; sub foods not found in the cart keep whatever count they already had,
            // and a null cart skips the copy.
            if (StaticData.getShoppingCart() != null)
                for (MenuItemModel item : StaticData.getShoppingCart()
                ) {
                    for (MenuItemModel innerItems : model.getSubFood()
                    ) {
                        if (item.getId() == innerItems.getId()) {
                            innerItems.setItemCount(item.getItemCount());
                        }
                    }
                }
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubIconCLicked(model);
                }
            });
        }


    }

    /**
     * Picks the reason text: the food's own offline text when it is not available today, otherwise
     * the default not-available string, which covers the out-of-stock case. It then fades the text
     * in over 250 ms and makes a tap on the text fade it out again.
     */
    private void showFoodNotAvailable(final GroupViewHolder holder, MenuItemModel model) {
        //region show a view with this content, delay it, and hide it

        if (!model.isFoodAvailableToday()) {
            //region if food isn't available for today
            holder.foodNotAvailableTxt.setText(model.foodOfflineTxt());
            //endregion
        } else {
            //region else show the default not available message
            holder.foodNotAvailableTxt.setText(R.string.not_available);
            //endregion
        }

        ViewAnimator.animate(holder.foodNotAvailableTxt).fadeIn()
                .duration(250)
                .onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        // Made visible at animation start because the text is GONE until then and
                        // the fade-in would not be seen.
                        holder.foodNotAvailableTxt.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        holder.foodNotAvailableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimator.animate(holder.foodNotAvailableTxt).fadeOut().duration(250)
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                holder.foodNotAvailableTxt.setVisibility(View.GONE);
                                // The text's own listener is removed after hiding so a later tap
                                // on the GONE view cannot replay the fade-out.
                                holder.foodNotAvailableTxt.setOnClickListener(null);
                            }
                        })
                        .start();
            }
        });
        //endregion
    }


    /**
     * Needs the fragment constructor: fragment must be non-null and hosted by MainActivity.
     */
    private void onSubIconCLicked(MenuItemModel model) {
        ((MainActivity) fragment.getActivity()).openSubMenu(model);
    }


    /**
     * Adds one of the food through StaticData, then shows the count read back from the model. The
     * add button fades out over 200 ms while +, − and the count fade in after a 100 ms delay,
     * sliding to −40dp and +40dp; listeners then move from add to + and −.
     */
    private void addToCart(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.increment(model);
        if (fragment != null) {
            ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        } else {
            activity.setShoppingCartIcon();
        }
        holder.itemCount.setText(String.valueOf(model.getItemCount()));

        ViewAnimator
                .animate(holder.addToCard).alpha(1, 0).duration(200)
                .andAnimate(holder.increment).alpha(0, 1).dp().translationY(0, -40).startDelay(100).duration(200)
                .andAnimate(holder.decrement).alpha(0, 1).dp().translationY(0, 40).startDelay(100).duration(200)
                .andAnimate(holder.itemCount).alpha(0, 1).startDelay(100).duration(200)
                .start();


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
        holder.addToCard.setOnClickListener(null);
    }

    /**
     * Removes one through StaticData and bounces the count. At zero it returns the row to the add
     * state and clears the + and − listeners; otherwise the count rolls out upward and back in
     * from below.
     */
    private void decrement(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.decrement(model);
        if (fragment != null) {
            ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        } else {
            activity.setShoppingCartIcon();
        }
        ViewAnimator.animate(holder.itemCount).bounce().duration(200)
                .start();
        if (model.getItemCount() == 0) {

            ViewAnimator
                    .animate(holder.addToCard).startDelay(100).alpha(0, 1).duration(200)
                    .andAnimate(holder.increment).alpha(1, 0).dp().translationY(-40, 0).duration(200)
                    .andAnimate(holder.decrement).alpha(1, 0).dp().translationY(40, 0).duration(200)
                    .andAnimate(holder.itemCount).alpha(1, 0).duration(200)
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

            // Rolls the count by half its height, e.g. with a 40 px tall view it slides from 0 to
            // −20 while fading out over 150 ms. The text is changed only in onStop, then the view
            // slides from +20 to 0 while fading in.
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
     * Adds one through StaticData and rolls the count the other way from decrement: out downward
     * by half its height, then, once the new text is set, back in from above.
     */
    public void increment(final MenuItemModel model, final GroupViewHolder holder) {
        StaticData.increment(model);
        if (fragment != null) {
            ((MainActivity) fragment.getActivity()).setShoppingCartIcon();
        } else {
            activity.setShoppingCartIcon();
        }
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
     * Caches the row's views once per inflated row. Titles, prices and the reason text get the
     * bold font read from assets per holder, while details uses the adapter's static tf.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView price;
        TextView details;
        TextView itemCount;
        TextView foodNotAvailableTxt;
        View foodNotAvailableIcon;

        ImageView image;
        View addToCard;
        View cv;
        View increment;
        View decrement;
        View subIcon;

        GroupViewHolder(View itemView, Context context) {
            super(itemView);

            cv = (View) itemView.findViewById(R.id.itemCV);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            details = (TextView) itemView.findViewById(R.id.details);
            itemCount = (TextView) itemView.findViewById(R.id.itemCount);
            foodNotAvailableTxt = (TextView) itemView.findViewById(R.id.foodNotAvailableTxt);

            foodNotAvailableIcon = itemView.findViewById(R.id.foodNotAvailableIcon);

            image = (ImageView) itemView.findViewById(R.id.image);
            addToCard = itemView.findViewById(R.id.addToCard);

            increment = itemView.findViewById(R.id.increment);
            decrement = itemView.findViewById(R.id.decrement);
            subIcon = itemView.findViewById(R.id.subIcon);
            Typeface tfb = Typeface.createFromAsset(context.getAssets(), "fonts/themebold.ttf");
            title.setTypeface(tfb);
            price.setTypeface(tfb);
            details.setTypeface(tf);
            foodNotAvailableTxt.setTypeface(tfb);
        }
    }

}
