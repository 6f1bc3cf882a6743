/*
 * Contract for an object store: load everything or one entry by an identifier string, store, test
 * membership, update and remove objects.
 */
package app.sh.iuiot.control.smarthome;

public interface ObjectStore{
	public Object load();
	public Object loadByKey(String indentifer);
	public void store(Object obj);
	public boolean contains(Object obj);
	public void remove(Object obj);
	public void update(Object obj);

}
