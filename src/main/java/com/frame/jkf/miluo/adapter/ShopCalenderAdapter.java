/*
 * Shows calendar day cells in an AdapterView, each a text cell whose day text, text color and
 * background color all come from the CalenderModel. The model holds color resource ids, which
 * ContextCompat resolves against the adapter's context on each bind. Rows reuse their Holder
 * through the view tag.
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
import com.frame.jkf.miluo.model.CalenderModel;

import java.util.List;

public class ShopCalenderAdapter extends BaseAdapter {
    private Context context;
    private List<CalenderModel> list;  //数据源

    public ShopCalenderAdapter(Context context, List<CalenderModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_calender, parent, false);
            holder.tv_shoptypeName = convertView.findViewById(R.id.tv_shoptypeName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_shoptypeName.setText(list.get(position).getDay());
        // getTextColor and getBackColor must return color resource ids, not color values, since
        // ContextCompat.getColor looks them up as resources; setting all three values on each bind
        // keeps recycled cells from showing an old day.
        holder.tv_shoptypeName.setTextColor(ContextCompat.getColor(context, list.get(position).getTextColor()));
        holder.tv_shoptypeName.setBackgroundColor(ContextCompat.getColor(context, list.get(position).getBackColor()));
        return convertView;
    }

    class Holder {
        TextView tv_shoptypeName;
    }
}
