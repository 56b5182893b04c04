/*
 * Lists area choices as text rows for an AdapterView, reusing each row's Holder through the view
 * tag. Each item's isSelected flag picks the text color, so the caller updates those flags and
 * refreshes the adapter to move the highlight.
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
import com.frame.jkf.miluo.model.AreaModel;

import java.util.List;

public class ShopAreaAdapter extends BaseAdapter {
    private Context context;
    private List<AreaModel> list;  //数据源

    public ShopAreaAdapter(Context context, List<AreaModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Expects a valid index; unlike getCount it does not check for a null list.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row stores its Holder in the tag and recycled rows read it back, which works
        // because every row is created in this branch.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shoptype, parent, false);
            holder.tv_shoptypeName = convertView.findViewById(R.id.tv_shoptypeName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_shoptypeName.setText(list.get(position).getName());
        // Both branches set a color so a recycled row never keeps the highlight of the item it
        // showed before.
        if (list.get(position).isSelected) {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, R.color.text_deepgray));
        }
        return convertView;
    }

    class Holder {
        TextView tv_shoptypeName;
    }
}
