/*
 * Full-screen pager that shows a list of images passed in the launching Intent, one zoomable
 * PhotoView per page, with an "n/total" counter and a save button. onCreate reads the extras,
 * binds the views, sets listeners, then builds the pager, and that order matters because the
 * adapter and counter read imageList and the views. Page changes update currentPosition, which the
 * save button uses to copy that image's disk-cache file into the package's images directory.
 * Tapping a page closes the activity.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavivik.acionbar.DefaultActionBarActivity;
import com.quavivik.common.util.IdUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.ImageSelector;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ZoomImageActivity extends DefaultActionBarActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private static final String TAG = "ZoomImageActivity";

	/**
	 * Extra keys shared by the launch helpers and readIntent.
	 */
	private static final String EXTRA_IMAGE_LIST = "bundle_zoom_image_list";

	private static final String EXTRA_FIRST_NUMBER = "bundle_zoom_image_first_number";

	private ViewPagerFixed viewPager;

	private TextView numberText;
	
	private Button saveButton;

	private ZoomPagerAdapter pagerAdapter;

	private ArrayList<ZoomImage> imageList;

	private int firstNumber;
	
	/**
	 * Index of the page shown, kept by onPageSelected and read when saving.
	 */
	private int currentPosition;

	private void initViews() {
		viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
		numberText = (TextView) findViewById(R.id.number);
		saveButton = (Button) findViewById(R.id.save_image_button);
	}
	
	private String resolveImageUrl(ZoomImage image) {
		String url = null;
		if (!TextUtils.isEmpty(image.getUrl())) {
			url = image.getUrl();
		} else if (!TextUtils.isEmpty(image.getLocalPath())) {
			url = "file://" + image.getLocalPath();
		} else {
			// An entry with neither value cannot be displayed or saved, so it fails loudly here.
			throw new IllegalStateException("url or path could not be both null");
		}
		
		return url;
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			imageList = (ArrayList<ZoomImage>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
			// launch passes no number, so that case opens on the first image.
			firstNumber = intent.getIntExtra(EXTRA_FIRST_NUMBER, 0);
		}
	}

	private void setupViewPager() {
		pagerAdapter = new ZoomPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// An out-of-range start falls back to the first page: with 5 images and firstNumber 7, the
		// pager opens at index 0.
		int currentItem = firstNumber < imageList.size() ? firstNumber : 0;
		viewPager.setCurrentItem(currentItem);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// Called directly so currentPosition and the counter match the starting page.
		onPageSelected(viewPager.getCurrentItem());
		numberText.setText((currentItem + 1) + "/" + imageList.size());
	}
	
	private void saveImage(ZoomImage image) {
		String packageDir = StoragePaths.getPackageDirPath(this);
		String saveDir = packageDir + File.separator + "images";
		// A fresh id per save keeps repeated saves of the same image from overwriting each other.
		String fileName = saveDir + File.separator + IdUtils.newId() + ".jpg";
		// The copy is taken from the loader's disk cache for the same URL the page displayed.
		File file = HJImageLoader.getDiscCacheFile(resolveImageUrl(image));
		File newFile = new File(fileName);
		try {
			FileUtils.copyFile(file, newFile);
			ToastUtils.show(this, getString(R.string.image_selector_save_image_success, saveDir));
		} catch (Exception e) {
			ToastUtils.show(this, getString(R.string.image_selector_save_image_fail));
			e.printStackTrace();
		}
	}

	private void setListeners() {
		viewPager.setOnPageChangeListener(this);
		saveButton.setOnClickListener(this);
	}

	public static void launch(Context context, ArrayList<ZoomImage> list) {
		Intent intent = new Intent(context, ZoomImageActivity.class);
		intent.putExtra(EXTRA_IMAGE_LIST, list);
		context.startActivity(intent);
	}

	public static void launchAtPosition(Context context, ArrayList<ZoomImage> list, int number) {
		Intent intent = new Intent(context, ZoomImageActivity.class);
		intent.putExtra(EXTRA_IMAGE_LIST, list);
		intent.putExtra(EXTRA_FIRST_NUMBER, number);
		// With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top of the task is reused rather
		// than stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		numberText.setText((position + 1) + "/" + imageList.size());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_image_button) {
			// Guards the list lookup against a position past the end.
			if (currentPosition < imageList.size()) {
				saveImage(imageList.get(currentPosition));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector_activity_zoom_image);
		getActionBarViews().getBackIcon().setColorFilter(ImageSelector.getInstance().getColorFilter());
		getActionBarViews().getRoot().setBackgroundColor(ImageSelector.getInstance().getBackgroundColor());
		getActionBarViews().getTitle().setTextColor(ImageSelector.getInstance().getTextColor());
		
		// readIntent must come before setupViewPager, whose adapter and counter use imageList;
		// initViews must come before setListeners and setupViewPager, which use the views.
		readIntent();
		initViews();
		setListeners();
		setupViewPager();
	}

	private class ZoomPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup parent, final int position) {

			// Each page gets a new PhotoView; tapping it closes the viewer.
			PhotoView imageView = new PhotoView(ZoomImageActivity.this);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			imageView.setBackgroundColor(0XFF000000);
			String url = resolveImageUrl(imageList.get(position));
			// An OutOfMemoryError while decoding leaves that page black instead of crashing the
			// activity.
			try {
				HJImageLoader.displayImage(url, imageView);	
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			parent.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.log(TAG, " destroyItem position = " + position);
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the test.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}
	}
}
