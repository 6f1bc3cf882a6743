/*
 * Plain bean for how a key is laid out. It holds position and size, padding on all four sides,
 * left and top margins, shape, style, icon name, alignment, label, stacking order and gravity.
 * Values are set and read one field at a time, with no checks and no derived values. Keeping width
 * and height consistent with the paddings is up to the caller.
 */
package app.sh.iuiot.smarthome.model.table;

/**
 * One row of tb_key_propery: where and how a remote key is drawn. KeyPropertyTable maps the
 * columns onto these fields.
 */
public class KeyProperty {
	private int left;
	private int top;
	private int width;
	private int height;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	/**
	 * Only left and top margins are kept; there are no right or bottom margin fields.
	 */
	private int marginLeft;
	private int marginTop;
	/**
	 * shape, style and align are bytes, so a caller passing a wider value has to cast it, which
	 * keeps only its low 8 bits.
	 */
	private byte shape;
	private byte style;
	private String iconName;
	private byte align;
	private String label;
	private int zIndex;
	private int gravity;

	public KeyProperty() {
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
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

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public byte getShape() {
		return shape;
	}

	public void setShape(byte shape) {
		this.shape = shape;
	}

	public byte getStyle() {
		return style;
	}

	public void setStyle(byte style) {
		this.style = style;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public byte getAlign() {
		return align;
	}

	public void setAlign(byte align) {
		this.align = align;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * zIndex stays 0 until setZIndex is called, so keys never given one all share the same
	 * stacking value.
	 */
	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	/**
	 * No setter for gravity is declared here; on an object made with the empty constructor it
	 * reads 0.
	 */
	public int getGravity() {
		return gravity;
	}
}
