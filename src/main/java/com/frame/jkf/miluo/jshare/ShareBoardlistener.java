/*
 * Callback that ShareBoard invokes when a platform item is tapped.
 */
package com.frame.jkf.miluo.jshare;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, String platformName);
}
