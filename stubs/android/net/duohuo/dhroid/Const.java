// Stand-in for the dhroid framework: static settings that the application sets at start (database version, network pool size, ...).
package net.duohuo.dhroid;

public class Const {
	public static String netadapter_page_no;
	public static String netadapter_step;
	public static String response_data;
	public static int netadapter_step_default;
	public static String netadapter_json_timeline;
	public static String netadapter_timeline;
	/** Version given to the database when DhDB opens it without init. */
	public static int DATABASE_VERSION = 1;
	/** Threads of NetTask's request pool. */
	public static int net_pool_size = 10;
	public static boolean net_error_try;
}
