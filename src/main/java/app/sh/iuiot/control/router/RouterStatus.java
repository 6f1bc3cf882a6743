/*
 * Declares the accessors for a router message's type, status, mode, online and enabled flags and
 * login credentials; RouterController implements each one by forwarding to its BaseMessage.
 */
package app.sh.iuiot.control.router;

public interface RouterStatus {
	
	public byte getMode();
	public void setType(byte attr);
	public byte getType();
	public void setStatus(byte status);
	public byte getStatus();
	public void setMode(byte mode);
	public boolean isOnline();
	public void setEnabled(boolean enabled);
	public boolean isEnabled();
	public void setOnline(boolean isOnline);

	public void setPassword(String password);

	public void setUserName(String userName);

	public String getPassword();

	public String getUserName();
}
