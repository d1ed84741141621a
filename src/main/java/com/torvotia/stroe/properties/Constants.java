/*
 * Gathers app-wide constants: a developer flag, Baidu app key and channel, server base addresses,
 * broadcast action strings for playback, loading and update events, a version-check address, and
 * intent extra keys. It also holds two parallel icon and title tables that the two static factory
 * methods turn into fresh lists of MineItem for the menu. All members are static and the class
 * cannot be instantiated.
 */
package com.torvotia.stroe.properties;

import com.torvotia.stroe.vo.MineItem;
import com.rd.llbt.R;

import java.util.ArrayList;

/**
 * 应用程序常量
 */
public final class Constants {
	
	/**
	 * A compile-time constant, so code guarded by it can be dropped by the compiler when it is
	 * false.
	 */
	public static class Config {
		public final static boolean DEVELOPER_MODE = false;//开发模式
	}
	/**
	 * Baidu settings: the app key and the distribution channel name.
	 */
	public static class Baidu {
		public final static String APP_KEY = "YOUR_BAIDU_APP_KEY";
		public final static String AppChannel = "all";
	}
	/**
	 * Base addresses for network requests: IP points to a service path, REQUEST_IP to a different
	 * host, port and path.
	 */
	public static class WebUL {
		// URL 管理
		public static final String IP = "http://203.0.113.10/spare_wheel";
		public static final String REQUEST_IP = "http://203.0.113.20:10800/liul";
	}
	
	 /** <b>POST请求广播标志</b> **/
    public static final String ACTION_NET_PLAY = "com.torvotia.cbtbutler.action.NET_PLAY";
    /** <b>播放</b> **/
    public static final String ACTION_PLAY = "com.torvotia.cbtbutler.action.PLAY";
    /** <b>播放回放</b> **/
    public static final String ACTION_JUMR_OTHER = "com.torvotia.cbtbutler.action.JUMP_OTHER";
    /** <b>销毁加载</b> **/
    public static final String ACTION_DISS_DIALOG = "com.torvotia.cbtbutler.action.DISSDIALOG";
    /** <b>开启更新线程</b> **/
    public static final String ACTION_STAR_THREAD = "com.torvotia.cbtbutler.action.STAR_THREA";
    /** <b>播放至当前</b> **/
    public static final String ACTION_JUMR = "com.torvotia.cbtbutler.action.JUMP";
    /** <b>开音乐定位下一首</b> **/
    public static final String ACTION_FIND = "com.torvotia.cbtbutler.action.FIND";
    /** <b>下一首，播放器中的指令</b> **/
    public static final String ACTION_NEXT = "com.torvotia.cbtbutler.action.NEXT";
    /** <b>上一首，播放器中的指令</b> **/
    public static final String ACTION_PREVIOUS = "com.torvotia.cbtbutler.action.PREVIOUS";
    /** <b>停止，播放器中的指令</b> **/
    public static final String ACTION_STOP = "com.torvotia.cbtbutler.action.STOP";
    /** <b>暂停，播放器中的指令</b> **/
    public static final String ACTION_PAUSE = "com.torvotia.cbtbutler.action.PAUSE";
    /** <b>用于设置播放模式，播放器中的指令</b> **/
    public static final String ACTION_SET_PLAYMODE = "com.torvotia.cbtbutler.action.PALY_MODE";
    /** <b>用于后台进度条更新，播放器中的指令</b> **/
    public static final String ACTION_UPDATE_TIME = "com.torvotia.cbtbutler.action.UPDATE_TIME";
    /** <b>用于进度条变化，播放器中的指令</b> **/
    public static final String ACTION_SEEK = "com.torvotia.cbtbutler.action.SEEK";
    /** <b>用于播放器完成后执行，播放器中的指令</b> **/
    public static final String ACTION_UPDATE = "com.torvotia.cbtbutler.action.UPDATE";
    /** <b>用于播放器完成后列表变化，播放器中的指令</b> **/
    public static final String ACTION_LISTCHANGED = "com.torvotia.cbtbutler.action.LISTCHANGED";
    /** <b>用于播放器完成后服务停止，播放器界面更新</b> **/
    public static final String ACTION_SERVICESTOPED = "com.torvotia.cbtbutler.action.SERVICESTOPED";
    /** <b>歌词更新广播标志</b> **/
    public static final String ACTION_UPDATE_LRC = "com.torvotia.cbtbutler.action.UPDATE_LRC";
    /** <b>更新全部</b> **/
    public static final String ACTION_UPDATE_ALL = "com.torvotia.cbtbutler.action.UPDATE_ALL";
	/** <b>版本更新地址</b> **/
	public static final String VERSION_CHECK_URL = "http://update.example/service/sysupt.xml";
    /** <b>菜单图标</b> **/
    private static int[] icon_mines = {R.drawable.icon_m5, R.drawable.icon_m6, R.drawable.icon_m7, R.drawable.icon_m8};
    /** <b>菜单标题</b> **/
    private static String[] name_mines = {"意见反馈", "检查更新", "注销", "关于我们"};
    /** <b>菜单图标</b> **/
    private static int[] icon_mines_no = {R.drawable.icon_m5, R.drawable.icon_m6, R.drawable.icon_m7, R.drawable.icon_m8};
    /** <b>菜单标题</b> **/
    private static String[] name_mines_no = {"意见反馈", "检查更新", "注销", "关于我们"};

    
    /**
     * Private constructor so that no instances exist.
     */
    private Constants() {}
    
    /**
     * 菜单信息
     */
    public static ArrayList<MineItem> getMineItems() {
    	ArrayList<MineItem> mineItems = new ArrayList<MineItem>();
    	// Loops over the icon array and reads the title array at the same index, so both arrays
    	// must stay the same length. A shorter title array throws ArrayIndexOutOfBoundsException.
    	// For example, i = 0 pairs icon_m5 with the first title.
    	for (int i = 0; i < icon_mines.length; i++) {
    		MineItem mineItem = new MineItem();
    		mineItem.icon = icon_mines[i];
    		mineItem.name = name_mines[i];
    		mineItems.add(mineItem);
    	}
		// Each call returns a new list of new items, so a caller may change it without affecting
		// later calls.
		return mineItems;
    }
    
    /**
     * 菜单信息
     */
    public static ArrayList<MineItem> getMineItems_no() {
    	// Same pairing over the _no arrays. Their contents currently match the other pair, so both
    	// methods give equal menus, and editing one pair changes only its own menu.
    	ArrayList<MineItem> mineItems = new ArrayList<MineItem>();
    	for (int i = 0; i < icon_mines_no.length; i++) {
    		MineItem mineItem = new MineItem();
    		mineItem.icon = icon_mines_no[i];
    		mineItem.name = name_mines_no[i];
    		mineItems.add(mineItem);
    	}
		return mineItems;
    }
    
    
    /**
     * Keys for intent extras carrying a fragment index and an image position; sender and receiver
     * must use the same string.
     */
    public static class Extra {
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
}
