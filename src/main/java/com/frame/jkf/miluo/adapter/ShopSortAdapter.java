/*
 * Supplies rows for an AdapterView of sort options, each showing its name in the adapter_shoptype
 * layout and coloured to mark the selected option. getView reuses a recycled convertView when one
 * is offered and reads its ViewHolder from the view tag. Otherwise it inflates a new row and
 * stores a new holder as that tag.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.SortModel;

import java.util.List;

public class ShopSortAdapter extends BaseAdapter {
    private Context context;
    private List<SortModel> list;

    public ShopSortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShopSortAdapter.ViewHolder holder = null;
        // Only a freshly inflated row needs findViewById; later reuse reads the holder back from
        // the tag.
        if (convertView == null) {
            holder = new ShopSortAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_shoptype, parent, false);
            holder.tv_shoptypeName = convertView
                    .findViewById(R.id.tv_shoptypeName);
            convertView.setTag(holder);
        } else {
            holder = (ShopSortAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_shoptypeName.setText(list.get(position).getName());
        // The colour is set in both branches because a recycled row may still carry the colour of
        // the option it showed before.
        if (list.get(position).isSelected) {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.text_deepgray));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_shoptypeName;
    }
}
