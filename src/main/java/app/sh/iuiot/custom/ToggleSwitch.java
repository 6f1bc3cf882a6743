/*
 * Two-label on/off toggle whose state shows through the container's background drawable and the
 * label text colours. initView(view) finds the views under a given view, while bindViews() finds
 * them in the activity. Both then set the label texts, apply the state and attach a
 * ToggleClickListener to the container. A click flips checked, restyles the views and reports to
 * the ClickListener, with the index when one has been set.
 */
package app.sh.iuiot.custom;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

/**
 * Custom ON/OFF Toggle for Select and change States
 */
public class ToggleSwitch {
    LinearLayout toggleLayout;
    TextView onLabelView;
    TextView offLabelView;
    /**
     * May be null, in which case clicks only redraw.
     */
    ClickListener listener;
    Activity activity;
    boolean checked;
    String onText;
    String offText;
    /**
     * -1 means no index, so the one-argument listener call is used.
     */
    int index;
    /**
     * In refreshState, onTextColor goes to the label that names the current state and offTextColor
     * to the other label.
     */
    int onTextColor;
    int offTextColor;

    int onColorRes;
    int offColorRes;
    String onDefault;
    String offDefault;

    /**
     * 1 selects the scene background drawables and any other value the default ones. Only the
     * first constructor sets it, so the other constructors keep 0.
     */
    int style;

    /**
     * Runs the base constructor for defaults and texts, then binds under the given view.
     */
    public ToggleSwitch(Activity activity, View view, boolean checked, int style, ClickListener listener) {
        this(activity);
        this.checked = checked;
        this.style = style;
        this.listener = listener;
        initView(view);
    }

    /**
     * Binds no views, so setOnText, setChecked and similar calls need initView or bindViews to run
     * first.
     */
    public ToggleSwitch(Activity activity) {
        onDefault = "";
        offDefault = "";
        index = -1;
        onColorRes = R.color.router_toggle_enable;
        offColorRes = R.color.router_toggle_disable;
        this.activity = activity;
        onText = this.activity.getResources().getString(R.string.on_label);
        offText = this.activity.getResources().getString(R.string.off_label);
    }

    /**
     * bindViews searches the activity, so its content view must already contain these ids.
     */
    public ToggleSwitch(Activity activity, String onText, String offText,
                        boolean checked, ClickListener listener) {
        this(activity);
        this.onText = onText;
        this.offText = offText;
        this.checked = checked;
        this.listener = listener;
        bindViews();
    }

    public ToggleSwitch(Activity activity, boolean checked,
                        ClickListener listener) {
        this(activity);
        this.checked = checked;
        this.listener = listener;
        bindViews();
    }

    /**
     * Affects only later click callbacks; nothing is redrawn.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnText(String onText) {
        this.onText = onText;
        onLabelView.setText(this.onText);
    }

    public void setOffText(String offText) {
        this.offText = offText;
        offLabelView.setText(this.offText);
    }

    public void setTexts(String onText, String offText) {
        setOnText(onText);
        setOffText(offText);
    }

    public void setStateTexts(String onText, String offText) {
        setTexts(onText, offText);
    }

    /**
     * Resets both text colours to router_normal_color, overriding any earlier setColors; with
     * equal colours, only the background shows the state.
     */
    public void initView(View view) {
        onTextColor = activity.getResources().getColor(
                R.color.router_normal_color);
        offTextColor = activity.getResources().getColor(
                R.color.router_normal_color);
        toggleLayout = (LinearLayout) view.findViewById(R.id.toggleView);
        // Falls back to the given view when it has no toggleView child; it must be a LinearLayout.
        if (toggleLayout == null) {
            toggleLayout = (LinearLayout) view;
        }
        onLabelView = (TextView) view.findViewById(R.id.onView);
        offLabelView = (TextView) view.findViewById(R.id.offView);
        Log.println("toggleView=initView=" + toggleLayout);
        refreshLabels();
        registerEvent();
    }

    public void bindViews() {
        toggleLayout = (LinearLayout) activity.findViewById(R.id.toggleView);
        onLabelView = (TextView) activity.findViewById(R.id.onView);
        offLabelView = (TextView) activity.findViewById(R.id.offView);
        refreshLabels();
        registerEvent();
    }

    public void refreshLabels() {
        onLabelView.setText(onText);
        offLabelView.setText(offText);
        refreshState();
    }

    /**
     * setOnClickListener replaces any earlier listener, so repeated calls leave a single
     * ToggleClickListener attached.
     */
    public void registerEvent() {
        Log.println("toggleView=registerEvent=" + toggleLayout);
        toggleLayout.setOnClickListener(new ToggleClickListener(this));
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Redraws without calling the listener, unlike a click.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshState();
    }

    /**
     * Applies the new text colours at once through refreshState().
     */
    public void setColors(int onTextColor, int offTextColor, int onColorRes, int offColorRes) {
        this.offTextColor = offTextColor;
        this.onTextColor = onTextColor;
        this.onColorRes = onColorRes;
        this.offColorRes = offColorRes;
        refreshState();
    }

    /**
     * Both labels get a transparent background, so only the container background varies. For
     * example, when checked with style 0, the background is bg_toggle_on and the on label gets
     * onTextColor.
     */
    public void refreshState() {
        if (checked) {
            if (style == 1) {
                toggleLayout.setBackgroundResource(R.drawable.bg_scene_toggle_on);
            } else {
                toggleLayout.setBackgroundResource(R.drawable.bg_toggle_on);
            }
            offLabelView.setBackgroundResource(android.R.color.transparent);
            offLabelView.setTextColor(offTextColor);
            onLabelView.setBackgroundResource(android.R.color.transparent);
            onLabelView.setTextColor(onTextColor);
        } else {
            if (style == 1) {
                toggleLayout.setBackgroundResource(R.drawable.bg_scene_toggle_off);
            } else {
                toggleLayout.setBackgroundResource(R.drawable.bg_toggle_off);
            }
            offLabelView.setBackgroundResource(android.R.color.transparent);
            offLabelView.setTextColor(onTextColor);
            onLabelView.setBackgroundResource(android.R.color.transparent);
            onLabelView.setTextColor(offTextColor);
        }
    }

    public int getOnTextColor() {
        return onTextColor;
    }

    /**
     * Stores the colour without redrawing; it takes effect at the next refreshState().
     */
    public void setOnTextColor(int onTextColor) {
        this.onTextColor = onTextColor;
    }

    public int getOffTextColor() {
        return offTextColor;
    }

    public void setOffTextColor(int offTextColor) {
        this.offTextColor = offTextColor;
    }

    public int getOnColorRes() {
        return onColorRes;
    }

    public void setOnColorRes(int onColorRes) {
        this.onColorRes = onColorRes;
    }

    public int getOffColorRes() {
        return offColorRes;
    }

    public void setOffColorRes(int offColorRes) {
        this.offColorRes = offColorRes;
    }
}
