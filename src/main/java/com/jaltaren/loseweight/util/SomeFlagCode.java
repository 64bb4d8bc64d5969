package com.jaltaren.loseweight.util;

/**
 * Integer codes for Handler messages and web view modes, grouped by range: 1001–1007 start-up ad
 * page, 1101–1104 search, 1301–1302 iframe handling, 2001–2005 web view, 3001–3002 global refresh.
 * No two values repeat, so one switch can tell any of them apart.
 */
public class SomeFlagCode {

	/**
	 * webview专用
	 */
	public static final int WEB_PRODUCT = 2001;
	public static final int WEB_SEARCH = 2002;
	public static final int WEB_ADB = 2003; //用于广告点击的地址
	
	/**
	 * WEB_AD and WEB_ADB are separate codes, so a switch has to handle each one.
	 */
	public static final int WEB_AD = 2004;
	public static final int WEB_TAOBAO = 2005; //打开淘宝路径

    /**
     * 开机广告页专用
     */
    public static final int HANDLE_ERROR = 1001;
    public static final int HANDLE_PRODUCT = 1002;
    public static final int HANDLE_PAGE = 1003;
    public static final int HANDLE_SLEEP = 1004;
    public static final int HANDLE_AD = 1005;
    public static final int HANDLE_SCROLLTASK = 1006;
    public static final int HANDLE_CAT_PRODUCT = 1007;

    /**
     * SearchActivity
     */
    public static final int HANDLE_SEARCH_ONLY = 1101;
    public static final int HANDLE_SEARCH_DAY = 1102;
    public static final int HANDLE_SEARCH_WEEK = 1103;
    public static final int HANDLE_SEARCH_LIKE = 1104;

    /**
     * iframe标签相关操作
     */
    public static final int HANDLE_WEB_SLEEP = 1301;
    public static final int HANDLE_WEB_POP = 1302;

    /**
     * 全局发送刷新，优惠券和领不领
     */
    public static final int CCI_RESTART = 3001;
    public static final int CCI_CANBACK = 3002;
}
