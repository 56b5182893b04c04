/*
 * Binds shop reviews into RecyclerView rows: review text, nickname, time, the score both as text
 * with a "分" suffix and in a star control, an optional merchant reply, a round avatar and up to
 * four thumbnails. setList swaps the whole data list and refreshes every row. Thumbnails are built
 * as new ImageViews on each bind and added to a container in the row; tapping one opens the image
 * viewer at that picture's index with all of the review's picture urls.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ImageDetailsActivity;
import com.frame.jkf.miluo.model.ShopCommentModel;
import com.frame.jkf.miluo.util.DensityUtil;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.util.List;

public class ShopCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShopCommentModel> list;  //数据源

    public ShopCommentAdapter(Context context, List<ShopCommentModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the passed reference itself, so later changes to that list appear in the adapter
     * after the next refresh.
     */
    public void setList(List<ShopCommentModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_shopcomment, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolder) viewHolder).tv_comment_contect.setText(list.get(i).getContent());
        ((ViewHolder) viewHolder).tv_shopdetail_socre.setText(list.get(i).getPf() + "分");
        ((ViewHolder) viewHolder).tv_comment_time.setText(list.get(i).getTimes());
        ((ViewHolder) viewHolder).tv_comment_nickname.setText(list.get(i).getNickname());
        ((ViewHolder) viewHolder).sc_shopcomment_score.setClick(false);
        // The three star images are decoded from resources on every bind and handed to the score
        // control together with the numeric score; initView is called only after all of them are
        // set.
        Bitmap btDefault = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_star_comment_no);
        Bitmap btHalf = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_star_half);
        Bitmap btAll = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_star_scoring);
        ((ViewHolder) viewHolder).sc_shopcomment_score.setBtDefault(btDefault);
        ((ViewHolder) viewHolder).sc_shopcomment_score.setBtHalf(btHalf);
        ((ViewHolder) viewHolder).sc_shopcomment_score.setBtAll(btAll);
        ((ViewHolder) viewHolder).sc_shopcomment_score.setNum(FrameUtil.parseDouble(list.get(i).getPf()));
        ((ViewHolder) viewHolder).sc_shopcomment_score.initView();


        // A null, empty or whitespace-only reply hides the reply line; both branches set
        // visibility because the holder may be recycled from another review.
        if (list.get(i).getComment() == null || list.get(i).getComment().trim().isEmpty()) {
            ((ViewHolder) viewHolder).tv_comment.setVisibility(View.GONE);
        }else {
            ((ViewHolder) viewHolder).tv_comment.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).tv_comment.setText("商家回复："+list.get(i).getComment() );
        }

        // circleCropTransform crops the avatar to a circle, and the default portrait shows while
        // it loads.
        Glide.with(context).load(list.get(i).getUser_pic()).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.icon_default_portrait)).into(((ViewHolder) viewHolder).iv_comment_userpic);
        // A recycled row may still hold thumbnails from another review, so the container is
        // emptied before new ones are added.
        if (list.get(i).pics != null && list.get(i).pics.size() > 0) {
            ((ViewHolder) viewHolder).ll_comment_image.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).ll_comment_image.removeAllViews();
            // At most four thumbnails are built, even when the review has more pictures.
            for (int j = 0; j < list.get(i).pics.size() && j < 4; j++) {
                String url = list.get(i).pics.get(j);
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(true);
                // Width 0 with weight 1 shares the row evenly, so two pictures each take half the
                // width less their 3dp margins on both sides; adjustViewBounds lets the height
                // follow the image's aspect ratio.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                layoutParams.setMarginStart(DensityUtil.dip2px(context, 3));
                layoutParams.setMarginEnd(DensityUtil.dip2px(context, 3));
                imageView.setLayoutParams(layoutParams);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.img_shop_cover_unloaded);
                Glide.with(context).load(url).apply(options).into(imageView);
                // The lambda needs an effectively final copy of j; the viewer receives the full
                // url array, including pictures past the fourth, and opens at this index.
                int page = j;
                imageView.setOnClickListener(v -> context.startActivity(new Intent(context, ImageDetailsActivity.class).putExtra("urls", list.get(i).pics.toArray(new String[0])).putExtra("page", page)));
                ((ViewHolder) viewHolder).ll_comment_image.addView(imageView);
            }
        } else {
            ((ViewHolder) viewHolder).ll_comment_image.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested until data is set.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_comment_contect;
        TextView tv_shopdetail_socre;
        TextView tv_comment_time;
        TextView tv_comment_nickname;
        ScoreControl sc_shopcomment_score;
        private LinearLayout ll_comment_image;
        private ImageView iv_comment_userpic;
        TextView tv_comment;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_comment_contect = itemView.findViewById(R.id.tv_comment_contect);
            tv_shopdetail_socre = itemView.findViewById(R.id.tv_shopdetail_socre);
            tv_comment_time = itemView.findViewById(R.id.tv_comment_time);
            tv_comment_nickname = itemView.findViewById(R.id.tv_comment_nickname);
            sc_shopcomment_score = itemView.findViewById(R.id.sc_shopcomment_score);
            ll_comment_image = itemView.findViewById(R.id.ll_comment_image);
            iv_comment_userpic = itemView.findViewById(R.id.iv_comment_userpic);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            this.view = itemView;
        }
    }
}
