/*
 * ListView adapter that shows each AreaModel's name in the adapter_city row, reusing row views
 * through a Holder kept in the view's tag. setList swaps the backing list but does not notify the
 * view. The caller must call notifyDataSetChanged afterwards for the new list to be drawn.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.AreaModel;

import java.util.List;

public class CitySelectAdapter extends BaseAdapter {
    private Context context;
    private List<AreaModel> list;
    public CitySelectAdapter(Context context, List<AreaModel> list) {
        this.context = context;
        this.list = list;
    }
    public void setList(List<AreaModel> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        // Unlike the RecyclerView adapters here, this has no null check, so the list must be
        // non-null whenever the view asks for a count.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A null view means a new row must be inflated. Otherwise the recycled row already carries
        // its Holder in its tag.
        if (view == null){
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_city,viewGroup,false);
            holder.tv_area = view.findViewById(R.id.tv_area);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }
        holder.tv_area.setText(list.get(i).getName());

        return view;
    }

    class Holder{
        TextView tv_area;
    }
}
