/*
 * Holds one process-wide BaseMessage for the router and funnels commands into it. getInstance
 * creates the single controller lazily under a lock; sendType, sendTypeStatus and sendCommand each
 * reach sendMsg, which reloads the message only when its type, status or mode changes. The
 * RouterStatus getters and setters forward to that same message, so all callers share its state.
 */
package app.sh.iuiot.control.router;

import app.sh.iuiot.utils.Log;

public class RouterController implements RouterStatus {
	
	private static RouterController instance;
	private static Object lock = new Object();
	/**
	 * Public and shared by every user of the singleton; replacing it redirects each delegating
	 * method.
	 */
	public BaseMessage message = new BaseMessage();
	
	private RouterController(){
	}
	public static RouterController getInstance(){
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two racing threads from each creating one.
		if(instance==null){
			synchronized (lock) {
				if(instance==null){
					instance = new RouterController();
				}
			}
		}
		return instance;
	}
	public void sendType(byte type){
		sendMsg(type, (byte)0, (byte)0);
	}
	public void sendTypeStatus(byte type, byte status){
		sendMsg(type, status, (byte)0);
	}
	public void sendCommand(byte type, byte status, byte mode){
		sendMsg(type, status, mode);
	}
	public void sendMsg(byte type, byte status, byte mode){
		Log.println("==sendMsg==type=="+type+"===status=="+status+"=====mode=="+mode);
		// Skips loadMessage when nothing differs: with the message at type 3, status 0, mode 0,
		// sendType(3) only logs.
		if(message.type!=type
				||message.status!=status
				||message.mode!=mode){
			message.loadMessage(type, status, mode);
		}
	}

	// A message of type 2 is only ready in mode 2; every other type is always ready.
	public boolean isReady() {
		switch (message.type) {
		case 2:
			if(message.mode!=2){
				return false;
			}
			break;
		}
		return true;
	}
	@Override
	public String getUserName() {
		return message.getUserName();
	}
	@Override
	public byte getMode() {
		return message.getMode();
	}
	@Override
	public void setType(byte attr) {
		
		message.setType(attr);
	}
	@Override
	public void setPassword(String password) {
		message.setPassword(password);
		
	}
	@Override
	public byte getType() {
		return message.getType();
	}
	@Override
	public void setStatus(byte status) {
		message.setStatus(status);
	}
	@Override
	public byte getStatus() {
		
		return message.getStatus();
	}
	@Override
	public void setMode(byte mode) {
		
		message.setMode(mode);
	}
	@Override
	public boolean isOnline() {
		return message.isOnline();
	}
	@Override
	public void setEnabled(boolean enabled) {
		message.setEnabled(enabled);
		
	}
	@Override
	public boolean isEnabled() {
		return message.isEnabled();
	}
	@Override
	public void setOnline(boolean online) {
		message.setOnline(online);
		
	}
	@Override
	public String getPassword() {
		
		return message.getPassword();
	}
	@Override
	public void setUserName(String userName) {
		message.setUserName(userName);
		
	}

}
