/*
 * Passes the version-check response to parseVersionInfo only when the result code is 1; any other
 * result is ignored and the user gets no feedback.
 */
package app.sh.iuiot.utils;

import app.sh.iuiot.control.net.NetClient;

class ServerResponseListener
	implements NetClient.ResultCallback
{
	final UpgradeManager manager;
	
  ServerResponseListener(UpgradeManager manager)
  {
    this.manager = manager;
  }
  
  public void onResult(int resultCode, String response)
  {
    if (resultCode == 1)
      this.manager.parseVersionInfo(response);
  }
}
