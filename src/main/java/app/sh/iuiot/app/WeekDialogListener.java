/*
 * Forwards a weekday choice from the week dialog to ActionManager.saveWeek, which updates the
 * label and saves the mask.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.WeekDialog;

class WeekDialogListener implements WeekDialog.OnWeekSelectListener {


    final ActionManager controller;

    WeekDialogListener(ActionManager actionManager) {
        controller = actionManager;
    }

    @Override
    public void onWeekSelected(String weekStr, int week) {
        controller.saveWeek(weekStr, week);
    }
}
