/*
 * Holds the online flag read once from resources; FastListFragment pages further only when it is
 * true.
 */
package com.fast.radio.data_models;

public class ConfigureModel {
    private final boolean mOnlineApp;

    public ConfigureModel(boolean onlineApp) {
        mOnlineApp = onlineApp;
    }

    public boolean isOnlineApp() {
        return mOnlineApp;
    }
}
