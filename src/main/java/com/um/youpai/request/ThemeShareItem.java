/*
 * Holds one platform's id and the three flags decoded by ThemeRequest, plus a reference to the
 * request that created it.
 */
package com.um.youpai.request;

public class ThemeShareItem {
    public int snsId;
    public boolean isFollow;
    public boolean isShow;
    public boolean isBind;
    final ThemeRequest request;

    public ThemeShareItem(ThemeRequest request) {
        this.request = request;
    }
}
