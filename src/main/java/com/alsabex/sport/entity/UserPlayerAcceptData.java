package com.alsabex.sport.entity;

/**
 * 我应战的个人约战，字段与我发起的相同
 */
public class UserPlayerAcceptData extends UserPlayerCreateData {
}
