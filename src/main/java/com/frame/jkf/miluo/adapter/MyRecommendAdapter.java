/*
 * Shows recommended users in a RecyclerView, copying nickname, username, count and money from each
 * MyRecommendModel.ListsBean into four text views, with the money after a ￥ sign. The list is held
 * by reference, so changes the caller makes to it appear only after the adapter is notified. A
 * null list counts as zero rows. Rows have no click handling.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.MyRecommendModel;

import java.util.List;

public class MyRecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyRecommendModel.ListsBean> list;

    public MyRecommendAdapter(Context context, List<MyRecommendModel.ListsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_myrecommend, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_nickname.setText(list.get(position).getNickname());
        viewHolder.tv_username.setText(list.get(position).getUsername());
        viewHolder.tv_count.setText(list.get(position).getCount());
        viewHolder.tv_money.setText("￥"+list.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing, so the adapter can be attached before
        // data arrives.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_nickname;
        private TextView tv_username;
        private TextView tv_count;
        private TextView tv_money;
        private View view;

        /**
         * Looks up the four text views once per holder, so each bind only sets text and calls
         * findViewById no more.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            tv_nickname = view.findViewById(R.id.tv_nickname);
            tv_username = view.findViewById(R.id.tv_username);
            tv_count = view.findViewById(R.id.tv_count);
            tv_money = view.findViewById(R.id.tv_money);
            this.view = view;
        }
    }
}
