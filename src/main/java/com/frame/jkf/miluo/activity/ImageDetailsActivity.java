/*
 * Shows the images at the URLs passed in as a swipeable full-screen pager, opening at the given
 * page. A label shows the current position as a 1-based "n/total". Each page is an ImageView made
 * on demand and filled by Glide, with a placeholder shown until the image arrives.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

public class ImageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_square_bigimg_viewflow);
		findViewById(R.id.iv_imageDetails_back).setOnClickListener(v -> finish());
		// The caller must supply "urls"; "page" defaults to 0 when absent.
		urls = getIntent().getStringArrayExtra("urls");
		page = getIntent().getIntExtra("page", 0);
		pageText=findViewById(R.id.page_text);
		// The label is 1-based: page 0 of 5 URLs shows "1/5".
		pageText.setText((page+1)+"/"+urls.length);
		ViewPager viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(new ViewPagerAdapter());
		// The current item can only be set once the adapter is attached.
		viewPager.setCurrentItem(page);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageText.setText((position+1)+"/"+urls.length);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private String[] urls;
	private int page;
	private TextView pageText;

	/**
	 * Each page's view is also its key object, which is why isViewFromObject compares identity and
	 * destroyItem removes the key cast back to a View.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String url = urls[position];
			ImageView imageView = new ImageView(ImageDetailsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);
			// LinearLayout params are set first so that the cast when reading them back succeeds;
			// then 6dp margins, converted to pixels, are added on each side.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.setMarginStart(DensityUtil.dip2px(ImageDetailsActivity.this,6));
			layoutParams.setMarginEnd(DensityUtil.dip2px(ImageDetailsActivity.this,6));
			imageView.setLayoutParams(layoutParams);
			RequestOptions options=new RequestOptions();
			Glide.with(ImageDetailsActivity.this)
					.load(url)
					.apply(options.placeholder(R.mipmap.img_banner_unloaded))
					.into(imageView);
			// The view must be added to the container before it is returned as the page key.
			container.addView(imageView);
			return imageView;
		}

	}
}
