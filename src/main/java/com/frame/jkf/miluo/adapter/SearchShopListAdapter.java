/*
 * Binds a list of search-result shops into RecyclerView rows built from the shared shop-list
 * layout. onCreateViewHolder inflates the row and the ViewHolder looks up its child views once, so
 * onBindViewHolder only copies name, type, area, date and cover image from the model at the bound
 * position. The distance view in that layout is hidden, because this list shows a date in its
 * place. Tapping a row opens the shop detail screen with that shop's id.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.model.SearchShopListModel;

import java.util.List;

public class SearchShopListAdapter extends RecyclerView.Adapter {

    public static final int ITEM_TYPE_LETTER = 0; //字母item的type
    private Context context;
    private List<SearchShopListModel> list;  //数据源

    public SearchShopListAdapter(Context context, List<SearchShopListModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row XML's layout params apply while
        // RecyclerView attaches the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_shoplist, viewGroup, false);
        return new ViewHolder(inflate);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Log.i("onBindViewHolder", "i: " + i);
        ((ViewHolder) viewHolder).tv_shoplist_name.setText(list.get(i).getShop_name());
        ((ViewHolder) viewHolder).tv_shoplist_type.setText(list.get(i).getShop_type());

        ((ViewHolder) viewHolder).tv_shoplist_city.setText(list.get(i).getShop_area());
        ((ViewHolder) viewHolder).tv_shopdate.setText(list.get(i).getShop_date());
        ((ViewHolder) viewHolder).tv_shoplist_juli.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(i).getShop_pic()).apply(options).into(((ViewHolder) viewHolder).iv_shoplist_image);
        ((ViewHolder) viewHolder).view.setOnClickListener(view -> {
            // The listener uses the position captured at bind time and sends that shop's id as the
            // "shop_id" extra.
            context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("shop_id", list.get(i).getId()));
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_shoplist_image;
        TextView tv_shoplist_name;
        TextView tv_shoplist_type;
        TextView tv_shoplist_city;
        TextView tv_shoplist_juli;
        TextView tv_shopdate;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_shoplist_image = itemView.findViewById(R.id.iv_shoplist_image);
            tv_shoplist_name = itemView.findViewById(R.id.tv_shoplist_name);
            tv_shoplist_type = itemView.findViewById(R.id.tv_shoplist_type);
            tv_shoplist_city = itemView.findViewById(R.id.tv_shoplist_city);

            tv_shoplist_juli = itemView.findViewById(R.id.tv_shoplist_juli);
            tv_shopdate = itemView.findViewById(R.id.tv_shopdate);

            view = itemView;
        }
    }

}
