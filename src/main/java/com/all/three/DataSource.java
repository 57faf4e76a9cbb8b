/*
 * Rows addressed by position, each with a ScanItem and an int type.
 */
package com.all.three;

public interface DataSource {
    int getCount();

    ScanItem getItem(int position);

    int getType(int position);

    void refresh();
}
