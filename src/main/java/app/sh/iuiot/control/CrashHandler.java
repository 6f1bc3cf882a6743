/*
 * Serves as the uncaught-exception handler. The local path runs when saveCrashLog returns true or
 * when no earlier handler exists; it sets the exit and error alarms, shuts the session down and
 * ends the process. Otherwise the crash is passed on to the handler that was the default when this
 * object was built.
 */
package app.sh.iuiot.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.utils.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Uncaught-exception handler that uploads the crash trace, schedules ExitApp with action -1 one
 * second later and the Error screen (CrashMessageHandler), and kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	Context context;
	Handler handler;
	/**
	 * Read when this object is built, so it holds whatever handler was the default before this one
	 * was installed.
	 */
	Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public CrashHandler(Context context) {
		this.context = context;
		// Handler's no-argument constructor binds to the current thread's Looper, so the thread
		// that builds CrashHandler needs one.
		this.handler = new CrashMessageHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 弹出提示框，强制退出
		new CrashLogThread(this, ex).start();
		final boolean ret = saveCrashLog(ex);
		if (ret || defaultHandler == null) {
			// handleMessage is called directly rather than posted, so its alarms are set on the
			// crashing thread before the process is killed.
			handler.handleMessage(handler.obtainMessage(274));
			ExitApp.action = -1;
			System.out.println("uncaughtException============");
			final Intent intent = new Intent(context, ExitApp.class);
			intent.putExtra("action", -1);
			final PendingIntent restartIntent = PendingIntent
					.getActivity(context, 0, intent,
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					restartIntent); // 1秒钟后重启应用
			final ZZGXApplication application = ZZGXApplication.getInstance();
			if (application != null) {
				application.shutdownSession();
			}
			// The session is shut down before this point because no code in this process runs
			// after the kill.
			Process.killProcess(Process.myPid());
			System.exit(1);
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean saveCrashLog(Throwable ex) {
		boolean result = false;
		// Returns false only for a null throwable or context, which sends the crash to the
		// previous default handler when one exists.
		if (ex == null || context == null) {
			return result;
		}
		StringBuilder errMsg = new StringBuilder();
		Writer writer = new StringWriter();
		PrintWriter ps = new PrintWriter(writer);
		ex.printStackTrace(ps);
		Throwable cause = ex.getCause();
		// 循环着把所有的异常信息写入writer中
		while (cause != null) {
			cause.printStackTrace(ps);
			cause = cause.getCause();
		}
		ps.close();
		errMsg.append(writer.toString());
		try {
			ps.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.uploadLog(context, null, null, "Error：程序崩溃", errMsg.toString());

		ex.printStackTrace();
		new CrashToastThread(this).start();
		result = true;
		return result;
	}
}
