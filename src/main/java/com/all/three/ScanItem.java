/*
 * Mutable state of one category row: name, info and icon are fixed at construction, while size,
 * finished and state are set later by the data source during scanning and cleaning.
 */
package com.all.three;

/**
 * One scanned category. State 0 means found, 2 means cleaned.
 */
public class ScanItem {
    private String name;
    private String info;
    private int iconRes;
    private long size;
    /**
     * False while this category's scan runs; set true on the main thread together with its size.
     */
    private boolean finished;
    /**
     * Starts at 0; WeChatDataSource.clean sets it to 2, and a rescan does not reset it.
     */
    private int state;

    public ScanItem(String name, String info, int iconRes) {
        this.name = name;
        this.info = info;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
