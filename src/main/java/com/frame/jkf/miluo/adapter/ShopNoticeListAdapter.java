/*
 * Binds a list of shop notice records into RecyclerView rows built from the adapter_shoplist
 * layout, and opens ShopDetailActivity for the tapped shop. onCreateViewHolder inflates a row and
 * wraps it in the inner ViewHolder, which looks up every child view once. onBindViewHolder then
 * fills those cached views from the record at the given position. The constructor keeps the list
 * by reference, so callers that change it must notify the adapter themselves; a null list gives
 * zero rows.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.model.ShopNoticeListModel;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.List;

public class ShopNoticeListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShopNoticeListModel> list;
    public final static int ITEM_TYPE_LETTER = 0;

    public ShopNoticeListAdapter(Context context, List<ShopNoticeListModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row its layout params
        // from the RecyclerView, while the RecyclerView itself does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shoplist, parent, false);
        return new ShopNoticeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_shoplist_name.setText(list.get(position).getShop_name());
        viewHolder.tv_shoplist_type.setText(list.get(position).getShop_type());
        viewHolder.tv_shoplist_city.setText(list.get(position).getShop_area());
        viewHolder.tv_shopdate.setText(list.get(position).getShop_date());
        // The clas field picks the discount badge: "0" shows the all-discount icon and "1" the
        // section-discount icon; for any other value the badge is not set here.
        if (list.get(position).getClas().equals("0")) {
            viewHolder.img_canyu.setImageResource(R.mipmap.home_icon_all_discount);
        }
        if (list.get(position).getClas().equals("1")) {
            viewHolder.img_canyu.setImageResource(R.mipmap.home_icon_sectionl_discount);
        }
        // The raw distance is divided by 1000 and suffixed with km, so "1500" shows as "1.5km" and
        // "800" as "0.8km".
        double juli = FrameUtil.parseDouble(list.get(position).getJuli());
        viewHolder.tv_shoplist_juli.setText(juli / 1000 + "km");

        // Glide shows the unloaded-cover placeholder until the shop picture arrives.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(position).getShop_pic()).apply(options).into(viewHolder.iv_shoplist_image);

        // The listener keeps the position from this bind and passes that record's id to the detail
        // screen as shop_id.
        viewHolder.view.setOnClickListener(v -> {
            context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("shop_id", list.get(position).getId()));
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the row's child views so each bind skips the view-tree search; view keeps the whole
     * row as the click target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_shoplist_image;
        TextView tv_shoplist_name;
        TextView tv_shoplist_juli;
        TextView tv_shoplist_type;
        ImageView img_canyu;
        TextView tv_shoplist_city;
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
            img_canyu = itemView.findViewById(R.id.img_canyu);
            view = itemView;
        }
    }
}
