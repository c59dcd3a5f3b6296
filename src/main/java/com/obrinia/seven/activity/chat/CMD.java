/*
 * Integer command codes for the chat messages, given names as constants.
 */
package com.obrinia.seven.activity.chat;

public interface CMD {
    int HEART_BEAT = 0, LOGIN = 1, INTO_ROOM = 2, LEAVE_ROOM = 3, IM = 4, USER_VERIFY = 5, GOODS_UP_DOWN = 11, GOODS_RECOMMEND = 12;
    int END_LIVE = 16, LOGOUT = 17, RECEIVE_LIKE = 21, KICK_OUT = 23, INVALID = 24, CROWDED_OFFLINE = 99;

}
