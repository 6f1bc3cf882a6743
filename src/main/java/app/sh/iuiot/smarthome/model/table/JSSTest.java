package app.sh.iuiot.smarthome.model.table;

/**
 * One installer test record (a row of tb_jss_test or of get_testrecord_by_userid). The accessors
 * keep the names the callers use; CJSSTest and TestListLoader map the columns onto them:
 * width = id, height = user_id, title = cc_sn, count = status (0 not passed), author = update_time,
 * description = notes, url = handler, level = handle_status, label = handle_time,
 * tag = handle_notes. enabled, version and offset are screen state: the notes row is expanded,
 * the measured line count of the notes (1 = not measured yet), and a pending request (-1 none).
 */
public class JSSTest {

	private int width;
	private int height;
	private String title;
	private int count;
	private String author;
	private String description;
	private String url;
	private int level;
	private String label;
	private String tag;
	private boolean enabled;
	private int version = 1;
	private int offset = -1;

	public JSSTest() {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The CC serial number of the record, kept in title. */
	public String getSn() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
