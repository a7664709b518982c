/*
 * Pairs an activity class name with a class to launch; App uses one as its pending navigation
 * target.
 */
package com.um.youpai;

public class ActivityTarget {
	private String activityName;
	private Class activityClass;
	
	public ActivityTarget(String name, Class activityClass) {
		activityName = name;
		this.activityClass = activityClass;
	}
	
	public String getActivityName() {
		return activityName;
	}
	
	public Class getActivityClass() {
		return activityClass;
	}
}
