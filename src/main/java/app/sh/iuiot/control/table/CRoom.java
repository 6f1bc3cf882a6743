/*
 * Reads and writes the current family's rooms in tb_room on a caller-supplied SQLiteDatabase,
 * building SQL by string concatenation with the family from the static UserInfo.familyId. The list
 * queries walk a cursor and copy each row into a Room by column name. Every write funnels into
 * saveRoom, which checks roomExists by id and then either updates or inserts. The bulk methods
 * wrap those per-room calls in one transaction, so an exception rolls back the whole batch.
 * isRoomInUse checks tb_ir and tb_device for rows that point at a room.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Room;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CRoom
{

	/**
	 * 查询当前家庭中，未被类型不为type的IR所占用的房间
	 * @param db
	 * @param type
	 * @return
	 */
	public ArrayList<Room> queryRoomsNotInIr(SQLiteDatabase db,int type)
	{
		ArrayList<Room> rooms = new ArrayList<Room>();
		// The subquery collects the rooms held by IRs of a different type, and NOT IN drops them.
		// For example, with type=224, a room whose only IR has type 100 is excluded, while a room
		// holding only type-224 IRs, or no IR at all, is returned.
		String sql="SELECT * FROM tb_room WHERE family_id="+UserInfo.familyId+" AND id not in(SELECT room_id FROM tb_ir WHERE family_id="+UserInfo.familyId+" AND type!="+type+")";
		Cursor c=db.rawQuery(sql, null);
		Log.println("===sql==="+sql+"====count==="+c.getCount()+"===id=="+type);
		Room room;
		// On an empty result moveToFirst is false, so an empty list is returned rather than null.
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
	 * 查询当前家庭下，除了roomId之外的其他房间信息
	 * @param db
	 * @param roomId
	 * @return
	 */
	public ArrayList<Room> queryOtherRooms(SQLiteDatabase db,int roomId)
	{
		ArrayList<Room> rooms = new ArrayList<Room>();
		String sql="SELECT * FROM tb_room WHERE family_id="+UserInfo.familyId+" AND id!="+roomId;
		Cursor c=db.rawQuery(sql, null);
		Log.println("===sql==="+sql+"====count==="+c.getCount()+"===id=="+roomId);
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
	 * 指定的ir是否不在该roomId的房间内（或未分配房间）
	 * @param db
	 * @param irId
	 * @param roomId
	 * @return 存在为true，其他为false
	 */
	public boolean hasIrOutsideRoom(SQLiteDatabase db,int irId,int roomId)
	{
		// True when the IR row exists and either sits in another room or has room_id 0 or below.
		// For irId=7 with room_id 0 and roomId 0, room_id!=0 is false but room_id<1 is true, so
		// the result is true. An unknown irId gives false.
		String sql="SELECT * FROM tb_ir WHERE id="+irId+" AND (room_id!="+roomId+" OR room_id<1)";
		Cursor c=db.rawQuery(sql, null);
		Log.println("===sql==="+sql+"====count==="+c.getCount()+"===id=="+roomId);
		boolean bool=c.getCount()>0;
		c.close();
		return bool;
	}
	/**
	 * 返回当前家庭的所有房间
	 * @param db
	 * @return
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
	 * 先删除当前家庭的所有房间，再保存传入的房间
	 * @param db
	 * @param rooms
	 * @return 保存成功返回true，其他为false
	 */
	public boolean replaceRooms(SQLiteDatabase db,ArrayList<Room> rooms)
	{
		boolean res=false;
		// A null list returns false without touching the database. An empty list still deletes all
		// of the family's rooms and returns true.
		if (rooms==null)
			return res;
		db.beginTransaction();
		try
		{
			db.delete("tb_room", "family_id="+UserInfo.familyId, null);
			for(Room room:rooms)
			{
				saveRoom(db,room);
			}
			// res turns true only after every save succeeds. An exception skips
			// setTransactionSuccessful, so endTransaction rolls back the delete as well.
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
	 * 先删除传入的房间及其设备，再重新保存这些房间
	 * @param db
	 * @param rooms
	 * @return 保存成功返回true，其他为false
	 */
	public boolean replaceRoomMap(SQLiteDatabase db,HashMap<Integer, Room> rooms)
	{
		boolean res=false;
		db.beginTransaction();
		try
		{
			// Every delete runs before any save. deleteRoom also removes each room's tb_device
			// rows, and the saves only restore tb_room, so those devices stay gone.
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
	 * @param db
	 * @param room
	 */
	public void deleteRoom(SQLiteDatabase db,Room room)
	{
		db.delete("tb_room", "id="+room.getId(), null);
		db.delete("tb_device", "room_id="+room.getId(), null);
	}
	
	
	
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
	public void updateRoom(SQLiteDatabase db,Room room)
	{
		ContentValues cv = new ContentValues();
		cv.put("name", room.getName());
		cv.put("family_id", room.getFamilyId());
		cv.put("ir_sn", room.getIrSn());
		cv.put("ico", room.getIco());
		db.update("tb_room", cv, "id="+room.getId(), null);
	}
	/**
	 * 保存一个房间，已存在则更新
	 * @param db
	 * @param room
	 */
	public void saveRoom(SQLiteDatabase db,Room room)
	{
		// The lookup is by id across all families, so an existing id is updated, including its
		// family_id, rather than inserted.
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
			// insert reports failure as -1 rather than throwing, and here that value is only
			// logged.
			long res=db.insert("tb_room", null, cv);
			Log.println("===insert_room===flag==="+res);
		}
	}
	/**
	 * 批量保存房间信息
	 * @param db
	 * @param rooms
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
	 * 房间是否被IR或设备使用
	 * @param db
	 * @param id
	 * @return
	 */
	public boolean isRoomInUse(SQLiteDatabase db,int id)
	{
		boolean res;
		// UNION ALL keeps every matching row, so the count is the number of IR rows plus device
		// rows. Room 4 with one IR and two devices gives 3 rows, so the method returns true.
		String sql="SELECT room_id FROM tb_ir WHERE room_id="+id+" UNION ALL SELECT room_id FROM tb_device WHERE room_id="+id;
		Log.println("=======lined_==sql=="+sql);
		Cursor c=db.rawQuery(sql, null);
		res=c.getCount()>0;
		c.close();
		return res;
	}
	/**
	 * 判断指定的roomId是否存在
	 * @param id 房间Id值
	 * @return boolean 存在为true，否则为false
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
	
	
}
