/*
 * Supplies coupon-product rows to a ListView-style AdapterView through BaseAdapter, reusing row
 * views by keeping a ViewHolder in each view's tag. Each row shows the product name, price, a
 * struck-through group-buy price, the sold count and a Glide-loaded logo. Tapping the row
 * container opens ProductDetailActivity with that product's id. The list is fixed at construction
 * and a null list counts as empty.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.model.ProductCouponModel;

import java.util.List;

public class ProductCouponListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductCouponModel> list;

    public ProductCouponListAdapter(Context context, List<ProductCouponModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never asked for an item.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are unique within the current list but change when
        // items shift.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled view, inflate a row and cache its six child lookups in the tag;
        // otherwise reuse the holder already stored there.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_productcouponlist, viewGroup, false);
            holder.ll_coupon = view.findViewById(R.id.ll_coupon);
            holder.img_product = view.findViewById(R.id.img_product);
            holder.tv_title = view.findViewById(R.id.tv_title);
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.tv_tuangoumoney = view.findViewById(R.id.tv_tuangoumoney);
            holder.tv_yishou = view.findViewById(R.id.tv_yishou);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_title.setText(list.get(i).getP_name());
        holder.tv_money.setText(list.get(i).getP_price());
        holder.tv_tuangoumoney.setText("团购价"+list.get(i).getP_price_tuan());
        // Paint.setFlags replaces every paint flag with strike-through alone, clearing flags such
        // as anti-aliasing that were set before.
        holder.tv_tuangoumoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        holder.tv_yishou.setText("已售"+list.get(i).getCount());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(i).getP_logo()).apply(options).into(holder.img_product);
        // Set on every getView so a recycled row's tap uses the current index i.
        holder.ll_coupon.setOnClickListener(view1 -> {
            context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product_id", list.get(i).getP_id()));
        });
        return view;
    }

    class ViewHolder {
        ImageView img_product;
        TextView tv_title;
        TextView tv_money;
        TextView tv_tuangoumoney;
        TextView tv_yishou;
        LinearLayout ll_coupon;
    }
}
