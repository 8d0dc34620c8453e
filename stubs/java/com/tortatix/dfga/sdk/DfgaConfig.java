/*
 * Stand-in for the maker's analytics SDK (Dfga): the app facts every event is sent with.
 */
package com.tortatix.dfga.sdk;

public class DfgaConfig {
    private int taskId;
    private int appId;
    private int channelId;
    private String taskVersion;
    private AccessType accessType;

    @Override
    public String toString() {
        return "taskId=" + taskId + " appId=" + appId + " channelId=" + channelId
                + " taskVersion=" + taskVersion + " accessType=" + accessType;
    }

    public static class Builder {
        private final DfgaConfig config = new DfgaConfig();

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public DfgaConfig build() {
            return config;
        }
    }
}
