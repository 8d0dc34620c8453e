/*
 * Plain mutable holder; any field may be null and nothing here checks them.
 */
package com.tortatix.activity.models;

/**
 * The game's signed-in player, sent with activity data requests.
 */
public class GameUserInfo {
    public String uid;
    public String roleId;
    public String serviceId;
    public String token;
}
