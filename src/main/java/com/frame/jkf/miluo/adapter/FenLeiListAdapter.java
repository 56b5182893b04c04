/*
 * Builds a two-level category list for a ListView: each outer row shows a category's type name
 * above a grid of its subcategories. Both levels reuse recycled rows through a holder object
 * stored in the view's tag. The inner GridViewAdapter is created per outer row from that
 * category's getLists() and uses the outer adapter's context. Tapping a subcategory starts
 * ShopDayListActivity with its type_id, id and type name as extras.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.ShopDayListActivity;
import com.frame.jkf.miluo.model.FenLeiModel;
import com.frame.jkf.miluo.widget.MyGridView;

import java.util.List;

public class FenLeiListAdapter extends BaseAdapter {
    private Context context;
    private List<FenLeiModel> list;

    public FenLeiListAdapter(Context context, List<FenLeiModel> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // Unlike the RecyclerView adapters, this does not guard against a null list; the
        // constructor's list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H h;
        // A null convertView means a fresh row: inflate it and store its looked-up views in the
        // tag; otherwise the tag from an earlier inflation is reused.
        if (convertView==null){
            h = new H();
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_fenlei,parent,false);
            h.tv_title=convertView.findViewById(R.id.tv_title);
            h.gv_fenlei=convertView.findViewById(R.id.gv_fenlei);
            convertView.setTag(h);
        }else{
            h = (H)convertView.getTag();
        }
        h.tv_title.setText(list.get(position).getType_name());
        // A new grid adapter is set on every call, so a recycled outer row always shows the
        // current category's subcategories and not the previous one's.
        h.gv_fenlei.setAdapter(new GridViewAdapter(list.get(position).getLists()));
        return convertView;
    }
    class H{
        TextView tv_title;
        MyGridView gv_fenlei;
    }

    /**
     * Declared as an inner class so it can reach the outer adapter's context for inflation and
     * starting activities.
     */
    class GridViewAdapter extends BaseAdapter{
        private List<FenLeiModel.ListsBean> list;
        public GridViewAdapter(List<FenLeiModel.ListsBean> list){
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final H h;
            if (convertView==null){
                h = new H();
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_gv_fenlei,parent,false);
                h.tv_title=convertView.findViewById(R.id.tv_title);
                convertView.setTag(h);
            }else{
                h = (H)convertView.getTag();
            }
            h.tv_title.setText(list.get(position).getType_name());
            // The listener is replaced on each bind, so a recycled cell always opens the
            // subcategory at its current position; position is final so the lambda can capture it.
            h.tv_title.setOnClickListener((view) ->context.startActivity(new Intent(context, ShopDayListActivity.class)
                    .putExtra("type_id",list.get(position).getType_id())
                    .putExtra("id",list.get(position).getId())
                    .putExtra("title",list.get(position).getType_name())));
            return convertView;
        }
        /**
         * This H shadows the outer adapter's H and holds only the single title view.
         */
        class H{
            TextView tv_title;
        }
    }
}
