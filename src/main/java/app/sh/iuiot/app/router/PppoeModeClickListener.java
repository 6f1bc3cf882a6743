package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Switches between the three mode buttons. The pressed button gets the green background and main
 * text color, and the other two get gray with the secondary color.
 */
class PppoeModeClickListener implements View.OnClickListener {
    final PPPOEFragment fragment;

    PppoeModeClickListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A view id outside the three mode buttons changes nothing.
        switch (v.getId()) {
            // Mode 0 shows only mode0Layout.
            case R.id.pe__mode_0:
                fragment.mode = 0;
                fragment.mode0Button.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.mode0Button.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.mode1Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode1Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode2Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode2Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode0Layout.setVisibility(View.VISIBLE);
                fragment.mode1Layout.setVisibility(View.GONE);
                break;
            // Mode 1 shows only mode1Layout.
            case R.id.pe__mode_1:
                fragment.mode = 1;
                fragment.mode1Button.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.mode1Button.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.mode0Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode0Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode2Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode2Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode0Layout.setVisibility(View.GONE);
                fragment.mode1Layout.setVisibility(View.VISIBLE);
                break;
            // Mode 2 hides both mode layouts.
            case R.id.pe__mode_2:
                fragment.mode2Button.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.mode2Button.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.mode0Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode0Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode1Button.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.mode1Button.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.mode0Layout.setVisibility(View.GONE);
                fragment.mode1Layout.setVisibility(View.GONE);
                break;
        }
    }
}
