/*
 * Holds the game's settings for the activity web pages and carries them through a Parcel, so a
 * recreated dialog gets them back. The write and read steps go field by field in one fixed order
 * and must stay in step. The transient listeners and the analytics interface are never written, so
 * after recreation they are null until set again.
 */
package com.tortatix.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's settings for the activity pages. The listeners and the analytics interface are not
 * parcelled; the rest survives the dialog's recreation.
 */
public class ActivityConfig implements Parcelable {
    public boolean mDebug;
    public String mChannelId;
    public String mMediaId;
    /** Sign key per action, for getActivityData. */
    public HashMap<String, String> mSignatureInfo = new HashMap<>();
    /** Hosts whose pages may load and call the game; a host matches itself and its subdomains. */
    public List<String> mWebSecurityDomains = new ArrayList<>();
    /** Position and size of the dialog in dp; used when they fit the screen. */
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
    public boolean mIsSupportZoom;
    public boolean mIsSupportDomStorage = true;
    public boolean canTouchOutside;
    /** 0: no bar, 1: navigation bar, 2: close button only. */
    public int barStyle = 1;
    public boolean isSurvey;
    public String mUrl;
    public transient ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public transient ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public transient ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public transient ActivitySDK.OnJsActionListener mOnJsActionListener;
    public transient ActivitySDK.DfgaInterface mDfgaInterface;

    public ActivityConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field in one
     * method without the other shifts every later value.
     */
    protected ActivityConfig(Parcel in) {
        // Booleans travel as ints, 1 for true and 0 for false.
        mDebug = in.readInt() == 1;
        mChannelId = in.readString();
        mMediaId = in.readString();
        // readMap and readStringList fill the empty collections made by the field initialisers.
        in.readMap(mSignatureInfo, String.class.getClassLoader());
        in.readStringList(mWebSecurityDomains);
        mX = in.readInt();
        mY = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mIsSupportZoom = in.readInt() == 1;
        // The value read here replaces the true default, so a false that was written stays false.
        mIsSupportDomStorage = in.readInt() == 1;
        canTouchOutside = in.readInt() == 1;
        barStyle = in.readInt();
        isSurvey = in.readInt() == 1;
        mUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDebug ? 1 : 0);
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeMap(mSignatureInfo);
        dest.writeStringList(mWebSecurityDomains);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mIsSupportZoom ? 1 : 0);
        dest.writeInt(mIsSupportDomStorage ? 1 : 0);
        dest.writeInt(canTouchOutside ? 1 : 0);
        dest.writeInt(barStyle);
        dest.writeInt(isSurvey ? 1 : 0);
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };
}
