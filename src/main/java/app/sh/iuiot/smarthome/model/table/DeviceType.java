package app.sh.iuiot.smarthome.model.table;

/**
 * An appliance category (tb_device_type).
 */
public class DeviceType {
	private int id;
	private String name;
	private int category;

	public DeviceType() {
	}

	public DeviceType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The family id column. */
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}
}
