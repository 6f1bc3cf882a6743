package app.sh.iuiot.smarthome.model.table;

/**
 * A module of the app that a role may use (pc_get_modellist), with its check state on the
 * module screen.
 */
public class Model {

	private int id;
	private String name;
	private boolean selected;

	public Model(int id, String name) {
		this.id = id;
		this.name = name == null ? "" : name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** The check box of the module's row sets it. */
	public void setChecked(boolean checked) {
		this.selected = checked;
	}
}
