/*
 * Shows saved-shop collection entries in the shop list row layout, with the distance view hidden
 * and a placeholder image shown while each logo loads. A tap opens shop details when shop_id is
 * nonzero and p_id is "0"; otherwise it opens product details. A long press confirms and then
 * deletes. The position is kept in remove until LINetworkHelper's success callback drops that
 * entry and redraws all rows. The list is the object passed to the constructor, so the caller's
 * list changes too.
 */
package com.frame.jkf.miluo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.activity.ShopDetailActivity;
import com.frame.jkf.miluo.model.CollectionModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.SureDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家收藏
 */
public class CollectionAdapter extends RecyclerView.Adapter {
    private List<CollectionModel> list;
    private Activity context;
    /**
     * Position awaiting deletion, -1 until confirmed. A second confirmation before the first reply
     * replaces the first position.
     */
    private int remove = -1;
    public CollectionAdapter(List<CollectionModel> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_shoplist,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        Log.i("onBindViewHolder","i: "+i);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_shoplist_name.setText(list.get(i).getName());
        viewHolder.tv_shoplist_type.setText(list.get(i).getShop_type());
        viewHolder.tv_shoplist_city.setText(list.get(i).getShop_area());
        viewHolder.tv_shoplist_juli.setVisibility(View.GONE);
        // The placeholder fills the image while the logo loads, so a recycled row does not briefly
        // show another shop's logo.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(i).getLogo()).apply(requestOptions).into(viewHolder.iv_shoplist_image);
        viewHolder.view.setOnClickListener(v -> {
            // For example, shop_id "7" with p_id "0" opens the shop, while p_id "3" or shop_id "0"
            // opens the product.
            if (!list.get(i).getShop_id().equals("0") && list.get(i).getP_id().equals("0")){
                context.startActivity(new Intent(context, ShopDetailActivity.class)
                        .putExtra("shop_id",list.get(i).getShop_id()));
            }else {
                context.startActivity(new Intent(context, ProductDetailActivity.class)
                        .putExtra("product_id",list.get(i).getP_id()));
            }
        });
        viewHolder.view.setOnLongClickListener(v -> {
            SureDialog sureDialog = new SureDialog(context);
            sureDialog.setCanceledOnTouchOutside(true);
            sureDialog.setTitle("确定要删除本条记录吗？");
            sureDialog.tv_sure().setOnClickListener(v1 -> {
                // i is the position at bind time, which stays valid because every deletion
                // triggers a full rebind.
                remove = i;
                deletecollection(list.get(i).getId());
                sureDialog.dismiss();
            });
            sureDialog.tv_cancle().setOnClickListener(v12 -> sureDialog.dismiss());
            sureDialog.show();
            // Returning true consumes the long press so the tap listener is not triggered as well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null?0:list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private View view;
        ImageView iv_shoplist_image;
        TextView tv_shoplist_name;
        TextView tv_shoplist_type;
        TextView tv_shoplist_city;
        TextView tv_shoplist_juli;
        TextView tv_shopdate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_shoplist_image = itemView.findViewById(R.id.iv_shoplist_image);
            tv_shoplist_name = itemView.findViewById(R.id.tv_shoplist_name);
            tv_shoplist_type = itemView.findViewById(R.id.tv_shoplist_type);
            tv_shoplist_city = itemView.findViewById(R.id.tv_shoplist_city);
            tv_shoplist_juli = itemView.findViewById(R.id.tv_shoplist_juli);
            // The date view is looked up but its visibility is left as the layout defines it,
            // unlike the browse-history adapter.
            tv_shopdate = itemView.findViewById(R.id.tv_shopdate);
            view = itemView;
        }
    }

    /**
     * 删除单条收藏
     */
    private void deletecollection(String id) {
        loadingActivity.showDialog(context);
        Map<String , String> map = new HashMap<>();
        // The request uses the token from FrameUtil.memberModel.
        map.put("token", FrameUtil.memberModel.getToken());
        map.put("id",id);
        // The action string picks the matching branch in success.
        Fragment5Network.deletecollection(context, map, new LINetworkHelper("deletecollection"));
    }

    private class LINetworkHelper implements INetworkHelper<String>{
        /**
         * Selects the success behavior; any other value only closes the loading dialog.
         */
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(String value) {
            loadingActivity.cancelDialog();
            switch (action){
                case "deletecollection":
                    Toast.makeText(context,value,Toast.LENGTH_LONG).show();
                    // remove(int) drops the entry by index, and the following full refresh rebinds
                    // the remaining rows with their new positions.
                    list.remove(remove);
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void error(String msg) {
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
            // On failure nothing is removed, so the entry stays in the list.
            loadingActivity.cancelDialog();
        }
    }
}
