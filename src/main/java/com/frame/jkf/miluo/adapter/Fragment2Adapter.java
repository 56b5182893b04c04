/*
 * Shows a RecyclerView list of shops: Glide-loaded logo, a star rating control, name, score,
 * per-person price, address, shop type, distance and up to three tags. Each bind reads the entry
 * at the given position from the list passed to the constructor and writes it into the views
 * cached by the ViewHolder. Tapping a row starts ShopDetailActivity with the entry's id as
 * shop_id. The Activity serves as context for Glide, for decoding resources and for starting the
 * detail screen.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.frame.jkf.miluo.model.Fragment2ListModel;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.text.DecimalFormat;
import java.util.List;

public class Fragment2Adapter extends RecyclerView.Adapter {

    private Activity context;
    private List<Fragment2ListModel> list;

    public Fragment2Adapter(Activity context, List<Fragment2ListModel> list) {
        this.context=context;
        this.list=list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_fragment2,parent,false);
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
        // The star control gets click disabled, three star bitmaps and the numeric score before
        // initView is called; this whole setup is repeated on every bind, decoding the three
        // bitmaps each time.
        viewHolder.sc_shopdetail_score.setClick(false);
        viewHolder.sc_shopdetail_score.setBtDefault(BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.icon_star_comment_no));
        viewHolder.sc_shopdetail_score.setBtHalf(BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.icon_star_half));
        viewHolder.sc_shopdetail_score.setBtAll(BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.icon_star_scoring));
        // The score string is parsed with FrameUtil.parseDouble for the stars and also shown
        // unparsed in tv_score with a suffix.
        viewHolder.sc_shopdetail_score.setNum(FrameUtil.parseDouble(list.get(position).getShop_pf()));
        viewHolder.sc_shopdetail_score.initView();
       viewHolder.tv_title.setText(list.get(position).getShop_name());
       viewHolder.tv_score.setText(list.get(position).getShop_pf()+"分");
       // Per-person price is shown as-is after a "￥" sign.
       viewHolder.tv_money.setText("￥"+list.get(position).getRenjun());
       viewHolder.tv_location.setText(list.get(position).getShop_add());
       viewHolder.tv_jianjie.setText(list.get(position).getShop_type());
        // Pattern "0.00" always shows two decimals.
        DecimalFormat df   = new DecimalFormat("0.00");
        // The distance is divided by 1000 and labeled km; for example "250" becomes 0.25, shown as
        // "0.25km".
        String juli = df.format(FrameUtil.parseDouble(list.get(position).getJuli())/1000)+"km";
       viewHolder.tv_distance.setText(juli);
       // The literal string "null" means no tags and hides all three tag views. Otherwise the
       // comma-separated string fills tag views in order; for example "x" shows tag1 only. split
       // drops trailing empty parts, so a string of only commas gives length 0.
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
               // Four or more tags show just the first three.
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
           // All branches set all three visibilities because recycled rows may carry visibility
           // left over from an earlier item.
           viewHolder.tv_tag1.setVisibility(View.GONE);
           viewHolder.tv_tag2.setVisibility(View.GONE);
           viewHolder.tv_tag3.setVisibility(View.GONE);
       }
        // The listener is replaced on each bind so a recycled row opens the shop at its current
        // position.
        viewHolder.view.setOnClickListener((v)->context.startActivity(new Intent(context, ShopDetailActivity.class)
               .putExtra("shop_id",list.get(position).getId())));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list==null?0:list.size();
    }
    /**
     * Caches the row's child views, including the star control, once per inflated row; the row
     * itself is kept for the click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img_product;
        ScoreControl sc_shopdetail_score;
        TextView tv_title;
        TextView tv_distance;
        TextView tv_jianjie;
        TextView tv_score;
        TextView tv_money;
        TextView tv_location;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        View view;
        public ViewHolder(@NonNull View view) {
            super(view);
            this.img_product=view.findViewById(R.id.img_product);
            this.sc_shopdetail_score=view.findViewById(R.id.sc_shopdetail_score);
            this.tv_title=view.findViewById(R.id.tv_title);
            this.tv_distance=view.findViewById(R.id.tv_distance);
            this.tv_jianjie=view.findViewById(R.id.tv_jianjie);
            this.tv_score=view.findViewById(R.id.tv_score);
            this.tv_money=view.findViewById(R.id.tv_money);
            this.tv_location=view.findViewById(R.id.tv_location);
            this.tv_tag1=view.findViewById(R.id.tv_tag1);
            this.tv_tag2=view.findViewById(R.id.tv_tag2);
            this.tv_tag3=view.findViewById(R.id.tv_tag3);
            this.view=view;
        }
    }
}
