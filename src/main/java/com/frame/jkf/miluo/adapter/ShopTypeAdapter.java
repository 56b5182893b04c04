/*
 * Supplies rows for an AdapterView of shop types, using the same adapter_shoptype row and
 * tag-based holder reuse as the sort list. A selected type is drawn in the primary colour on a
 * white background. Any other type gets deep gray text on the transparency colour. The constructor
 * keeps the list by reference, and a null list gives zero rows.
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
import com.frame.jkf.miluo.model.ShopType;

import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ShopType> list;

    public ShopTypeAdapter(Context context, List<ShopType> list) {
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
        // Row ids are simply positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is created and tagged only when no recycled view is offered; otherwise it comes
        // back from the tag.
        ShopTypeAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ShopTypeAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_shoptype, parent, false);
            holder.tv_shoptypeName = convertView
                    .findViewById(R.id.tv_shoptypeName);
            convertView.setTag(holder);
        } else {
            holder = (ShopTypeAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_shoptypeName.setText(list.get(position).getType_name());
        // Text colour and background are both reset in each branch, since a recycled row keeps
        // whatever the previous item set.
        if (list.get(position).isSelected) {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_shoptypeName.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.text_deepgray));
            holder.tv_shoptypeName.setBackgroundColor(context.getResources().getColor(R.color.transparency));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_shoptypeName;
    }
}
