package com.alsabex.sport.entity;

/**
 * 我应战的俱乐部约战，字段与我发起的相同
 */
public class UserClubAcceptData extends UserClubCreateData {
}
