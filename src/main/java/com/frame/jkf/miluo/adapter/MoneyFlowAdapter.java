/*
 * Shows money-flow records in a RecyclerView with title, remark, time and a signed amount colored
 * by direction. It keeps the constructor's list by reference and reads the entry at each position
 * when binding. The ViewHolder caches the four TextViews and the row once per inflated layout.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.MoneyFlowModel;

import java.util.List;

public class MoneyFlowAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MoneyFlowModel> list;

    public MoneyFlowAdapter(Context context, List<MoneyFlowModel> list) {
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates adapter_montyflow, which must contain the four ids the ViewHolder looks up.
        View view=LayoutInflater.from(context).inflate(R.layout.adapter_montyflow,parent,false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.tv_title.setText(list.get(position).getTitle());
        viewHolder.tv_mark.setText(list.get(position).getMark());
        viewHolder.tv_time.setText(list.get(position).getTimes());
        // Only a types value equal to "0" counts as incoming, shown as "+￥" in red (#FF4545);
        // every other value is shown as "-￥" in green (#1f8c27). getTypes() must not be null.
        // Setting the color in both branches keeps recycled rows from keeping a stale color.
        if (list.get(position).getTypes().equals("0")){
            viewHolder.tv_money.setTextColor(Color.parseColor("#FF4545"));
            viewHolder.tv_money.setText("+￥"+list.get(position).getMoney());
        }else{
            viewHolder.tv_money.setTextColor(Color.parseColor("#1f8c27"));
            viewHolder.tv_money.setText("-￥"+list.get(position).getMoney());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty, so binding is never attempted.
        return list==null?0:list.size();
    }
    /**
     * Looks up the four TextViews once per inflated row so rebinding skips the view-tree search.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_title;
        TextView tv_money;
        TextView tv_mark;
        TextView tv_time;
        View view;
        public ViewHolder(@NonNull View view) {
            super(view);
            this.tv_title=view.findViewById(R.id.tv_title);
            this.tv_money=view.findViewById(R.id.tv_money);
            this.tv_mark=view.findViewById(R.id.tv_mark);
            this.tv_time=view.findViewById(R.id.tv_time);
            this.view=view;
        }
    }
}
