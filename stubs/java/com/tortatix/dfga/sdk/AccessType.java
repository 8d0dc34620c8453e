/*
 * Stand-in for the maker's analytics SDK (Dfga): where the events would be uploaded.
 */
package com.tortatix.dfga.sdk;

public enum AccessType {
    MAIN_LAND
}
