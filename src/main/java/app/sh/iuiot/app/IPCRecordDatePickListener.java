/*
 * Receives a date from DatePickerHelper and stores it on the record list as either the search
 * start date or the end date, then shows it in the matching text view.
 */
package app.sh.iuiot.app;

import app.sh.iuiot.utils.DatePickerHelper;
import app.sh.iuiot.utils.DateUtil;

class IPCRecordDatePickListener implements DatePickerHelper.OnDateSetCallback {
        final IPCRecordList recordList;
        private final int pickerType;

        IPCRecordDatePickListener(IPCRecordList list, int type) {
            recordList = list;
            pickerType = type;
        }

        @Override
        public void onDateSet(int year, int month, int day) {
            // Type 1 sets year1/month1/day1 and startTimeView; any other type value sets the
            // second date fields and endTimeView.
            if (pickerType == 1) {
                recordList.year1 = year;
                recordList.month1 = month;
                recordList.day1 = day;
                recordList.startTimeView.setText(DateUtil.formatDate(year, month, day));
            } else {
                recordList.year2 = year;
                recordList.month2 = month;
                recordList.day2 = day;
                recordList.endTimeView.setText(DateUtil.formatDate(year, month, day));
            }
        }
    }
