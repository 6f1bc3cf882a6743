/*
 * Plain bean for one brand: its id and its names in two languages, filled through the setters.
 */
package app.sh.iuiot.smarthome.model.table;

/**
 * An appliance brand (tb_device_brand).
 */
public class Brand {
	/**
	 * Row id of the brand; it stays 0 until setId is called.
	 */
	private int id;
	private String cnName;
	private String enName;

	public Brand() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** description_cn */
	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	/** description_en */
	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}
}
