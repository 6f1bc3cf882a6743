/*
 * Formats and computes calendar values: zero-padding, days per month, date strings built from
 * year, month and day parts, second counts shown as clock durations, and the current time read
 * from Calendar.getInstance() in the default time zone. The methods work independently, except
 * that daysInMonth relies on isLeapYear, stampRouteTime relies on padTwoDigits, and the last four
 * methods delegate to ones above. Month arguments differ: daysInMonth takes 1–12, while formatDate
 * and formatCompactDate take 0–11.
 */
package app.sh.iuiot.utils;

import android.text.TextUtils;

import app.sh.iuiot.smarthome.model.table.OutletRoute;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public  class DateUtil
{
	
	public static String padTwoDigits(String digits){
		// Parsing throws NumberFormatException on non-numeric input. Only values 0..9 are
		// rewritten, so "7" and "007" both become "07", while "12" or "0012" are returned
		// unchanged.
		int digits_value = Integer.parseInt(digits, 10);
		if(digits_value>=0 && digits_value<10)
		{
			digits = "0" + digits_value;
		}
		return digits;
		}
	
	public static String padTwoDigits(int digits){
		
		// Any value below 10 gets a leading zero and 10 and above print as is, e.g. 5 gives "05"
		// and 123 gives "123".
		if(digits< 10)
		{
			return "0"+digits;
		}
		return digits+ "";
		}
	
	public static int daysInMonth(int year, int month)
         {
               // month is 1-based here; February consults isLeapYear, and any value outside 1..12
               // prints a message and returns 0.
               switch (month)
              {
              case 1:
              case 3:
              case 5:
              case 7:
              case 8:
            case 10:
             case 12:return 31;
             case 4:
              case 6:
             case 9:
              case 11:return 30;
             case 2:
             {
                  if (isLeapYear(year))
                 {
                      return 29;
                    }
                 else
                 {
                     return 28;
                       }
             }
              default:
                               System.out.println("非法月份");
             return 0;
            }
    }
    public static String formatDate( int year,  int month, int day)
      {
       StringBuilder dateString = new StringBuilder();
          dateString.append(year);
          dateString.append("-");
          // month is 0-based as in Calendar, so 0..8 become "01".."09"; day is used as given and
          // padded below 10, e.g. month 0 and day 5 give "-01-05" after the year.
          if ((month) < 9)
          {
              dateString.append("0" + (month+1));
        }
      else
          {
                dateString.append((month +1));
           }
          dateString.append("-");
          if (day < 10)
          {
               dateString.append("0" + day);
          }
           else
           {
               dateString.append(day);
          }
          return dateString.toString();
      }
	
	
	 public static String formatCompactDate( int year,  int month, int day)
     {
    	 StringBuilder dateString = new StringBuilder();
         dateString.append(year);
         if ((month) < 9)
         {
             dateString.append("0" + (month+1));
       }
     else
         {
               dateString.append((month +1));
          }
        // Unlike formatDate, the day is also treated as 0-based and incremented: month 11 and day
        // 8 give "1209" after the year.
        if ((day) < 9)
        {
             dateString.append("0" + (day +1));
       }
    else
        {
              dateString.append((day +1));
         }
         return dateString.toString();
     }


    public static boolean isLeapYear(int Year)
     {
      // Gregorian rule: divisible by 4, except that centuries must be divisible by 400, so 100 is
      // not a leap year and 400 is.
      return ((Year % 4 == 0) && (Year % 100 != 0)) || (Year % 400 == 0);
    }
    
    /**
     *  毫秒数转 时间
	 */
	public static String formatClock(long time)
	{
		java.util.Calendar odate;
		odate = java.util.Calendar.getInstance();
		odate.setTimeInMillis(time);
		// time is in epoch milliseconds, shown in the default time zone on a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String string = formatter.format(odate.getTime());
		if (string == null) {
			string = "";
		}
		
		return string;
	}
	
	/**
	 * 秒数转 为时间格式
	 */
	public static String formatDuration(long time){
		
		StringBuilder builder  = new StringBuilder();
		if(time<=0)
			builder.append("00:00:00");
		else
		{
			// time is in seconds: 3725 gives hour 1, leaving 125, then min 2 and sec 5, printed
			// "01:02:05". The hour is capped at 23, so 90000 seconds print "23:00:00" rather than
			// 25 hours.
			int hour = (int)Math.floor( (double)time/3600);
			time = time - hour*3600L;
			int min  = (int)Math.floor( (double)time/60);
			time = time -min*60L;
			int sec = (int)time;
			if(sec<0)
				sec=0;
			if(sec>59)
				sec=59;
			
			if(min>59)
				min = 59;
			
			if(hour>23)
				hour=23;
			
			if(hour<10)
				builder.append("0");
			builder.append( hour).append(":");
			
			if(min<10)
				builder.append( "0");
			builder.append(min).append(":");
			
			if(sec<10)
				builder.append("0");
			builder.append(sec);
		}
		return builder.toString();
	}
	/**
	 * 秒数转 为时间格式  00:00 形式（不足一小时）
	 */
	public static String formatShortDuration(long time){
		
		StringBuilder builder  = new StringBuilder();
		if(time<=0)
			builder.append("00:00");
		else
		{
			int hour = (int)Math.floor( (double)time/3600);
			time = time - hour*3600L;
			int min  = (int)Math.floor( (double)time/60);
			time = time -min*60L;
			int sec = (int)time;
			if(sec<0)
				sec=0;
			if(sec>59)
				sec=59;
			
			if(min>59)
				min = 59;
			
			if(hour<0)
				hour=0;
			// The hour field is left out when it is zero, so 125 seconds give "02:05" while 3725
			// give "01:02:05".
			if(hour>0)
			{
				if(hour>23)
					hour = 23;
				if(hour<10)
					builder.append("0");
				builder.append( hour).append(":");
			}
			
			if(min<10)
				builder.append( "0");
			builder.append(min).append(":");
			
			if(sec<10)
				builder.append("0");
			builder.append(sec);
		}
		return builder.toString();
	}
	/**
     * 系统当前时间 时
	 */
	public static int getCurrentHour() {
		  Calendar calendar = Calendar.getInstance();
		  return calendar.get( Calendar.HOUR_OF_DAY );
	}
	/**
     * 系统当前时间 时：分
	 */
	public static String getCurrentHourMinute() {
		  Calendar calendar = Calendar.getInstance();
		  int h = calendar.get( Calendar.HOUR_OF_DAY );
		  int m = calendar.get(Calendar.MINUTE);
		  String timeString = "";
		  if(h<10)
			  timeString = timeString + "0";
		  timeString = timeString +h+":";
		  if(m<10)
			  timeString = timeString + "0";
		  timeString = timeString +m;
		  return timeString;
	}
	/**
     * 系统当前时间 日期格式
	 */
	public static String formatCurrentDate(String dateFormate ){
		
		java.util.Calendar odate;
		odate = java.util.Calendar.getInstance();
		String timeFormat = dateFormate;
		// TextUtils.isEmpty treats null and "" alike, so both fall back to yyyy-MM-dd; any other
		// pattern goes to SimpleDateFormat, which throws IllegalArgumentException if the pattern
		// is invalid.
		if (TextUtils.isEmpty(dateFormate)) {
			timeFormat = "yyyy-MM-dd";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		String string = formatter.format(odate.getTime());

		if (string == null) {
			string = "";
		}
		Log.println("==getCurrDataTime=back=====" + string);
		return string;
		
	}
	/**
     * 系统当前时间 分
	 */
	public static int getCurrentMinute() {
		  Calendar calendar = Calendar.getInstance();
		  return calendar.get( Calendar.MINUTE );
	}
	
	public static String stampRouteTime(OutletRoute route,int type)
	{
		String time;
		Calendar cal = Calendar.getInstance(); 
		// The time is read once as 24-hour HH:mm. Type 0 stores it as the route's off time, type 1
		// as its on time, and any other type only returns it.
		time = DateUtil.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":"+ DateUtil.padTwoDigits(cal.get(Calendar.MINUTE)) ;
		switch(type)
		{
		
		case 0:
			
			route.setOffTime(time);
			break;
		case 1:
			
			route.setOnTime( time);
			break;
		}
		return time;
	}
	/**
     * 系统当前时间 格式化 时间
	 */
	public static String getCurrentDateTime() {
		
		java.util.Calendar odate;
		odate = java.util.Calendar.getInstance();
		String timeFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		String string = formatter.format(odate.getTime());

		if (string == null) {
			string = "";
		}
		Log.println("==getCurrDataTime=back=====" + string);
		return string;
	}
	
	/**
     * 系统当前时间 格式化 日期
	 */
	public static String getCurrentDate() {
		
		java.util.Calendar odate;
		odate = java.util.Calendar.getInstance();
		String timeFormat = "yyyy-MM-dd";
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		String string = formatter.format(odate.getTime());

		if (string == null) {
			string = "";
		}
		Log.println("==getCurrDataTime=back=====" + string);
		return string;
	}
	/**
     * 系统当前时间 格式化 年月日
	 */
	public static String getCurrentCompactDate() {
		
		java.util.Calendar odate;
		odate = java.util.Calendar.getInstance();
		String timeFormat = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
		String string = formatter.format(odate.getTime());

		if (string == null) {
			string = "";
		}
		Log.println("==getCurrDataTime=back=====" + string);
		return string;
	}
	 public static String formatClockMillis(long millis) {

	        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long
	        // is boxed and formatted directly.
	        return format.format(millis);
	 }
	 public static String formatDurationHms(long millis) {
		 StringBuilder builder  = new StringBuilder();
		 // The argument is divided as a count of seconds, and hours are not capped: 360000 gives
		 // "100:00:00".
		 int hours = (int)(millis/3600);
		 int minutes = (int)((millis - hours*3600)/60);
		 int seconds = (int)(millis - hours*3600 - minutes*60);
		 if(hours<10)
			 builder.append("0");
		 builder.append(hours).append(":");
		 if(minutes < 10)
			 builder.append("0");
		 builder.append(minutes).append(":");
		 if(seconds<10)
			 builder.append("0");
		 builder.append(seconds);
		 return builder.toString();
	 }
	 public static String formatDateTime(long millis) {

	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        return format.format(millis);
	 }
    

	/**
	 * These four methods only delegate to the ones above under other names.
	 */
	public static String formatTwoDigits(int digits) {
		return padTwoDigits(digits);
	}

	public static int getHour() {
		return getCurrentHour();
	}

	public static int getMinute() {
		return getCurrentMinute();
	}

	public static int getDaysOfMonth(int year, int month) {
		return daysInMonth(year, month);
	}
}
