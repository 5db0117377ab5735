/*
 * Holds display flags for one screen: its name, whether the map and the action bar are shown, and
 * whether the map is cleared.
 */
package com.lorvitro.models;

public class ScreenDataOptions {
    private String screenName;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public boolean isShowMap() {
        return showMap;
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    public void setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
    }



    public boolean isClearMap() {
        return clearMap;
    }

    public void setClearMap(boolean clearMap) {
        this.clearMap = clearMap;
    }

    /**
     * The explicit false matches Java's default, so all three flags start false until they are
     * set.
     */
    private boolean clearMap=false;
    private boolean showMap;
    private boolean showActionBar;
}
