/*
 * Shows the crash toast from a new thread, which must prepare its own Looper; loop() then keeps
 * that thread alive until the process ends.
 */
package app.sh.iuiot.control;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	final CrashHandler owner;
	
	CrashToastThread(CrashHandler owner){
		this.owner = owner;
	}
	
	public void run() {
		Looper.prepare();
		Toast.makeText(
				owner.context,
				"程序异常退出，不便之处，敬请谅解。\n"
						+ "如有任何疑问，欢迎联系我们。\n" + "服务热线：12345678900",
				Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
}
