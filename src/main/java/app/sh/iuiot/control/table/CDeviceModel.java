/*
 * Maps device models and brands between SQLite and DeviceModel and Brand objects, reading
 * tb_device_model joined with tb_device_brand so each model carries its brand's Chinese and
 * English names. Read and sync methods scoped by type treat -1 as every type, while
 * deleteModelsByType has no such sentinel. Model writes store only model columns; brand names
 * travel on each DeviceModel and reach tb_device_brand separately, through syncBrands after a
 * model transaction ends or through saveBrand inside replaceModels. saveModel and saveBrand choose
 * between update and insert by probing hasModel and hasBrand first, and the class keeps no state
 * between calls.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Brand;
import app.sh.iuiot.smarthome.model.table.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CDeviceModel {
	public ArrayList<DeviceModel> getModelList(SQLiteDatabase db){
		return getModelListByType(db,-1);
	}
	
	public ArrayList<DeviceModel> getModelListByType(SQLiteDatabase db,int type_id){
		ArrayList<DeviceModel> list=new ArrayList<DeviceModel>();
		// The join keeps only models whose brand_id matches a brand row, so a model stored before
		// its brand does not appear; distinct drops duplicate joined rows.
		String sql="SELECT distinct M.id as id,type_id,brand_id,M.description as description,ref_pic_direction_path as pic_path,rc_id,B.description_cn as cn_name,description_en as en_name  FROM tb_device_model AS M,tb_device_brand AS B  WHERE M.brand_id=B.id ";
		if(type_id!=-1){
			sql+=" AND type_id="+type_id;
		}
		// Results are sorted by Chinese brand name, then by model description.
		sql+=" ORDER BY cn_name,description";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do{
       			DeviceModel dm=new DeviceModel();
       			dm.setId(cursor.getInt(cursor.getColumnIndex("id")));
       			dm.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
       			dm.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
       			// Description and pic path are read as stored, without the trim applied to device
       			// names.
       			dm.setDescription(cursor.getString(cursor.getColumnIndex("description")));
       			dm.setPicPath(cursor.getString(cursor.getColumnIndex("pic_path")));
       			dm.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
       			dm.setCnName(cursor.getString(cursor.getColumnIndex("cn_name")));
       			dm.setEnName(cursor.getString(cursor.getColumnIndex("en_name")));
       			list.add(dm);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	public HashMap<Integer,DeviceModel> getModelMap(SQLiteDatabase db){
		return getModelMapByType(db,-1);
	}
	
	/**
	 * Same query keyed by model id; syncModelsByType diffs the remote map against this one.
	 */
	public HashMap<Integer,DeviceModel> getModelMapByType(SQLiteDatabase db,int type_id){
		HashMap<Integer,DeviceModel> map=new HashMap<Integer, DeviceModel>();
		String sql="SELECT distinct M.id as id,type_id,brand_id,M.description as description,ref_pic_direction_path as pic_path,rc_id,B.description_cn as cn_name,description_en as en_name  FROM tb_device_model AS M,tb_device_brand AS B  WHERE M.brand_id=B.id ";
		if(type_id!=-1){
			sql+=" AND type_id="+type_id;
		}
		sql+=" ORDER BY cn_name,description";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do{
       			DeviceModel dm=new DeviceModel();
       			dm.setId(cursor.getInt(cursor.getColumnIndex("id")));
       			dm.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
       			dm.setBrandId(cursor.getInt(cursor.getColumnIndex("brand_id")));
       			dm.setDescription(cursor.getString(cursor.getColumnIndex("description")));
       			dm.setPicPath(cursor.getString(cursor.getColumnIndex("pic_path")));
       			dm.setRcId(cursor.getInt(cursor.getColumnIndex("rc_id")));
       			dm.setCnName(cursor.getString(cursor.getColumnIndex("cn_name")));
       			dm.setEnName(cursor.getString(cursor.getColumnIndex("en_name")));
       			map.put(dm.getId(), dm);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return map;
	}
	
	public HashMap<Integer,Brand> getBrandMap(SQLiteDatabase db){
		HashMap<Integer,Brand> map=new HashMap<Integer, Brand>();
		// The rows are ordered by Chinese name, but the HashMap result does not keep that order.
		String sql="SELECT * FROM tb_device_brand order by description_cn";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do{
       			Brand info=new Brand();
       			info.setId(cursor.getInt(cursor.getColumnIndex("id")));
       			info.setCnName(cursor.getString(cursor.getColumnIndex("description_cn")));
       			info.setEnName(cursor.getString(cursor.getColumnIndex("description_en")));
       			map.put(info.getId(), info);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return map;
	}
	
	
	
	// Inserts new brands; brands already stored are always updated
	public boolean syncBrands(SQLiteDatabase db,HashMap<Integer,Brand> remote){
		boolean r=false;
		HashMap<Integer,Brand> insert=new HashMap<Integer,Brand>();
		HashMap<Integer,Brand> update=new HashMap<Integer,Brand>();
		HashMap<Integer,Brand> delete=new HashMap<Integer,Brand>();
		HashMap<Integer,Brand> ldb=getBrandMap(db);
		int flag=0;
		// With no local brands, flag is set to 1 and the whole remote map is saved, so even an
		// empty remote map opens and commits a transaction.
		if(ldb.size()!=0){
			Iterator<Integer> iterator= remote.keySet().iterator();
			while(iterator.hasNext()){
				Integer key=iterator.next();
				Brand RemoteBrand=remote.get(key);
				Brand LocalBrand=ldb.get(key);
				if(LocalBrand==null){
					insert.put(key, RemoteBrand);
					flag++;
				}else{
					// Any remote brand already stored goes to update, so flag is above 0 whenever
					// remote is non-empty.
					update.put(key, RemoteBrand);
					flag++;
				}
			}
			// remote now refers to the new brands only; local brands absent from remote are kept.
			remote=insert;
		}else{
			flag=1;
		}
		if(flag>0){
			db.beginTransaction();
			try{
				Iterator<Integer> iterator= remote.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					Brand brand=remote.get(key);
					saveBrand(db, brand);
				}
				iterator= update.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					Brand brand=update.get(key);
					updateBrand(db, brand);
				}
				db.setTransactionSuccessful();
				// True only after the commit; an exception rolls back both loops and leaves false.
				r=true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			db.endTransaction();
		}else{
			r=false;
		}
		return r;
	}
	
	// Updates an existing brand (returns the updated row count) or inserts it (returns the row id)
	public long saveBrand(SQLiteDatabase db,Brand brand){
		long r=0;
		// The update branch returns updateBrand's row count rather than a fixed 1, unlike
		// saveDevice.
		if(hasBrand(db,brand.getId())){
			r=updateBrand(db,brand);
		}else{
			ContentValues values=new ContentValues();
			values.put("id", brand.getId());
			values.put("description_cn", brand.getCnName());
			values.put("description_en", brand.getEnName());
			long id=db.insert("tb_device_brand", null, values);
			r=id;
		}
		return r;
	}
	
	/**
	 * Matches by id and returns the number of rows changed, which is 0 when no brand has that id.
	 */
	public int updateBrand(SQLiteDatabase db,Brand brand){
		ContentValues values=new ContentValues();
		values.put("description_cn", brand.getCnName());
		values.put("description_en", brand.getEnName());
		return db.update("tb_device_brand", values, "id="+brand.getId(),null);
	}
	
	public int deleteBrand(SQLiteDatabase db,int brandId){
		return db.delete("tb_device_brand", "id="+brandId, null);
	}
	
	public boolean hasBrand(SQLiteDatabase db,int brandId){
		boolean r=false;
		String sql="SELECT * FROM tb_device_brand WHERE id="+brandId;
		Cursor cursor=db.rawQuery(sql, null);
		r=cursor.getCount()>0;
		cursor.close();
		return r;
	}
	
	public boolean syncModels(SQLiteDatabase db,HashMap<Integer,DeviceModel> map){
		return syncModelsByType(db,map,-1);
	}
	
	/**
	 * Runs the same delete by id as deleteBrand.
	 */
	public int removeBrand(SQLiteDatabase db,int brandId){
		return db.delete("tb_device_brand", "id="+brandId, null);
	}
	
	/**
	 * The argument is matched against type_id, deleting every model of that type; a negative value
	 * has no special meaning here.
	 */
	public int deleteModelsByType(SQLiteDatabase db,int deviceModelId){
		return db.delete("tb_device_model", "type_id="+deviceModelId, null);
	}
	
	public boolean replaceModels(SQLiteDatabase db,ArrayList<DeviceModel> list,int type_id){
		int flag=0;
		db.beginTransaction();
		try{
			// All models of type_id are removed inside the transaction, so a failure later in the
			// loop restores them.
			deleteModelsByType(db,type_id);
			for(DeviceModel dm:list){
				// Each model's brand row is deleted and rebuilt from the names the model carries,
				// so saveBrand takes its insert path and the last model with a given brand_id
				// decides that brand's names.
				removeBrand(db,dm.getBrandId());
				// flag adds saveModel and saveBrand results alike, row counts for updates and row
				// ids for inserts, and the method returns true when the sum is above 0.
				flag+=saveModel(db,dm);
				Brand brand=new Brand();
				brand.setId(dm.getBrandId());
				brand.setCnName(dm.getCnName());
				brand.setEnName(dm.getEnName());
				flag+=saveBrand(db,brand);
			}
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
		}
		return flag>0;
	}
	
	// Inserts new models, updates existing ones, deletes local ones missing from remote, then syncs their brands
	public boolean syncModelsByType(SQLiteDatabase db,HashMap<Integer,DeviceModel> remote,int type_id){
		boolean r=false;
		HashMap<Integer,DeviceModel> insert=new HashMap<Integer,DeviceModel>();
		HashMap<Integer,DeviceModel> update=new HashMap<Integer,DeviceModel>();
		HashMap<Integer,DeviceModel> delete=new HashMap<Integer,DeviceModel>();
		HashMap<Integer,DeviceModel> ldb=getModelMapByType(db,type_id);
		HashMap<Integer,Brand> brandMap=new HashMap<Integer, Brand>();
		int flag=0;
		// Any remote model already stored is queued for update whether or not its fields changed.
		if(ldb.size()!=0){
			Iterator<Integer> iterator= remote.keySet().iterator();
			while(iterator.hasNext()){
				Integer key=iterator.next();
				DeviceModel RemoteModel=remote.get(key);
				if(ldb.get(key)==null){
					insert.put(key, RemoteModel);
					flag++;
				}else{
					update.put(key, RemoteModel);
					flag++;
				}
			}
			
			iterator=ldb.keySet().iterator();
			while(iterator.hasNext()){
				Integer key=iterator.next();
				DeviceModel LocalModel=ldb.get(key);
				DeviceModel RemoteModel=remote.get(key);
				if(RemoteModel==null){
					delete.put(key, LocalModel);
					flag++;
				}
			}
			// remote now refers to the new models only, so the first write loop inserts just
			// those.
			remote=insert;
		}else{
			// With no local models in this scope, all of remote is saved and flag is set to 1.
			flag=1;
		}
		if(flag>0){
			db.beginTransaction();
			try{
				Iterator<Integer> iterator= remote.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					DeviceModel model=remote.get(key);
					saveModel(db, model);
					Brand brand=new Brand();
					brand.setId(model.getBrandId());
					brand.setCnName(model.getCnName());
					brand.setEnName(model.getEnName());
					// Brands are gathered by brand id, so models that share a brand contribute one
					// entry, taken from the last model iterated.
					brandMap.put(brand.getId(), brand);
				}
				iterator= update.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					DeviceModel model=update.get(key);
					updateModel(db, model);
					Brand brand=new Brand();
					brand.setId(model.getBrandId());
					brand.setCnName(model.getCnName());
					brand.setEnName(model.getEnName());
					brandMap.put(brand.getId(), brand);
				}
				iterator=delete.keySet().iterator();
				while(iterator.hasNext()){
					Integer key=iterator.next();
					DeviceModel model=delete.get(key);
					// Only the model row is removed; its brand stays in tb_device_brand.
					deleteModel(db,model.getId());
				}
				db.setTransactionSuccessful();
				r=true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			db.endTransaction();
		}else{
			r=false;
		}
		// Brands sync after the model transaction has ended, in their own transaction, and
		// brandMap fills as models are written, so brands gathered before a failure are still
		// synced even though the model writes rolled back.
		if(brandMap.size()>0){
			syncBrands(db,brandMap);
		}
		// The result reflects only the model transaction; the value returned by syncBrands is not
		// used.
		return r;
	}
	
	public boolean saveModels(SQLiteDatabase db,ArrayList<DeviceModel> list){
		boolean r=false;
		HashMap<Integer,Brand> brandMap=new HashMap<Integer, Brand>();
		// A null or empty list returns false before any transaction starts.
		if(list==null||list.size()<=0)return r;
		db.beginTransaction();
		try{
			for(int i=0,l=list.size();i<l;i++){
				DeviceModel model=list.get(i);
				saveModel(db,model);
				Brand brand=new Brand();
				brand.setId(model.getBrandId());
				brand.setCnName(model.getCnName());
				brand.setEnName(model.getEnName());
				brandMap.put(brand.getId(), brand);
			}
			db.setTransactionSuccessful();
			r=true;
		}catch(Exception ex){
			ex.printStackTrace();
			r=false;
		}
		db.endTransaction();
		// r turns true whenever any brand was gathered: if the first model throws, brandMap is
		// empty and r stays false, but a throw on the second model leaves one brand, so r becomes
		// true although the model writes rolled back.
		if(brandMap.size()>0){
			syncBrands(db,brandMap);
			r=true;
		}
		return r;
	}
	
	// Updates an existing model (returns the updated row count) or inserts it (returns the row id)
	public long saveModel(SQLiteDatabase db,DeviceModel model){
		long r=0;
		if(hasModel(db,model.getId())){
			r=updateModel(db,model);
		}else{
			// Only model columns are inserted; cn_name and en_name live in tb_device_brand.
			ContentValues values=new ContentValues();
			values.put("id", model.getId());
			values.put("type_id", model.getTypeId());
			values.put("brand_id", model.getBrandId());
			values.put("description", model.getDescription());
			values.put("ref_pic_direction_path", model.getPicPath());
			values.put("rc_id", model.getRcId());
			long rid=db.insert("tb_device_model", null, values);
			r=rid;
		}
		return r;
	}
	
	public int updateModel(SQLiteDatabase db,DeviceModel model){
		ContentValues values=new ContentValues();
		values.put("type_id", model.getTypeId());
		values.put("brand_id", model.getBrandId());
		values.put("description", model.getDescription());
		values.put("ref_pic_direction_path", model.getPicPath());
		values.put("rc_id", model.getRcId());
		// Writes every column except id and returns the number of rows matched by id.
		return db.update("tb_device_model", values, "id="+model.getId(),null);
	}
	
	public int deleteModel(SQLiteDatabase db,int modelId){
		return db.delete("tb_device_model", "id="+modelId, null);
	}
	
	public boolean hasModel(SQLiteDatabase db,int modelId){
		boolean r=false;
		String sql="SELECT * FROM tb_device_model WHERE id="+modelId;
		Cursor cursor=db.rawQuery(sql, null);
		r=cursor.getCount()>0;
		cursor.close();
		return r;
	}
	
	/**
	 * Description and pic path are compared with equals on model1, so both must be non-null there.
	 */
	public boolean isSameModel(DeviceModel model1,DeviceModel model2){
		return model1.getBrandId()==model2.getBrandId()&&
				model1.getTypeId()==model2.getTypeId()&&
				model1.getDescription().equals(model2.getDescription())&&
				model1.getRcId()==model2.getRcId()&&
				model1.getPicPath().equals(model2.getPicPath());
	}

	/** getModelListByType under the callers' name */
	public ArrayList<DeviceModel> queryByType(SQLiteDatabase db,int type_id){
		return getModelListByType(db, type_id);
	}
	/** replaceModels under the callers' name */
	public boolean replaceByType(SQLiteDatabase db,ArrayList<DeviceModel> list,int type_id){
		return replaceModels(db, list, type_id);
	}
	/** saveModels under the callers' name */
	public boolean insert(SQLiteDatabase db,ArrayList<DeviceModel> list){
		return saveModels(db, list);
	}
}
