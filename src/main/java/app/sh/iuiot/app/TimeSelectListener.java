/*
 * Stores a picked time as the manager's start or end time, chosen by timeType, and saves it only
 * when start compares lower than end. The comparison is on strings, which holds for zero-padded
 * HH:mm, for example "08:30" before "09:00".
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.TimePickerHelper;

class TimeSelectListener implements TimePickerHelper.TimeCallback {
    final ActionManager controller;

    TimeSelectListener(ActionManager controller) {
        this.controller = controller;
    }

    @Override
    public void onTimeSet(String time, int hour, int minute) {
        if (controller.timeType == 1) {

            controller.startTime = time;
            // A rejected time stays stored; while endTime is still "", every non-empty start
            // compares greater, so it is refused.
            if (controller.startTime.compareTo(controller.endTime) >= 0) {
                controller.showMessage("开始时间不能大于或等于结束时间");
            } else {
                controller.saveTime(controller.startTime, hour, minute);
            }
        } else {
            controller.endTime = time;
            if (controller.startTime.compareTo(controller.endTime) >= 0) {
                controller.showMessage("开始时间不能大于或等于结束时间");
            } else {
                controller.saveTime(controller.endTime, hour, minute);
            }
        }

    }

}
