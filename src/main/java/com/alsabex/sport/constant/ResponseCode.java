/*
 * Status codes compared against the status field of parsed responses.
 */
package com.alsabex.sport.constant;

public class ResponseCode
{
    public final static int SUCCESS=200;

    public final static int FILL_USER_DATA=201;

    /**
     * AcceptClubFragment opens the login screen on this code.
     */
    public final static int TOKEN_FAIL=401;
}
