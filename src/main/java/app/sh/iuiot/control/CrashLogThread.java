/*
 * Uploads a crash's stack text on its own thread and passes true as the extra argument of
 * Log.uploadLog, while CrashHandler goes on with its own upload and shutdown.
 */
package app.sh.iuiot.control;

import app.sh.iuiot.utils.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

class CrashLogThread extends Thread {
	final CrashHandler owner;
	private final Throwable throwable;
	
	CrashLogThread(CrashHandler owner, Throwable throwable){
		this.owner = owner;
		this.throwable = throwable;
	}
	
	public void run() {
		StringBuilder errMsg = new StringBuilder();
		Writer writer = new StringWriter();
		PrintWriter ps = new PrintWriter(writer);
		throwable.printStackTrace(ps);
		// Each cause in the chain is printed again after the top trace, so a throwable with one
		// cause produces two printed traces in the text.
		Throwable cause = throwable.getCause();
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

		Log.uploadLog(owner.context, null, null, "Error：程序崩溃", errMsg.toString(), true);
	}
}
