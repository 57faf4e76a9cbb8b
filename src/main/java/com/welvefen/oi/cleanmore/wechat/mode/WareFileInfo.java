/*
 * Carries one file entry as a public, mutable path string, which is null until assigned.
 */
package com.welvefen.oi.cleanmore.wechat.mode;

public class WareFileInfo {
    public String path;
}
