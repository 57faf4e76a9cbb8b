/*
 * Holds a list of file entries that starts empty.
 */
package com.welvefen.oi.cleanmore.wechat.mode;

import java.util.ArrayList;
import java.util.List;

public class ListDataMode {
    private List<WareFileInfo> content = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes made by callers alter this object's
     * contents.
     */
    public List<WareFileInfo> getContent() {
        return content;
    }
}
