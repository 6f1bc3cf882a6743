package app.sh.iuiot.smarthome.model.table;

/**
 * One installer test record (a row of tb_jss_test or of get_testrecord_by_userid). The fields
 * are named for the columns (sn = cc_sn, the control centre's serial number; status 0 = not
 * passed). expanded, lineCount and offset are screen state: the notes row is expanded, the
 * measured line count of the notes (1 = not measured yet), and a pending request (-1 none).
 */
public class JSSTest {

	private int id;
	private int userId;
	private String sn;
	private int status;
	private String updateTime;
	private String notes;
	private String handler;
	private int handleStatus;
	private String handleTime;
	private String handleNotes;
	private boolean expanded;
	private int lineCount = 1;
	private int offset = -1;

	public JSSTest() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public int getHandleStatus() {
		return handleStatus;
	}

	public void setHandleStatus(int handleStatus) {
		this.handleStatus = handleStatus;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public String getHandleNotes() {
		return handleNotes;
	}

	public void setHandleNotes(String handleNotes) {
		this.handleNotes = handleNotes;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
