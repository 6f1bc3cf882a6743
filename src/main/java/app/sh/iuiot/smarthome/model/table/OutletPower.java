package app.sh.iuiot.smarthome.model.table;

/**
 * One day of an outlet route's power history: the date it was recorded (yyyy-MM-dd), the day of
 * the month taken from it, and the day's power value. PowerResponseHandler fills them
 * (setDate, setDay, setPower); the month chart reads get_day and get_value.
 */
public class OutletPower {
    String date;
    int day;
    float value;

    public OutletPower() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int get_day() {
        return day;
    }

    public void setDay(int day) {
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
