/*
 * Lists deal records in a RecyclerView, showing each entry's nickname, username, count and a
 * "￥"-prefixed money value. The list passed to the constructor is kept by reference, and
 * onBindViewHolder reads it by position into views that the ViewHolder caches when a row is
 * inflated.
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
import com.frame.jkf.miluo.model.DealListModel;

import java.util.List;

public class DealListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DealListModel> list;

    public DealListAdapter(Context context, List<DealListModel> list) {
        this.context=context;
        this.list=list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the adapter_myrecommend layout, so that layout must contain the four ids the
        // ViewHolder looks up.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_myrecommend,parent,false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.tv_nickname.setText(list.get(position).getNickname());
        viewHolder.tv_username.setText(list.get(position).getUsername());
        viewHolder.tv_count.setText(list.get(position).getCount());
        // Only the currency sign is added; the money string is shown exactly as the model returns
        // it.
        viewHolder.tv_money.setText("￥"+list.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return list==null?0:list.size();
    }
    /**
     * Holds the four TextViews found once per inflated row, so recycled rows are refilled without
     * searching the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private View view;
        private TextView tv_nickname;
        private TextView tv_username;
        private TextView tv_count;
        private TextView tv_money;
        public ViewHolder(@NonNull View view) {
            super(view);
            this.tv_nickname=view.findViewById(R.id.tv_nickname);
            this.tv_username=view.findViewById(R.id.tv_username);
            this.tv_count=view.findViewById(R.id.tv_count);
            this.tv_money=view.findViewById(R.id.tv_money);
            this.view=view;
        }
    }
}
