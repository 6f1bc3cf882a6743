/*
 * Data access for the current family's rooms (tb_room) and IR units (tb_ir), with rooms linked to
 * IRs when tb_room.ir_sn equals tb_ir.ir_serial_number. The room methods read rows into Room
 * objects and save through roomExists, then update or insert, in the same way as CRoom. IR saves
 * are keyed on the serial number: saveIr inserts when irSerialExists finds no row and otherwise
 * hands off to updateIr. bindIrToRoom and unbindIr keep the two tables in step by saving or
 * deleting the IR and then writing or blanking the room's ir_sn. The class holds no state, and the
 * family comes from the static UserInfo.familyId.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.IR760;
import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房间和IR
 * 
 *数据库操作类
 */
public class RoomIrDao {
	
	/**
	 * The Context is neither stored nor used, so instances are interchangeable.
	 */
	public RoomIrDao(Context context){
	}
	
	/**
	 * 返回当前家庭的所有房间
	 * @param db SQLiteDatabase对象
	 * @return ArrayList<Room> 包装Room对象集合
	 *  
	 */
	public ArrayList<Room> loadRooms(SQLiteDatabase db)
	{
		ArrayList<Room> rooms = new ArrayList<Room>();
		Cursor c=db.rawQuery("SELECT * FROM tb_room WHERE family_id="+UserInfo.familyId, null);
		Room room;
		if (c.moveToFirst())
		{
			do
			{
				room= new Room();
				room.setId(c.getInt(c.getColumnIndex("id")));
				room.setFamilyId(c.getInt(c.getColumnIndex("family_id")));
				room.setName(c.getString(c.getColumnIndex("name")));
				room.setIrSn(c.getString(c.getColumnIndex("ir_sn")));
				room.setIco(c.getString(c.getColumnIndex("ico")));
				rooms.add(room);
			}
			while(c.moveToNext());
		}
		c.close();
		return rooms;
	}
	
	/**
	 * Keyed by room id. If two rows shared an id, put would keep the later one.
	 */
	public HashMap<Integer, Room> loadRoomMap(SQLiteDatabase db)
	{
		HashMap<Integer, Room> rooms = new HashMap<Integer, Room>();
		Cursor c=db.rawQuery("SELECT * FROM tb_room WHERE family_id="+UserInfo.familyId, null);
		Room room;
		if (c.moveToFirst())
		{
			do
			{
				room= new Room();
				room.setId(c.getInt(c.getColumnIndex("id")));
				room.setFamilyId(c.getInt(c.getColumnIndex("family_id")));
				room.setName(c.getString(c.getColumnIndex("name")));
				room.setIrSn(c.getString(c.getColumnIndex("ir_sn")));
				room.setIco(c.getString(c.getColumnIndex("ico")));
				rooms.put(room.getId(), room);
			}
			while(c.moveToNext());
		}
		c.close();
		return rooms;
	}
	
	/**
	 * 保存房间比配到数据库，先删除原有该家庭下的所有房间
	 * @param db SQLiteDatabase对象
	 * @param rooms ArrayList<Room> 
	 * @return boolean 保存成功返回true，其他为false
	 *  
	 */
	public boolean replaceRooms(SQLiteDatabase db,ArrayList<Room> rooms)
	{
		boolean res=false;
		// A null list returns false without touching the database. An empty list clears the
		// family's rooms and returns true.
		if (rooms==null)
			return res;
		db.beginTransaction();
		try
		{
			// Rooms left out of the list are removed by this delete. Because it runs inside the
			// transaction, a failed save brings them back.
			db.delete("tb_room", "family_id="+UserInfo.familyId, null);
			for(Room room:rooms)
			{
				saveRoom(db,room);
			}
			res=true;
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		return res;
	}
	
	/**
	 * 保存房间比配到数据库，先删除传入的房间及其设备
	 * @param db SQLiteDatabase对象
	 * @param rooms HashMap<Integer, Room> 
	 * @return boolean 保存成功返回true，其他为false
	 *  
	 */
	public boolean replaceRoomMap(SQLiteDatabase db,HashMap<Integer, Room> rooms)
	{
		boolean res=false;
		db.beginTransaction();
		try
		{
			// All deletions, which include each room's devices, happen before any save, and the
			// saves restore only tb_room rows.
			for(Integer key:rooms.keySet())
			{
				deleteRoom(db,rooms.get(key));
			}
			for(Integer key:rooms.keySet())
			{
				saveRoom(db,rooms.get(key));
			}
			res=true;
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		return res;
	}
	
	/**
	 * 删除指定的房间和该房间的所有设备
	 * @param db SQLiteDatabase对象
	 * @param room Room
	 *  
	 */
	public void deleteRoom(SQLiteDatabase db,Room room)
	{
		db.delete("tb_room", "id="+room.getId(), null);
		db.delete("tb_device", "room_id="+room.getId(), null);
	}
	
	/**
	 * 批量更新房间信息
	 * @param db SQLiteDatabase对象
	 * @param rooms ArrayList<Room> 包装Room对象集合
	 *  
	 */
	public void updateRooms(SQLiteDatabase db,ArrayList<Room> rooms)
	{
		if (rooms==null||rooms.size()<=0)
			return;
		db.beginTransaction();
		try
		{
			for(Room room:rooms)
			{
				updateRoom(db, room);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.endTransaction();
	}
	
	/**
	 * 更新房间数据
	 * @param db SQLiteDatabase对象
	 * @param room Room
	 *  
	 */
	public void updateRoom(SQLiteDatabase db,Room room)
	{
		ContentValues cv = new ContentValues();
		cv.put("name", room.getName());
		cv.put("family_id", room.getFamilyId());
		cv.put("ir_sn", room.getIrSn());
		cv.put("ico", room.getIco());
		// Matches on id alone, so a room with no row is not inserted and the id itself never
		// changes.
		db.update("tb_room", cv, "id="+room.getId(), null);
	}
	
	/**
	 * 保存一个房间.如果该房间已存在则覆盖
	 * @param db SQLiteDatabase对象
	 * @param room Room
	 *  
	 */
	public void saveRoom(SQLiteDatabase db,Room room)
	{
		// The existence test is not limited to the current family, so any row with this id gets
		// updated.
		if (roomExists(db, room.getId()))
		{
			updateRoom(db, room);
		}
		else
		{
			ContentValues cv = new ContentValues(5);
			cv.put("id", room.getId());
			cv.put("name", room.getName());
			cv.put("family_id", room.getFamilyId());
			cv.put("ir_sn", room.getIrSn());
			cv.put("ico", room.getIco());
			Log.println("===insert_room==="+cv);
			long res=db.insert("tb_room", null, cv);
			Log.println("===insert_room===flag==="+res);
		}
	}
	
	/**
	 * 批量保存房间信息
	 * @param db SQLiteDatabase对象
	 * @param rooms ArrayList<Room> 
	 *  
	 */
	public void saveRooms(SQLiteDatabase db,ArrayList<Room> rooms)
	{
		if (rooms==null||rooms.size()<=0)
			return;
		db.beginTransaction();
		try
		{
			for(Room room:rooms)
			{
				saveRoom(db, room);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * 房间是否在使用
	 * @param db SQLiteDatabase对象
	 * @param id int 房间id
	 * @return boolean使用true，其他false
	 *  
	 */
	public boolean isRoomInUse(SQLiteDatabase db,int id)
	{
		boolean res;
		// The first branch yields the room's own row when its ir_sn is neither empty nor NULL. The
		// second yields one row per device in the room. Room 2 with ir_sn 'X' and no devices gives
		// 1 row, so the result is true. Both placeholders take the same id.
		String sql="SELECT id FROM tb_room WHERE (ir_sn!='' OR ir_sn!=NULL) AND id=? UNION ALL SELECT room_id FROM tb_device WHERE room_id=?";
		Log.println("=======lined_==sql=="+sql);
		Cursor c=db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(id)});
		res=c.getCount()>0;
		c.close();
		return res;
	}

	/**
	 * 判断是否存在指定的room 
	 * @param db SQLiteDatabase对象
	 * @param id int 房间id
	 * @return boolean 存在true,其他false
	 *  
	 */
	public boolean roomExists(SQLiteDatabase db,int id)
	{
		boolean res=false;
		Cursor c=db.rawQuery("SELECT * FROM tb_room WHERE id="+id,null);
		res=c.getCount()>0;
		c.close();
		return res;
	}
	/**
	 * 判断房间数据是否一致
	 * @param one
	 * @param two
	 * @return
	 */
	public boolean roomsEqual(Room one,Room two)
	{
		return (one==two)||(one.getId()==two.getId()&&one.getName().equals(two.getName())
					&&one.getFamilyId()==two.getFamilyId()&&one.getIrSn().equals(two.getIrSn())
					&&one.getIco().equals(two.getIco()));
	}
	//---------------------------------
	/**
	 * 返回当前家庭类型为224的IR列表
	 * 
	 * @param db SQLiteDatabase对象
	 * @param isShowRoomIrs 为true时只返回已绑定到房间的IR
	 * @return ArrayList<IR760> 包装IR对象集合
	 *  
	 */
	public ArrayList<IR760> loadIrList(SQLiteDatabase db,boolean isShowRoomIrs)
	{
		ArrayList<IR760> irs = new ArrayList<IR760>();
		db.beginTransaction();
		// With isShowRoomIrs, tb_room joins in through the comma join, filtered by
		// ir_sn=ir_serial_number. An IR bound to two rooms then appears twice. tb_ir.id is
		// qualified because both tables have an id column.
		String sql="SELECT tb_ir.id,ir_name,ir_serial_number,ir_hidden_flag,type FROM tb_ir ";
		if (isShowRoomIrs)
		{
			sql+=",tb_room ";
		}
		
		sql+=(" WHERE tb_ir.type=224 AND ");
		if (isShowRoomIrs)
		{
			sql+=" ir_sn=ir_serial_number  AND ";
		}
		
		sql+=" tb_ir.family_id="+UserInfo.familyId;
		Log.println("===="+"sql"+"==="+sql);
		Cursor c = db.rawQuery(sql, null);
		Log.println("===ir&60==len========="+c.getCount());
		IR760 ir = null;
		if (c.moveToFirst())
		{
			do
			{
				ir = new IR760();
				ir.setIrId(c.getInt(c.getColumnIndex("id")));
				ir.setIrName(c.getString(c.getColumnIndex("ir_name")).trim());
				ir.setRemoteId(c.getString((c.getColumnIndex("ir_serial_number"))).trim());
				ir.setHidden(c.getInt(c.getColumnIndex("ir_hidden_flag"))==1);
				ir.setType(c.getInt(c.getColumnIndex("type")));
				// After trimming, a blank name falls back to the remote id (serial), so a
				// named-less IR is listed under its serial.
				if(ir.getIrName()==null||ir.getIrName().trim().length()==0)
					ir.setIrName(ir.getRemoteId());
				irs.add(ir);
			}
			while (c.moveToNext());
		}
		db.endTransaction();
		c.close();
		return irs;
	}
	
	/**
	 * 返回当前家庭类型为224的IR，以IR id为键
	 * 
	 * @param db SQLiteDatabase对象
	 * @return HashMap<Integer, IR760> 包装IR对象集合
	 *  
	 */
	public HashMap<Integer, IR760> loadIrMap(SQLiteDatabase db)
	{
		HashMap<Integer, IR760> irs = new HashMap<Integer, IR760>();
		db.beginTransaction();
		// The same row mapping as loadIrList, but with no room join, so unbound IRs are included
		// and entries are keyed by IR id.
		String sql="SELECT * FROM tb_ir WHERE family_id="+UserInfo.familyId +" AND tb_ir.type=224";
		
		Cursor c = db.rawQuery(sql, null);
		IR760 ir = null;
		if (c.moveToFirst())
		{
			do
			{
				ir = new IR760();
				ir.setIrId(c.getInt(c.getColumnIndex("id")));
				ir.setIrName(c.getString(c.getColumnIndex("ir_name")).trim());
				ir.setRemoteId(c.getString((c.getColumnIndex("ir_serial_number"))).trim());
				ir.setHidden(c.getInt(c.getColumnIndex("ir_hidden_flag"))==1);
				ir.setType(c.getInt(c.getColumnIndex("type")));
				if(ir.getIrName()==null||ir.getIrName().trim().length()==0)
					ir.setIrName(ir.getRemoteId());
				irs.put(ir.getIrId(), ir);
			}
			while (c.moveToNext());
		}
		db.endTransaction();
		c.close();
		return irs;
	}
	
	
	
	/**
	 * 判断指定的指定的IR序列号是否已经被创建房间
	 * @param db SQLiteDatabase对象
	 * @param ir_sn String IR序列号
	 * @return boolean 存在返回true，否则为false 
	 *  
	 */
	public boolean hasRoomWithIrSn(SQLiteDatabase db,String ir_sn)
	{
		boolean res=false;
		// Searches every family's rooms, not only the current one.
		Cursor c=db.rawQuery("SELECT * FROM tb_room WHERE ir_sn=?", new String[]{String.valueOf(ir_sn)});
		res=c.getCount()>0;
		c.close();
		return res;
	}
	
	/**
	 * 保存IR比配到数据库，先删除原有该家庭下的所有IR
	 * @param db SQLiteDatabase对象
	 * @param irs ArrayList<IR760> 包装IR对象集合
	 * @return boolean 始终为false
	 */
	public boolean replaceIrs(SQLiteDatabase db,ArrayList<IR760> irs)
	{
		// res is never set to true, so callers cannot use the return value to tell success from
		// failure.
		boolean res=false;
		db.beginTransaction();
		try
		{
			db.delete("tb_ir", "family_id="+UserInfo.familyId, null);
			for(IR760 ir:irs)
			{
				saveIr(db,ir);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		return res;
	}
	/**
	 * 保存IR比配到数据库，先删除该家庭下的所有房间
	 * @param db SQLiteDatabase对象
	 * @param irs HashMap<Integer, IR760> 包装IR对象集合
	 * @return boolean 始终为false
	 */
	public boolean replaceIrMap(SQLiteDatabase db,HashMap<Integer, IR760> irs)
	{
		boolean res=false;
		db.beginTransaction();
		try
		{
			// The delete targets the family's tb_room rows. tb_ir rows are only inserted or
			// updated, through saveIr.
			db.delete("tb_room", "family_id="+UserInfo.familyId, null);
			for(Integer key:irs.keySet())
			{
				saveIr(db,irs.get(key));
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		return res;
	}
	
	/**
	 * 保存IR数据对象
	 * @param db SQLiteDatabase对象
	 * @param ir IR
	 *  
	 */
	public void saveIr(SQLiteDatabase db,IR760 ir)
	{
		// The serial lookup spans all families. An existing serial goes to updateIr, and a new one
		// is inserted with the IR's own id.
		if (irSerialExists(db, ir.getRemoteId()))
		{
			updateIr(db, ir);
		}
		else
		{
			ContentValues cv = new ContentValues();
			Log.println("==addIR760======"+ir);
			cv.put("id", ir.getIrId());
			cv.put("ir_serial_number", ir.getRemoteId());
			cv.put("ir_name", ir.getIrName());
			cv.put("ir_hidden_flag", ir.isHidden()?1:0);
			// family_id comes from UserInfo rather than from the IR object.
			cv.put("family_id", UserInfo.familyId);
			cv.put("type", ir.getType());
			long res=db.insert("tb_ir", null, cv);
			Log.println("============res===="+res);
		}
	}
	
	public void saveIrs(SQLiteDatabase db,ArrayList<IR760> irs)
	{
		if (irs==null)
			return;
		db.beginTransaction();
		try
		{
			int len=irs.size();
			for (int i = 0; i < len; i++)
			{
				saveIr(db, irs.get(i));
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.println("addIR760s====error");
		}
		db.endTransaction();
	}
	
	public boolean irSerialExists(SQLiteDatabase db,String ir_sn)
	{
		boolean res = false;
		Cursor c = db.rawQuery("SELECT id FROM tb_ir WHERE ir_serial_number=?",
				new String[]{String.valueOf(ir_sn)});
		res = c.getCount() > 0;
		c.close();
		return res;
	}
	
	/**
	 * 更新IR数据对象
	 * @param db SQLiteDatabase对象
	 * @param ir IR
	 *  
	 */
	public void updateIr(SQLiteDatabase db,IR760 ir)
	{
		// The existence test uses the serial, but the UPDATE matches on id. It rewrites
		// ir_serial_number, name, hidden flag and type on whichever row has getIrId.
		if(irSerialExists(db,ir.getRemoteId()))
		{
			ContentValues cv = new ContentValues();
			cv.put("ir_serial_number", ir.getRemoteId());
			cv.put("ir_name", ir.getIrName());
			cv.put("ir_hidden_flag", ir.isHidden()?1:0);
			cv.put("type", ir.getType());
			db.update("tb_ir", cv, "id="+ir.getIrId(), null);
		}
		else saveIr(db, ir);
	}
	
	/**
	 * 更新IR名称
	 * @param db SQLiteDatabase对象
	 * @param ir_id int ir的id 
	 * @param ir_name String 名称
	 * @return int 影响的行数 
	 */
	public int updateIrName(SQLiteDatabase db,int ir_id,String ir_name)
	{
		ContentValues cv = new ContentValues();
		cv.put("ir_name", ir_name);
		// Returns 0 when no IR has that id.
		return db.update("tb_ir", cv, "id="+ir_id, null);
	}
	
	/**
	 * 批量更新ir名称
	 * @param db SQLiteDatabase对象
	 * @param irs List<IR> 包装IR对象集合 
	 * @return int 影响的行数 
	 */
	public int updateIrNames(SQLiteDatabase db,ArrayList<IR760> irs)
	{
		int res = 0;
		db.beginTransaction();
		try
		{
			for (IR760 ir : irs)
			{
				// Adds up the affected rows. Three IRs where one id is missing give 2.
				res+=updateIrName(db, ir.getIrId(),ir.getIrName());
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.endTransaction();
		return res;
	}
	
	/**
	 * 删除指定的IR对象
	 * @param db SQLiteDatabase对象
	 * @param ir IR
	 */
	public void deleteIr(SQLiteDatabase db,IR760 ir)
	{
		db.delete("tb_ir", "id="+ir.getIrId(), null);
	}
	
	/**
	 * 删除指定的IR对象
	 * @param db SQLiteDatabase对象 
	 * @param remoteId String IR remoteId
	 * @param houseId int 住宅Id
	 */
	public void deleteIrBySerial(SQLiteDatabase db,String remoteId,int houseId)
	{
		// unbindIr catches its own exceptions, so this success message is logged whenever nothing
		// escapes, even if the unbind rolled back.
		try
		{
			unbindIr(db, remoteId, houseId);
			Log.println("===deleteIR760====delete successful==============");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
	}
	
	public void deleteIrById(SQLiteDatabase db,int irId)
	{
		// Removes only the tb_ir row. Rooms that still carry its serial in ir_sn are left
		// untouched.
		db.delete("tb_ir", "id="+irId, null);
	}
	
	/**
	 * 设置指定IR的隐藏标志
	 * @param db SQLiteDatabase对象
	 * @param irId int 设备id
	 * @param hidden boolean 是否隐藏
	 */
	public void setIrHidden(SQLiteDatabase db,int irId,boolean hidden)
	{
		ContentValues cv = new ContentValues();
		cv.put("ir_hidden_flag", hidden?1:0);
		db.update("tb_ir", cv, "id="+irId, null);
	}
	/**
	 * 隐藏指定的IR
	 * @param db SQLiteDatabase对象
	 * @param ids int[] 包装设备id集合
	 */
	public void hideIrs(SQLiteDatabase db,int[] ids)
	{
		db.beginTransaction();
		try
		{
			for(int id:ids)
			{
				setIrHidden(db,id,true);
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.endTransaction();
	}
	
	/**
	 * 更新房间的IR序列号
	 * @param db SQLiteDatabase对象
	 * @param ir_sn String ir序列号
	 * @param room_id int 房间id
	 * @param family_id int 住宅id
	 */
	public void setRoomIrSn(SQLiteDatabase db,String ir_sn,int room_id,int family_id)
	{
		ContentValues cv=new ContentValues();
		cv.put("ir_sn", ir_sn);
		// The family condition means a room id from another family updates nothing.
		db.update("tb_room", cv, "id="+room_id+" AND family_id="+family_id, null);
	}
	
	/**
	 * 绑定IR到对应的房间（先插入ir，再更新room的ir_sn）
	 * @param db SQLiteDatabase对象
	 * @param ir IR
	 * @param room_id int房间id
	 */
	public void bindIrToRoom(SQLiteDatabase db,IR760 ir,int room_id)
	{
		// Saving the IR first and then setting the room's ir_sn inside one transaction makes both
		// writes land together, or neither does.
		db.beginTransaction();
		try
		{
			//绑定前先插入IR
			saveIr(db,ir);
			//绑定后更新房间IR
			setRoomIrSn(db, ir.getRemoteId(), room_id, UserInfo.familyId);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		db.endTransaction();
	}
	
	/**
	 * 是否存在存在可见IR的房间
	 * @param db SQLiteDatabase对象
	 * @param remote_id String IR序列号
	 * @return boolean 存在返回true，否则为false
	 */
	public boolean hasVisibleIrRoom(SQLiteDatabase db,String remote_id)
	{
		boolean res;
		// The subquery keeps the serial only if its IR is visible (ir_hidden_flag=0). If serial
		// 'A' is hidden, the result is false even when a room carries ir_sn 'A'.
		Cursor c=db.rawQuery("SELECT * FROM tb_room where ir_sn in(SELECT ir_serial_number FROM tb_ir WHERE ir_serial_number=? AND ir_hidden_flag=0)", new String[]{String.valueOf(remote_id)});
		
		res=c.getCount()>0;
		c.close();
		Log.println("back===="+res);
		return res;
	}
	
	/**
	 * 解绑ir（其实是删除ir，并把其所在房间的IR序列号设为空）
	 * @param db SQLiteDatabase对象
	 * @param remote_id String IR序列号
	 * @param houseId int 住宅Id
	 */
	public void unbindIr(SQLiteDatabase db,String remote_id,int houseId)
	{
		db.beginTransaction();
		try
		{
			ContentValues cv=new ContentValues();
			// The serial is cleared to an empty string, which isRoomInUse's ir_sn!='' test treats
			// as unbound.
			cv.put("ir_sn", "");
			// Both statements are scoped by the houseId argument, not by UserInfo.familyId.
			db.delete("tb_ir","ir_serial_number=? AND family_id="+houseId, new String[]{String.valueOf(remote_id)});
			db.update("tb_room", cv, "family_id="+houseId+" AND ir_sn=?", new String[]{String.valueOf(remote_id)});
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	/**
	 * 判断IR数据是否一致
	 * @param one
	 * @param two
	 * @return
	 */
	public boolean irsEqual(IR760 one,IR760 two)
	{
		Log.println("obj.get_ir_id()==="+one.getIrId()+"=="+"obj.get_ir_id()==="+one.getIrName()+
				"==get_ir_serial_number=="+one.getRemoteId()+
				"==obj.is_ir_hidden_flag()=="+one.isHidden());
		
		Log.println("obj.get_ir_id()==="+two.getIrId()+"=="+"obj.get_ir_id()==="+two.getIrName()+
				"==get_ir_serial_number=="+two.getRemoteId()+
				"==obj.is_ir_hidden_flag()=="+two.isHidden());
		
		// Unlike roomsEqual, this has no reference shortcut and also compares type. Name and
		// remote id are compared with equals, so both must be non-null in one.
		return one.getIrId()==two.getIrId()&&one.getIrName().equals(two.getIrName())
				&&one.getRemoteId().equals(two.getRemoteId())&&one.isHidden()==two.isHidden()
				&&one.getType()==two.getType();
	}
	
	

	/** loadRooms under the callers' name */
	public ArrayList<Room> queryRooms(SQLiteDatabase db)
	{
		return loadRooms(db);
	}

	/** saveRooms under the callers' name */
	public void insertRooms(SQLiteDatabase db,ArrayList<Room> rooms)
	{
		saveRooms(db, rooms);
	}

	/** loadIrList under the callers' name */
	public ArrayList<IR760> queryIrList(SQLiteDatabase db,boolean isShowRoomIrs)
	{
		return loadIrList(db, isShowRoomIrs);
	}

	/** saveIrs under the callers' name */
	public void insertIrList(SQLiteDatabase db,ArrayList<IR760> irs)
	{
		saveIrs(db, irs);
	}

	/** replaceIrs under the callers' name */
	public boolean replaceIrList(SQLiteDatabase db,ArrayList<IR760> irs)
	{
		// Returns false whatever happens, since replaceIrs never sets its result.
		return replaceIrs(db, irs);
	}
}
