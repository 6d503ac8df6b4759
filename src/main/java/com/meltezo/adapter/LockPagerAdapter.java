package com.meltezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.service.DownloadImgService;
import com.soldetec.xiaohua.R;

import java.io.File;

/**
 * Lock-screen pages: one image per stored left task (ExitApplication.db_list_left), in its order.
 * With no stored task the two default entries show the default pictures.
 */
public class LockPagerAdapter extends PagerAdapter {

	private static final int[] DEFAULT_IMAGES = { R.drawable.lock_default_01, R.drawable.lock_default_02 };

	private Context mContext;

	public LockPagerAdapter(Context context) {
		mContext = context;
		// 把下载后准备好的图片作为这次锁屏显示的图片
		if (!ExitApplication.nextShowBmpMap.isEmpty()) {
			ExitApplication.currentShowBmpMap.clear();
			ExitApplication.currentShowBmpMap.putAll(ExitApplication.nextShowBmpMap);
		}
	}

	@Override
	public int getCount() {
		if (ExitApplication.db_list_left.size() > 0) {
			return ExitApplication.db_list_left.size();
		}
		return ExitApplication.default_list_left.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (ExitApplication.db_list_left.size() > 0) {
			Bitmap bmp = getTaskBitmap(ExitApplication.db_list_left.get(position));
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			} else {
				imageView.setImageResource(DEFAULT_IMAGES[position % DEFAULT_IMAGES.length]);
			}
		} else {
			imageView.setImageResource(DEFAULT_IMAGES[position % DEFAULT_IMAGES.length]);
		}
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	/**
	 * The task's picture: the prepared bitmap of its file name, else the bytes stored in its row,
	 * else its file in the image folder. Null while it is not downloaded yet.
	 */
	private Bitmap getTaskBitmap(WebImageInfo_Left info) {
		String fileName = info.getImg_url();
		Bitmap bmp = fileName == null ? null : ExitApplication.currentShowBmpMap.get(fileName);
		if (bmp == null && info.getBmp_byteArray() != null) {
			byte[] bytes = info.getBmp_byteArray();
			bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		if (bmp == null && fileName != null) {
			File file = new File(DownloadImgService.getStorageDirectory(), fileName);
			if (file.exists()) {
				bmp = BitmapFactory.decodeFile(file.getPath());
			}
		}
		return bmp;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
