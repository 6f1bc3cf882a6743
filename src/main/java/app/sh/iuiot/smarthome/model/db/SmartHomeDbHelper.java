/*
 * Creates and upgrades the app's local SQLite store for a smart-home client. The store holds user
 * accounts, IR hubs, rooms, devices, remote-control layouts and keys, messages, scenes, transfer
 * records, camera video records and door locks. Android's SQLiteOpenHelper calls onCreate on a
 * fresh file, which runs the createXxxTable helpers in one transaction, or onUpgrade when the
 * stored version is lower than the one given to the constructor. onUpgrade picks exactly one
 * cumulative branch by the old version and replays every later change, using the createXxxTable
 * helpers for new tables and ALTER TABLE for new columns. migrateUserInfoTable rebuilds
 * tb_user_info through a temporary table and is reached only from the branches for old versions
 * below 6. Callers get a writable handle through openDatabase and release it with closeDatabase.
 */
package app.sh.iuiot.smarthome.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sh.iuiot.utils.Log;

/**
 * Every createXxxTable method except createKeyPropertyTable uses IF NOT EXISTS, so those calls can
 * run against a file that already has the table without raising an error.
 */
public class SmartHomeDbHelper extends SQLiteOpenHelper {  
	
	/**
	 * This is the version the two-argument constructor gives SQLiteOpenHelper, and it equals the
	 * highest threshold tested in onUpgrade (oldVersion < 15). A file stored at 14 therefore
	 * receives only the tb_info sn column when opened with it. Raising this value needs a new
	 * branch, and the change must also be added to every older branch, because only one branch
	 * runs.
	 */
	private static int defaultVersion = 15;
	
	/**
	 * Static and final, so a single empty array object is shared by every instance of the helper
	 * and by any class that references it.
	 */
	public final static byte[] lock = new byte[0];

	String tableSuffix = "";
	
	/**
	 * Passes name and version straight to SQLiteOpenHelper. The file is not opened here but on the
	 * first getWritableDatabase or getReadableDatabase call, and that is when onCreate or
	 * onUpgrade runs. A null factory selects the default cursor.
	 */
	public SmartHomeDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		Log.println("========SmartHomeHelper===name="+name);
	}
	
	/**
	 * Opens at defaultVersion, 15, with the default cursor factory.
	 */
	public SmartHomeDbHelper(Context context, String name){
        this(context, name, null, defaultVersion);  
    }
	
	/**
	 * Lets callers choose the version. A value lower than the one stored in the file is not
	 * handled by onUpgrade; it goes to SQLiteOpenHelper's onDowngrade, which this class does not
	 * override.
	 */
	public SmartHomeDbHelper(Context context, String name, int version){
        this(context, name, null, version);  
    }

	/**
	 * Runs only when the file has no schema yet. The tables are created with their current full
	 * column sets, so a new install never passes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
			Log.println("========onCreate===name=");
			// Groups all CREATE statements so the schema is applied as a whole or not at all.
			db.beginTransaction();
			try{
				createUserInfoTable(db);
				createIrTable(db);
				createDeviceStatusTable(db);
		        createRoomTable(db);
		        createDeviceTable(db);
		        createDeviceTypeTable(db);
		        createRemoteControllerTable(db);
		        createDeviceBrandTable(db);
		        createDeviceModelTable(db);
		        createRemoteControllerTable(db);
		        createKeyTable(db);
		        createInfoTable(db);
		        createProfilesTable(db);
		        createProfilesActionTable(db);
		        createJssTestTable(db);
		        createJssLastInputTable(db);
		        createControlRcRecordTable(db);
		        createUploadRecordTable(db);
		        createUploadLinkRecordTable(db);
		        createDownloadRecordTable(db);
		        createDownloadLinkRecordTable(db);
		        createFtpSettingTable(db);
		        createIpcVideoRecordTable(db);
		        createDoorLockTable(db);
		        
		        // Reached only if every create call returned; if one throws, control jumps to the
		        // catch and this line is skipped.
		        db.setTransactionSuccessful();
			}
			catch(Exception e){
				// The exception is printed and not rethrown, so onCreate returns normally even
				// when the transaction was not marked successful.
				e.printStackTrace();
			}
			
			// Commits when setTransactionSuccessful ran and otherwise rolls back every table
			// created so far. It sits after the try/catch so that it runs in both cases.
			db.endTransaction();
	}
	
	/**
	 * getWritableDatabase opens the file or reuses the open handle. On the first open it triggers
	 * onCreate or onUpgrade, and it can throw if the file cannot be opened for writing.
	 */
	public SQLiteDatabase openDatabase(){
		return this.getWritableDatabase();
	}
	
	/**
	 * Current account table. UNIQUE(user_name) makes an insert with an existing user name fail
	 * with a constraint error, and the AUTOINCREMENT id never reuses a deleted id. The columns
	 * from isEnableGesture onward are the ones onUpgrade adds by ALTER TABLE after
	 * migrateUserInfoTable has rebuilt this table.
	 */
	public void createUserInfoTable(SQLiteDatabase db){
		Log.println("========create_user_info_table====");
    	// Tabs inside the fragments are only whitespace to SQLite. Each fragment ends with a
    	// comma, and the closing parenthesis comes with the UNIQUE clause.
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_info"
				+"(id \t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
				+"user_id \t\t\tINTEGER,"
				+"user_name \t\tVARCHAR(60),"
				+"user_pwd \t\tVARCHAR(60),"
				+"family_id \t\tINT,"
				+"family_name\t\tVARCHAR(50),"
				+"user_head_ico \tVARCHAR(255),"
				+"router_addr \t\tVARCHAR(60),"
				+"router_sn \t\tVARCHAR(60),"
				+"sex \t\t\t\tTINYINT DEFAULT 0,"
				+"age\t\t\t\tSMALLINT,"
				+"birthday\t\t\tVARCHAR(25),"
				+"phone_number \tVARCHAR(15),"
				+"email \t\t\tVARCHAR(60),"
				+"permission \t\tINT,"
				+"note \t\t\tVARCHAR(255),"
				+"update_time\t\tVARCHAR(50),"
				+"nickname\t\t\tVARCHAR(50),"
				+"jss_phone\t\tVARCHAR(20),"
				+"is_remember_pwd\tTINYINT DEFAULT 0,"
				+"isEnablePush     TINYINT DEFAULT 1,"
				+"server_ip\t\tVARCHAR(255) DEFAULT \"\","
				+"isEnableGesture  TINYINT DEFAULT -1,"
				+"gesture\t\t\tVARCHAR(60) DEFAULT \"\","
				+"gesture_errs\t\tTINYINT DEFAULT 0,"
				+"gesture_stealth\tTINYINT DEFAULT 1,"
				+"push_duration\tINT DEFAULT 1,"
				+"is_allow_granted TINYINT DEFAULT 1,"
				+"custom_push_sound VARCHAR(255) DEFAULT \"\","
				+"custom_push_sound_name VARCHAR(255) DEFAULT \"\","
				+"UNIQUE(user_name))"
				);
		Log.println("=====After===create_user_info_table====");
	}
	
	/**
	 * Same layout as tb_user_info up to server_ip, without the gesture, push and sound columns.
	 * migrateUserInfoTable fills this table and renames it, so its columns become the rebuilt
	 * tb_user_info, and the columns it lacks must be added by ALTER TABLE afterwards.
	 */
	public void createTempUserInfoTable(SQLiteDatabase db){
		Log.println("========create_user_info_table====");
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_temp_user_info"
				+"(id \t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
				+"user_id \t\t\tINTEGER,"
				+"user_name \t\tVARCHAR(60),"
				+"user_pwd \t\tVARCHAR(60),"
				+"family_id \t\tINT,"
				+"family_name\t\tVARCHAR(50),"
				+"user_head_ico \tVARCHAR(255),"
				+"router_addr \t\tVARCHAR(60),"
				+"router_sn \t\tVARCHAR(60),"
				+"sex \t\t\t\tTINYINT DEFAULT 0,"
				+"age\t\t\t\tSMALLINT,"
				+"birthday\t\t\tVARCHAR(25),"
				+"phone_number \tVARCHAR(15),"
				+"email \t\t\tVARCHAR(60),"
				+"permission \t\tINT,"
				+"note \t\t\tVARCHAR(255),"
				+"update_time\t\tVARCHAR(50),"
				+"nickname\t\t\tVARCHAR(50),"
				+"jss_phone\t\tVARCHAR(20),"
				+"is_remember_pwd\tTINYINT DEFAULT 0,"
				+"isEnablePush     TINYINT DEFAULT 1,"
				+"server_ip\t\tVARCHAR(255) DEFAULT \"\","
				+"UNIQUE(user_name))"
				);
		Log.println("=====After===create_user_info_table====");
	}
	
	/**
	 * IR hub table keyed by a caller-supplied id: INT PRIMARY KEY is not SQLite's INTEGER PRIMARY
	 * KEY rowid alias, so no value is generated. The eight status columns default to 0.
	 * update_time, is_online, delta_time and ir_code are the columns onUpgrade adds for older
	 * files.
	 */
	public void createIrTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_ir"
				+"(id \t\t\t\tINT PRIMARY KEY,"
				+"type\t\t\t\tINT DEFAULT 0,"
				+"ir_serial_number VARCHAR(60) DEFAULT \"\","
				+"ir_name \t\t\tVARCHAR(60) DEFAULT \"\","
				+"name_2\t\t\tVARCHAR(50) DEFAULT \"\","
				+"name_3\t\t\tVARCHAR(50) DEFAULT \"\","
				+"ir_hidden_flag \ttinyint default 0,"
				+"family_id\t\tINT,"
				+"room_id\t\t\tINT DEFAULT 0,"
				+"status_1\t\t\tINT DEFAULT 0,"
				+"status_2\t\t\tINT DEFAULT 0,"
				+"status_3\t\t\tINT DEFAULT 0,"
				+"status_4\t\t\tINT DEFAULT 0,"
				+"status_5\t\t\tINT DEFAULT 0,"
				+"status_6\t\t\tINT DEFAULT 0,"
				+"status_7\t\t\tINT DEFAULT 0,"
				+"status_8\t\t\tINT DEFAULT 0,"
				+"update_time\t\tVARCHAR(25) DEFAULT \"\","
				+"is_online\t\tTINYINT DEFAULT 0,"
				+"delta_time\t\tINT DEFAULT 0,"
				+"ir_code \t\t\tTEXT DEFAULT \"\""
				+")");
	}
	
	/**
	 * There is no primary key or unique constraint, so repeated rows for the same device_sn and
	 * action_type are all kept.
	 */
	public void createDeviceStatusTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_device_status"
				+"(id \t\tINT,"
				+"device_type\tINT,"
				+"device_sn\tVARCHAR(50),"
				+"action_type\tINT,"
				+"route_pos\tINT,"
				+"value\t\tINT,"
				+"addtion_1\tVARCHAR(255),"
				+"update_time\tVARCHAR(20))"
				);
	}
	
	/**
	 * Rooms keyed by a caller-supplied INT id. family_id and ir_sn are plain columns with no
	 * foreign key, so nothing ties a room to an existing family or hub.
	 */
	public void createRoomTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_room"
				+"(id\t\t\tINT PRIMARY KEY,"
				+"name\t\t\tVARCHAR(60),"
				+"family_id\tINT,"
				+"ir_sn\t\tVARCHAR(60),"
				+"ico\t\t\tVARCHAR(255))"
				);
	}
    
    /**
     * Remote-control records keyed by a caller-supplied INT id. original_rc_id and user_id are
     * plain integers with no constraint linking them to other tables.
     */
    public void createRemoteControllerTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_remote_controller"
				+"(id \t\t\t\tINT PRIMARY KEY,"
				+"rc_name \t\t\tVARCHAR(100),"
				+"rc_pic  \t\t\tVARCHAR(200),"
				+"original_rc_id \tINT,"
				+"user_id\t\t\tINT,"
				+"update_time \t\tVARCHAR(50),"
				+"pages \t\t\tINT)"
				);
    }
    
    /**
     * Keys of a remote control, linked to it only by the rc_id value. left, top, right and bottom
     * are FLOAT and width, height, realW and realH are INT, all defaulting to -1; font_size
     * defaults to 14 and font_unit to the text 'sp'. onUpgrade never alters tb_key, so upgraded
     * files keep the column set they were created with.
     */
    public void createKeyTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_key"
				+"(id \t\t\tINT PRIMARY KEY,"
				+"code_type \tTINYINT DEFAULT 0,"
				+"key_code \tVARCHAR(512),"
				+"key_code2 \tVARCHAR(512),"
				+"rc_id \t\tINT,"
				+"key_name \tVARCHAR(60),"
				+"property_type \tINT,"
				+"original_id \tINT,"
				+"property_id  INT,"
				+"key_type \t\tTINYINT DEFAULT 0,"
				+"left \t\t\tFLOAT DEFAULT -1,"
				+"top \t\t\t\tFLOAT DEFAULT -1,"
				+"right \t\t\tFLOAT DEFAULT -1,"
				+"bottom \t\t\tFLOAT DEFAULT -1,"
				+"width \t\t\tINT DEFAULT -1,"
				+"height \t\t\tINT DEFAULT -1,"
				+"realW \t\t\tINT DEFAULT -1,"
				+"realH \t\t\tINT DEFAULT -1,"
				+"ico_type \t\tTINYINT DEFAULT 0,"
				+"ico_direction \tTINYINT DEFAULT 1,"
				+"ico \t\t\t\tVARCHAR(255),"
				+"bg_type \t\t\tTINYINT DEFAULT 0,"
				+"key_bg\t\t\tVARCHAR(255),"
				+"page \t\t\tINT DEFAULT 0,"
				+"text_bg\t\t\tTINYINT DEFAULT 0,"
				+"refresh_list\t\tVARCHAR(100),"
				+"font_size\t\tINT DEFAULT 14,"
				+"font_color\t\tINT DEFAULT 0,"
				+"font_unit\t\tVARCHAR(10) DEFAULT 'sp',"
				+"font_style\t\tVARCHAR(100)," 
				+"is_square\t\tTINYINT DEFAULT 0)"
				);
    }
    
    /**
     * Holds the same layout columns as tb_key, here all INT, linked by key_id. Without IF NOT
     * EXISTS, the statement fails when the table is already present.
     */
    public void createKeyPropertyTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE tb_key_propery"
				+"(id \t\t\t\tINT PRIMARY\u3000KEY,"
				+"key_id \t\t\tINT,"
				+"key_type \t\tTINYINT DEFAULT 0,"
				+"left \t\t\tINT DEFAULT -1,"
				+"top \t\t\t\tINT DEFAULT -1,"
				+"right \t\t\tINT DEFAULT -1,"
				+"bottom \t\t\tINT DEFAULT -1,"
				+"width \t\t\tINT DEFAULT -1,"
				+"height \t\t\tINT DEFAULT -1,"
				+"realW \t\t\tINT DEFAULT -1,"
				+"realH \t\t\tINT DEFAULT -1,"
				+"ico_type \t\tTINYINT DEFAULT 0,"
				+"ico_direction \tTINYINT DEFAULT 1,"
				+"ico \t\t\t\tVARCHAR(255),"
				+"bg_type \t\t\tTINYINT DEFAULT 0,"
				+"key_bg\t\t\tVARCHAR(255),"
				+"page \t\t\tINT DEFAULT 0)"
				);
    }
    
	/**
	 * Devices keyed by a caller-supplied INT id and tied to rc_id, room_id, type_id and family_id
	 * by value only. family_id is the column that older files receive by ALTER TABLE with DEFAULT
	 * 0.
	 */
	public void createDeviceTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_device"
				+"(id \t\t\t\tINT PRIMARY KEY,"
				+"device_name \t\tVARCHAR(100),"
				+"rc_id\t\t\tINT,"
				+"room_id \t\t\tINT,"
				+"type_id \t\t\tINT,"
				+"family_id\t\tINT)"
				);
	}
    
    /**
     * Device type names with their owning user_id, keyed by a caller-supplied INT id.
     */
    public void createDeviceTypeTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_device_type"
				+"(id \t\t\t\tINT PRIMARY KEY,"
				+"type_name \t\tVARCHAR(60),"
				+"user_id\t\t\tINT)"
				);
    }
    
    /**
     * Brand rows with two description columns, keyed by a caller-supplied INT id.
     */
    public void createDeviceBrandTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_device_brand"
				+"(id \t\t\t\tINT PRIMARY KEY,"
				+"description_cn \tVARCHAR(60),"
				+"description_en \tVARCHAR(60))"
				);
    }
    
    /**
     * Here INTEGER PRIMARY KEY is a rowid alias, so an insert without an id gets the next rowid,
     * unlike the INT keys of the neighbouring tables. type_id, brand_id and rc_id refer to other
     * tables by value only.
     */
    public void createDeviceModelTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_device_model"
				+"(id \t\t\t\t\t\tINTEGER PRIMARY KEY,"
				+"type_id \t\t\t\t\tINT,"
				+"brand_id \t\t\t\tINT,"
				+"description \t\t\t\tVARCHAR(60),"
				+"ref_pic_direction_path \tVARCHAR(200),"
				+"rc_id \t\t\t\t\tINT)"
				);
    }
    
    /**
     * Message table with an AUTOINCREMENT id. onUpgrade adds allow_family_id and family_name for
     * files below version 14, and sn for files below 15.
     */
    public void createInfoTable(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE IF NOT EXISTS tb_info"
				+"(id\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"
				+"sn\t\t\tVARCHAR(20) DEFAULT \"\","
				+"type \t\tINTEGER,"
				+"title \t\tVARCHAR(50),"
				+"content \t\tVARCHAR(255),"
				+"date_time \tVARCHAR(30),"
				+"flag \t\tTINYINT DEFAULT 0,"
				+"family_id \tINTEGER,"
				+"r_user_id \tINTEGER,"
				+"r_user_name \tINTEGER,"
				+"allow_family_id INTEGER DEFAULT 0,"
				+"family_name  VARCHAR(255) DEFAULT \"\")"
				);
    }
    
	/**
	 * Scenes keyed by a rowid alias. status defaults to 0, and week is a plain integer.
	 */
	public void createProfilesTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_profiles"
				+"(id\t\t INTEGER PRIMARY KEY,"
				+"name\t\t VARCHAR(15),"
				+"ico\t\t VARCHAR(50),"
				+"time\t\t VARCHAR(20),"
				+"week \t INTEGER,"
				+"family_id INTEGER,"
				+"status\t TINYINT DEFAULT 0)"
				);
	}
	
	/**
	 * Scene steps linked to tb_profiles only by the profiles_id value. Rows inserted without
	 * ir_type read back 224.
	 */
	public void createProfilesActionTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_profiles_action"
				+"(id\t\t\t\t INTEGER PRIMARY KEY,"
				+"profiles_id\t\t INTEGER,"
				+"device_type\t\t INTEGER,"
				+"device_id\t\t INTEGER,"
				+"action\t\t\t INTEGER,"
				+"addition_0\t\t INTEGER,"
				+"addition_1\t\t VARCHAR(60),"
				+"relative_time\t INTEGER,"
				+"device_name\t\t VARCHAR(100),"
				+"action_name\t\t VARCHAR(60),"
				+"relative_time_1\t INTEGER,"
				+"relative_time_2\t INTEGER,"
				+"ir_type\t\t\t INTEGER DEFAULT 224)"
				);
	}
	
	/**
	 * id is a rowid alias, and status and handle_status both default to 0 when an insert omits
	 * them.
	 */
	public void createJssTestTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_jss_test"
				+"(id\t\t\t\t INTEGER PRIMARY KEY,"
				+"user_id\t\t \t INTEGER,"
				+"cc_sn\t\t \t VARCHAR(60),"
				+"status\t\t \t INTEGER DEFAULT 0,"
				+"update_time\t\t VARCHAR(20),"
				+"notes\t\t     VARCHAR(50),"
				+"handler\t\t \t VARCHAR(255),"
				+"handle_status\t INTEGER DEFAULT 0,"
				+"handle_time\t\t VARCHAR(20),"
				+"handle_notes\t\t VARCHAR(255))"
				);
	}
	
	/**
	 * Stores user_id and cc_sn pairs under AUTOINCREMENT ids. Nothing is unique, so repeated pairs
	 * accumulate. onUpgrade creates this table only for files below version 2.
	 */
	public void createJssLastInputTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_jss_last_input"
				+"(id\t\t\t\t INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"user_id\t\t \t INTEGER,"
				+"cc_sn\t\t \t VARCHAR(60))"
				);
	}
	
	/**
	 * The CREATE already includes is_power, so files that get this table through onUpgrade (old
	 * versions below 4) need no ALTER. Files at versions 4 to 7 have the table without is_power
	 * and receive it by ALTER TABLE.
	 */
	public void createControlRcRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_control_rc_record"
				+"(id\t\t\t\t INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"device_id\t\t INTEGER,"
				+"tag\t\t\t\t INTEGER,"
				+"step\t\t\t\t INTEGER,"
				+"is_power\t\t\t INTEGER DEFAULT 0,"
				+"update_time\t\t VARCHAR(20))"
				);
	}
	
	/**
	 * Upload entries keyed by the text key, so a second insert with the same key fails on the
	 * primary key. Sizes are stored as VARCHAR text, not as numbers.
	 */
	public void createUploadRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_upload_record("
				+"key TEXT PRIMARY KEY,"
				+"to_path\tTEXT DEFAULT \"\","
				+"is_folder TINYINT DEFAULT 0,"
				+"total_size\tVARCHAR(100) DEFAULT \"\","
				+"transfer_size VARCHAR(100) DEFAULT \"\","
				+"update_date VARCHAR(25) DEFAULT \"\","
				+"action TINYINT DEFAULT 0,"
				+"user_id INTEGER)"
		);
	}
	
	/**
	 * Same columns as tb_upload_record minus user_id, but keyed by from_path. key is an ordinary
	 * column here, so many from_path rows can share one key.
	 */
	public void createUploadLinkRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_upload_link_record("
				+"key TEXT DEFAULT \"\","
				+"from_path TEXT PRIMARY KEY,"
				+"to_path\tTEXT DEFAULT \"\","
				+"is_folder TINYINT DEFAULT 0,"
				+"total_size\tVARCHAR(100) DEFAULT \"\","
				+"transfer_size VARCHAR(100) DEFAULT \"\","
				+"update_date VARCHAR(25) DEFAULT \"\","
				+"action TINYINT DEFAULT 0)"
		);
	}
	
	/**
	 * Mirrors tb_upload_record, except that key is declared VARCHAR(1024).
	 */
	public void createDownloadRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_download_record("
				+"key VARCHAR(1024) PRIMARY KEY,"
				+"to_path\tTEXT DEFAULT \"\","
				+"is_folder TINYINT DEFAULT 0,"
				+"total_size\tVARCHAR(100) DEFAULT \"\","
				+"transfer_size VARCHAR(100) DEFAULT \"\","
				+"update_date VARCHAR(25) DEFAULT \"\","
				+"action TINYINT DEFAULT 0,"
				+"user_id INTEGER)"
		);
	}
	
	/**
	 * Mirrors tb_upload_link_record for downloads, with one row per from_path.
	 */
	public void createDownloadLinkRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_download_link_record("
				+"key TEXT DEFAULT \"\","
				+"from_path TEXT PRIMARY KEY,"
				+"to_path\tTEXT DEFAULT \"\","
				+"is_folder TINYINT DEFAULT 0,"
				+"total_size\tVARCHAR(100) DEFAULT \"\","
				+"transfer_size VARCHAR(100) DEFAULT \"\","
				+"update_date VARCHAR(25) DEFAULT \"\","
				+"action TINYINT DEFAULT 0)"
		);
	}
	
	/**
	 * user_id is the primary key and a rowid alias, so at most one settings row exists per user.
	 * is_wifi defaults to 0 and is_view_img to 1.
	 */
	public void createFtpSettingTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_ftp_setting("
				+"user_id INTEGER PRIMARY KEY,"
				+"is_wifi TINYINT DEFAULT 0,"
				+"save_path TEXT DEFAULT \"\","
				+"is_view_img TINYINT DEFAULT 1)"
		);
	}
	
	/**
	 * Video records with AUTOINCREMENT ids. Sizes and progress are stored as text, and ipc_sn,
	 * total_size, dsize and curr_progress default to the text "0".
	 */
	public void createIpcVideoRecordTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_ipc_video_record"
				+"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"ipc_sn VARCHAR(60) DEFAULT \"0\","
				+"name VARCHAR(50),"
				+"name2 VARCHAR(50),"
				+"total_size VARCHAR(100) DEFAULT \"0\","
				+"dsize VARCHAR(100) DEFAULT \"0\","
				+"update_time VARCHAR(30),"
				+"dstatus INTEGER DEFAULT 0,"
				+"curr_progress VARCHAR(100) DEFAULT \"0\","
				+"user_id INTEGER DEFAULT 0,"
				+"local_path VARCHAR(255))"
				);
	}
	
	/**
	 * One row per lock serial_number. lock_type defaults to 1, and each of lock1 to lock8 defaults
	 * to 0.
	 */
	public void createDoorLockTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_door_lock("
				+"serial_number VARCHAR(20) PRIMARY KEY,"
				+"lock_type TINYINT DEFAULT 1,"
				+"lock1\t\t TINYINT DEFAULT 0,"
				+"lock2\t\t TINYINT DEFAULT 0,"
				+"lock3\t\t TINYINT DEFAULT 0,"
				+"lock4\t\t TINYINT DEFAULT 0,"
				+"lock5\t\t TINYINT DEFAULT 0,"
				+"lock6\t\t TINYINT DEFAULT 0,"
				+"lock7\t\t TINYINT DEFAULT 0,"
				+"lock8\t\t TINYINT DEFAULT 0,"
				+"addition\t\t VARCHAR(60))"
		);
	}
	
	/**
	 * Called with the stored version and the constructor's version when the stored one is lower.
	 * Only the first branch whose threshold exceeds oldVersion runs, so each branch repeats every
	 * later change. Example: oldVersion 12 fails the tests from < 2 through < 12, matches < 13,
	 * and runs createDoorLockTable followed by five ALTER TABLE statements. oldVersion 14 matches
	 * < 15 and only adds tb_info.sn. newVersion is only logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.println("====onUpgrade====oldVersion====" + oldVersion + "===newVersion==" + newVersion);
		// All statements of the chosen branch share one transaction, so the upgrade is applied
		// entirely or not at all.
		db.beginTransaction();
		
		try{

			// Each branch applies every schema change made after the given old version.
			if (oldVersion < 2) {
				// Files below version 2 also lack tb_jss_last_input, is_remember_pwd and the later
				// tb_ir columns. This branch therefore starts with those before the steps it
				// shares with the next branch.
				createJssLastInputTable(db);
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_remember_pwd TINYINT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN update_time VARCHAR(25) DEFAULT \"\"");
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN is_online TINYINT DEFAULT 0");
				createControlRcRecordTable(db);
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN delta_time INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				// server_ip must already exist in tb_user_info here, because migrateUserInfoTable
				// reads it by column index; that is why its ALTER TABLE comes on the line before.
				migrateUserInfoTable(db);
				createUploadRecordTable(db);
		        createUploadLinkRecordTable(db);
		        createDownloadRecordTable(db);
		        createDownloadLinkRecordTable(db);
		        createFtpSettingTable(db);
		        db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
		        // The gesture, push and sound columns are added after the rebuild, because the
		        // temporary table that replaced tb_user_info does not have them.
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 3) {
				// Version 2 files already have tb_jss_last_input and is_remember_pwd, so this
				// branch starts at the tb_ir columns.
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN update_time VARCHAR(25) DEFAULT \"\"");
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN is_online TINYINT DEFAULT 0");
				createControlRcRecordTable(db);
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN delta_time INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				migrateUserInfoTable(db);
				createUploadRecordTable(db);
		        createUploadLinkRecordTable(db);
		        createDownloadRecordTable(db);
		        createDownloadLinkRecordTable(db);
		        createFtpSettingTable(db);
		        db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 4) {
		        // Version 3 files already have update_time and is_online on tb_ir.
		        // tb_control_rc_record is created here with is_power already in it, so this branch
		        // has no ALTER for is_power.
		        createControlRcRecordTable(db);
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN delta_time INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				migrateUserInfoTable(db);
				createUploadRecordTable(db);
		        createUploadLinkRecordTable(db);
		        createDownloadRecordTable(db);
		        createDownloadLinkRecordTable(db);
		        createFtpSettingTable(db);
		        db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 5) {
				// From version 4 on, tb_control_rc_record exists without is_power, so this branch
				// and those through < 8 add it by ALTER TABLE.
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN delta_time INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_control_rc_record ADD COLUMN is_power INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				migrateUserInfoTable(db);
				Log.println("=====sdfsdfkj");
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 6) {
				// Same steps as the < 5 branch apart from its log line.
				db.execSQL("ALTER TABLE tb_ir ADD COLUMN delta_time INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_control_rc_record ADD COLUMN is_power INT DEFAULT 0");

				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				migrateUserInfoTable(db);
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 7) {
				// Version 6 files already have tb_ir.delta_time. From this branch on,
				// migrateUserInfoTable is not called, so tb_user_info keeps its rows and ids and
				// only gains columns.
				db.execSQL("ALTER TABLE tb_device ADD COLUMN family_id INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_control_rc_record ADD COLUMN is_power INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 8) {
				// Version 7 files already have tb_device.family_id.
				db.execSQL("ALTER TABLE tb_control_rc_record ADD COLUMN is_power INT DEFAULT 0");
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
		    } else if (oldVersion < 9) {
		    	// Version 8 files already have tb_control_rc_record.is_power.
		    	db.execSQL("ALTER TABLE tb_user_info ADD COLUMN server_ip VARCHAR(255) DEFAULT \"\"");
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 10) {
				// Version 9 files already have server_ip. The transfer tables, tb_ftp_setting and
				// ir_code start here.
				createUploadRecordTable(db);
			    createUploadLinkRecordTable(db);
			    createDownloadRecordTable(db);
			    createDownloadLinkRecordTable(db);
			    createFtpSettingTable(db);
			    db.execSQL("ALTER TABLE tb_ir ADD COLUMN ir_code TEXT DEFAULT \"\"");
			    db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 11) {
				// Version 10 files already have the transfer tables and tb_ir.ir_code, so only the
				// gesture column and the later changes remain.
				db.execSQL("ALTER TABLE tb_user_info ADD COLUMN isEnableGesture TINYINT DEFAULT -1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture VARCHAR(60) DEFAULT \"\"");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_errs TINYINT DEFAULT 0");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN gesture_stealth TINYINT DEFAULT 1");
	            db.execSQL("ALTER TABLE tb_user_info ADD COLUMN push_duration INT DEFAULT 1");
		        createIpcVideoRecordTable(db);
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
		    } else if (oldVersion < 12) {
		    	// Version 11 files already have the gesture and push_duration columns and
		    	// tb_ipc_video_record.
		    	db.execSQL("ALTER TABLE tb_user_info ADD COLUMN is_allow_granted TINYINT DEFAULT 1");
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
		    } else if (oldVersion < 13) {
		        // Version 12 files already have is_allow_granted.
		        createDoorLockTable(db);
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 14) {
				// Version 13 files already have tb_door_lock.
				db.execSQL("ALTER TABLE tb_info ADD COLUMN allow_family_id INTEGER DEFAULT 0");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN family_name INTEGER DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_user_info ADD COLUMN custom_push_sound_name VARCHAR(255) DEFAULT \"\"");
		        db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			} else if (oldVersion < 15) {
				// Version 14 files lack only tb_info.sn. A file already at 15 never reaches
				// onUpgrade when opened at the default version.
				db.execSQL("ALTER TABLE tb_info ADD COLUMN sn VARCHAR(20) DEFAULT \"\"");
			}
			// Reached only if every statement of the chosen branch succeeded. An ALTER TABLE that
			// adds a column already present raises an error and skips this line.
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			// The error is printed and not rethrown, so the caller sees a normal return.
			e.printStackTrace();
		}
		
		// Commits the branch if success was marked and otherwise rolls it back.
		db.endTransaction();
	}
	
	/**
	 * Rebuilds tb_user_info by copying each row into tb_temp_user_info, dropping the original and
	 * renaming the copy. Only the 21 columns read below move over. id is not copied, so rows get
	 * fresh AUTOINCREMENT ids in copy order. The method runs inside onUpgrade's transaction, so a
	 * failure part way rolls back the copies, the drop and the rename together.
	 */
	public void migrateUserInfoTable(SQLiteDatabase db){
		// The copy target has to exist before the inserts below.
		createTempUserInfoTable( db);
		// Reads every row with all its columns. The column indexes below are looked up once from
		// this cursor and reused for each row.
		Cursor cs = db.rawQuery("SELECT * FROM tb_user_info", null);
		
		// An empty table skips the copy, but the drop and rename below still run and leave an
		// empty rebuilt table.
		if(cs.moveToFirst()){
			
			// Each listed column must exist in tb_user_info. getColumnIndex returns -1 for a
			// missing one, the cursor getters then throw, and the caller's catch leaves the
			// upgrade rolled back.
			int user_id_index = cs.getColumnIndex("user_id");
			int user_name_index = cs.getColumnIndex("user_name");
			int user_pwd_index = cs.getColumnIndex("user_pwd" );
			int family_id_index = cs.getColumnIndex("family_id" );
			int family_name_index = cs.getColumnIndex("family_name" );
			int user_head_ico_index = cs.getColumnIndex("user_head_ico" );
			int router_addr_index = cs.getColumnIndex("router_addr" );
			int router_sn_index = cs.getColumnIndex("router_sn" );
			int sex_index = cs.getColumnIndex("sex" );
			int age_index = cs.getColumnIndex("age" );
			int birthday_index = cs.getColumnIndex("birthday" );
			int phone_number_index = cs.getColumnIndex("phone_number" );
			int email_index = cs.getColumnIndex("email" );
			int permission_index = cs.getColumnIndex("permission" );
			int note_index = cs.getColumnIndex("note" );
			int update_time_index = cs.getColumnIndex("update_time" );
			int nickname_index = cs.getColumnIndex("nickname" );
			int jss_phone_index = cs.getColumnIndex("jss_phone" );
			int is_remember_pwd_index = cs.getColumnIndex("is_remember_pwd" );
			int isEnablePush_index  = cs.getColumnIndex("isEnablePush" );  
			int server_ip_index  = cs.getColumnIndex("server_ip" );
			
			// One ContentValues object is reused, but every pass sets all 21 keys again, so no
			// value carries over from the previous row.
			ContentValues cv = new ContentValues();
			do{
				// Android's SQLite cursor returns 0 from getInt for SQL NULL, so a NULL user_id,
				// age or permission is copied as 0, while getString returns null and keeps NULL
				// text as NULL.
				cv.put("user_id", cs.getInt(user_id_index));
				cv.put("user_name", cs.getString(user_name_index));
				cv.put("user_pwd", cs.getString(user_pwd_index));
				cv.put("family_id", cs.getInt(family_id_index));
				cv.put("family_name", cs.getString(family_name_index));
				cv.put("user_head_ico", cs.getString(user_head_ico_index));
				cv.put("router_addr", cs.getString(router_addr_index));
				cv.put("router_sn", cs.getString(router_sn_index));
				cv.put("sex", cs.getInt(sex_index));
				cv.put("age", cs.getInt(age_index));
				cv.put("birthday", cs.getString(birthday_index));
				cv.put("phone_number", cs.getString(phone_number_index));
				cv.put("email", cs.getString(email_index));
				cv.put("permission", cs.getInt(permission_index));
				cv.put("note", cs.getString(note_index));
				cv.put("update_time", cs.getString(update_time_index));
				cv.put("nickname", cs.getString(nickname_index));
				cv.put("jss_phone", cs.getString(jss_phone_index));
				cv.put("is_remember_pwd", cs.getInt(is_remember_pwd_index));
				cv.put("isEnablePush", cs.getInt(isEnablePush_index));
				cv.put("server_ip", cs.getString(server_ip_index));
				
				try{
				// insert reports a constraint failure, such as a repeated user_name under UNIQUE,
				// by returning -1 rather than throwing, so that row is left out of the copy. The
				// catch keeps any exception that does escape from a single row from stopping the
				// loop.
				db.insert("tb_temp_user_info", null, cv);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}while(cs.moveToNext());
		}
		cs.close();
		
		// Dropping and renaming inside the caller's transaction means a later failure rolls them
		// back together with the copied rows.
		db.execSQL("DROP TABLE tb_user_info");
		// After the rename, tb_user_info has only the temporary table's columns, and the ALTER
		// TABLE statements that follow in the branch add the rest.
		db.execSQL("ALTER TABLE tb_temp_user_info RENAME TO tb_user_info");
	}
	
	/**
	 * Null-tolerant close of a handle from openDatabase. A later openDatabase call opens the file
	 * again through SQLiteOpenHelper.
	 */
	public void closeDatabase(SQLiteDatabase db){
		if(db != null){
			db.close();
		}
	}
  
}
