/*
 * Lists a user's orders in a RecyclerView and turns each order's state code into a status label
 * plus up to three action buttons. Delete and refund ask for confirmation in a SureDialog, then
 * call delOrder or refund, which post the session token and order id through ShopNetwork and show
 * the server message as a toast. Only delete changes the list: the confirmed position is kept in
 * remove and dropped from list when the server reports success. The review, view-code and
 * buy-again actions open other activities, passing the order's ids as extras.
 */
package com.frame.jkf.miluo.adapter;

import android.annotation.SuppressLint;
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
import com.frame.jkf.miluo.activity.EvaluateActivity;
import com.frame.jkf.miluo.activity.PaySuccessActivity;
import com.frame.jkf.miluo.activity.ProductDetailActivity;
import com.frame.jkf.miluo.model.MyOrderModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.SureDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends RecyclerView.Adapter {
    private Activity context;
    private List<MyOrderModel> list;
    /**
     * Index of the row whose deletion was last confirmed, -1 until then; delOrder's success
     * callback removes exactly this index, so it must still point at that order when the reply
     * arrives.
     */
    private int remove = -1;
    public MyOrderAdapter(Activity context, List<MyOrderModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_myorder, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The placeholder shows while Glide fetches the picture, and it stays there if the load
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(context).load(list.get(position).getPic()).apply(options).into(viewHolder.img_pic);
        viewHolder.tv_title.setText(list.get(position).getP_name());
        // setPadding takes pixels, so each tag gets 10 px of inner padding on every side whatever
        // the screen density.
        viewHolder.tv_tag1.setPadding(10, 10, 10, 10);
        viewHolder.tv_tag2.setPadding(10, 10, 10, 10);
        viewHolder.tv_tag3.setPadding(10, 10, 10, 10);
        // getState must be non-null, because a switch on null throws; a state with no case, such
        // as "2", sets no status text and leaves tag visibility and listeners as they were.
        switch (list.get(position).getState()){
            case "0":
                viewHolder.tv_staute.setText("已取消");
                //已取消
                viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                viewHolder.tv_tag1.setText("删除订单");
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                // Listeners capture position at bind time and call list.get(position) only on
                // click; after a removal shifts items, a row that has not been rebound still holds
                // its old index.
                viewHolder.tv_tag1.setOnClickListener(view -> {
                    SureDialog dialog = new SureDialog(context);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("确定要删除本条订单吗？");
                    dialog.tv_sure().setOnClickListener(view1 -> {
                        // Saved before the request so the success callback, which runs later,
                        // knows which row to drop.
                        remove = position;
                        delOrder(list.get(position).getOrder());
                        dialog.dismiss();
                    });
                    dialog.tv_cancle().setOnClickListener(view1 -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
                break;
            case "1":
                //待使用
                viewHolder.tv_staute.setText("待使用");
                viewHolder.tv_tag1.setVisibility(View.GONE);
                viewHolder.tv_tag2.setVisibility(View.VISIBLE);
                viewHolder.tv_tag3.setVisibility(View.VISIBLE);
                viewHolder.tv_tag2.setText("申请退款");
                viewHolder.tv_tag2.setOnClickListener(view -> {
                    SureDialog dialog = new SureDialog(context);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitle("确定要申请退款吗？");
                    dialog.tv_sure().setOnClickListener(view1 -> {
                        // Logs the order id at error level under the tag getOrder before the
                        // refund request is sent.
                        Log.e("getOrder", list.get(position).getOrder());
                        refund(list.get(position).getOrder());
                        dialog.dismiss();
                    });
                    dialog.tv_cancle().setOnClickListener(view1 -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
                viewHolder.tv_tag3.setText("查看券码");
                viewHolder.tv_tag3.setOnClickListener(view -> {
                    // Opens PaySuccessActivity for this order and sets the isShare extra to "1".
                    context.startActivity(new Intent(context, PaySuccessActivity.class).putExtra("order_id",list.get(position).getOrder()).putExtra("isShare", "1"));
                });
                break;
            case "3":
                // getComment must be non-null in this state; only "0" offers the review action,
                // and any other value, including empty, falls through to the buy-again branch.
                if (list.get(position).getComment().equals("0")) {
                    //待评价
                    viewHolder.tv_staute.setText("待评价");
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText("商品评价");
                    viewHolder.tv_tag2.setVisibility(View.GONE);
                    viewHolder.tv_tag3.setVisibility(View.GONE);
                    viewHolder.tv_tag1.setOnClickListener(view -> {
                        // EvaluateActivity receives the shop id, the order id, the product name
                        // under the key shop_name, and the product id.
                        context.startActivity(new Intent(context, EvaluateActivity.class).putExtra("shop_id",list.get(position).getShop_id()).putExtra("orderid",list.get(position).getOrder()).putExtra("shop_name",list.get(position).getP_name()).putExtra("p_id",list.get(position).getP_id()));
                    });
                }else {
                    viewHolder.tv_staute.setText("已完成");
                    //已完成
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                    viewHolder.tv_tag1.setText("再次购买");
                    viewHolder.tv_tag1.setOnClickListener(view -> {
                        context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product_id",list.get(position).getP_id()));
                    });
                    viewHolder.tv_tag2.setVisibility(View.GONE);
                    viewHolder.tv_tag3.setVisibility(View.GONE);

                }
                break;
            case "4":
                viewHolder.tv_staute.setText("退款成功");
                //退款成功
                viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                viewHolder.tv_tag1.setText("再次购买");
                viewHolder.tv_tag1.setOnClickListener(view -> {
                    context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("product_id",list.get(position).getP_id()));
                });
                viewHolder.tv_tag2.setVisibility(View.GONE);
                viewHolder.tv_tag3.setVisibility(View.GONE);
                break;
        }
        // These three lines run for every state, including states that match no case.
        viewHolder.tv_order.setText("订单号:"+list.get(position).getOrder());
        viewHolder.tv_time.setText("下单时间:"+list.get(position).getTimes());
        viewHolder.tv_money.setText("总价:￥"+list.get(position).getMoney());
    }

    /**
     * Shows the blocking loading dialog and sends the token of FrameUtil.memberModel along with
     * the order id; memberModel must be set, or getToken throws before any request is made.
     */
    private void delOrder(String order) {
        loadingActivity.showDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("token", FrameUtil.memberModel.getToken());
        map.put("order_id", order);
        ShopNetwork.delOrder(context, map, new INetworkHelper<String>() {
            @Override
            public void success(String message) {
                loadingActivity.cancelDialog();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Removes by the saved index, not by order id, then notifyDataSetChanged rebinds
                // every row so the listeners capture current positions.
                list.remove(remove);
                notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                // On error both list and remove stay as they were, so the same row can be deleted
                // again.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                loadingActivity.cancelDialog();
            }
        });
    }

    /**
     * Sends the same token and order_id map as delOrder, but neither callback changes the list or
     * the state, so the row keeps its current status label.
     */
    private void refund(String order) {
        loadingActivity.showDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("token", FrameUtil.memberModel.getToken());
        map.put("order_id", order);
        ShopNetwork.refund(context, map, new INetworkHelper<String>() {
            @Override
            public void success(String message) {
                loadingActivity.cancelDialog();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                loadingActivity.cancelDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView keeps a separate
     * pool for each index and creates at least one holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic;
        TextView tv_title;
        TextView tv_staute;
        TextView tv_time;
        TextView tv_order;
        TextView tv_money;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        View view;

        public ViewHolder(@NonNull View view) {
            super(view);
            img_pic = view.findViewById(R.id.img_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_staute = view.findViewById(R.id.tv_staute);
            tv_time = view.findViewById(R.id.tv_time);
            tv_order = view.findViewById(R.id.tv_order);
            tv_money = view.findViewById(R.id.tv_money);
            tv_tag1 = view.findViewById(R.id.tv_tag1);
            tv_tag2 = view.findViewById(R.id.tv_tag2);
            tv_tag3 = view.findViewById(R.id.tv_tag3);
            this.view = view;
        }
    }
}
