/*
 * Orders keys by property type for sorting.
 */
package app.sh.iuiot.control.smarthome;

import app.sh.iuiot.smarthome.model.table.Key;

import java.util.Comparator;

class KeyComparator implements Comparator {
	final RemoteKeyManager owner;
	
	KeyComparator(RemoteKeyManager owner){
		this.owner = owner;
	}
	
	@Override
	public int compare(Object o1, Object o2){
		return compareKeys((Key)o1, (Key)o2);
	}
	
	public int compareKeys(Key k1, Key k2){
		if(k1.getPropertyType() < 0){
			// Negative types come first, nearest zero first, then the rest in ascending order: -3,
			// 2, -1, 0 sorts to -1, -3, 0, 2.
			return k2.getPropertyType() < 0 ? k2.getPropertyType() - k1.getPropertyType() : k1.getPropertyType()- k2.getPropertyType();
		}else{
			return (k1.getPropertyType() - k2.getPropertyType());
		}
	}
}
