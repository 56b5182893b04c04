/*
 * Renders a RecyclerView of coupons, each row with a background chosen from one shared type code
 * and text built from one MyCouponModel. The owner passes the list and context to the constructor,
 * then calls setType before any row binds. Every row uses the same type, so one adapter shows
 * coupons of a single kind. getItemCount treats a null list as empty.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.MyCouponModel;

import java.util.List;

public class MyCouponListAdapter extends RecyclerView.Adapter {
    private List<MyCouponModel> list;
    private Context context;
    /**
     * Status code shared by all rows; "0", "1" and "2" each select a background in
     * onBindViewHolder.
     */
    private String type;

    public MyCouponListAdapter(List<MyCouponModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old background until they
     * are rebound.
     */
    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mycouponlist, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null type throws NullPointerException in the switch, so setType must run before the
        // first bind; any other string matches no case and leaves the background as the layout or
        // an earlier bind set it.
        switch (type){
            case "0":
                //未使用
                viewHolder.ll_item.setBackgroundResource(R.mipmap.list_img_coupon_unused);
                break;
            case "1":
                //已使用
                viewHolder.ll_item.setBackgroundResource(R.mipmap.list_img_coupon_used);
                break;
            case "2":
                //已过期
                viewHolder.ll_item.setBackgroundResource(R.mipmap.list_img_coupon_expired);
                break;
        }
        viewHolder.tv_title.setText(list.get(position).getShop_name());
        // The threshold from getNeed is placed between a fixed prefix and suffix; with need "100"
        // the middle of the text is 100.
        viewHolder.tv_need.setText("消费满"+list.get(position).getNeed()+"元可用");
        // Start and end values are joined around a fixed separator with no formatting, so they
        // show exactly as the model stores them.
        viewHolder.tv_time.setText("有效期："+list.get(position).getTimes()+"至"+list.get(position).getEndtime());
        viewHolder.tv_money.setText("￥"+list.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_title;
        TextView tv_money;
        TextView tv_need;
        TextView tv_time;
        View view;

        public ViewHolder(@NonNull View view) {
            super(view);
            ll_item = view.findViewById(R.id.ll_item);
            tv_title = view.findViewById(R.id.tv_title);
            tv_money = view.findViewById(R.id.tv_money);
            tv_need = view.findViewById(R.id.tv_need);
            tv_time = view.findViewById(R.id.tv_time);
            this.view = view;
        }
    }
}
