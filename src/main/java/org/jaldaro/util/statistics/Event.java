/*
 * Holds string constants for statistics events: seven top-level names, and under them detail
 * labels whose field names carry their parent's prefix. Only the string values, which are Chinese
 * display text, reach a receiver. Renaming a field is therefore harmless, but editing a value
 * changes the label itself.
 */
package org.jaldaro.util.statistics;

public class Event {
	// Application Level Event
	public static final String Play = "播放";
	public static final String View = "查看";
	public static final String Favorite = "收藏";
	public static final String UpdateChannel = "更新节目源";
	public static final String Config = "设置";
	public static final String Share = "分享";
	public static final String AD = "广告";
	
	// Play Event
	public static final String Play_WatchProgram = "观看直播";
	public static final String Play_ViewStreamList = "查看节目源";
	
	// View Event
	public static final String View_PlayingProgram = "正在播放";
	public static final String View_ChannelList = "频道列表";
	public static final String View_ChannelProgram = "频道节目单";
	public static final String View_RefreshChannelProgram = "刷新频道节目单";
	
	// Favorite Event
	public static final String Favorite_AddChannel = "收藏频道";
	public static final String Favorite_RemoveChannel = "取消频道";
	public static final String Favorite_AddProgram = "收藏节目";
	public static final String Favorite_RemoveProgram = "取消节目";
	public static final String Favorite_Reminder = "节目提醒";
	
	// UpdateChannel Event
	public static final String UpdateChannel_Success = "更新成功";
	public static final String UpdateChannel_Failed = "更新失敗";
	
	// Share Event
	public static final String Share_Channel = "频道";
	public static final String Share_Program = "节目";
	
	// AD Event
	public static final String AD_Click = "点击";
	public static final String AD_ViewAppOffer = "查看积分墙";
}
