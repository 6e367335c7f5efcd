package com.ac57.model.entity;

/**
 * 第三方登录的用户信息
 */
public class UserInfo extends BaseEntity {
}
