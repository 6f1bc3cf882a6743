/*
 * Click callback with an active flag, optionally carrying a position index.
 */
package app.sh.iuiot.custom;

public interface  ClickListener{
	public void onClick(boolean isActive);	
	public void onClick(boolean isActive,int pos);	
}
