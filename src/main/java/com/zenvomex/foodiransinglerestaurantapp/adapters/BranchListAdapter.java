/*
 * Binds a list of branches to rows of a RecyclerView and reports taps back to the splash screen.
 * Row views are inflated once per holder and rebound per position, which sets the title text and
 * the theme font loaded from assets. The click listener captures both the position and the model,
 * so the splash screen receives them together. The list is held by reference, and its size is the
 * row count.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.activities.SplashScreen;
import com.zenvomex.foodiransinglerestaurantapp.models.BranchModel;

import java.util.List;

/**
 * One row per branch with its title. A tap hands the branch to the splash screen.
 */
public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.GroupViewHolder> {
    List<BranchModel> modelList;
    Context context;
    /**
     * Receives every row tap through onBranchModelClicked.
     */
    SplashScreen activity;

    public BranchListAdapter(List<BranchModel> modelList, Context context, SplashScreen activity) {
        this.modelList = modelList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        GroupViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_branch, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        // position is final, so the click listener set below reports the index this row was bound
        // at.
        final BranchModel model = modelList.get(position);
        holder.title.setText(model.getTitle());
        holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBranchModelClicked(position, model);
            }
        });
    }
}
