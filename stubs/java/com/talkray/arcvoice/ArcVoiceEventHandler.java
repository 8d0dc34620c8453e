/*
 * Stand-in for the voice SDK (ArcVoice): registration and call events.
 */
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onRegister();

    void onError(ArcError error);

    void onCallStatusUpdate(Map statusMap);

    void onCallDisconnected();

    void onCallConnected();
}
