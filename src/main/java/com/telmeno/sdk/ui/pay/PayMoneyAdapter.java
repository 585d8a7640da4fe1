/*
 * Shows a list of amount strings as selectable cards in a RecyclerView and passes the tapped
 * amount to a Callback. One position is highlighted at a time through selectPosition, which starts
 * at the first item. A tap stores the new position, rebinds every row so the old highlight clears,
 * and then calls back.
 */
package com.telmeno.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class PayMoneyAdapter extends RecyclerView.Adapter<PayMoneyAdapter.ViewHolder> {
    private final List<String> list;
    private final Callback callback;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    private int selectPosition = 0;

    public PayMoneyAdapter(List<String> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    /**
     * Clears the highlight by setting -1; no notify call is made here, so the caller must refresh
     * the adapter for the change to show.
     */
    public void selectPosition() {
        this.selectPosition = -1;
    }

    @NonNull
    @Override
    public PayMoneyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_money"), null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PayMoneyAdapter.ViewHolder holder, final int position) {
        final String money = list.get(position);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds all
                // rows, so the previously selected card switches to the other background.
                selectPosition = position;
                notifyDataSetChanged();
                callback.callback(money);
            }
        }));
        holder.moneyView.setText(money);
        // Shows the same amount with a currency sign, for example "30" becomes "￥30".
        holder.money2View.setText(String.format("￥%s", money));
        if (position == selectPosition) {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay"));
        } else {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay_other"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView moneyView;
        TextView money2View;
        View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_money"));
            money2View = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_money2"));
            rootView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_root"));
        }
    }

    interface Callback {
        void callback(String money);
    }
}
