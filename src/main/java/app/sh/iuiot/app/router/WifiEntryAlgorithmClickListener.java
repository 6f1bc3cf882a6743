/*
 * Handles taps on three option views in RouterWifiEntryActivity, where one of them is highlighted
 * at a time. The tapped view's id decides the value stored in algorithmIndex (0, 1 or 2). That
 * view's text gets the green rounded background and main_text_color, while the other two get the
 * gray background and text_color2. Ids other than the three fall through the switch and change
 * nothing.
 */
package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

class WifiEntryAlgorithmClickListener implements View.OnClickListener {
    final RouterWifiEntryActivity activity;

    WifiEntryAlgorithmClickListener(RouterWifiEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The three branches differ only in which of algorithmTextA, algorithmTextB and
        // algorithmTextC is highlighted. Any change to the styling has to be made in all three
        // branches to keep the views consistent.
        switch (v.getId()) {
            // algorithm_0 maps to index 0 and algorithmTextA, algorithm_1 to 1 and algorithmTextB,
            // and algorithm_2 to 2 and algorithmTextC.
            case R.id.algorithm_0:
                activity.algorithmIndex = 0;
                activity.algorithmTextA.setBackgroundResource(R.drawable.corners_bg_green);
                activity.algorithmTextA.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                activity.algorithmTextB.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextB.setTextColor(activity.getResources().getColor(R.color.text_color2));
                activity.algorithmTextC.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextC.setTextColor(activity.getResources().getColor(R.color.text_color2));
                break;
            case R.id.algorithm_1:
                activity.algorithmIndex = 1;
                activity.algorithmTextB.setBackgroundResource(R.drawable.corners_bg_green);
                activity.algorithmTextB.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                activity.algorithmTextA.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextA.setTextColor(activity.getResources().getColor(R.color.text_color2));
                activity.algorithmTextC.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextC.setTextColor(activity.getResources().getColor(R.color.text_color2));
                break;
            case R.id.algorithm_2:
                activity.algorithmIndex = 2;
                activity.algorithmTextC.setBackgroundResource(R.drawable.corners_bg_green);
                activity.algorithmTextC.setTextColor(activity.getResources().getColor(R.color.main_text_color));
                activity.algorithmTextA.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextA.setTextColor(activity.getResources().getColor(R.color.text_color2));
                activity.algorithmTextB.setBackgroundResource(R.drawable.corners_bg_gray);
                activity.algorithmTextB.setTextColor(activity.getResources().getColor(R.color.text_color2));
                break;
        }
    }
}
