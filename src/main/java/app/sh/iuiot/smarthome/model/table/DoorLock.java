/*
 * Maps one row of tb_door_lock, keyed by serial_number, to a lock type, eight byte lock slots and
 * an addition text. findBySerialNumber reads a row into a new DoorLock and leaves the receiver
 * unchanged. saveLock writes a row: it asks exists whether the row is already there, then updates
 * it or inserts a new one. All three return a neutral value (null, -1 or false) without touching
 * the database when db is null or closed, and they catch and print query exceptions.
 */
package app.sh.iuiot.smarthome.model.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DoorLock {
	private String serialNumber;
	/**
	 * A new object starts with lock type 1; findBySerialNumber then overwrites it from the
	 * lock_type column.
	 */
	private int lockType = 1;
	private byte lockSlot1;
	private byte lockSlot2;
	private byte lockSlot3;
	private byte lockSlot4;
	private byte lockSlot5;
	private byte lockSlot6;
	private byte lockSlot7;
	private byte lockSlot8;
	private String addition;
	/**
	 * The shown SQL methods neither read nor write flagA and flagB.
	 */
	private int flagA;
	private int flagB;

	public DoorLock() {
		
	}
	
	/**
	 * Returns null when db is null or closed, when serialNumber is empty, or when no row matches.
	 * Only the first matching row is read, and the cursor is always closed in finally.
	 */
	public DoorLock findBySerialNumber(SQLiteDatabase db, String serialNumber) {

		DoorLock lock = null;
		if (db == null || !db.isOpen() || TextUtils.isEmpty(serialNumber)) {
			return lock;
		}
		
		String sql = "SELECT * FROM tb_door_lock WHERE serial_number=?";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { serialNumber });
			if (c.moveToFirst()) {
				
				lock = new DoorLock();
				lock.setSerialNumber(serialNumber);
				// An exception thrown while reading columns is caught after lock has been created,
				// so the method can return a partly filled object.
				lock.setLockType(c.getInt(c.getColumnIndex("lock_type")));
				// The int column is narrowed to a byte, keeping only the low 8 bits; for example,
				// a stored 300 becomes 44.
				lock.setLockSlot1((byte)c.getInt(c.getColumnIndex("lock1")));
				lock.setLockSlot2((byte)c.getInt(c.getColumnIndex("lock2")));
				lock.setLockSlot3((byte)c.getInt(c.getColumnIndex("lock3")));
				lock.setLockSlot4((byte)c.getInt(c.getColumnIndex("lock4")));
				lock.setLockSlot5((byte)c.getInt(c.getColumnIndex("lock5")));
				lock.setLockSlot6((byte)c.getInt(c.getColumnIndex("lock6")));
				lock.setLockSlot7((byte)c.getInt(c.getColumnIndex("lock7")));
				lock.setLockSlot8((byte)c.getInt(c.getColumnIndex("lock8")));
				lock.setAddition(c.getString(c.getColumnIndex("addition")));
				
				System.out.println("=obj==lock1==="+ lock.getLockSlot1() +"===lock2=="+lock.getLockSlot2());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return lock;
	}

	/**
	 * Returns the update's affected row count or the insert's new row id; db.insert itself returns
	 * -1 on failure, and the early exit also returns -1.
	 */
	public long saveLock(SQLiteDatabase db, String serialNumber, int lockType, byte[] lockSlot, String addition) {
		long code = -1;
		if (db == null || !db.isOpen() || TextUtils.isEmpty(this.serialNumber) 
				|| TextUtils.isEmpty(this.serialNumber)) {
			return code;
		}
		
		ContentValues values = new ContentValues();
		values.put("addition", addition == null ? "" : addition);
		values.put("lock_type", lockType);
		// Only the first eight entries of lockSlot are used. With a 3-element array only lock1 to
		// lock3 are put, so an update keeps the old lock4 to lock8 and an insert leaves them to
		// the table's defaults.
		if(lockSlot.length > 0){
			values.put("lock1", lockSlot[0]);
		}
		if(lockSlot.length > 1){
			values.put("lock2", lockSlot[1]);
		}
		if(lockSlot.length > 2){
			values.put("lock3", lockSlot[2]);
		}
		if(lockSlot.length > 3){
			values.put("lock4", lockSlot[3]);
		}
		if(lockSlot.length > 4){
			values.put("lock5", lockSlot[4]);
		}
		if(lockSlot.length > 5){
			values.put("lock6", lockSlot[5]);
		}
		if(lockSlot.length > 6){
			values.put("lock7", lockSlot[6]);
		}
		if(lockSlot.length > 7){
			values.put("lock8", lockSlot[7]);
		}
		
		// serial_number is the key, so an existing row is updated in place and not duplicated.
		if (exists(db, serialNumber)) {
			code = db.update("tb_door_lock", values,
					"serial_number=?", new String[] { String.valueOf(serialNumber) });
		} else {
			// The key is added only for an insert, because the update's WHERE clause already
			// selects the row by it.
			values.put("serial_number", serialNumber);
			code = db.insert("tb_door_lock", null, values);
		}
		return code;
	}
	
	/**
	 * Returns false without querying when the database is null or closed or when the serial number
	 * being checked is empty; a failed query also yields false.
	 */
	public boolean exists(SQLiteDatabase db, String serialNumber) {
		boolean found = false;
		if (db == null || !db.isOpen() || TextUtils.isEmpty(this.serialNumber)) {
			return found;
		}
		
		String sql = "SELECT * FROM tb_door_lock WHERE serial_number=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { this.serialNumber });
			// Any number of matching rows counts as present; the row contents are not read.
			if (cursor.getCount() > 0) {
				found = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return found;
	}
	
	
	

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getLockType() {
		return lockType;
	}

	public void setLockType(int lockType) {
		this.lockType = lockType;
	}

	public byte getLockSlot1() {
		return lockSlot1;
	}

	public void setLockSlot1(byte lockSlot1) {
		this.lockSlot1 = lockSlot1;
	}

	public byte getLockSlot2() {
		return lockSlot2;
	}

	public void setLockSlot2(byte lockSlot2) {
		this.lockSlot2 = lockSlot2;
	}

	public byte getLockSlot3() {
		return lockSlot3;
	}

	public void setLockSlot3(byte lockSlot3) {
		this.lockSlot3 = lockSlot3;
	}

	public byte getLockSlot4() {
		return lockSlot4;
	}

	public void setLockSlot4(byte lockSlot4) {
		this.lockSlot4 = lockSlot4;
	}

	public String getAddition() {
		return addition;
	}

	public void setAddition(String addition) {
		this.addition = addition;
	}

	public int getFlagA() {
		return flagA;
	}

	public void setFlagA(int flagA) {
		this.flagA = flagA;
	}

	public int getFlagB() {
		return flagB;
	}

	public void setFlagB(int flagB) {
		this.flagB = flagB;
	}

	public byte getLockSlot5() {
		return lockSlot5;
	}

	public void setLockSlot5(byte lockSlot5) {
		this.lockSlot5 = lockSlot5;
	}

	public byte getLockSlot6() {
		return lockSlot6;
	}

	public void setLockSlot6(byte lockSlot6) {
		this.lockSlot6 = lockSlot6;
	}

	public byte getLockSlot7() {
		return lockSlot7;
	}

	public void setLockSlot7(byte lockSlot7) {
		this.lockSlot7 = lockSlot7;
	}

	public byte getLockSlot8() {
		return lockSlot8;
	}

	public void setLockSlot8(byte lockSlot8) {
		this.lockSlot8 = lockSlot8;
	}
	
	
	
}
