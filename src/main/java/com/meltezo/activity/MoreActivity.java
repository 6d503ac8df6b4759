package com.meltezo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.service.DownloadImgService;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MoreActivity extends BaseActivity {
	@InjectView(id = R.id.txt_my_account, click = "onClick")
	TextView my_account;
	@InjectView(id = R.id.txt_download_manager, click = "onClick")
	TextView download_manager;
	@InjectView(id = R.id.txt_activity_board, click = "onClick")
	TextView activity_board;
	@InjectView(id = R.id.txt_setting, click = "onClick")
	TextView setting;
	@InjectView(id = R.id.txt_faq, click = "onClick")
	TextView faq;
	@InjectView(id = R.id.txt_activity_exchanged, click = "onClick")
	TextView txt_activity_exchanged;
	@InjectView(id = R.id.txt_about, click = "onClick")
	TextView about;
	@InjectView(id = R.id.txt_check_update, click = "onClick")
	TextView check_update;
	@InjectView(id = R.id.txt_upload_wallpaper, click = "onClick")
	TextView upload_wallpaper;
	@InjectView(id = R.id.txt_new_user_guide, click = "onClick")
	TextView user_guide;
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;

	@Inject
	DhDB db;

	private Uri photoUri;
	private String picPath;
	public static final String KEY_PHOTO_PATH = "photo_path";
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more_menu);
		PushAgent.getInstance(MoreActivity.this).onAppStart();

		actionbar_text.setText("关于我们");

		db = IocContainer.getShare().get(DhDB.class);

	}

	public void onClick(View arg0) {
		// Entries that open a plain activity set this intent and share the single startActivity at
		// the end. Feedback and update checks act on their own and leave it null.
		Intent it = null;
		switch (arg0.getId()) {
		case R.id.txt_my_account:
			it = new Intent(this, AccountDetalActivity.class);
			break;
		case R.id.txt_download_manager:
			it = new Intent(this, TasklActivity.class);
			break;
		case R.id.txt_activity_board:
			FeedbackAgent agent = new FeedbackAgent(MoreActivity.this);
			agent.startFeedbackActivity();
			break;
		case R.id.txt_setting:
			it = new Intent(this, SetActivity.class);
			break;
		case R.id.txt_new_user_guide:
			it = new Intent(this, FaqActivity.class);
			break;
		case R.id.txt_faq:
			it = new Intent(this, QuesionActivity.class);
			break;
		case R.id.txt_check_update:
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.txt_activity_exchanged:
			it = new Intent(this, HistoryExchangeActivity.class);
			break;
		case R.id.txt_upload_wallpaper:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Returns instead of breaking, so the shared start below is skipped. The picked image
			// arrives in onActivityResult.
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			return;
		case R.id.txt_about:
			it = new Intent(this, AboutActivity.class);
			break;
		}
		if (it != null) {
			startActivity(it);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			uploadWallpaper(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private void uploadWallpaper(int requestCode, Intent data) {
		Bitmap bitmap;
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			// A missing result or URI stops here with an error toast.
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}

		String[] projection = { MediaStore.Images.Media.DATA };
		// Resolves the picked URI to a file path through the MediaStore DATA column. If no cursor
		// comes back, picPath keeps its previous value. The cursor is closed here, so it is not
		// left to the activity, which would requery it on a restart.
		Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// A URI that the media store has no row for gives no path: the pick fails.
			if (!cursor.moveToFirst()) {
				cursor.close();
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			picPath = cursor.getString(column_index);
			cursor.close();
		}
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
			
			Log.i("lxf", "ReNameImge = "+DownloadImgService.ReNameImge(picPath));
			// The picture is stored under the name ReNameImge derives from its path. The rows
			// saved below refer to that same name.
			DownloadImgService.savaBitmap(DownloadImgService.ReNameImge(picPath), bitmap);
			
			// Earlier uploads, their right rows and their files are removed, so only one uploaded
			// picture remains at a time. A file of the new name is the one just saved and stays.
			List<WebImageInfo_Left> querylist = this.db.queryAll(WebImageInfo_Left.class);
			for (WebImageInfo_Left webImageInfo_Left : querylist) {
				boolean naviteUploadPic = webImageInfo_Left.isNaviteUploadPic;
				if(naviteUploadPic){
					String img_url = webImageInfo_Left.getImg_url();
					boolean exists = DownloadImgService.isFileExists(img_url);
					if(exists && !img_url.equals(DownloadImgService.ReNameImge(picPath))){
						String deletepath = DownloadImgService.getStorageDirectory()+"/"+img_url;
						File file = new File(deletepath);
						file.delete();
					}
					this.db.delete(webImageInfo_Left);
					this.db.delete(WebImageInfo_Right.class, ":img_url = ?", img_url);
				}
			}
			// The new left row links to the home page with a zero money value. It carries the
			// upload flag that the loop above looks for.
			WebImageInfo_Left webImageInfo_Left = new WebImageInfo_Left();
			webImageInfo_Left.setImg_style("1");
			webImageInfo_Left.setLink_url(MarketAPI.home_web);
			webImageInfo_Left.setImg_url(DownloadImgService.ReNameImge(picPath));
			webImageInfo_Left.setTask_money("0.00");
			webImageInfo_Left.setNaviteUploadPic(true);
			this.db.save(webImageInfo_Left);
			
			// The right row uses the same file name but is saved without the upload flag; the loop
			// above finds it by that name.
			WebImageInfo_Right webImageInfo_Right = new WebImageInfo_Right();
			webImageInfo_Right.setTask_money("0.00");
			webImageInfo_Right.setImg_style("1");
			webImageInfo_Right.setImg_url(DownloadImgService.ReNameImge(picPath));
			this.db.save(webImageInfo_Right);
			// This flag and the success toast come only when every step above succeeded. Any
			// exception is printed and said, and the flag keeps its old value.
			ExitApplication.isNaviteUploadPic = true;
			Toast.makeText(this, "图片上传成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
		}
	}
}
