/*
 * Plain bean for one appliance category: its id, its display name and the family it belongs to.
 */
package app.sh.iuiot.smarthome.model.table;

/**
 * An appliance category (tb_device_type).
 */
public class DeviceType {
	private int id;
	private String name;
	private int familyId;

	public DeviceType() {
	}

	/**
	 * Sets only id and name; familyId stays 0 until setFamilyId is called.
	 */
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

	public int getFamilyId() {
		return familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
}
