/*
 * Shows each OrderModel as an item_order card with a status icon and text, the order time, its
 * factor id, and its total with the payment method. The status views are chosen first by whether
 * the order is finished. Unfinished orders map their numeric status to one of four images and
 * strings, and finished ones show either a canceled or a successful state.
 */
package com.zenvomex.foodiransinglerestaurantapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvomex.foodiransinglerestaurantapp.R;
import com.zenvomex.foodiransinglerestaurantapp.models.OrderModel;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Constants;
import com.zenvomex.foodiransinglerestaurantapp.utilities.Snippets;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.GroupViewHolder>{
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly, so changes to the
     * caller's list show only after the adapter is notified.
     */
    List<OrderModel> modelList;
    Context          context;

    public OrderListAdapter(List<OrderModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView statusTxt;
        TextView timeTxt;
        TextView factorIdTxt;
        TextView factorTotalTxt;
        ImageView image;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.itemCV);
            statusTxt = (TextView) itemView.findViewById(R.id.statusTxt);
            timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
            factorIdTxt = (TextView) itemView.findViewById(R.id.factorIdTxt);
            factorTotalTxt = (TextView) itemView.findViewById(R.id.factorTotalTxt);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        OrderModel model = modelList.get(position);
        // The theme font is loaded from assets on each bind and passed, with the card, to
        // Snippets.setFontForActivity before any text is set.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/theme.ttf");
        Snippets.setFontForActivity(holder.cv,tf);

        if (! model.getOrderStatus().isFinished()){

            // Status 0 gets state 1, statuses 1, 2 and 3 share state 2, and 4 and 5 each get their
            // own; for example, status 2 shows order_state_2. Other values set neither the image
            // nor the text here.
            if (model.getOrderStatus().getStatus() == 0){
                holder.image.setImageResource(R.drawable.order_state_1);
                holder.statusTxt.setText(R.string.order_state_1);
            } else if (model.getOrderStatus().getStatus() == 1 || model.getOrderStatus().getStatus() == 2
                    || model.getOrderStatus().getStatus() == 3){
                holder.image.setImageResource(R.drawable.order_state_2);
                holder.statusTxt.setText(R.string.order_state_2);
            } else if (model.getOrderStatus().getStatus() == 4){
                holder.image.setImageResource(R.drawable.order_state_4);
                holder.statusTxt.setText(R.string.order_state_4);
            } else if (model.getOrderStatus().getStatus() == 5){
                holder.image.setImageResource(R.drawable.order_state_5);
                holder.statusTxt.setText(R.string.order_state_5);
            }
        } else {
            // canceled or finished
            if (model.getOrderStatus().isCanceled()){
                // A canceled order shows its own status message when one is set and falls back to
                // the generic order_canceled string otherwise.
                holder.image.setImageResource(R.drawable.icon_order_unsuccessful);
                if (model.getOrderStatus().getMsg() != null)
                    holder.statusTxt.setText(model.getOrderStatus().getMsg());
                else
                    holder.statusTxt.setText(R.string.order_canceled);
            } else {
                // Any finished order that is not canceled is shown as successful.
                holder.image.setImageResource(R.drawable.icon_order_successful);
                holder.statusTxt.setText(R.string.order_finished_successfully);
            }
        }

        // A null time, factor id or total empties its view, so a recycled holder shows none of
        // the previous order's.
        if (model.getTime() != null)
            holder.timeTxt.setText(model.getTime());
        else
            holder.timeTxt.setText("");

        if (model.getFactorID() != null)
            holder.factorIdTxt.setText(model.getFactorID());
        else
            holder.factorIdTxt.setText("");

        // The total line is the formatted total, a space, the rial string, then a new line with
        // the payment method in parentheses. For example, total "50000" gives
        // formatPrice("50000"), " ", the rial text, "\n(", the method, and ")".
        if (model.getTotal() != null)
            holder.factorTotalTxt.setText(Constants.formatPrice(model.getTotal()) +" "+ context.getString(R.string.rial) +"\n("+model.getPaymentMethodString()+")");
        else
            holder.factorTotalTxt.setText("");

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

}
