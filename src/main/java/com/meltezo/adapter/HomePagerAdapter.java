/*
 * Supplies pre-built page views to a ViewPager and fills each page's image from a URL, using one
 * position as the index into the views, the URLs and the application's slide list. instantiateItem
 * asks the nested loader for the drawable. A live cached soft reference answers at once. Otherwise
 * a background thread downloads the image and a Handler delivers it on the requesting thread,
 * where the callback sets the image, attaches a click listener that opens a web page for that
 * position, and re-adds the view if it is still in the container.
 */
package com.meltezo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltezo.ExitApplication;
import com.meltezo.activity.InformationWebActivity;
import com.soldetec.xiaohua.R;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HomePagerAdapter extends PagerAdapter{

	/**
	 * Page views, one per position; urls must hold at least as many entries, since instantiateItem
	 * indexes both with the same position.
	 */
	private List<View> mList;
	private Context mContext;
	/**
	 * Shared by instantiateItem and every load callback, so it holds whichever page's ImageView
	 * was looked up last; each use looks it up again from the view first.
	 */
	private ImageView image;
	private AsyncImageLoader asyncImageLoader;
	private String[] urls = null;
	
	public HomePagerAdapter(List<View> list,Context context,String[] imageUrls){
		mList = list;
		mContext = context;
		urls =  imageUrls;
		asyncImageLoader = new AsyncImageLoader();			
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mList.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return arg0 == arg1;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		// On a cache hit the callback runs before this call returns and catchImage is the cached
		// drawable; on a miss it is null, so the background is cleared until the download's
		// callback sets it.
		final Drawable catchImage = asyncImageLoader.loadDrawable(urls[position], new AsyncImageLoader.ImageCallback() {					

			@SuppressLint("NewApi")
			public void imageLoaded(Drawable cacheImage, String ImageUrl) {						
				View view = mList.get(position);
				image = (ImageView)view.findViewById(R.id.image);
				image.setBackground(cacheImage);
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.d( "测试MainActivity", "onClick1" );  

						Intent intent = new Intent( mContext, InformationWebActivity.class );
						// The link is read at click time from the application-wide slide list at
						// the same position, so that list must be at least as long as the pager's.
						intent.putExtra( "link_url", ExitApplication.topSlideImg_list.get(position).getLink_url() );
						
						mContext.startActivity( intent );
						
						Log.d( "测试MainActivity", "onClick2" );  						
					}
				});
				// The view is removed before it is added because addView throws if the child
				// already has a parent. A page destroyed before its download finished stays out.
				if (view.getParent() == container) {
					container.removeView(mList.get(position));
					container.addView(mList.get(position));
				}
			}
		});
		image = (ImageView)mList.get(position).findViewById(R.id.image);	
		// setBackground exists from API 16; older devices take the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16){
			image.setBackground(catchImage);
		}
		else{
			image.setBackgroundDrawable(catchImage);
		}
		// Unlike in the callback, the view is added without a parent check, because the pager has
		// just asked for this position.
		container.removeView(mList.get(position));
		container.addView(mList.get(position));
		return mList.get(position);
	}

	@SuppressLint("HandlerLeak")
	static class AsyncImageLoader{  

	    /**
	     * Keyed by URL; soft references let the garbage collector reclaim drawables under memory
	     * pressure, after which loadDrawable downloads again.
	     */
	    Map<String, SoftReference<Drawable>> imageCache;  

	    public AsyncImageLoader(){  
	        // Written by the download threads and read on the main thread.
	        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());  
	    }  

	    /**
	     * Returns the cached drawable after calling the callback synchronously, or null after
	     * starting a download. The Handler is created on the calling thread, so that thread needs
	     * a Looper.
	     */
	    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {  
	        if (imageCache.containsKey(imageUrl)) {  
	            SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
	            Drawable drawable = softReference.get();  
	            if (drawable != null) {  
	                imageCallback.imageLoaded(drawable, imageUrl);  
	                return drawable;  
	            }  
	        }  

	        final Handler handler = new Handler() {  
	            @Override  
	            public void handleMessage(Message message) {  
	                imageCallback.imageLoaded((Drawable)message.obj, imageUrl);  
	            }  
	        };  

	        // Each miss starts its own thread, so two requests for one URL before the first
	        // finishes download twice, and the later put replaces the earlier entry.
	        new Thread() {  
	            @Override  
	            public void run() {  
	                Drawable drawable = loadImageFromUrl(imageUrl);  
	                // A failed download stores a soft reference to null; the cache check treats
	                // that as a miss, so the next request retries.
	                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
	                Message message = handler.obtainMessage(0, drawable);  
	                handler.sendMessage(message);  
	            }  
	        }.start();  
	        return null;  
	    }  

	    /**
	     * Returns null on a non-200 status or on an exception. Only the connect timeout is set, to
	     * 15000 ms, so reading the body is bounded only by the client's defaults.
	     */
	    public Drawable loadImageFromUrl(String url) {

			Drawable drawable = null;	
				
			try {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					// The second argument is the source name given to createFromStream, not a URL.
					drawable = Drawable.createFromStream(
							entity.getContent(), "src");
				}
				// Closes the connection and its stream.
				httpClient.getConnectionManager().shutdown();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return drawable; 
	    }   

	    /**
	     * Drops every entry, so each later load downloads again.
	     */
	    public void clearCache(){
	    	if (imageCache.size() > 0){
	    		imageCache.clear();
	    	}
	    }

	    /**
	     * Called either synchronously from loadDrawable or later on the handler's thread, with a
	     * null drawable if the download failed.
	     */
	    public interface ImageCallback {  
	    	@SuppressLint("NewApi")
	    	public void imageLoaded(Drawable imageDrawable, String imageUrl);  
	    }  
	}     

}
