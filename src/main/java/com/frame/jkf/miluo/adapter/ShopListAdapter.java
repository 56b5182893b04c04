/*
 * Binds nearby shops into RecyclerView rows showing name, type, area, a discount badge, a distance
 * in kilometres and a cover image. The model's clas value chooses the badge and its juli value
 * becomes the distance text. Tapping a row opens the shop detail screen with that shop's id. Row
 * views are looked up once in ViewHolder and reused across binds.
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
import com.frame.jkf.miluo.model.ShopListModel;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter {

    public static final int ITEM_TYPE_LETTER = 0; //字母item的type
    private Context context;
    private List<ShopListModel> list;  //数据源

    public ShopListAdapter(Context context, List<ShopListModel> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_shoplist, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_shoplist_name.setText(list.get(i).getShop_name());
        ((ViewHolder) viewHolder).tv_shoplist_type.setText(list.get(i).getShop_type());
        ((ViewHolder) viewHolder).tv_shoplist_city.setText(list.get(i).getShop_area());
        // Only "0" and "1" set a badge image; a null or any other value leaves the image view as
        // it already is.
        if (list.get(i).getClas() != null) {
            if (list.get(i).getClas().equals("0")) {
                ((ViewHolder) viewHolder).img_canyu.setImageResource(R.mipmap.home_icon_all_discount);
            }
            if (list.get(i).getClas().equals("1")) {
                ((ViewHolder) viewHolder).img_canyu.setImageResource(R.mipmap.home_icon_sectionl_discount);
            }
        }
        // The distance is divided by 1000 for display: a parsed value of 1500 becomes "1.5km" and
        // 250 becomes "0.25km"; the text comes from plain double concatenation, so it is not
        // rounded.
        double juli = FrameUtil.parseDouble(list.get(i).getJuli());
        ((ViewHolder) viewHolder).tv_shoplist_juli.setText(juli / 1000 + "km");
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(i).getShop_pic()).apply(options).into(((ViewHolder) viewHolder).iv_shoplist_image);
        ((ViewHolder) viewHolder).view.setOnClickListener(view -> {
            // Uses the position captured at bind time to pick the shop id sent as "shop_id".
            context.startActivity(new Intent(context, ShopDetailActivity.class).putExtra("shop_id", list.get(i).getId()));
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the row's views, found once when the row is created, including the badge image used
     * for the discount type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_shoplist_image;
        TextView tv_shoplist_name;
        TextView tv_shoplist_type;
        TextView tv_shoplist_city;
        TextView tv_shoplist_juli;
        ImageView img_canyu;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_shoplist_image = itemView.findViewById(R.id.iv_shoplist_image);
            tv_shoplist_name = itemView.findViewById(R.id.tv_shoplist_name);
            tv_shoplist_type = itemView.findViewById(R.id.tv_shoplist_type);
            tv_shoplist_city = itemView.findViewById(R.id.tv_shoplist_city);
            tv_shoplist_juli = itemView.findViewById(R.id.tv_shoplist_juli);
            img_canyu = itemView.findViewById(R.id.img_canyu);
            view = itemView;
        }
    }
}
