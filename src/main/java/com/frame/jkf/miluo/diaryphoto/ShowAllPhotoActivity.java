/*
 * Image picker screen that lists every image in the external MediaStore, most recently modified
 * first, and returns the chosen paths. The extra flag "1" switches to single pick, where a tap
 * returns that path with RESULT_OK at once. Otherwise taps toggle up to MAXNUM paths in
 * listSelected, seeded from the caller's listSelect extra, and the right button returns them under
 * IMAGE_CODE. The media query runs on a worker thread, and the adapter is built afterwards on the
 * UI thread. The adapter shares listBig and listSelected by reference, so its ticks follow the
 * selection. Scroll state tells the adapter when to load real images.
 */
package com.frame.jkf.miluo.diaryphoto;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片的页面
 */
public class ShowAllPhotoActivity extends BaseActivity {

	private ShowAllPhotoAdapter adapter;

	private GridView gv_showall_photo;

	private List<String> listThumb;
	private List<String> listBig;
	// 选中的图片路径
	private ArrayList<String> listSelected;

	/**
	 * Caps the multi-select, and also appears in the button label and in the limit toast.
	 */
	private int MAXNUM = 8;
	
	// 是否有选中
	boolean isSelected = false;

	/**
	 * Sent as the result code for a multi-select result, in place of RESULT_OK.
	 */
	private final int IMAGE_CODE = 18;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_all_photo);

		setActivityTitle("选择图片");

		// Any value other than "1", including a missing extra, means multi-select.
		flag = "1".equals(getIntent().getStringExtra("flag"));

		findViewId();
		initData();
	}

	@Override
	public void rightClick(View view) {
		// Does nothing until at least one image is chosen, so an empty selection is never
		// returned.
		if (isSelected) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("listSelect", listSelected);
			intent.putExtras(bundle);
			setResult(IMAGE_CODE, intent);
			finish();
		}
	}

	private void findViewId() {
		// gridview显示所有图片
		gv_showall_photo = findViewById(R.id.gv_showall_photo);
	}

	private boolean flag;

	// 初始化gridview数据
	private void initData() {
		listThumb = new ArrayList<String>();
		listBig = new ArrayList<String>();
		listSelected = new ArrayList<String>();
		if(!flag){
			// In multi-select mode getExtras() must be non-null, so the caller has to pass some
			// extra. Only the listSelect list itself is optional.
			ArrayList<String> listSelect = getIntent().getExtras().getStringArrayList("listSelect");
			if (listSelect != null) {
				listSelected.addAll(listSelect);
			}
		}
		gv_showall_photo.setOnItemClickListener(new ShowAllOnItemClickListener());
		gv_showall_photo.setOnScrollListener(new AbsListView.OnScrollListener() {

			int _start_index, _end_index;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止
					// When scrolling stops, real loading is turned back on and the cells are
					// redrawn, replacing the placeholders shown while moving.
					adapter.setScrollState(false);
					adapter.notifyDataSetChanged();
					Log.i("onScrollStateChanged", "_start_index:" + _start_index + ",_end_index:" + _end_index);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
					adapter.setScrollState(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动
					adapter.setScrollState(true);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem,
								 int visibleItemCount,
								 int totalItemCount) {

				// These indexes feed only the log. With first 12, 9 visible and 20 in total, the
				// end is 21, clamped to 19.
				this._start_index = firstVisibleItem;
				this._end_index = firstVisibleItem + visibleItemCount;
				if (_end_index >= totalItemCount) {
					_end_index = totalItemCount - 1;
				}
			}
		});
		findLocalImage();
	}

	// 到本地获取图片
	private void findLocalImage() {
		listThumb.clear();
		listBig.clear();
		// listBig is filled on this thread and reaches the adapter only afterwards, through
		// runOnUiThread.
		new Thread(() -> {
			ContentResolver mResolver = getContentResolver();
			// 查询图片路径,按最新修改排序
			String[] projection = new String[]{MediaStore.Images.Media.DATA};
			// Only the DATA column, the file path, is fetched, sorted by DATE_MODIFIED descending.
			Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor.moveToNext()) {
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String pathBig = cursor.getString(index);
				Log.i("media", "showall.pathBig>>>>>:  " + pathBig);
				listBig.add(pathBig);
			}
			cursor.close();

			runOnUiThread(() -> {
				// 获取数据后更新ui
				adapter = new ShowAllPhotoAdapter(ShowAllPhotoActivity.this, listBig, listSelected);
				gv_showall_photo.setAdapter(adapter);
			});
		}).start();
	}

	// 点击相应的ITEM处理,当标志是单选时直接返回所选图片
	private class ShowAllOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,
								View view,
								int position,
								long id) {
			if(flag){
				Intent intent = new Intent();
				// position indexes listBig directly because the adapter is built on that same
				// list.
				intent.putExtra("path", listBig.get(position));
				setResult(RESULT_OK,intent);
				finish();
			}else{
				Log.i("onScrollStateChanged", "position:" + position);
				// The tapped cell's tick is toggled directly so it changes at once. listSelected
				// is updated too, so getView draws the same state after the cell is recycled.
				ImageView iv_showall_photo_selected = view.findViewById(R.id.iv_showall_photo_selected);
				if (iv_showall_photo_selected != null) {
					if (listBig.size() > position) {
						String pathBig = listBig.get(position);
						if (listSelected.contains(pathBig)) {
							iv_showall_photo_selected.setVisibility(View.GONE);
							listSelected.remove(pathBig);
						} else {
							// With 8 already chosen, a ninth tap only shows the toast.
							if (listSelected.size() < MAXNUM) {
								iv_showall_photo_selected.setVisibility(View.VISIBLE);
								listSelected.add(pathBig);
							} else {
								showToast("一次最多可以选择" + MAXNUM + "张图片");
							}
						}
					}

					if (listSelected.size() > 0) {
						isSelected = true;
						// With 3 chosen, the label reads 完成 with (3/8) on a second line. An empty
						// selection clears the label, and rightClick then does nothing.
						setRightButton(String.format("完成\n(%s/" + MAXNUM + ")", listSelected.size()));
					} else {
						setRightButton("");
						isSelected = false;
					}
				}
			}
		}
	}


}
