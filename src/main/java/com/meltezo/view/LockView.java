/*
 * Runs a lock screen: clock text that time broadcasts refresh, a centre lock icon dragged onto a
 * left or right shortcut icon, a pop menu of up to three app icons, and two income labels.
 * ACTION_DOWN on the lock saves the shortcut positions and toggles the menu. ACTION_MOVE, and
 * onLayout on each relayout, sort the raw touch x into a left, right or middle zone, which sets
 * the unlock flags and drawables. ACTION_UP restores the icons and sends the message for the zone
 * reached to the handler given to setHandler. setPosition chooses the static imgType and
 * currentImgPosition from ExitApplication lists, and those lists also fill the labels and menu.
 * setHandler must run before setPosition, setImgType or any unlock gesture, and the context must
 * be an Activity.
 */
package com.meltezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.meltezo.activity.LockActivity;
import com.meltezo.bean.ShortCut;
import com.meltezo.util.MenuAnimUnit;
import com.soldetec.xiaohua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lock-screen layout with a centre lock icon that is dragged left onto the call shortcut or right
 * onto the camera shortcut. Its state is static and so shared by every instance: icon type, list
 * position, context and handler; each instance has its own menu visibility.
 */
public class LockView extends RelativeLayout implements View.OnTouchListener,View.OnClickListener
{
	 /**
	  * The three values line up with the integers that setPosition parses from img_style, and each
	  * picks one drawable set for the left shortcut.
	  */
	 public static final int IMG_DOWLOAD = 0;
	 public static final int IMG_NEWS = 1;
	 public static final int IMG_LINK = 2;
	 /**
	  * True while the app pop menu is open. Each ACTION_DOWN on the lock flips it, and the back
	  * key clears it.
	  */
	 public boolean isShowMenu = false;
	 /**
	  * Index into ExitApplication.db_list_left and db_list_right (or default_list_left) for the
	  * picture now shown; setImgBackgrounnd reads income labels at this index.
	  */
	 public static int currentImgPosition;
	 public static int imgType = IMG_DOWLOAD;
	 /**
	  * Only getInstance assigns this; the constructors leave it alone.
	  */
	 public static LockView mInstance = null;
	 private static Context mContext;
	 private static Handler mainHandler = null;
	 private ImageView img_lock = null;
	 private ImageView img_wave = null;
	 ImageView img_call = null;
	 ImageView img_camera = null;
	 
	 ImageView img_app1 = null;
	 ImageView img_app2 = null;
	 ImageView img_app3 = null;
	
	/**
	 * Pixel form of 18dip, used as the vertical base in show_icon_release_animation.
	 */
	private int offset_y;
	private TextView tv_left_income;
	private TextView tv_right_income;
	private ImageView img_call_shadow;
	private ImageView img_camera_shadow;
	/**
	 * Parent-relative positions of the two shortcuts, captured on every ACTION_DOWN so the zone
	 * test during a drag uses where they sat when the touch began.
	 */
	float  LEFT_IMG_POSITION_X;
	float  LEFT_IMG_POSITION_Y;
	float  RIGHT_IMG_POSITION_X;
	float  RIGHT_IMG_POSITION_Y;  	 
	int  totalWidth;
	int  totalHeight;
    int  left;
    int  top;
    int  right;
    int  bottom;
    int  midBtnWidth ;
    int  midBtnHeight ;
    int  call_left ;
    int  call_top ;
    int  call_right ;
    int  call_bottom ;
    int  camera_left ;
    int  camera_top ;
    int  camera_right ;
    int  camera_bottom ;
	/**
	 * Last raw screen coordinates of the touch; onLayout reads x again to keep the dragged lock
	 * where the finger is.
	 */
	int  x;
	int  y;
	float lock_tox = 0;
	float lock_toy = 0;
	/**
	 * Stays false until reset_lock_icon sees a non-zero lock size, so the cached size is taken
	 * again after the first real layout.
	 */
	boolean initWidthAndHeight = false; 
	/**
	 * True from ACTION_DOWN on the lock until ACTION_UP; both the move handler and onLayout run
	 * the zone test only while it is set.
	 */
	boolean midBtnModel = false;

	/**
	 * Set when the drag enters the left or right zone; ACTION_UP reads them to choose the message
	 * to send.
	 */
	boolean leftUnLock=false;
	boolean rightUnLock=false;
	
	View mContextView;
	private ShortCut mCall;
	private ShortCut mCamera;
	private List<ShortCut> sc_list;
	private TextView mDate;
	private TextView mWeek;
	private TextView mTime;
	public RelativeLayout menu;
	
	private AlphaAnimation myAnimation_alpha_1_to_0;
	private AlphaAnimation myAnimation_alpha_0_to_1;
    private AlphaAnimation myAnimation_alpha;

    private ScaleAnimation myAnimation_Scale;
    AnimationSet animationSet;
	private BroadcastReceiver mReceiver;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
    
	/**
	 * Hides the pop menu on MSG_ANIM_COMPLETE. This handler is never handed out, so onTouch and
	 * onKeyDown hide the menu themselves.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(LockActivity.MSG_ANIM_COMPLETE==msg.what)
			{
				menu.setVisibility(View.INVISIBLE);	
			}
		};
		
	};
	
	/**
	 * Inflates lock_view into this layout, hooks the views and time receiver, and measures the
	 * screen. Both constructors do the same work in the same order, so a change to one belongs in
	 * the other.
	 */
	public LockView(Context context)
	{
		super(context);
		mContext = context; 
		LayoutInflater.from(context).inflate(R.layout.lock_view, this,
				true);
		initViews();
		// TIME_TICK arrives once a minute and can only be received by a receiver registered in
		// code like this one; the other two actions cover manual clock and time-zone changes.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_TIME_TICK);
		mFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mReceiver = new TimeChangedReceiver();
		context.registerReceiver(mReceiver, mFilter);
		// Fills the clock at once, so the text is not empty until the first tick.
		refresh_dt(); 
		myAnimation_alpha = new AlphaAnimation(1.0f, 0f);
		img_lock.setOnTouchListener(this);
		for(ShortCut mShortcut:this.sc_list)
		{
			mShortcut.img.setOnTouchListener(this);
			mShortcut.img_shadow.setVisibility(View.INVISIBLE);
		}

		// The cast needs an Activity context; any other Context throws ClassCastException here.
		WindowManager wm = ((Activity)mContext).getWindowManager(); 
		totalWidth = wm.getDefaultDisplay().getWidth();  
		totalHeight = wm.getDefaultDisplay().getHeight();  
		//get display width, height
		reset_lock_icon();
		
		offset_y = this.dip2px(mContext, 18);  // set top ICON offset to DIP(DisplayMetrics) 
		
		setImgBackgrounnd();
	
		
	}

	/**
	 * Inflation constructor; the same sequence as the single-argument one.
	 */
	public LockView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.lock_view, this,
				true);

		initViews();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_TIME_TICK);
		mFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mReceiver = new TimeChangedReceiver();
		context.registerReceiver(mReceiver, mFilter);
		refresh_dt();
		myAnimation_alpha = new AlphaAnimation(1.0f, 0f);
		img_lock.setOnTouchListener(this);
		for(ShortCut mShortcut:this.sc_list)
		{
			mShortcut.img.setOnTouchListener(this);
			mShortcut.img_shadow.setVisibility(View.INVISIBLE);
		}
		WindowManager wm = ((Activity)mContext).getWindowManager(); 
		totalWidth = wm.getDefaultDisplay().getWidth();  
		totalHeight = wm.getDefaultDisplay().getHeight();  
		reset_lock_icon();
	
		offset_y = this.dip2px(mContext, 18);
		
		setImgBackgrounnd();
		
	}

	/**
	 * 获取control的唯一实例
	 * 
	 * @return
	 */
	public synchronized static LockView getInstance()
	{
		// Builds a new view from the context saved by the last constructor. It returns null if no
		// LockView has been constructed yet.
		if (mInstance == null)
		{
			if (mContext == null)
				return null;
			mInstance = new LockView(mContext);
		}
		return mInstance;
	}

	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	 /**
	  * Redraws the date, week and time text on each registered time broadcast.
	  */
	 public class TimeChangedReceiver extends BroadcastReceiver
	 {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refresh_dt();
		}

	 }

	  public void refresh_dt()
	 {
		  // The two commas split the output into three pieces: weekday, then year-month-day, then
		  // a 12-hour hh : mm time.
		  final String dateFormat = "EEE,yyyy 年 MM 月 dd 日,hh : mm";  
		  // s[0] goes to mWeek, s[1] to mDate and s[2] to mTime, so the comma count in the pattern
		  // must stay at two.
		  String[] s = DateFormat.format(dateFormat, new Date()).toString().split(",");
		  Log.d("cgj_test","cgj_test refresh_dt s="+s);
	  	  mDate.setText(s[1]);
		  mWeek.setText(s[0]);
		  mTime.setText(s[2]);
		
	 }

	private void initViews()
	{
		img_lock = (ImageView) findViewById(R.id.img_lock);
		img_wave = (ImageView) findViewById(R.id.img_wave);
		
		Log.d("cgj_test","cgj_test img_wave="+img_wave);
		Log.d("cgj_test","cgj_test img_lock="+img_lock);
		
		

		img_call = (ImageView) findViewById(R.id.img_call);
		img_camera = (ImageView) findViewById(R.id.img_camera);
		
		tv_left_income=(TextView)findViewById(R.id.tv_left_income);
		tv_right_income=(TextView)findViewById(R.id.tv_right_income);
		
		img_call_shadow = (ImageView) findViewById(R.id.img_call_shadow);
		
		// 左右图标的阴影及文字
		img_camera_shadow = (ImageView) findViewById(R.id.img_camera_shadow);
		TextView text_call = (TextView) findViewById(R.id.text_call);
		TextView text_camera = (TextView) findViewById(R.id.text_camera);

		//自动锁屏的日期，数字，星期的textview
		mDate = (TextView) findViewById(R.id.lock_date);
		mWeek = (TextView) findViewById(R.id.lock_week);
		mTime = (TextView) findViewById(R.id.lock_time);

		// Each ShortCut groups an icon, its shadow and its caption; the Func callbacks route to
		// goto_icon_func with the icon that identifies which one fired.
		mCall = new ShortCut(img_call,img_call_shadow,text_call);
		mCamera = new ShortCut(img_camera,img_camera_shadow,text_camera);

		mCall.setShortCutFunc(new ShortCut.ShortCutFunc()
		{
			public void Func()
			{
				goto_icon_func(mCall.img);
			}
		});
		mCamera.setShortCutFunc(new ShortCut.ShortCutFunc()
		{
			public void Func()
			{
				goto_icon_func(mCamera.img);
			}
		});

		// The order is fixed: index 0 is the left call shortcut and index 1 the right camera
		// shortcut. The touch code addresses them by those indices.
		sc_list = new ArrayList<ShortCut>();
		sc_list.add(mCall);
		sc_list.add(mCamera);
		// ICON 动画CANCEL 透明化
		myAnimation_alpha_1_to_0 = new AlphaAnimation(1, 0); // i-->j gradient

		// ICON动画RELEASE 透明化
		myAnimation_alpha_0_to_1 = new AlphaAnimation(0, 1);

		// Both fades last 600 ms. The 1-to-0 fade hides shortcuts when the menu opens, and the
		// 0-to-1 fade restores them in show_icon_release_animation.
		myAnimation_alpha_1_to_0.setDuration(600);
		myAnimation_alpha_0_to_1.setDuration(600);
		
		// The menu and its three icons report clicks to onClick; a click on the menu background
		// reaches the default branch and does nothing.
		menu = (RelativeLayout) findViewById(R.id.menu);//整个pop
		img_app1 = (ImageView) findViewById(R.id.icon_app1);
		img_app2 = (ImageView) findViewById(R.id.icon_app2);
		img_app3 = (ImageView)findViewById(R.id.icon_app3);
		
		menu.setOnClickListener(this);
		img_app1.setOnClickListener(this);
		img_app2.setOnClickListener(this);
		img_app3.setOnClickListener(this);
	}

	/**
	 * Left icon posts MSG_JUMP_WEBACTIVITY and right icon posts MSG_LOCK_SUCESS, the same mapping
	 * ACTION_UP uses; mainHandler must already be set.
	 */
	protected void goto_icon_func(ImageView v)
	{
		if (mCall.img == v)
		{
			mainHandler.obtainMessage(LockActivity.MSG_JUMP_WEBACTIVITY).sendToTarget();
		} else if (mCamera.img == v)
		{
			mainHandler.obtainMessage(LockActivity.MSG_LOCK_SUCESS).sendToTarget();
			System.out.println("send exit message------------");
		}

	}

	/**
	 * super.onLayout puts children back where their layout params say, which would snap a dragged
	 * lock home. Repeating the zone test after it lays img_lock out again at the finger's x.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (this.midBtnModel == true)
		{
			float LEFT_IMG_POSITION_X_RIGHT = LEFT_IMG_POSITION_X+img_call.getWidth();
			Log.d("lxf", "LEFT_IMG_POSITION_X_RIGHT= " + LEFT_IMG_POSITION_X_RIGHT);
			// Left zone: the finger is at or left of the call icon's right edge. With the icon at
			// x=150 and 80 px wide, any x up to 230 counts.
			if (x <= LEFT_IMG_POSITION_X_RIGHT)
			{
				Log.d("lxf", "move 进入左边快捷方式----------- ");
				
				leftUnLock = true;
				img_lock.setVisibility(View.INVISIBLE);
				if(imgType==IMG_DOWLOAD){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_s);
				}else if(imgType==IMG_NEWS){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_s);
				}else if(imgType==IMG_LINK){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_s);
				}
				
				

			} else if ((x+img_lock.getWidth()/2) >= RIGHT_IMG_POSITION_X)
			{
				Log.d("lxf", "move 进入右边快捷方式----------- ");
				rightUnLock = true;
				img_lock.setVisibility(View.INVISIBLE);
				img_camera.setBackgroundResource(R.drawable.icon_action_unlock_s);
				
			} else
			{
				// Middle zone clears both flags, so sliding back from a shortcut before lifting
				// cancels the unlock.
				leftUnLock=false;
				rightUnLock=false;
				
				img_lock.setVisibility(View.VISIBLE);
				img_lock.layout(x, (int) img_lock.getY(), x + img_lock.getWidth(), (int) img_lock.getY()
						+ img_lock.getHeight());
				if(imgType==IMG_DOWLOAD){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_f);
				}else if(imgType==IMG_NEWS){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_f);
				}else if(imgType==IMG_LINK){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_f);
				}
				sc_list.get(1).img.setBackgroundResource(R.drawable.icon_action_unlock_f);
	
				
			}

		}

	}

	
	/**
	 * 桌面 ICON 触摸事件
	 * 
	 * @param v 触摸的ICON对象(ImageView)
	 * @param event 事件
	 * @return true
	 * 
	 * 
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		int[] temp = new int[2];
		
		int shadow_l = left+(right-left)/2-img_call.getWidth()/2;
		// call_top here is still the field set by reset_lock_icon, because the local with the same
		// name is declared further down.
		int shadow_t = (call_top);
		int shadow_r = shadow_l+img_call_shadow.getWidth();
		int shadow_b = shadow_t + img_call_shadow.getHeight();

		int width = 120;
		// ICON n 个 ICON的总宽度
		int left_gap = 20;

		int call_left = dip2px(mContext, 15);
		int call_top = dip2px(mContext, 17.5f);//use display

		int eventaction = event.getAction();
		// Raw coordinates are screen-based, while the shortcut positions come from getX, which is
		// relative to the parent.
		x = (int) event.getRawX();
		y = (int) event.getRawY();

		int view_l = x - temp[0];
		int view_t = y - temp[1];// 减去自己得从新定位
		int view_r = x + v.getWidth() - temp[0];
		int view_b = y - temp[1] + v.getHeight();
		
		int pointerCount = event.getPointerCount();

		// Null when v is the lock, because only shortcut icons are in sc_list.
		ShortCut temp_ShortCut = getShortCut(v);
		Log.d("cgj_test","cgj_test v:"+v);
		Log.d("cgj_test","cgj_test temp_ShortCut:"+temp_ShortCut);


		switch (eventaction)
		{

		case MotionEvent.ACTION_DOWN: 
  			LEFT_IMG_POSITION_X = img_call.getX();
  			LEFT_IMG_POSITION_Y = img_call.getY();
  			RIGHT_IMG_POSITION_X = img_camera.getX();
  			RIGHT_IMG_POSITION_Y = img_camera.getY();

			// Only the lock enters drag mode; touches on shortcut icons skip this branch.
			if (v == img_lock)
			{
				midBtnModel = true;
				img_lock.setBackgroundResource(R.drawable.move_lock);
				
				if(imgType==IMG_DOWLOAD){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_f);
				}else if(imgType==IMG_NEWS){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_f);
				}else if(imgType==IMG_LINK){
					sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_f);
				}
				sc_list.get(1).img.setBackgroundResource(R.drawable.icon_action_unlock_f);
			
				
				
				// setShortcutLaunchBackground fills the menu icons on every press, so changes to
				// the shared app list show up on the next touch.
				int size = ExitApplication.shortcut_app_list.size();
				Log.e("lxf", "快捷启动App数量= "+size);
				
				setShortcutLaunchBackground(size);
				

					// With no shortcut apps the menu never opens, and the shortcuts stay visible.
					if(size!=0){
						
						for(ShortCut mShortcut:this.sc_list)
						  {
							  if(!isShowMenu){
								  mShortcut.img.startAnimation(myAnimation_alpha_1_to_0);
								  mShortcut.img.setVisibility(View.INVISIBLE);
							  }
								
						  }
						
						// Toggle: the first press hides the shortcuts and opens the menu with the
						// wave, and the next press closes it.
						if(!isShowMenu){
							menu.setVisibility(View.VISIBLE);
							MenuAnimUnit.startAnimIn(menu);	
							isShowMenu=true;
							show_wave_animation();
					
						}
						else{
							MenuAnimUnit.startAnimOut(menu);
							menu.setVisibility(View.INVISIBLE);
							isShowMenu=false;
							img_wave.clearAnimation();
						}
						
					}

			}

			temp[0] = 0;
			temp[1] = 0;

			myAnimation_alpha.setFillAfter(true);
			myAnimation_alpha.setFillBefore(false);
			break;

		case MotionEvent.ACTION_MOVE:
		{
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int index = sc_list.indexOf(temp_ShortCut);
			Log.i("lxf", "index== "+index);
			Log.i("lxf", " x== "+x+" location[0]== "+location[0]);
			Log.i("lxf", " y== "+y+" location[1]== "+location[1]);
			
			if (midBtnModel==true){// lock基于auto unlock
				
				
				float LEFT_IMG_POSITION_X_RIGHT = LEFT_IMG_POSITION_X+img_call.getWidth();
				Log.d("lxf", "LEFT_IMG_POSITION_X_RIGHT= " + LEFT_IMG_POSITION_X_RIGHT);
				// Same three-zone test as onLayout. Right zone example: camera at x=490 and lock
				// 100 px wide gives x ≥ 440, because half the lock's width is added to the finger
				// x.
				if (x <= LEFT_IMG_POSITION_X_RIGHT)
				{
					Log.d("lxf", "move 进入左边快捷方式----------- ");
					
					leftUnLock = true;
					img_lock.setVisibility(View.INVISIBLE);
					if(imgType==IMG_DOWLOAD){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_s);
					}else if(imgType==IMG_NEWS){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_s);
					}else if(imgType==IMG_LINK){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_s);
					}
					
					

				} else if ((x+img_lock.getWidth()/2) >= RIGHT_IMG_POSITION_X)
				{
					Log.d("lxf", "move 进入右边快捷方式----------- ");
					rightUnLock = true;
					img_lock.setVisibility(View.INVISIBLE);
					img_camera.setBackgroundResource(R.drawable.icon_action_unlock_s);
						
				} else
				{
					leftUnLock=false;
					rightUnLock=false;
					
					img_lock.setVisibility(View.VISIBLE);
					img_lock.layout(x, (int) img_lock.getY(), x + img_lock.getWidth(), (int) img_lock.getY()
							+ img_lock.getHeight());
					if(imgType==IMG_DOWLOAD){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_f);
					}else if(imgType==IMG_NEWS){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_f);
					}else if(imgType==IMG_LINK){
						sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_f);
					}
					sc_list.get(1).img.setBackgroundResource(R.drawable.icon_action_unlock_f);
		
					
				}

			}

		}
			break;
		case MotionEvent.ACTION_UP:

			Log.i("cgj_test", "onTouchEvent:" + "up");

			// Ends drag mode, so later relayouts leave the lock where reset_lock_icon puts it.
			midBtnModel = false;
			img_lock.setBackgroundResource(R.drawable.icon_slide_circle_n);
			if(imgType==IMG_DOWLOAD){
				sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_download_n);
			}else if(imgType==IMG_NEWS){
				sc_list.get(0).img.setBackgroundResource(R.drawable.icon_slide_news_n);
			}else if(imgType==IMG_LINK){
				sc_list.get(0).img.setBackgroundResource(R.drawable.icon_action_link_n);
			}
			sc_list.get(1).img.setBackgroundResource(R.drawable.icon_action_unlock_n);

			myAnimation_Scale = new ScaleAnimation(1.0f, 4.4f, 1.0f, 4.4f, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			myAnimation_Scale.setFillBefore(false);
			myAnimation_Scale.setFillAfter(true);
			myAnimation_Scale.setFillEnabled(true);
			myAnimation_Scale.setDuration(100);
            
			// For the lock the index is -1, so pox_x = -1*120+20 = -100 and lock_tox =
			// (-100-240)/3, which integer division makes -113.
			int index = sc_list.indexOf(temp_ShortCut);
			int pox_x;
			if (index < 2)
			{
				pox_x = index * width + left_gap;
			} else
			{
				pox_x = index * width + left_gap + v.getWidth();
			}
			lock_tox = (pox_x - 240) / 3;
			lock_toy = -80;

			TranslateAnimation myAnimation_Translate = new TranslateAnimation(0f, 0f, 0f, 0f);
			TranslateAnimation myAnimation_Translate_img_lock = new TranslateAnimation(lock_tox, 0f, 0f, 0f);
			myAnimation_Translate_img_lock.setFillBefore(true);
			myAnimation_Translate_img_lock.setFillEnabled(true);
			
			myAnimation_Translate.setDuration(350);
			myAnimation_Translate_img_lock.setDuration(350);

			// Only a lock release moves the lock and shortcuts back to their computed home bounds.
			if (v == img_lock)
			{
				reset_lock_icon();
			} 
			
			// Gives the lifted shortcut's shadow the focused drawable for its side; the left one
			// follows imgType.
			if(temp_ShortCut!=null){
				if (temp_ShortCut.img_shadow == img_camera_shadow)
				{
					
					temp_ShortCut.img_shadow.setBackgroundResource(R.drawable.icon_action_unlock_f);
				} 
				else if (temp_ShortCut.img_shadow == img_call_shadow)
				{
					if(imgType==IMG_DOWLOAD){
						temp_ShortCut.img_shadow.setBackgroundResource(R.drawable.icon_action_download_f);
					}else if(imgType==IMG_NEWS){
						temp_ShortCut.img_shadow.setBackgroundResource(R.drawable.icon_slide_news_f);
					}else if(imgType==IMG_LINK){
						temp_ShortCut.img_shadow.setBackgroundResource(R.drawable.icon_action_link_f);
					}
					
				}
			}
			
			// The lock is made visible again even when the drag ended in a shortcut zone, which
			// had hidden it.
			img_lock.setVisibility(View.VISIBLE);

			// The flags come from the last zone test, and left is checked first. They are cleared
			// when the finger comes back to the middle zone and when it is lifted.
			if (leftUnLock == true){//进入左边快捷键口
				
				mainHandler.obtainMessage(LockActivity.MSG_JUMP_WEBACTIVITY).sendToTarget();
				
			}else if (rightUnLock  == true){//进入右边快捷方式
				
				mainHandler.obtainMessage(LockActivity.MSG_LOCK_SUCESS).sendToTarget();
				
			}
			leftUnLock=false;
			rightUnLock=false;
			
			break;
		default:
			break;
		}

		return true;

	}

     /**
      * Shows one icon per app for sizes 1 to 3, in list order; 0 or more than 3 falls to the
      * default and leaves the icons as they were.
      */
     private void setShortcutLaunchBackground(int size)
   	{
   		
   		
		   switch (size) {
		case 1:
			img_app1.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(0).appicon);
			img_app2.setVisibility(View.INVISIBLE);
			img_app3.setVisibility(View.INVISIBLE);
			break;
			
        case 2:
        	img_app1.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(0).appicon);
        	img_app2.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(1).appicon);
        	img_app2.setVisibility(View.VISIBLE);
			img_app3.setVisibility(View.INVISIBLE);
			break;
			
			
        case 3:
		    img_app1.setVisibility(View.VISIBLE);
			img_app2.setVisibility(View.VISIBLE);
			img_app3.setVisibility(View.VISIBLE);
        	img_app1.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(0).appicon);
        	img_app2.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(1).appicon);
        	img_app3.setBackgroundDrawable(ExitApplication.shortcut_app_list.get(2).appicon);
	
			break;

		default:
			break;
		}
		   
       
   		
   		
	}

	//DIP
 	public static int dip2px(Context context, float dipValue)
 	{
 		// Rounds to the nearest pixel: 18dip at density 2.0 gives 18*2+0.5 = 36.5, truncated to
 		// 36.
 		final float scale = context.getResources().getDisplayMetrics().density;
 		return (int) (dipValue * scale + 0.5f);
 	}

 	/**
 	 * Inverse of dip2px: 100 px at density 1.5 gives 66.67+0.5, truncated to 67.
 	 */
 	public static int px2dip(Context context, float pxValue)
 	{
 		final float scale = context.getResources().getDisplayMetrics().density;
 		return (int) (pxValue / scale + 0.5f);
 	}

	/**
	 * Slides a released shortcut into its slot and fades the others back in, or slides the lock
	 * back from its screen x.
	 */
	protected void show_icon_release_animation(View v)
	{

		int width = 120;
		// ICON n 个 ICON的总宽度
		int left_gap = 20;

		// Fixed pixel targets: shortcut slots sit 500 px below offset_y and are 80x60.
		int icon_y = offset_y + 500;
		int icon_width = 80;
		int icon_height = 60;
		int icon_lock_x = 115;
		int icon_lock_y = offset_y + 610;
		float lock_tox=0;
		float lock_toy=0;

		if (v != img_lock)
		{
			int[] location = new int[2];
			v.getLocationInWindow(location);
			ShortCut temp_ShortCut = getShortCut(v);
			int index = sc_list.indexOf(temp_ShortCut);
			// Slot x for index i is i*120+20, so index 0 goes to 20 and index 1 to 140.
			int icon_x = index * width + left_gap;
			lock_tox = icon_x - location[0];
			lock_toy = icon_y - location[1];

			TranslateAnimation ani_icon = new TranslateAnimation(-lock_tox, 0, 0, 0);
			ani_icon.setFillAfter(true);
			ani_icon.setFillEnabled(true);
			ani_icon.setFillBefore(true);

			ani_icon.setDuration(350);

			v.startAnimation(ani_icon);
			v.layout(icon_x, icon_y, icon_x + icon_width, icon_y + icon_height);
			v.setVisibility(View.VISIBLE);

			for(ShortCut mShortcut:this.sc_list)
			{
				if(mShortcut.img !=v){
					mShortcut.img.setVisibility(View.VISIBLE);
					mShortcut.img.startAnimation(myAnimation_alpha_0_to_1);
				}
			}
		} else
		{
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			lock_tox = icon_lock_x - location[0];
			lock_toy = icon_lock_y - location[1];
			Log.d("lxf", "lock_tox== "+(-lock_tox));
			Log.d("lxf", "lock_toy== "+(-lock_toy));

			// Starts offset by the lock's current screen x and ends at 0, so it slides back to its
			// laid-out spot.
			TranslateAnimation ani_icon = new TranslateAnimation(location[0], 0, 0, 0);
			ani_icon.setFillAfter(true);
			ani_icon.setFillEnabled(true);
			ani_icon.setFillBefore(true);

			ani_icon.setDuration(350);

			v.startAnimation(ani_icon);
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Puts the lock in the bottom centre and places the call and camera shortcuts and their labels
	 * beside it. Child views' layout() calls are undone by the next full relayout.
	 */
	protected void reset_lock_icon()
	{
		
		Log.i("lxf", "reset_lock_icon=========");
		if(initWidthAndHeight==false)
		{
	    midBtnWidth = img_lock.getWidth();
		midBtnHeight = img_lock.getHeight();
		if((midBtnWidth!=0)&&(midBtnHeight!=0)){
		   initWidthAndHeight = true;
		}
		System.out.println("img_lock.getWidth()= " + img_lock.getWidth());
		System.out.println("img_lock.getHeight()= " + img_lock.getHeight());
		}
		// With a 720x1280 screen, a 100x100 lock and density 2, left = 310, top = 1280-100-100 =
		// 1080, right = 410, bottom = 1180.
		left = totalWidth / 2 - midBtnWidth / 2;
		top = totalHeight - midBtnHeight - dip2px(mContext, 50);//use display
		
		right = left + midBtnWidth;
		bottom = top + midBtnHeight;
		
		if (img_lock != null){
		}
		for(ShortCut mShortcut:this.sc_list)
		{
			mShortcut.img_shadow.setVisibility(View.INVISIBLE);
		}
		img_wave.layout(left,top,right,bottom);

		// While the menu is open the shortcuts stay hidden and the wave keeps running; otherwise
		// both are reset.
		if(false == isShowMenu)
		{
		 for(int ii=0;ii<this.sc_list.size();ii++){
		 this.sc_list.get(ii).img.setVisibility(View.VISIBLE);
		 }
		 this.img_wave.setVisibility(View.INVISIBLE);
		}
		
		// icon 点击区域 an 举行区域缩小化
		call_left = left - img_call.getWidth() * 2;
		// Call icon is two of its widths left of the lock and centred on it vertically: an 80 px
		// icon gives call_left 150 and call_top 1080+50-40 = 1090.
		call_top = top + (bottom - top) / 2 - img_call.getHeight() / 2;
		call_right = call_left + img_call.getWidth();
		call_bottom = call_top + img_call.getHeight();
		if (img_call != null)
			img_call.layout(call_left, call_top, call_right, call_bottom);
		
		tv_left_income.layout(call_left , call_bottom, call_left+tv_left_income.getWidth(), call_bottom+tv_left_income.getHeight());
		
		// icon点击区域 an举行区域缩小化
		camera_left = left + midBtnWidth + img_camera.getWidth();
		// Camera icon starts one of its widths past the lock's right edge: 310+100+80 = 490.
		camera_top = top + (bottom - top) / 2 - img_camera.getHeight() / 2;
		camera_right = camera_left + img_camera.getWidth();
		camera_bottom = camera_top + img_camera.getHeight();
		if (img_camera != null)
			img_camera.layout(camera_left, camera_top, camera_right, camera_bottom);
		
		// The right label is indented by a sixteenth of the camera icon's width, 5 px for an 80 px
		// icon.
		tv_right_income.layout(camera_left+((camera_right - camera_left))/16 , camera_bottom, camera_left+((camera_right - camera_left))/16+tv_right_income.getWidth(), camera_bottom+tv_right_income.getHeight());
	}

	/**
	 * Matches by reference on the icon view; returns null for any view outside sc_list, such as
	 * the lock.
	 */
	public ShortCut getShortCut(View v)
	{
		for (ShortCut mShortcut : sc_list)
		{
			if (mShortcut.img == v)
			{
				return mShortcut;
			}
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Pairs with the registerReceiver call in the constructor, on the same context.
		getContext().unregisterReceiver(mReceiver);
	}

	/**
	 * 波浪动画
	 * 
	 */
	protected void show_wave_animation()
	{
		// true makes the children share the set's interpolator. The set's 800 ms duration is
		// applied to both the fade to 0.75 and the 1.8x centred scale, and the scale repeats
		// without end until clearAnimation.
		animationSet = new AnimationSet(true);  	
		Animation alpha = new AlphaAnimation(1.0f, 0.75f);  
		ScaleAnimation myAnimation_Scale_wave = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation_Scale_wave.setDuration(800);
		myAnimation_Scale_wave.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(alpha); 
		animationSet.addAnimation(myAnimation_Scale_wave);
			
		animationSet.setDuration(800); 
		img_wave.setVisibility(View.VISIBLE);
		// The int form of setAlpha takes 0–255, so 50 is roughly a fifth of full opacity.
		img_wave.setAlpha(50);
		img_wave.layout(left,top,right,bottom);
		img_wave.startAnimation(animationSet);   
		
	}

	/**
	 * Receives the activity's handler; every unlock and image-type message goes through it, so it
	 * must be set before touches or setPosition.
	 */
	public static void setHandler(Handler handler) {
		mainHandler = handler;
	}
	
	/**
	 * Touches a view, so it must run on the UI thread.
	 */
	class unlock_thread implements Runnable
	{
		public void run(){
			img_call.setBackgroundResource(R.drawable.icon_slide_news_n);
		}
	}

	
	
	@Override
	public void onClick(View v)
	{
		// The three menu icons map to list indices 0, 1 and 2 of
		// ExitApplication.shortcut_app_list.
		switch (v.getId())
		{
		case R.id.icon_app1:
			LaunchOtherApp(0);
			break;
		case R.id.icon_app2:
			LaunchOtherApp(1);
			break;
		case R.id.icon_app3:
			LaunchOtherApp(2);
			break;

		default:
			break;
		}
		
		
		
	}

	//点击快捷方式，启动App
	void LaunchOtherApp(int index)
	{
		// Indices 0 to 2 need that many entries in shortcut_app_list, or get throws
		// IndexOutOfBoundsException.
		Intent intent = new Intent();
   	 	PackageManager packageManager = mContext.getPackageManager();
                
	    switch (index) {
			case 0:
				 String packagename = ExitApplication.shortcut_app_list.get(0).packagename;
			     // PackageManager returns null when the package has no launchable activity, and
			     // the block below then does nothing.
			     intent = packageManager.getLaunchIntentForPackage(packagename);
				break;
				
			case 1:
				packagename = ExitApplication.shortcut_app_list.get(1).packagename;
			    intent = packageManager.getLaunchIntentForPackage(packagename);
				break;
				
			case 2:
				packagename = ExitApplication.shortcut_app_list.get(2).packagename;
			    intent = packageManager.getLaunchIntentForPackage(packagename);
				break;
	
			default:
				break;
			}
   	 	
   	 	if(intent!=null)
   	 	{
		    // The lock layer and keyguard are dropped before the app starts, so the launched app
		    // is not covered. finish then closes this lock activity.
		    LockLayer lockLayer = LockLayer.getInstance(mContext);
		    lockLayer.unlock();
		   
		    mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		    mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		    mKeyguardLock.disableKeyguard();
		    
		    Activity activity = ((Activity) mContext); 
		    mContext.startActivity(intent);
		    activity.finish();
   	 	}
   		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the menu and stops the wave the same way as the second press on the lock.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			menu.setVisibility(View.INVISIBLE);	
			isShowMenu=false;
			img_wave.clearAnimation();
        }
		// A short toast appears on every key, not only on back.
		Toast.makeText(mContext, "click Youku", Toast.LENGTH_SHORT).show();
		return super.onKeyDown(keyCode, event);
	}
	
	//设置进入手机锁屏图片类型
	public void setImgType(int imgType)
	{
		// Stores the type for all instances and asks the activity to react; this throws
		// NullPointerException if setHandler has not run.
		LockView.imgType = imgType;
		mainHandler.obtainMessage(LockActivity.MSG_IMGTYPE_CHANGE).sendToTarget();
	}

	
	public void setImgBackgrounnd()
	{
		
		Log.d("lxf", "imgType= "+imgType);
		// Types 0 to 2 pick the normal download, news or link icon; any other value leaves the
		// call icon unchanged.
		switch(imgType)
		{			
			case IMG_DOWLOAD:
			{
				
		    	img_call.setBackgroundResource(R.drawable.icon_action_download_n);		
				break;
			}
            case IMG_NEWS:
            {
            	img_call.setBackgroundResource(R.drawable.icon_slide_news_n);		
				
				break;
           }
		   case IMG_LINK:
		   {
			   img_call.setBackgroundResource(R.drawable.icon_action_link_n);		
				
				
				break;
		   }
		   default:
		   {
	
				break;
		   }
		
		}
		
		Log.d("lxf", "初始化 currentImgPosition= "+currentImgPosition);
		// The right list is read at the same index, so it must be at least as long as the left
		// one.
		if(ExitApplication.db_list_left.size()>currentImgPosition){
			String task_money_left = ExitApplication.db_list_left.get(currentImgPosition).getTask_money();
			String task_money_right = ExitApplication.db_list_right.get(currentImgPosition).getTask_money();
			
			// "0.00" hides the label, any other non-empty amount gets a ￥ prefix, and an empty
			// string stays empty.
			if(task_money_left.equals("0.00")){
				tv_left_income.setText("");
			}else if(!task_money_left.equals("")){
				tv_left_income.setText("￥"+task_money_left);
			}else{
				tv_left_income.setText(task_money_left);
			}
			
			if(task_money_right.equals("0.00")){
				tv_right_income.setText("");
			}else if(!task_money_right.equals("")){
				tv_right_income.setText("￥"+task_money_right);
			}else{
				tv_right_income.setText(task_money_right);
			}
		}
		
	}
	
	public void setPosition(int currentImgPosition)
	{
		LockView.currentImgPosition = currentImgPosition;
		String img_style;
		// Uses the downloaded list when it has entries and the built-in default list otherwise;
		// the index must be valid for whichever list is used.
		if(ExitApplication.db_list_left.size()>0){
			img_style= ExitApplication.db_list_left.get(currentImgPosition).getImg_style();
		}else{
			img_style= ExitApplication.default_list_left.get(currentImgPosition).getImg_style();
		}
		Log.d("lxf", "判断位置 currentImgPosition= "+currentImgPosition);
		Log.d("lxf", "img_style= "+img_style);
		// img_style must be a decimal integer, or parseInt throws NumberFormatException. Its value
		// becomes imgType.
		setImgType(Integer.parseInt(img_style));
		
		
	}
	
	public int getPosition()
	{
		return currentImgPosition;
	}


	
	
	
}
