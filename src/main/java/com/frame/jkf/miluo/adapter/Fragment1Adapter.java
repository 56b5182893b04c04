/*
 * Shows a RecyclerView list of shop offers: shop logo loaded with Glide, shop name, distance,
 * offer name, price, a struck-through group-buy price, a sold count and up to three tags. Each
 * bind reads the entry at the given position from the list reference passed to the constructor and
 * writes it into the views cached by the ViewHolder. Tapping a row starts ProductDetailActivity
 * with the entry's product id. The Activity is kept as context because it serves both for Glide
 * and for starting the detail screen.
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
import com.frame.jkf.miluo.model.Fragment1ListModel;
import com.frame.jkf.miluo.util.FrameUtil;

import java.text.DecimalFormat;
import java.util.List;

public class Fragment1Adapter extends RecyclerView.Adapter {

    private Activity context;
    private List<Fragment1ListModel> list;

    public Fragment1Adapter(Activity context, List<Fragment1ListModel> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_fragment1,parent,false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // The placeholder image is shown while the shop logo loads.
        RequestOptions options=new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(position).getShop_logo()).apply(options).into(viewHolder.img_product);
        viewHolder.tv_title.setText(list.get(position).getShop_name());
        // Pattern "0.00" always shows two decimals.
        DecimalFormat df   = new DecimalFormat("0.00");
        // The raw distance is divided by 1000 and labeled km; for example "1534" becomes 1.534,
        // formatted as "1.53km".
        String juli = df.format(FrameUtil.parseDouble(list.get(position).getJuli())/1000)+"km";
        viewHolder.tv_distance.setText(juli);
        viewHolder.tv_jianjie.setText(list.get(position).getP_name());
        viewHolder.tv_money.setText(list.get(position).getP_price());
        viewHolder.tv_tuangoumoney.setText("团购价￥"+list.get(position).getP_price_tuan());
        // The group-buy price label is drawn with a line through it; the flag is set on every
        // bind.
        viewHolder.tv_tuangoumoney.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        viewHolder.tv_yishou.setText("已售"+list.get(position).getCount());
        // The literal string "null" means no tags and hides all three tag views. Otherwise the
        // comma-separated string fills tag views in order; for example "a,b" shows two and hides
        // tag3. split drops trailing empty parts, so a string of only commas gives length 0.
        if (!list.get(position).getTag().equals("null")){
            String[] tags = list.get(position).getTag().split(",");
            switch (tags.length){
                case 0:
                    viewHolder.tv_tag1.setVisibility(View.GONE);
                    viewHolder.tv_tag2.setVisibility(View.GONE);
                    viewHolder.tv_tag3.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText(tags[0]);
                    viewHolder.tv_tag2.setVisibility(View.GONE);
                    viewHolder.tv_tag3.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag2.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText(tags[0]);
                    viewHolder.tv_tag2.setText(tags[1]);
                    viewHolder.tv_tag3.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag2.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag3.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText(tags[0]);
                    viewHolder.tv_tag2.setText(tags[1]);
                    viewHolder.tv_tag3.setText(tags[2]);
                    break;
                // More than three tags: only the first three are shown, so "a,b,c,d" drops "d".
                default:
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag2.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag3.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText(tags[0]);
                    viewHolder.tv_tag2.setText(tags[1]);
                    viewHolder.tv_tag3.setText(tags[2]);
                    break;
            }
        }else{
            // Every branch sets all three visibilities because a recycled row may still show tags
            // from its previous item.
            viewHolder.tv_tag1.setVisibility(View.GONE);
            viewHolder.tv_tag2.setVisibility(View.GONE);
            viewHolder.tv_tag3.setVisibility(View.GONE);
        }
        // The click listener is reset on every bind so the recycled row opens the product for its
        // current position.
        viewHolder.view.setOnClickListener((v)->context.startActivity(new Intent(context, ProductDetailActivity.class)
                .putExtra("product_id",list.get(position).getP_id())));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list==null?0:list.size();
    }
    /**
     * Finds the ten child views and the row itself once per inflated row; the row is kept to
     * attach the click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_product;
        TextView tv_title;
        TextView tv_distance;
        TextView tv_jianjie;
        TextView tv_tuangoumoney;
        TextView tv_money;
        TextView tv_yishou;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        View view;
        public ViewHolder(@NonNull View view) {
            super(view);
            this.img_product=view.findViewById(R.id.img_product);
            this.tv_title=view.findViewById(R.id.tv_title);
            this.tv_distance=view.findViewById(R.id.tv_distance);
            this.tv_jianjie=view.findViewById(R.id.tv_jianjie);
            this.tv_tuangoumoney=view.findViewById(R.id.tv_tuangoumoney);
            this.tv_money=view.findViewById(R.id.tv_money);
            this.tv_yishou=view.findViewById(R.id.tv_yishou);
            this.tv_tag1=view.findViewById(R.id.tv_tag1);
            this.tv_tag2=view.findViewById(R.id.tv_tag2);
            this.tv_tag3=view.findViewById(R.id.tv_tag3);
            this.view=view;
        }
    }
}
