/*
 * One instance is shared: the data source writes the flag, and the screen reads it to choose the
 * header text.
 */
package com.all.three;

/**
 * Whether the scan results show: false while the scan runs, true once it has finished.
 */
public class HeaderData {
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
