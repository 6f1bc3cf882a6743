/*
 * A BaseMessage whose no-argument constructor sets type to 2, while the other constructor passes
 * its command bytes to BaseMessage.
 */
package app.sh.iuiot.control.router;

public class RouterMessage extends BaseMessage{


	
	public RouterMessage(){
		type = 2;
	}
	
	public RouterMessage(byte cmdtype, byte cmdabout){
		super(cmdtype, cmdabout);
	}
}
