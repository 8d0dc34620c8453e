/*
 * A Gson-filled bean for one channel's entry in the terms asset: the title and two content parts,
 * plus close. Fields absent from the JSON keep 0, false or null.
 */
package com.brimemex.userterm.net.bean;

/**
 * One channel's entry of the asset lib_tip_channel_user_terms.json.
 */
public class LocalUserTerm {
    private int channelId;
    private boolean close;
    private String title;
    private String contentPart1;
    private String contentPart2;

    public int getChannelId() {
        return channelId;
    }

    public boolean isClose() {
        return close;
    }

    public String getTitle() {
        return title;
    }

    public String getContentPart1() {
        return contentPart1;
    }

    public String getContentPart2() {
        return contentPart2;
    }
}
