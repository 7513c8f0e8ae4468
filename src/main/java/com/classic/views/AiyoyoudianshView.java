/*
 * Holds a grid, a button and a list looked up from an activity by resource id. findViewById
 * returns null for any id missing from the activity's current layout.
 */
package com.classic.views;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.classic.slot.R;

public class AiyoyoudianshView {

    private GridView mGridView;
    private Button mButton;
    private ListView mListView;

    private void initialViews(Activity activity) {
        mGridView = activity.findViewById(R.id.zhudouxzagv1);
        mButton = activity.findViewById(R.id.zhudouxzabtn1);
        mListView = activity.findViewById(R.id.zhudouxzalv1);
    }
}
