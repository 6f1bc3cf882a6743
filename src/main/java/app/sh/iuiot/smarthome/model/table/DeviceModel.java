package app.sh.iuiot.smarthome.model.table;

/**
 * A remote model of a brand (tb_device_model joined with tb_device_brand). The description
 * column holds the model number (getModelNo), and the category is the type id; cnName and enName
 * are the brand's Chinese and English names.
 */
public class DeviceModel {
	private int id;
	private int typeId;
	private int brandId;
	private String description;
	private String picPath;
	private int rcId;
	private String cnName;
	private String enName;

	public DeviceModel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getRcId() {
		return rcId;
	}

	public void setRcId(int rcId) {
		this.rcId = rcId;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getModelNo() {
		return description;
	}

	public void setModelNo(String value) {
		this.description = value;
	}

	public int getCategory() {
		return typeId;
	}

	public void setCategory(int value) {
		this.typeId = value;
	}
}
