/*
 * Callback that receives the position of a tapped menu entry.
 */
package app.sh.iuiot.model.menu;

public interface MenuClickListener {
	void onClick(int position);
}
