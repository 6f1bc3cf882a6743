package app.sh.iuiot.smarthome.model.table;

/**
 * A remote model of a brand (tb_device_model joined with tb_device_brand). The server list
 * names the same columns otherwise: model number = description, category = type id, sort order =
 * brand id, status = rc id, model name = picture path, image url = Chinese brand name, remark =
 * English brand name.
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

	public int getSortOrder() {
		return brandId;
	}

	public void setSortOrder(int value) {
		this.brandId = value;
	}

	public int getStatus() {
		return rcId;
	}

	public void setStatus(int value) {
		this.rcId = value;
	}

	public void setModelName(String value) {
		this.picPath = value;
	}

	public String getImageUrl() {
		return cnName;
	}

	public void setImageUrl(String value) {
		this.cnName = value;
	}

	public String getRemark() {
		return enName;
	}

	public void setRemark(String value) {
		this.enName = value;
	}
}
