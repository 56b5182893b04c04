/*
 * Shows commission records in a RecyclerView, one adapter_commision_list row per entry, with
 * title, time and a signed, colored amount. The adapter keeps the list reference passed to its
 * constructor rather than copying it, and reads from it on every bind and count.
 * onCreateViewHolder builds the ViewHolder that caches the row's views, and onBindViewHolder fills
 * those cached views for the requested position.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.CommissionListModel;

import java.util.List;

public class CommisionFlowAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommissionListModel> list;

    public CommisionFlowAdapter(Context context, List<CommissionListModel> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.adapter_commision_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.tv_title.setText(list.get(position).getTitle());
        viewHolder.tv_time.setText(list.get(position).getTimes());
        // A types value of exactly "0" is shown as income ("+￥" in colorPrimary); any other string
        // falls to the expense branch ("-￥" in text_green). getTypes() must not be null here. Both
        // branches set the color, so a recycled row never keeps the previous row's color.
        if (list.get(position).getTypes().equals("0")){
        viewHolder.tv_money.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
        viewHolder.tv_money.setText("+￥"+list.get(position).getMoney());
        }else{
        viewHolder.tv_money.setTextColor(ContextCompat.getColor(context,R.color.text_green));
        viewHolder.tv_money.setText("-￥"+list.get(position).getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and onBindViewHolder never indexes
        // into it.
        return list==null?0:list.size();
    }
    /**
     * Looks up the row's views once per inflated layout so that rebinding a recycled row avoids
     * repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        TextView tv_money;
        TextView tv_staute;
        TextView tv_time;
        View view;
        public ViewHolder(@NonNull View view) {
            super(view);
            this.tv_title=view.findViewById(R.id.tv_title);
            this.tv_money=view.findViewById(R.id.tv_money);
            this.tv_staute=view.findViewById(R.id.tv_staute);
            this.tv_time=view.findViewById(R.id.tv_time);
            this.view=view;
        }
    }
}
