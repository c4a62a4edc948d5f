package com.alibaba.weex.extend.module.printer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for lists placed inside a ScrollView; since support library 23.2
 * it measures all of its items under wrap_content, so the list shows at full height.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * The orientation is vertical and not reversed, the defaults of the one-argument
     * LinearLayoutManager constructor.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
