package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the switch backport, which is not served: the platform switch (a checkable button
 * with its text) under the backport's name.
 */
public class Switch extends android.widget.Switch {

    /**
     * Passes straight on to the platform Switch, which exists only from API 14, while the backport
     * also runs on older Android versions.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
