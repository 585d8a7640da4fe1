/*
 * Lists payment methods in a RecyclerView and hands the tapped PayTypeBean to a Callback. Each row
 * shows the bean's payName and an icon chosen from its payType. Selection works as in the amount
 * list: selectPosition starts at the first row, and a tap stores the new index, rebinds all rows
 * to move the highlight, then calls back. The payType strings are the ones PayManager.pay
 * dispatches on, grouped here into wechat, alipay and their qrcode icons.
 */
package com.telmeno.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {
    private final List<PayTypeBean> list;
    private final Callback callback;
    /**
     * Index of the highlighted row; this adapter has no method to clear it, so the first row stays
     * highlighted until the user taps another.
     */
    private int selectPosition = 0;

    public PayTypeAdapter(List<PayTypeBean> list, Callback callback) {
        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params of the item layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "wan58_layout_item_pay_type"), null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final PayTypeBean entity = list.get(position);
        holder.itemView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. It is stored before
                // notifyDataSetChanged so the rebind draws the new highlight, and the callback
                // then receives the chosen bean.
                selectPosition = position;
                notifyDataSetChanged();
                callback.callback(entity);
            }
        }));
        // payType must be non-null or the switch throws. Each listed type sets one of four
        // drawables looked up by name: wechat, alipay, wechat_qrcode or alipay_qrcode. For
        // example, "kdsm" gets wan58_ic_wechat_qrcode.
        String payType = entity.payType;
        switch (payType) {
            case "kdh5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "xzzfbzf":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
            case "ybwxxcx":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "ybzfbh5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
            case "ybzfbsm":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay_qrcode"));
                break;
            case "xxzfwx":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "wxsmzf":
            case "kdsm":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat_qrcode"));
                break;
            case "zfbsmzf":
            case "xzzfsmf":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay_qrcode"));
                break;
            case "wx-wap":
            case "wxpay-h5":
            case "huifuxcx":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "old-zfb-wap":
            case "huifuzfb":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
            case "quzhilianwxh5":
            case "youyiwxh5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat"));
                break;
            case "quzhilianalih5":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay"));
                break;
            case "quzhilianwxqr":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_wechat_qrcode"));
                break;
            case "quzhilianaliqr":
                holder.typeIconView.setBackgroundResource(MResource.getIdByName(holder.typeIconView.getContext(), "drawable", "wan58_ic_alipay_qrcode"));
                break;
            // An unlisted payType leaves the icon untouched, so a recycled holder may keep the
            // previous row's icon.
            default:
                break;
        }
        holder.typeView.setText(entity.payName);
        // Both branches set the background on every bind, so a recycled holder shows the highlight
        // only when its current position is selected.
        if (position == selectPosition) {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay"));
        } else {
            holder.rootView.setBackgroundResource(MResource.getIdByName(holder.rootView.getContext(), "drawable", "wan58_drawable_account_pay_other"));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIconView;
        TextView typeView;
        View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // rootView carries the selection background; the other two views hold the type icon
            // and the method name.
            typeIconView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_pay_type_icon"));
            typeView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_pay_type"));
            rootView = itemView.findViewById(MResource.getIdByName(itemView.getContext(), "id", "wan58_root"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Package-private, so only classes in this package can implement it; it receives the whole
     * bean, giving the caller payType and payName together.
     */
    interface Callback {
        void callback(PayTypeBean type);
    }
}
