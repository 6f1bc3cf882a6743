package app.sh.iuiot.smarthome.model.table;

/**
 * One day of an outlet route's power history: the date it was recorded (yyyy-MM-dd), the day of
 * the month taken from it, and the day's power value. The screens name the fields in two ways:
 * remark/rank/power (PowerResponseHandler) and get_day/get_value (the month chart).
 */
public class OutletPower {
    String date;
    int day;
    float value;

    public OutletPower() {
    }

    public String getRemark() {
        return date;
    }

    public void setRemark(String date) {
        this.date = date;
    }

    public int get_day() {
        return day;
    }

    public void setRank(int day) {
        this.day = day;
    }

    public float get_value() {
        return value;
    }

    public float getPower() {
        return value;
    }

    public void setPower(float value) {
        this.value = value;
    }
}
