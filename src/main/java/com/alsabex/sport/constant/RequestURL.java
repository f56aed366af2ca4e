/*
 * Builds every endpoint URL by appending a path segment to SERVER_IP, so changing that base moves
 * all requests together. AcceptClubFragment posts its list query to ACCEPT_DATA and its accept
 * action to ANSWER through BaseStringRequest.
 */
package com.alsabex.sport.constant;

public class RequestURL {

    /**
     * Ends with a slash, so each constant below only appends the action name.
     */
    public static final String SERVER_IP="http://server.example/index.php/Joggle/Interface/";

    /**
     * Resolves to the base followed by "login"; all the other constants follow the same pattern.
     */
    public static final String USER_LOGIN= SERVER_IP+"login";

    //获取个人信息(完善)
    public static final String USER_DATA_COMPLETE= SERVER_IP+"complate_player";

    public static final String USER_GET_PHONE_CODE=SERVER_IP+"phoneCode";

    public static final String BALL_TYPE= SERVER_IP+"get_club_type";

    /**
     * AcceptClubFragment posts the chosen club's id here to accept a challenge.
     */
    public static final String ANSWER= SERVER_IP+"answer";


    //我的战队（发起 / 应战）
    public static final String USER_CREATE_ACCEPT= SERVER_IP+"my_fighting";

    //获取个人信息（修改）
    public static final String USER_DATA_EDIT= SERVER_IP+"player_up";

    //获取战队信息（发起）
    public static final String CLUB_CREATE= SERVER_IP+"club_add";

    //获取战队信息（编辑）
    public static final String CLUB_EDIT= SERVER_IP+"club_up";
    //个人信息查询
    public static final String USER_DATA_DETAIL= SERVER_IP+"my_player";
    //个人信息 字段查询
    public static final String USER_DATA_FIELD= SERVER_IP+"my_player_getfield";
    //个人资料图片显示
    public static final String USER_IMAGE_LIST= SERVER_IP+"get_player_img";


    //战队 查询
    public static final String CLUB_FIND= SERVER_IP+"club_find";
    //战队 详情
    public static final String CLUB_DETAIL= SERVER_IP+"club_info";
    //个人信息 字段
    public static final String PLAYER_DATA_FIELD= SERVER_IP+"player_getfield";
    //球员 列表
    public static final String PLAYER_FIND= SERVER_IP+"player_find";
    //战队 字段查询
    public static final String CLUB_PLAYER_FIND= SERVER_IP+"club_getfield";
    //球员 详情
    public static final String PLAYER_DETAIL= SERVER_IP+"player_info";

    //应战 列表
    public static final String ACCEPT_DATA= SERVER_IP+"answer_all";
    //战队图片显示
    public static final String CLUB_IMAGE_LIST=SERVER_IP+"get_club_img";
    //我的消息
    public static final String MESSAGE_DATA=SERVER_IP+"my_message";
}
