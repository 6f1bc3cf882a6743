/*
 * Drives an on/off switch built from an existing layout. It finds a container, an icon and two
 * labels; it shows the state by label colour and icon gravity, and reports clicks through
 * OnCheckedChangeListener. The constructor loads colours and texts from resources, then initView()
 * looks up the views, applies texts, colours and layout without notifying, and registers one
 * SwitchClickListener on all three views. A click changes checked and calls updateLayout(true),
 * which restyles the views and calls the callback.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

public class SwitchView {
    Context context;
    /**
     * Current state; label colours and icon gravity match it after each updateLayout.
     */
    boolean checked;
    /**
     * Chooses top or bottom icon gravity instead of left or right.
     */
    boolean vertical;
    LinearLayout container;
    ImageView icon;
    TextView onView, offView;
    String onText = "ON";
    String offText = "OFF";
    /**
     * onColor goes to the label that names the current state and offColor to the other label.
     */
    int onColor;
    int offColor;
    OnCheckedChangeListener callback;
    /**
     * One instance shared by the container and both labels, so it tells them apart by view id.
     */
    View.OnClickListener clickListener = new SwitchClickListener(this);
    int onTextWidth;
    int offTextWidth;
    int iconWidth;
    int iconHeight;

    int savedTop;
    int savedLeft;

    /**
     * SwitchView constructor
     */
    public SwitchView(Context context, View view,
                      boolean checked, OnCheckedChangeListener callback) {
        this(context, view, checked, false, callback);
    }

    public SwitchView(Context context, View view, OnCheckedChangeListener callback) {
        this(context, view, false, callback);
    }

    /**
     * Colours and texts must be set before initView() because it applies them right away. The
     * string resources replace the ON/OFF field defaults.
     */
    public SwitchView(Context context, View view,
                      boolean checked, boolean vertical, OnCheckedChangeListener callback) {
        this.context = context;
        this.checked = checked;
        this.vertical = vertical;
        this.callback = callback;
        savedTop = -100;
        savedLeft = -100;
        onColor = this.context.getResources().getColor(R.color.scene_on);
        offColor = this.context.getResources().getColor(android.R.color.white);
        onText = this.context.getString(R.string.on);
        offText = this.context.getString(R.string.off);
        initView(view);
    }

    /**
     * set texts on & off
     */
    public void setTexts(String on, String off) {
        onText = on;
        offText = off;
        updateTexts();
    }

    /**
     * Re-applies the colours immediately for the current state.
     */
    public void setColors(int onColor, int offColor) {
        this.onColor = onColor;
        this.offColor = offColor;
        updateColors();
    }

    /**
     * update texts on & off
     */
    public void updateTexts() {
        onView.setText(onText);
        offView.setText(offText);
    }

    /**
     * update colors on & off
     */
    public void updateColors() {
        // Checked gives the on label onColor and the off label offColor; unchecked swaps the two.
        if (checked) {
            onView.setTextColor(onColor);
            offView.setTextColor(offColor);
        } else {
            onView.setTextColor(offColor);
            offView.setTextColor(onColor);
        }
    }

    /**
     * initialize view
     */
    public void initView(View view) {
        // Falls back to the given view itself when it has no toggleView child; either way the view
        // must be a LinearLayout.
        container = (LinearLayout) view.findViewById(R.id.toggleView);
        if (container == null) {
            container = (LinearLayout) view;
        }
        Log.println("===view===" + view);
        icon = (ImageView) view.findViewById(R.id.ic_toggle);
        onView = (TextView) view.findViewById(R.id.on);
        Log.println("===view==2222=" + view);
        offView = (TextView) view.findViewById(R.id.off);
        updateTexts();
        updateColors();
        // False, so the initial setup restyles the views without firing the callback.
        updateLayout(false);
        registerEvent();
    }

    /**
     * update layout
     */
    public void updateLayout(boolean callRefresh) {
        // The cast requires the icon's parent to be a FrameLayout. Horizontally, checked puts the
        // icon at the left and unchecked at the right; vertically, top and bottom.
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Repeats the colouring from updateColors so that one call restyles everything.
        if (checked) {
            onView.setTextColor(onColor);
            offView.setTextColor(offColor);
            if (vertical) {
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else {
                iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            }
        } else {
            onView.setTextColor(offColor);
            offView.setTextColor(onColor);
            if (vertical) {
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            } else {
                iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            }
        }
        icon.setLayoutParams(iconParams);
        // The callback runs only when asked for and only if one was given.
        if (callRefresh) {
            if (callback != null) {
                callback.onCheckedChanged(checked);
            }
        }
    }

    /**
     * register click listeners
     */
    public void registerEvent() {
        onView.setOnClickListener(clickListener);
        offView.setOnClickListener(clickListener);
        container.setOnClickListener(clickListener);
    }

    /**
     * Receives the new state after a click.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
