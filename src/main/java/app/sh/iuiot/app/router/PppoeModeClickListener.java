package app.sh.iuiot.app.router;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Handles clicks for the three mode buttons of the PPPoE screen. The clicked button is painted
 * green with the main text colour, and the other two are painted grey with the secondary colour.
 * The matching row is then shown: the keep-alive row, the demand row, or neither. Modes 0 and 1
 * also set the fragment's validateStep to 0 or 1, while mode 2 leaves validateStep unchanged.
 */
class PppoeModeClickListener implements View.OnClickListener {
    final PPPOEFragment fragment;

    PppoeModeClickListener(PPPOEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by the clicked view's id, so the same instance can serve all three
        // buttons. A view with any other id is ignored.
        switch (v.getId()) {
            // Mode 0 shows only keepAliveLayout.
            case R.id.pe__mode_0:
                // validateStep records which mode was last picked among 0 and 1, so other fragment
                // code can tell which row's value applies.
                fragment.validateStep = 0;
                fragment.modeButton0.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.modeButton0.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.modeButton1.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton1.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.modeButton2.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton2.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.keepAliveLayout.setVisibility(View.VISIBLE);
                fragment.demandLayout.setVisibility(View.GONE);
                break;
            // Mode 1 shows only demandLayout.
            case R.id.pe__mode_1:
                fragment.validateStep = 1;
                fragment.modeButton1.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.modeButton1.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.modeButton0.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton0.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.modeButton2.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton2.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.keepAliveLayout.setVisibility(View.GONE);
                fragment.demandLayout.setVisibility(View.VISIBLE);
                break;
            // Mode 2 hides both rows and does not touch validateStep. After picking 0 and then 2,
            // validateStep is still 0.
            case R.id.pe__mode_2:
                fragment.modeButton2.setBackgroundResource(R.drawable.corners_bg_green);
                fragment.modeButton2.setTextColor(fragment.getResources().getColor(R.color.main_text_color));
                fragment.modeButton0.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton0.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.modeButton1.setBackgroundResource(R.drawable.corners_bg_gray);
                fragment.modeButton1.setTextColor(fragment.getResources().getColor(R.color.text_color2));
                fragment.keepAliveLayout.setVisibility(View.GONE);
                fragment.demandLayout.setVisibility(View.GONE);
                break;
        }
    }
}
