/*
 * Shows a non-cancelable dialog while a remote key is learned, naming the key and its code type
 * and counting down three minutes. show() builds a fresh AlertDialog and starts a java.util.Timer
 * whose StudyTickTask lowers remainingMs by a second per tick and posts tickWhat to
 * StudyTimerHandler. That handler updates the label on its own thread and reports a timeout to the
 * SwitchCallback. The finish button and hide() end the session; release() also drops the dialog
 * references.
 */
package app.sh.iuiot.app.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sh.iuiot.R;

import java.util.Timer;

public class StudyDirectionDialog {
    Context context;


    LayoutInflater inflater;
    AlertDialog.Builder dialogBuilder;
    /**
     * Receives onStudyFinished from the finish button and onStudyTimeout from the timer handler;
     * when null, both events are dropped.
     */
    SwitchCallback responseCallback;

    AlertDialog dialog;
    TextView timerInfoView;

    /**
     * Countdown start value, copied into remainingMs on every startTimer().
     */
    final int timeoutMs = 180000;// 3 * 60 * 1000
    /**
     * Message code shared by StudyTickTask and StudyTimerHandler so the handler can tell timer
     * ticks apart.
     */
    final byte tickWhat = 100;

    /**
     * Created in the constructor through Handler's no-argument constructor, so it binds to the
     * Looper of the thread that constructs this dialog, and label updates run there.
     */
    Handler timerHandler;
    Timer timer;

    /**
     * Milliseconds left; set by startTimer and lowered by 1000 per tick in StudyTickTask.
     */
    int remainingMs;


    public StudyDirectionDialog(Context context,
                                SwitchCallback responseCallback) {
        this.context = context;
        this.responseCallback = responseCallback;

        timerHandler=new StudyTimerHandler(this);
    }

    public void hide() {
        // Stops the countdown before dismissing, so the timer schedules no further ticks once the
        // dialog is gone.
        stopTimer();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Maps code types 1 and 2 to their own strings; every other value, including 0 and negatives,
     * falls back to the single_code label.
     */
    public String getCodeTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = context.getString(R.string.double_code);
                break;
            case 2:
                name = context.getString(R.string.group_code);
                break;
            default:
                name = context.getString(R.string.single_code);
                break;
        }

        return name;
    }

    /**
     * learnKey is shown as given; type is widened to int for getCodeTypeName, so byte 2 selects
     * the group_code string.
     */
    public void show(String learnKey, byte type) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        // A new view and a new AlertDialog are built on every call, and the previous dialog
        // reference is overwritten without being dismissed.
        View view = inflater.inflate(
                R.layout.app_smarthome_rc_study_direction, null);

        timerInfoView=(TextView)view.findViewById(R.id.timer_info);
        TextView typeView = (TextView)view.findViewById(R.id.code_type);
        TextView keyView = (TextView)view.findViewById(R.id.curr_study_key);
        Button closeBtn = (Button)view.findViewById(R.id.close_btn);
        Button finishBtn = (Button)view.findViewById(R.id.finish_btn);

        keyView.setText(learnKey);
        typeView.setText(getCodeTypeName(type));


        this.dialogBuilder = new AlertDialog.Builder(this.context);
        this.dialogBuilder.setView(view);
        this.dialog = this.dialogBuilder.create();


        // The close button is wired but hidden, and the dialog is not cancelable, so it closes
        // through finish, timeout or a hide() call.
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new DialogCloseListener(this));
        finishBtn.setOnClickListener(new DialogFinishListener(this));

        //设置对话框为不可取消
        this.dialog.setCancelable(false);
        this.dialog.show();

        // The timer starts only after the view is inflated, so the first tick, scheduled with no
        // delay, finds timerInfoView already set.
        startTimer();
    }

    public void stopTimer() {
        // Does nothing before the first startTimer(), since timer is still null.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void startTimer() {
        stopTimer();

        // A cancelled java.util.Timer cannot schedule again, which is why every start creates a
        // new one.
        timer = new Timer();

        remainingMs = timeoutMs;

        // First tick runs at once, then every 1000 ms; e.g. ticks at 0 s, 1 s and 2 s leave
        // 179000, 178000 and 177000 ms.
        timer.schedule(new StudyTickTask(this), 0, 1000);
    }


    /** show under the callers' name. */
    public void start(String learnKey, byte type) {
        show(learnKey, type);
    }

    /** Learning ended: the countdown stops and the dialog closes (hide). */
    public void stop() {
        hide();
    }

    /**
     * finishStudy, onFinish and dismiss only call hide(); none of them calls the SwitchCallback.
     */
    public void finishStudy() {
        hide();
    }

    public void onFinish() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public void destroy() {
        release();
    }

    /**
     * Unlike hide(), drops the dialog and builder references; a later show() rebuilds both.
     */
    public void release() {
        stopTimer();
        hide();

        dialog = null;
        dialogBuilder = null;
    }

}
