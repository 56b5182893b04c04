/*
 * Binds wallet records into RecyclerView rows from the adapter_wallet layout, showing shop name,
 * price and time, plus an evaluation label. A row whose comment field is "0" is marked not yet
 * evaluated. Tapping it opens EvaluateActivity with that record's shop id, order, shop name, price
 * and time. Other rows are marked as evaluated. The adapter holds an Activity, which it uses both
 * to inflate rows and to start EvaluateActivity.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.EvaluateActivity;
import com.frame.jkf.miluo.model.WalletModel;

import java.util.List;

public class WalletListAdapter extends RecyclerView.Adapter {
    private List<WalletModel.ListsBean> list;
    private Activity context;

    public WalletListAdapter(List<WalletModel.ListsBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_wallet, parent, false);
        return new WalletListAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_shopname.setText(list.get(position).getShop_name());
        viewHolder.tv_comment.setText("消费：￥" + list.get(position).getComment());
        viewHolder.tv_money.setText(list.get(position).getPrice());
        viewHolder.tv_time.setText(list.get(position).getTimes());
        // The comment field works as an evaluated flag: "0" gives the not-evaluated label in the
        // primary colour on the red background drawable and makes the row open the evaluation
        // screen.
        if (list.get(position).getComment().equals("0")) {
            viewHolder.tv_comment.setText("未评价");
            viewHolder.tv_comment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.tv_comment.setBackground(ContextCompat.getDrawable(context, R.drawable.tv_background_red));
            // The lambda calls list.get(position) only when tapped, so the extras come from
            // whatever record sits at that index at tap time.
            viewHolder.view.setOnClickListener(view -> context.startActivity(new Intent(context, EvaluateActivity.class)
                    .putExtra("shop_id", list.get(position).getShop_id())
                    .putExtra("orderid",list.get(position).getOrder())
                    .putExtra("shop_name", list.get(position).getShop_name())
                    .putExtra("money", list.get(position).getPrice())
                    .putExtra("time", list.get(position).getTimes())
            ));
        } else {
            // The evaluated branch switches the label to gray and clears its background, so a
            // reused row does not keep the not-evaluated styling.
            viewHolder.view.setClickable(false);
            viewHolder.tv_comment.setText("已评价");
            viewHolder.tv_comment.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            viewHolder.tv_comment.setBackground(null);
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the four text views and the whole row, which serves as the click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_shopname;
        TextView tv_comment;
        TextView tv_money;
        TextView tv_time;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_shopname = itemView.findViewById(R.id.tv_shopname);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            view = itemView;
        }
    }
}
