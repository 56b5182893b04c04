/*
 * Feeds a grid of picked pictures, where the list holds picture models plus one trailing entry
 * whose path is "add" and which shows the add-picture button. notifyDataSetChanged appends that
 * entry whenever it is missing and the list holds fewer than eight items, so callers change the
 * list and then call it. getCount pads the grid to four or eight slots, and getView fills slots
 * past the list end with blank views that isEnabled marks unclickable. Each real picture gets a
 * delete button that removes it from the shared list.
 */
package com.frame.jkf.miluo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.SelectPicModel;

import java.io.File;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {
    private Context context;
    private List<SelectPicModel> list;  //数据源

    public SelectPicAdapter(Context context, List<SelectPicModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The size is rounded up to one row of four or two rows: 3 pictures plus "add" give 4
        // slots, while 4 pictures plus "add" give 5 entries shown as 8 slots with 3 blanks.
        if (list == null || list.size() == 0) {
            return 0;
        } else if (list.size() <= 4) {
            return 4;
        } else {
            return 8;
        }
    }

    @Override
    public Object getItem(int i) {
        return i >= list.size() ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= list.size() ? false : list.get(position).isClick();  //占位的位置不可点击，其余按各项的isClick决定
    }

    @Override
    public void notifyDataSetChanged() {
        // Eight entries already fill every slot, so no "add" entry is appended.
        if (list.size() == 8) {
            super.notifyDataSetChanged();
            return;
        }
        boolean hasAdd = false;
        for (SelectPicModel model : list) {
            if ("add".equals(model.getPath())) {  //已有"+"的Adapter
                hasAdd = true;
                break;
            }
        }
        if (hasAdd == false) {  //没有"+"的Adapter
            SelectPicModel model = new SelectPicModel();
            model.setClick(true);
            model.setPath("add");
            list.add(model);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Blank views carry the tag "1x1" rather than a Holder, so casting their tag would fail;
        // such a view is replaced by a freshly inflated item.
        if (convertView == null || "1x1".equals(convertView.getTag())) {  //占位用的假View不能复用，需重新创建
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_imageview, parent, false);
            convertView.setTag(holder);

            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            holder.iv_imageview1 = convertView.findViewById(R.id.iv_imageview1);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position < list.size()) {  //需要点击
            holder.iv_delete.setVisibility(View.VISIBLE);
            if ("add".equals(list.get(position).getPath())) {
                holder.iv_delete.setVisibility(View.GONE);
                holder.iv_imageview1.setImageResource(R.mipmap.comment_btn_add_pic); //图片
            } else {
                holder.iv_imageview1.setImageURI(Uri.fromFile(new File(list.get(position).getPath()))); //图片
            }
            // The listener removes the position bound here; the overridden notifyDataSetChanged
            // then re-adds "add" if the removal left it missing, for example after deleting one of
            // eight pictures.
            holder.iv_delete.setOnClickListener(v -> {  //删除当前item
                list.remove(position);
                notifyDataSetChanged();
            });
        } else {  //撑位置用，撑整个ImageView的位置
            holder.iv_delete.setVisibility(View.GONE);
            convertView = new View(context);  //假View，无内容
            convertView.setTag("1x1");
        }
        return convertView;
    }


    private class Holder {  //仅针对添加和可以添加的位置，即占一个位置的ImageView，对应的Holder
        ImageView iv_delete;
        ImageView iv_imageview1;
    }
}
