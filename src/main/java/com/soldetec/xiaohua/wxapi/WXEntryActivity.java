package com.soldetec.xiaohua.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调
 * @ClassName: WXEntryActivity 
 */
public class WXEntryActivity extends WXCallbackActivity{}
