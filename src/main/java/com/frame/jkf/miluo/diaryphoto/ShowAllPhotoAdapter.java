/*
 * Grid adapter that draws each path in list as a thumbnail and shows a tick overlay when the path
 * is in listSelected. Both lists are the activity's own instances, so changes there show on the
 * next redraw. While the scroll state is true, cells get a placeholder bitmap decoded once in the
 * constructor instead of a Glide load from the file. The activity clears the flag and calls
 * notifyDataSetChanged when scrolling stops.
 */
package com.frame.jkf.miluo.diaryphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.frame.jkf.miluo.R;

import java.io.File;
import java.util.List;

/**
 * GridView的Adapter
 */
public class ShowAllPhotoAdapter extends BaseAdapter {

	private Context context;

	private List<String> list;
	private List<String> listSelected;
	private boolean scrollState;
	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	private LruCacheUtils lcu;
	// 先给一张默认的图片
	private Bitmap defaultBitmap;

	public ShowAllPhotoAdapter(Context context, List<String> list, List<String> listSelected) {
		this.context = context;
		this.list = list;
		this.listSelected = listSelected;
		this.lcu = LruCacheUtils.getLruCacheUtils();
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_shop_cover_unloaded);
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
		return position;
	}

	@Override
	public View getView(int position,
						View convertView,
						ViewGroup parent) {
		ViewHolder hold;
		// Inflates only when no recycled view is offered. The holder tagged onto the view saves
		// the findViewById lookups on reuse.
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_show_allphoto, null);
			hold.iv_showall_photo = convertView.findViewById(R.id.iv_showall_photo);
			hold.iv_showall_photo_selected = convertView.findViewById(R.id.iv_showall_photo_selected);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		// 滚动停止时加载图片，滚动中显示默认图片
		if (!scrollState) {
			// The path is loaded as a File, so list entries must be file-system paths.
			Glide.with(context).load(new File(list.get(position))).into(hold.iv_showall_photo);
		} else {
			hold.iv_showall_photo.setImageBitmap(defaultBitmap);
		}

		// 未选中图片显示 隐藏；选中显示
		if (listSelected.contains(list.get(position))) {
			hold.iv_showall_photo_selected.setVisibility(View.VISIBLE);
		} else {
			hold.iv_showall_photo_selected.setVisibility(View.GONE);
		}

		return convertView;

	}


	private class ViewHolder {
		ImageView iv_showall_photo;
		ImageView iv_showall_photo_selected;
	}
}
