/*
 * Plain holder of screen size and device identity strings, with no logic of its own.
 */
package org.cocos2dx.lua.tools;

public class PhoneInfo {
	public int height;
	public int width;
	public String brand;
	public String model;
	public String device;
	public String mobile;
	public String imsi;
}
