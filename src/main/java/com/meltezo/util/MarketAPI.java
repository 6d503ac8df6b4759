/*
 * Every address is BASE_URL plus a path, fixed when the class loads, so the property must be set
 * before first use. Each of the four request methods just posts params to url through the given
 * NetTask; they differ only in argument order.
 */
package com.meltezo.util;

import java.util.Map;

import net.duohuo.dhroid.net.NetTask;

/**
 * 服务器接口：地址表与请求方法。服务器地址取系统属性 xiaohua.server。
 */
public class MarketAPI {

	/**
	 * The fallback ends in "/" because every path below is appended without a separator, and a
	 * property value must do the same.
	 */
	public static final String BASE_URL = System.getProperty("xiaohua.server", "http://127.0.0.1:8080/");

	public static String home_web = BASE_URL + "home";
	public static String weixin_sjfx = BASE_URL + "share/";

	/**
	 * Read by position, so the null slots hold later indexes such as 12, 16 and 21 in place; a
	 * null slot has no address.
	 */
	public static String[] API_URLS = {
			BASE_URL + "api/slides", // 0 首页轮播图
			BASE_URL + "api/income", // 1 收入
			BASE_URL + "api/login", // 2 登录
			BASE_URL + "api/register", // 3 注册
			BASE_URL + "api/goods", // 4 兑换商品列表
			null, null,
			BASE_URL + "api/profile/update", // 7 修改资料
			BASE_URL + "api/password/reset", // 8 找回密码
			null, null, null,
			BASE_URL + "api/tasks", // 12 锁屏任务
			BASE_URL + "api/profile", // 13 用户资料
			BASE_URL + "api/task/reward", // 14 完成任务
			BASE_URL + "api/device", // 15 按设备取用户id
			BASE_URL + "api/rings", // 16 铃声
			BASE_URL + "api/exchange", // 17 兑换
			BASE_URL + "api/orders", // 18 兑换记录
			null, null,
			BASE_URL + "api/rings/surprise", // 21 惊喜铃声
			BASE_URL + "api/retention", // 22 留存
	};

	public static void paramsInteraction(NetTask task, String url, Map<String, Object> params) {
		task.doPost(url, params);
	}

	public static void getMoneyList(NetTask task, String url, Map<String, Object> params) {
		task.doPost(url, params);
	}

	public static void getIncomelist(String url, NetTask task, Map<String, Object> params) {
		task.doPost(url, params);
	}

	public static void getIncomelistDB(String url, NetTask task, Map<String, Object> params) {
		task.doPost(url, params);
	}
}
