/*
 * Holds a linked scene: its id, texts, start hour and minute, repeat mode (1 by default), status,
 * priority and an ordered list of ProfilesAction. actions may be null, and getActionCount treats
 * null as empty, so the count, get and remove helpers work before any list is set. setActions and
 * getActions pass the list reference itself, so the scene and its caller share one list.
 */
package app.sh.iuiot.smarthome.model.table;

import java.util.ArrayList;

public class Ganged {

	int gangedId;//联动场景编号
	String name;
	String title;//联动场景的标题
	String summary;//联动场景的摘要
	int startHour;//开始的小时
	int startMinute;//开始的分钟
	int repeatMode = 1;
	String remark;//备注
	int status;//状态
	int priority = 0;
	
	ArrayList<ProfilesAction> actions; //动作
	
	public int getActionCount() {
		return actions == null ? 0 : actions.size();
	}
	
	/**
	 * Returns null only when there are no actions; an index outside 0..size-1 on a non-empty list
	 * makes ArrayList throw IndexOutOfBoundsException.
	 */
	public ProfilesAction getAction(int index) {
	    return getActionCount() == 0 ? null : actions.get(index);
	}	
	
	/**
	 * 移除已标记删除的动作
	 */
	public void removeCompletedActions() {
		// The size is read again on each pass, and i is stepped back after a removal so that the
		// element shifting into slot i is checked too. For example, with [deleted, deleted, kept]
		// both deleted entries are removed at index 0, and the list ends as [kept].
		for (int i = 0; i < getActionCount(); i++) {
			ProfilesAction action = getAction(i);
			if (action != null && action.isDeleted()) {
				actions.remove(i);
				i--;
			}
		}
	}	

	public void removeAction(int index) {
		if (getActionCount() > 0) {
			actions.remove(index);
		}
	}	
	
	/**
	 * ArrayList.remove(Object) removes only the first element equal to o and does nothing if none
	 * matches.
	 */
	public void removeAction(ProfilesAction o) {
		if (getActionCount() > 0) {
			actions.remove(o);
		}
	}	
	
	
	
	public int getGangedId() {
		return gangedId;
	}
	public void setGangedId(int gangedId) {
		this.gangedId = gangedId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public int getStartMinute() {
		return startMinute;
	}
	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}
	public int getRepeatMode() {
		return repeatMode;
	}
	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}
	public ArrayList<ProfilesAction> getActions() {
		return actions;
	}
	public void setActions(ArrayList<ProfilesAction> actions) {
		this.actions = actions;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Clears the list before dropping the reference, so a caller holding the same list from
	 * getActions sees it emptied.
	 */
	public void clearActions() {
		if (actions != null) {
			actions.clear();
			actions = null;
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
}
