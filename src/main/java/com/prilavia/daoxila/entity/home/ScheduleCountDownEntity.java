/*
 * A user's schedule summary: progress and counts as strings, plus a string flag and the nested
 * HQCountDown.
 */
package com.prilavia.daoxila.entity.home;

public class ScheduleCountDownEntity {
	public String userID;
	public String scScheduleTitle;
	public String percent; // 完成度
	public String continuedDays; // 领先天数
	public String completedCount; // 已完成事项
	public String incompleteCount; // 未完成事项
	public String isSetHQ; // 有无设置倒计时
	public HQCountDown HQCountDown; // 倒计时
}
