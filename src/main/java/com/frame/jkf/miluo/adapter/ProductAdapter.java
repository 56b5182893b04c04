/*
 * Supplies product rows to a ListView-style AdapterView through BaseAdapter, reusing row views by
 * keeping a ViewHolder in each view's tag. setList swaps in new data and notifies observers so the
 * view redraws. Each row shows the name, price, a struck-through group-buy price, the sold count
 * and a Glide-loaded logo, and a tap opens ProductDetailActivity with the product id.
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
import com.frame.jkf.miluo.model.ProductModel;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<ProductModel> list;

    public ProductAdapter(Context context, List<ProductModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the reference, not the contents, so the adapter reads whatever list was passed
     * last.
     */
    public void setList(List<ProductModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so list must be non-null whenever the view asks for the
        // count.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row: inflate one and cache its child lookups in
        // the tag; otherwise reuse the holder stored in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_productlist, viewGroup, false);
            holder.ll_product = view.findViewById(R.id.ll_product);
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
        holder.tv_yishou.setText("已售"+list.get(i).getCount());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(i).getP_logo()).apply(options).into(holder.img_product);
        // Paint.setFlags replaces the whole flag set with the strike-through flag, so flags set
        // before, such as anti-aliasing, are cleared.
        holder.tv_tuangoumoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        // The listener is set again on every getView, so a recycled row opens the product at the
        // current index i rather than the one it first showed.
        holder.ll_product.setOnClickListener(view1 -> {
            context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product_id",list.get(i).getP_id()));
        });
        return view;
    }

    class ViewHolder {
        ImageView img_product;
        TextView tv_title;
        TextView tv_money;
        TextView tv_tuangoumoney;
        TextView tv_yishou;
        LinearLayout ll_product;
    }
}
