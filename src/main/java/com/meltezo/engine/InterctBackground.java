/*
 * Requests the current user's lock-screen task lists and handles the reply in the doInUI callback
 * of the NetTask built in the constructor. That callback replaces the static left and right lists
 * on ExitApplication and saves to the local database each entry not already stored. It then
 * reports a non-ok result and starts image downloads plus DownloadImgService. The callback reads
 * db, mContext and mImageDownLoader, which the constructor assigns right after creating the task.
 * The isExistTask_id field is shared by both deduplication loops.
 */
package com.meltezo.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.service.DownloadImgService;
import com.meltezo.util.ImageDownLoader;
import com.meltezo.util.MarketAPI;
import com.meltezo.util.download.LockScreenImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 后台获取任务数据
 */
public class InterctBackground {
    /**
     * Also assigned from the IoC container's shared instance in the constructor, so the callback
     * has a database even if injection never runs on this object.
     */
    @Inject
    DhDB db;
    /**
     * Rebuilt on each GetLockTask call, so no parameters carry over between requests.
     */
    private Map<String, Object> params;
    private NetTask lockNTask;
    private WebImageInfo_Left webImageInfo_Left;
    private WebImageInfo_Right webImageInfo_Right;
    private Context mContext;
    private ImageDownLoader mImageDownLoader;
    private LockScreenImageLoader mImageLoader;

    public InterctBackground(final Context context) {
        super();
        lockNTask = new NetTask(context) {

            @SuppressLint("ShowToast")
            @Override
            public void doInUI(Response response, Integer transfer) {
                // Parsed here but checked only after the lists are stored and saved, so data is
                // kept even when result is not "ok".
                JSONObject jsonobj = response.jSON();
                // Swaps in the response's "data.left" and "data.right" arrays as the shared lists
                // that other code reads from ExitApplication.
                ExitApplication.webImageInfo_list_left = response.listFrom(WebImageInfo_Left.class, "data.left");
                ExitApplication.webImageInfo_list_right = response.listFrom(WebImageInfo_Right.class, "data.right");

                Log.e("lxf", "左划数组.size()= " + ExitApplication.webImageInfo_list_left.size());
                Log.e("lxf", "右划数组.size()= " + ExitApplication.webImageInfo_list_right.size());

                //数据库存储赚钱详情
                String url;
                String download_url;
                String webTask_id, webHuodong_id;
                String task_id, huodong_id;

                //左划去除重复
                List<WebImageInfo_Left> queryList_Left = db.queryAll(WebImageInfo_Left.class);
                // An incoming left entry counts as stored when its task_id equals a stored row's,
                // or when its task_id is null and its huodong_id equals a stored row's. For
                // example, task_id null and huodong_id "5" against a stored huodong_id "5" is
                // skipped.
                for (int j = 0; j < ExitApplication.webImageInfo_list_left.size(); j++) {
                    isExistTask_id = false;
                    webTask_id = ExitApplication.webImageInfo_list_left.get(j).getTask_id();
                    webHuodong_id = ExitApplication.webImageInfo_list_left.get(j).getHuodong_id();

                    for (int i = 0; i < queryList_Left.size(); i++) {
                        task_id = queryList_Left.get(i).getTask_id();
                        huodong_id = queryList_Left.get(i).getHuodong_id();

                        if (task_id != null && task_id.equals(webTask_id)) {
                            isExistTask_id = true;
                        }
                        if (webTask_id == null && webHuodong_id != null) {
                            if (webHuodong_id.equals(huodong_id)) {
                                isExistTask_id = true;
                            }
                        }
                    }

                    if (!isExistTask_id) {
                        // The row is saved with the URL returned by ReNameImge, then the entry
                        // gets its remote URL back. The in-memory list keeps download URLs for the
                        // download loop below.
                        webImageInfo_Left = ExitApplication.webImageInfo_list_left.get(j);//数据库数据实体类
                        download_url = webImageInfo_Left.getImg_url();
                        url = DownloadImgService.ReNameImge(download_url);
                        webImageInfo_Left.setImg_url(url);
                        db.save(webImageInfo_Left);
                        webImageInfo_Left.setImg_url(download_url);
                    }
                }
                //打印列表验证下
                for (int i = 0; i < ExitApplication.webImageInfo_list_left.size(); i++) {
                    Log.e("lxf", "左划url= " + ExitApplication.webImageInfo_list_left.get(i).getImg_url());
                    Log.i("lxf", "左划Task_money= " + ExitApplication.webImageInfo_list_left.get(i).getTask_money());
                }

                //右划去除重复
                List<WebImageInfo_Right> queryList_Right = db.queryAll(WebImageInfo_Right.class);
                // Right entries match stored rows on task_id. The huodong_id fallback reads the
                // left lists at the same indexes and uses null past their ends, and null never
                // matches.
                for (int j = 0; j < ExitApplication.webImageInfo_list_right.size(); j++) {
                    isExistTask_id = false;
                    webTask_id = ExitApplication.webImageInfo_list_right.get(j).getTask_id();
                    webHuodong_id = j < ExitApplication.webImageInfo_list_left.size() ? ExitApplication.webImageInfo_list_left.get(j).getHuodong_id() : null;
                    for (int i = 0; i < queryList_Right.size(); i++) {
                        task_id = queryList_Right.get(i).getTask_id();
                        huodong_id = i < queryList_Left.size() ? queryList_Left.get(i).getHuodong_id() : null;

                        if (task_id != null && task_id.equals(webTask_id)) {
                            isExistTask_id = true;
                        }
                        if (webTask_id == null && webHuodong_id != null) {
                            if (webHuodong_id.equals(huodong_id)) {
                                isExistTask_id = true;
                            }
                        }
                    }
                    // Right entries are saved exactly as received, with no URL rewriting.
                    if (!isExistTask_id) {
                        webImageInfo_Right = ExitApplication.webImageInfo_list_right
                                .get(j);// 数据库数据实体类
                        db.save(webImageInfo_Right);
                    }
                }
                //打印列表验证下
                for (int i = 0; i < ExitApplication.webImageInfo_list_right.size(); i++) {
                    Log.i("lxf", "右划Task_money= " + ExitApplication.webImageInfo_list_right.get(i).getTask_money());
                }

                String result = JSONUtil.getStringNoEmpty(jsonobj, "result");
                String resultmsg = JSONUtil.getStringNoEmpty(jsonobj, "msg");
                String err_code = JSONUtil.getStringNoEmpty(jsonobj, "err_code");
                // Only shows the server message and error code. The lists have already been
                // replaced and saved by this point.
                if (!"ok".equals(result)) {
                    Toast.makeText(mContext, resultmsg + "err_code：" + err_code, Toast.LENGTH_SHORT).show();
                }
                // Starts a download for each left entry's remote image URL. The listener ignores
                // the returned bitmap.
                for (WebImageInfo_Left imageInfo : ExitApplication.webImageInfo_list_left) {
                    String mImageUrl = imageInfo.getImg_url();

                    mImageDownLoader.downloadImage(mImageUrl, new ImageDownLoader.onImageLoaderListener() {

                        @Override
                        public void onImageLoader(Bitmap mBitmap, String mUrl) {


                        }
                    });
                }
                // 下载锁屏图片
                mContext.startService(new Intent(mContext, DownloadImgService.class));
            }
        };
        this.mContext = context;
        this.db = IocContainer.getShare().get(DhDB.class);

        mImageLoader = LockScreenImageLoader.getInstance(3, LockScreenImageLoader.Type.LIFO);
        mImageDownLoader = new ImageDownLoader(context);
    }

    /**
     * Reset to false before scanning stored rows for each incoming entry. Any single match sets
     * it, and later rows never clear it.
     */
    private boolean isExistTask_id = false;// task_id是否存在

    /**
     * Only sends the request. The results arrive later through lockNTask's callback, which reads
     * the user id sent here from ExitApplication.
     */
    public void GetLockTask() {
        // 获得任务列表|刷新任务列表
        params = new HashMap<String, Object>();
        params.put("user_id", ExitApplication.USER_ID);
        MarketAPI.paramsInteraction(lockNTask, MarketAPI.API_URLS[12], params);
    }
}
