/*
 * One query per bucket label; the result holds WareFileInfo paths.
 */
package com.all.three;

import com.welvefen.oi.cleanmore.wechat.mode.ListDataMode;

/**
 * Gives the files of a time bucket, such as "1个月内".
 */
public interface FileCollector {
    ListDataMode query(String bucket);
}
