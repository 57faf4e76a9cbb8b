/*
 * Row-tap and check-toggle callbacks the clean screen gives the list adapter.
 */
package com.all.three;

import android.view.View;

import java.util.HashMap;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onCheckChanged(HashMap selectedStates, int position);
}
