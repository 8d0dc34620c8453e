/*
 * Stand-in for the voice SDK (ArcVoice): the service region.
 */
package com.talkray.arcvoice;

public enum ArcRegion {
    BEIJING
}
