/*
 * Reuses the parent's registration screen, changing only two inherited settings.
 */
package com.ac57.view.fragment;

/**
 * 商家注册：与普通用户注册（User_Fragment_Member）同一布局和流程，用户类型 v=1，注册成功返回结果码 2
 */
public class User_Fragment_Sharp extends User_Fragment_Member {

	public User_Fragment_Sharp() {
		userType = "1";
		registerResultCode = 2;
	}
}
