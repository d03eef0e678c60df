// Stand-in for Socialize's ActionBarView: an empty view that holds its entity and options.
// No social action is ever served.
package com.socialize.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.socialize.entity.Entity;

public class ActionBarView extends FrameLayout {
    private Entity entity;
    private ActionBarOptions options;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setActionBarOptions(ActionBarOptions options) {
        this.options = options;
    }
}
