/*
 * Fills the SuperAbsListview frame with a plain ListView; createList runs from the base
 * constructor and ignores the layout attributes, and getList gives callers the list itself.
 */
package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The store's list with pull-to-refresh and paging (see {@link SuperAbsListview}).
 */
public class SuperListview extends SuperAbsListview<ListView> {
    public SuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createList(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public ListView getList() {
        return list;
    }
}
