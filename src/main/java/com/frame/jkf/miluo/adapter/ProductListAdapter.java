/*
 * Binds products to a RecyclerView, showing each name, price, a struck-through group-buy price and
 * a Glide-loaded logo. A tap on the row opens ProductDetailActivity for that product. The list and
 * activity are fixed at construction, and a null list counts as zero rows. Each holder looks up
 * its views once, and each bind reads the model once and reuses it.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.model.ProductModel;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter {
    private List<ProductModel> list;
    private Activity context;
    public ProductListAdapter(List<ProductModel> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_productlist, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The model is read once, and the click listener captures that object rather than the
        // position, so a tap opens the product that was bound even if the list shifts later.
        ProductModel model = list.get(position);
        viewHolder.tv_name.setText(model.getP_name());
        viewHolder.tv_xianjia.setText(model.getP_price());
        viewHolder.tv_yuanjia.setText("团购价" + model.getP_price_tuan());
        // setFlags replaces the paint's whole flag set with strike-through, so flags such as
        // anti-aliasing are cleared.
        viewHolder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(model.getP_logo())
                .apply(new RequestOptions().placeholder(R.mipmap.img_shop_cover_unloaded)).into(viewHolder.iv_image);
        // The listener sits on the holder's root view, so a tap anywhere in the row opens the
        // detail screen.
        viewHolder.view.setOnClickListener(v -> context.startActivity(
                new Intent(context, ProductDetailActivity.class).putExtra("product_id", model.getP_id())));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached without data.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_yuanjia;
        TextView tv_xianjia;
        View view;
        /**
         * The image view is looked up under the id img_product while the field is named iv_image;
         * all lookups run once per holder.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            iv_image = view.findViewById(R.id.img_product);
            tv_name = view.findViewById(R.id.tv_name);
            tv_yuanjia = view.findViewById(R.id.tv_yuanjia);
            tv_xianjia = view.findViewById(R.id.tv_xianjia);
            this.view = view;
        }
    }
}
