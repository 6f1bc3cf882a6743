/*
 * Mutable progress record for one task: a path, the long offset reached, and a done flag, each
 * with a setter.
 */
package app.sh.iuiot.model;

public class TaskState {
	long offset;
	String path;
	
	boolean done;
	
	public TaskState(long offset, String path, boolean done){
		this.offset = offset;
		this.path = path;
		this.done = done;
	}
	
	public long getOffset(){
		return offset;
	}
	
	public void setOffset(long offset){
		this.offset = offset;
	}
	
	public String getPath(){
		return path;
	}
	
	public void setPath(String path){
		this.path = path;
	}
	
	public boolean isDone(){
		return done;
	}
	
	public void setDone(boolean done){
		this.done = done;
	}
}
