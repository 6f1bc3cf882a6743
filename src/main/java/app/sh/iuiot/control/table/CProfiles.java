/*
 * Reads and writes two SQLite tables through a caller-supplied SQLiteDatabase: tb_profiles rows
 * become Profiles objects, and tb_profiles_action rows become ProfilesAction objects linked to a
 * profile by profiles_id. Each single-row save first checks whether the id exists, then either
 * updates that row or inserts a new one that keeps the caller's id. Saving the same object twice
 * therefore overwrites it rather than duplicating it. The bulk methods wrap those per-row saves in
 * one transaction and call setTransactionSuccessful before endTransaction, so an exception thrown
 * midway rolls back the whole batch. The class keeps no fields and builds every query by
 * concatenating its arguments into the SQL text.
 */
package app.sh.iuiot.control.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

public class CProfiles {
    /**
     * Returns null when no row has this id. The family id is not read from the row but taken from
     * UserInfo.familyId, so the object carries whatever that holds at call time. Status is
     * narrowed to a byte, so a stored 300 would read back as 44.
     */
    public Profiles findProfile(SQLiteDatabase db, int id) {
        Profiles profile = null;
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles WHERE id=" + id, null);
        int i_id = cursor.getColumnIndex("id");
        int i_name = cursor.getColumnIndex("name");
        int i_code = cursor.getColumnIndex("ico");
        int i_remark = cursor.getColumnIndex("time");
        int i_order = cursor.getColumnIndex("week");
        int i_type = cursor.getColumnIndex("status");
        if (cursor.moveToFirst()) {
            profile = new Profiles(cursor.getInt(i_id), cursor.getString(i_name), cursor.getString(i_code),
                    cursor.getString(i_remark), cursor.getInt(i_order), UserInfo.familyId, (byte) cursor.getInt(i_type));
        }
        cursor.close();
        return profile;
    }

    /**
     * Returns null, without querying, when family_id is zero or negative; otherwise returns a list
     * that is empty when nothing matches. Each profile gets family_id from the argument, which
     * equals the stored value because it is also the WHERE filter.
     */
    public ArrayList<Profiles> findProfilesByFamilyId(SQLiteDatabase db, int family_id) {
        ArrayList<Profiles> list = null;
        if (family_id > 0) {
            list = new ArrayList<>();
            String sql = "SELECT * FROM tb_profiles WHERE family_id=" + family_id;
            Cursor cursor = db.rawQuery(sql, null);
            Log.println("sql===" + sql + "===len===" + cursor.getCount());
            // Any exception while reading rows is printed and swallowed, so the caller receives
            // the profiles read before the failure instead of an error.
            try {
                int i_id = cursor.getColumnIndex("id");
                int i_name = cursor.getColumnIndex("name");
                int i_code = cursor.getColumnIndex("ico");
                int i_remark = cursor.getColumnIndex("time");
                int i_order = cursor.getColumnIndex("week");
                int i_type = cursor.getColumnIndex("status");
                Profiles profile;
                // Replaces the list made above with one sized to the row count. The earlier list
                // only keeps list non-null for the size log in the finally block if getColumnIndex
                // throws first.
                list = new ArrayList<>(cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        profile = new Profiles(cursor.getInt(i_id), cursor.getString(i_name), cursor.getString(i_code),
                                cursor.getString(i_remark), cursor.getInt(i_order), family_id, (byte) cursor.getInt(i_type));
                        list.add(profile);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                Log.println("===lists.size()======" + list.size());
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Swaps a family's profiles for the given list in one transaction. A null list returns false
     * and leaves the table alone, while an empty list deletes every profile of the family, commits
     * and returns true. Example: with three profiles where the second insert returns -1, result
     * becomes -1, nothing is committed and the old rows survive.
     */
    public boolean replaceProfilesByFamilyId(SQLiteDatabase db, ArrayList<Profiles> values, int family_id) {
        boolean flag = false;
        if (values != null) {
            db.beginTransaction();
            try {
                // The delete's boolean is ignored, so a family with no existing rows still
                // proceeds. After the delete, ids of this family are inserted fresh, but an id
                // still stored under another family is updated and moved to the family_id held by
                // that object.
                deleteProfilesByFamilyId(db, family_id);
                long result = 0;
                // The loop does not stop at the first failure; later profiles are still written
                // and then discarded together at endTransaction.
                for (Profiles v : values) {
                    if (saveProfile(db, v) < 0) {
                        result = -1;
                    }
                }
                // Each saveProfile result is a row id or -1 from an insert, or a count of 0 or 1
                // from an update, so result becomes -1 whenever any insert fails. When flag is
                // false the transaction ends without being marked
                // successful, so the delete above is rolled back too.
                flag = (result >= 0);
                if (flag) {
                    db.setTransactionSuccessful();
                }
            }
            finally {
                db.endTransaction();
            }
        }
        return flag;
    }

    /**
     * True only when at least one row was removed, so a family that simply had no profiles also
     * gives false.
     */
    public boolean deleteProfilesByFamilyId(SQLiteDatabase db, int family_id) {
        int flag = db.delete("tb_profiles", "family_id=" + family_id, null);
        return flag > 0;
    }

    /**
     * Saves every profile in one transaction and commits even when an individual insert returns
     * -1; only an exception thrown inside the loop rolls the batch back. A null list throws from
     * the for-each inside the try, so endTransaction still runs.
     */
    public long saveProfiles(SQLiteDatabase db, ArrayList<Profiles> values) {
        db.beginTransaction();
        try {
            for (Profiles v : values) {
                saveProfile(db, v);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
        return 0;
    }

    /**
     * Upsert keyed on id. When the id exists it returns the number of rows updated; otherwise it
     * returns the new row id from insert, or -1 if the insert fails. The insert writes v.getId()
     * explicitly, so the stored id matches the object rather than one SQLite assigns.
     */
    public long saveProfile(SQLiteDatabase db, Profiles v) {
        long result;
        if (hasProfile(db, v.getId())) {
            result = updateProfile(db, v);
        }
        else {
            ContentValues values = new ContentValues(7);
            values.put("id", v.getId());
            values.put("name", v.getName());
            values.put("ico", v.getIcon());
            values.put("time", v.getTime());
            values.put("week", v.getWeek());
            values.put("family_id", v.getFamilyId());
            values.put("status", v.getStatus());
            result = db.insert("tb_profiles", null, values);
        }
        return result;
    }

    /**
     * Overwrites every column but id on the row with v's id and returns the count of rows changed,
     * 0 when no such row exists. Unlike saveProfile, it never inserts.
     */
    public int updateProfile(SQLiteDatabase db, Profiles v) {
        ContentValues values = new ContentValues(6);
        values.put("name", v.getName());
        values.put("ico", v.getIcon());
        values.put("time", v.getTime());
        values.put("week", v.getWeek());
        values.put("family_id", v.getFamilyId());
        values.put("status", v.getStatus());
        return db.update("tb_profiles", values, "id=" + v.getId(), null);
    }

    /**
     * Changes only the name column and returns the number of rows changed, 0 for an unknown id.
     */
    public int updateProfileName(SQLiteDatabase db, int id, String name) {
        ContentValues values = new ContentValues(1);
        values.put("name", name);
        return db.update("tb_profiles", values, "id=" + id, null);
    }

    /**
     * Status is written from a byte, so it is stored in the range -128 to 127. findProfile reads
     * it back with the same byte cast.
     */
    public int updateProfileStatus(SQLiteDatabase db, int id, byte val) {
        ContentValues values = new ContentValues(1);
        values.put("status", val);
        return db.update("tb_profiles", values, "id=" + id, null);
    }

    /**
     * Returns an empty string, not null, when no profile has this id. A row whose time column is
     * NULL yields null from getString instead.
     */
    public String getProfileTime(SQLiteDatabase db, int id) {
        String time = "";
        Cursor cursor = db.rawQuery("SELECT time FROM tb_profiles WHERE id=" + id, null);
        if (cursor.moveToFirst()) {
            time = cursor.getString(cursor.getColumnIndex("time"));
        }
        cursor.close();
        return time;
    }

    /**
     * Writes only the time column and returns the count of rows changed; getProfileTime reads the
     * same column back.
     */
    public int updateProfileTime(SQLiteDatabase db, int id, String time) {
        ContentValues values = new ContentValues(1);
        values.put("time", time);
        return db.update("tb_profiles", values, "id=" + id, null);
    }

    /**
     * Returns 0 when no profile has this id, which cannot be told apart from a stored week of 0.
     * The column is read twice, once for the log and once for the result.
     */
    public int getProfileWeek(SQLiteDatabase db, int id) {
        int week = 0;
        Cursor cursor = db.rawQuery("SELECT week FROM tb_profiles WHERE id=" + id, null);
        if (cursor.moveToFirst()) {
            Log.println("===week===22===" + cursor.getInt(cursor.getColumnIndex("week")));
            week = cursor.getInt(cursor.getColumnIndex("week"));
        }
        Log.println("wee===" + week + "===len==" + cursor.getCount());
        cursor.close();
        return week;
    }

    /**
     * Writes only the week column and returns the count of rows changed.
     */
    public int updateProfileWeek(SQLiteDatabase db, int id, int val) {
        ContentValues values = new ContentValues(1);
        values.put("week", val);
        return db.update("tb_profiles", values, "id=" + id, null);
    }

    /**
     * Issues a delete on tb_profiles only and returns the number of rows removed. No statement
     * here touches tb_profiles_action; deleteActionsByProfilesId does that.
     */
    public int deleteProfile(SQLiteDatabase db, int id) {
        return db.delete("tb_profiles", "id=" + id, null);
    }

    /**
     * Existence test that saveProfile uses to choose between update and insert; true when at least
     * one row has this id.
     */
    public boolean hasProfile(SQLiteDatabase db, int id) {
        String sql = "SELECT * FROM tb_profiles WHERE id=" + id;
        Cursor cursor = db.rawQuery(sql, null);
        boolean flag = (cursor.getCount() > 0);
        cursor.close();
        return flag;
    }

    /**
     * True when the profile has at least one row in tb_profiles_action.
     */
    public boolean hasProfileActions(SQLiteDatabase db, int profiles_id) {
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE profiles_id=" + profiles_id, null);
        boolean flag = (cursor.getCount() > 0);
        cursor.close();
        return flag;
    }

    /**
     * Returns null without querying when profiles_id is zero or negative, and an empty list when
     * the profile has no actions. Rows come back sorted by relative_time, earliest first, and each
     * action carries the argument as its profiles_id. Unlike in findProfilesByFamilyId, exceptions
     * are not caught; the finally block only closes the cursor before they propagate.
     */
    public ArrayList<ProfilesAction> findActionsByProfilesId(SQLiteDatabase db, int profiles_id) {
        ArrayList<ProfilesAction> list = null;
        if (profiles_id > 0) {
            list = new ArrayList<>(0);
            Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE profiles_id=" + profiles_id + " ORDER BY relative_time ASC", null);
            try {
                // Column indexes are looked up only once at least one row exists.
                if (cursor.moveToFirst()) {
                    int i_id = cursor.getColumnIndex("id");
                    int i_device_type = cursor.getColumnIndex("device_type");
                    int i_device_id = cursor.getColumnIndex("device_id");
                    int i_action = cursor.getColumnIndex("action");
                    int i_addition0 = cursor.getColumnIndex("addition_0");
                    int i_addition1 = cursor.getColumnIndex("addition_1");
                    int i_relative_time = cursor.getColumnIndex("relative_time");
                    int i_device_name = cursor.getColumnIndex("device_name");
                    int i_action_name = cursor.getColumnIndex("action_name");
                    int i_relative_time_1 = cursor.getColumnIndex("relative_time_1");
                    int i_relative_time_2 = cursor.getColumnIndex("relative_time_2");
                    int i_ir_type = cursor.getColumnIndex("ir_type");
                    ProfilesAction action;
                    list = new ArrayList<>(cursor.getCount());
                    do {
                        action = new ProfilesAction(
                                cursor.getInt(i_id), profiles_id,
                                cursor.getInt(i_device_type), cursor.getInt(i_device_id), cursor.getInt(i_action),
                                cursor.getInt(i_addition0), cursor.getString(i_addition1), cursor.getInt(i_relative_time),
                                cursor.getString(i_device_name), cursor.getString(i_action_name),
                                cursor.getInt(i_relative_time_1), cursor.getInt(i_relative_time_2), cursor.getInt(i_ir_type));
                        list.add(action);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * device_types is pasted into the IN clause as is, so it must already be SQL list text; for
     * example, 3,7 gives device_type in(3,7). profiles_id is read from each row, so the result can
     * span many profiles, and no ORDER BY is applied.
     */
    public ArrayList<ProfilesAction> findActionsByDeviceTypes(SQLiteDatabase db, String device_types) {
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE device_type in(" + device_types + ")", null);
        int i_id = cursor.getColumnIndex("id");
        int i_profiles_id = cursor.getColumnIndex("profiles_id");
        int i_device_type = cursor.getColumnIndex("device_type");
        int i_device_id = cursor.getColumnIndex("device_id");
        int i_action = cursor.getColumnIndex("action");
        int i_addition0 = cursor.getColumnIndex("addition_0");
        int i_addition1 = cursor.getColumnIndex("addition_1");
        int i_relative_time = cursor.getColumnIndex("relative_time");
        int i_device_name = cursor.getColumnIndex("device_name");
        int i_action_name = cursor.getColumnIndex("action_name");
        int i_relative_time_1 = cursor.getColumnIndex("relative_time_1");
        int i_relative_time_2 = cursor.getColumnIndex("relative_time_2");
        int i_ir_type = cursor.getColumnIndex("ir_type");
        ArrayList<ProfilesAction> list = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ProfilesAction action = new ProfilesAction(
                        cursor.getInt(i_id), cursor.getInt(i_profiles_id),
                        cursor.getInt(i_device_type), cursor.getInt(i_device_id),
                        cursor.getInt(i_action), cursor.getInt(i_addition0),
                        cursor.getString(i_addition1), cursor.getInt(i_relative_time),
                        cursor.getString(i_device_name), cursor.getString(i_action_name),
                        cursor.getInt(i_relative_time_1), cursor.getInt(i_relative_time_2), cursor.getInt(i_ir_type));
                list.add(action);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Same mapping as findActionsByDeviceTypes, filtered to one profile. Unlike
     * findActionsByProfilesId, it runs the query for any profile id, including zero or negative
     * ones, and adds no ordering by relative_time.
     */
    public ArrayList<ProfilesAction> findActionsByProfilesIdAndDeviceTypes(SQLiteDatabase db, int profiles_id, String device_types) {
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE profiles_id=" + profiles_id + " AND device_type in(" + device_types + ")", null);
        int i_id = cursor.getColumnIndex("id");
        int i_profiles_id = cursor.getColumnIndex("profiles_id");
        int i_device_type = cursor.getColumnIndex("device_type");
        int i_device_id = cursor.getColumnIndex("device_id");
        int i_action = cursor.getColumnIndex("action");
        int i_addition0 = cursor.getColumnIndex("addition_0");
        int i_addition1 = cursor.getColumnIndex("addition_1");
        int i_relative_time = cursor.getColumnIndex("relative_time");
        int i_device_name = cursor.getColumnIndex("device_name");
        int i_action_name = cursor.getColumnIndex("action_name");
        int i_relative_time_1 = cursor.getColumnIndex("relative_time_1");
        int i_relative_time_2 = cursor.getColumnIndex("relative_time_2");
        int i_ir_type = cursor.getColumnIndex("ir_type");
        ArrayList<ProfilesAction> list = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ProfilesAction action = new ProfilesAction(
                        cursor.getInt(i_id), cursor.getInt(i_profiles_id),
                        cursor.getInt(i_device_type), cursor.getInt(i_device_id),
                        cursor.getInt(i_action), cursor.getInt(i_addition0),
                        cursor.getString(i_addition1), cursor.getInt(i_relative_time),
                        cursor.getString(i_device_name), cursor.getString(i_action_name),
                        cursor.getInt(i_relative_time_1), cursor.getInt(i_relative_time_2), cursor.getInt(i_ir_type));
                list.add(action);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the actions of one profile that target one device, with no ORDER BY, and an empty
     * list when there are none.
     */
    public ArrayList<ProfilesAction> findActionsByProfilesIdAndDeviceId(SQLiteDatabase db, int profiles_id, int device_id) {
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE profiles_id="
                + profiles_id + " AND device_id=" + device_id, null);
        int i_id = cursor.getColumnIndex("id");
        int i_profiles_id = cursor.getColumnIndex("profiles_id");
        int i_device_type = cursor.getColumnIndex("device_type");
        int i_device_id = cursor.getColumnIndex("device_id");
        int i_action = cursor.getColumnIndex("action");
        int i_addition0 = cursor.getColumnIndex("addition_0");
        int i_addition1 = cursor.getColumnIndex("addition_1");
        int i_relative_time = cursor.getColumnIndex("relative_time");
        int i_device_name = cursor.getColumnIndex("device_name");
        int i_action_name = cursor.getColumnIndex("action_name");
        int i_relative_time_1 = cursor.getColumnIndex("relative_time_1");
        int i_relative_time_2 = cursor.getColumnIndex("relative_time_2");
        int i_ir_type = cursor.getColumnIndex("ir_type");
        ArrayList<ProfilesAction> list = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                ProfilesAction action = new ProfilesAction(
                        cursor.getInt(i_id), cursor.getInt(i_profiles_id),
                        cursor.getInt(i_device_type), cursor.getInt(i_device_id),
                        cursor.getInt(i_action), cursor.getInt(i_addition0),
                        cursor.getString(i_addition1), cursor.getInt(i_relative_time),
                        cursor.getString(i_device_name), cursor.getString(i_action_name),
                        cursor.getInt(i_relative_time_1), cursor.getInt(i_relative_time_2), cursor.getInt(i_ir_type));
                list.add(action);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Appends to the caller's list instead of returning one, so existing entries stay and repeated
     * calls accumulate. A null list skips the query entirely. ids goes into IN(...) verbatim, for
     * example 4,9, and each loaded action is given the profiles_id argument whatever the row
     * stores.
     */
    public void loadActionsByIds(SQLiteDatabase db, String ids, int profiles_id, ArrayList<ProfilesAction> actions) {
        if (actions != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE id in(" + ids + ")", null);
            Log.println("cursor.length====" + cursor.getCount());
            if (cursor.moveToFirst()) {
                int i_id = cursor.getColumnIndex("id");
                int i_device_type = cursor.getColumnIndex("device_type");
                int i_device_id = cursor.getColumnIndex("device_id");
                int i_action = cursor.getColumnIndex("action");
                int i_addition0 = cursor.getColumnIndex("addition_0");
                int i_addition1 = cursor.getColumnIndex("addition_1");
                int i_relative_time = cursor.getColumnIndex("relative_time");
                int i_device_name = cursor.getColumnIndex("device_name");
                int i_action_name = cursor.getColumnIndex("action_name");
                int i_relative_time_1 = cursor.getColumnIndex("relative_time_1");
                int i_relative_time_2 = cursor.getColumnIndex("relative_time_2");
                int i_ir_type = cursor.getColumnIndex("ir_type");
                do {
                    ProfilesAction action = new ProfilesAction(
                            cursor.getInt(i_id), profiles_id,
                            cursor.getInt(i_device_type), cursor.getInt(i_device_id),
                            cursor.getInt(i_action), cursor.getInt(i_addition0),
                            cursor.getString(i_addition1), cursor.getInt(i_relative_time),
                            cursor.getString(i_device_name), cursor.getString(i_action_name),
                            cursor.getInt(i_relative_time_1), cursor.getInt(i_relative_time_2), cursor.getInt(i_ir_type));
                    actions.add(action);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Replaces a profile's actions in one transaction. The result is true only when old actions
     * were deleted, so filling a profile that had none returns false even though the new rows are
     * committed. Saves are committed whether or not each insert succeeds. A null list returns
     * false and changes nothing.
     */
    public boolean replaceActionsByProfilesId(SQLiteDatabase db, ArrayList<ProfilesAction> values, int profiles_id) {
        boolean flag = false;
        if (values != null) {
            db.beginTransaction();
            try {
                Log.println("update_profiles_actions==_profiles_id=" + profiles_id);
                flag = (deleteActionsByProfilesId(db, profiles_id) > 0);
                // Each action goes through saveAction, so an action whose id is still stored under
                // another profile is updated and moved to the profiles_id in v rather than
                // inserted.
                for (ProfilesAction v : values) {
                    saveAction(db, v);
                }
                Log.println("update_profiles_actions==_profiles_id==flag==" + flag);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        return flag;
    }

    /**
     * Returns the number of action rows removed, 0 for an unknown id.
     */
    public int deleteActionById(SQLiteDatabase db, int id) {
        return db.delete("tb_profiles_action", "id=" + id, null);
    }

    /**
     * Returns how many action rows the profile had; replaceActionsByProfilesId turns this count
     * into its result.
     */
    public int deleteActionsByProfilesId(SQLiteDatabase db, int profiles_id) {
        return db.delete("tb_profiles_action", "profiles_id=" + profiles_id, null);
    }

    /**
     * Returns -1 for a null list without opening a transaction; otherwise it returns the sum of
     * saveAction results, which mixes update counts with new row ids. For example, an update (1)
     * plus an insert with row id 20 gives 21, while one update plus one failed insert (-1) gives
     * 0. The total is therefore not a count of saved actions.
     */
    public long saveActions(SQLiteDatabase db, ArrayList<ProfilesAction> values) {
        long result = -1;
        if (values != null) {
            db.beginTransaction();
            try {
                result = 0;
                for (ProfilesAction v : values) {
                    result += saveAction(db, v);
                }
                // Reached only if no saveAction threw; otherwise endTransaction runs without this
                // mark and rolls everything back.
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Upsert keyed on id, as saveProfile is for profiles. An existing id goes to updateAction and
     * returns its row count; otherwise a full insert keeps v's id and returns the row id or -1.
     */
    public long saveAction(SQLiteDatabase db, ProfilesAction v) {
        long result;
        if (hasAction(db, v.getId())) {
            result = updateAction(db, v);
        }
        else {
            ContentValues values = new ContentValues(8);
            values.put("id", v.getId());
            values.put("profiles_id", v.getProfilesId());
            values.put("device_type", v.getDeviceType());
            values.put("device_id", v.getDeviceId());
            values.put("action", v.getAction());
            values.put("addition_0", v.getAddition0());
            values.put("addition_1", v.getAddition1());
            values.put("relative_time", v.getRelativeTime());
            values.put("device_name", v.getDeviceName());
            values.put("action_name", v.getActionName());
            values.put("relative_time_1", v.getRelativeTime1());
            values.put("relative_time_2", v.getRelativeTime2());
            // ir_type is stored as an unsigned byte value
            values.put("ir_type", v.getIrType() & 0xff);
            result = db.insert("tb_profiles_action", null, values);
        }
        return result;
    }

    /**
     * Unlike the insert in saveAction, this update leaves device_name and action_name as stored,
     * so an existing row keeps its old names. Returns the rows changed, 0 if the id is absent.
     */
    public int updateAction(SQLiteDatabase db, ProfilesAction v) {
        int flag;
        ContentValues values = new ContentValues(7);
        values.put("profiles_id", v.getProfilesId());
        values.put("device_type", v.getDeviceType());
        values.put("device_id", v.getDeviceId());
        values.put("action", v.getAction());
        values.put("addition_0", v.getAddition0());
        values.put("addition_1", v.getAddition1());
        values.put("relative_time", v.getRelativeTime());
        values.put("relative_time_1", v.getRelativeTime1());
        values.put("relative_time_2", v.getRelativeTime2());
        // The mask keeps only the low eight bits, so an ir type of -1 is written as 255 and a
        // value of 300 as 44.
        values.put("ir_type", v.getIrType() & 0xff);
        flag = db.update("tb_profiles_action", values, "id=" + v.getId(), null);
        Log.println("===update_profiles_action===flag====" + flag + "===id===" + v.getId());
        return flag;
    }

    /**
     * Test that saveAction uses to choose between update and insert; true when any action row has
     * this id.
     */
    public boolean hasAction(SQLiteDatabase db, int id) {
        Cursor cursor = db.rawQuery("SELECT * FROM tb_profiles_action WHERE id=" + id, null);
        boolean flag = (cursor.getCount() > 0);
        cursor.close();
        return flag;
    }

    // Names the scene screens use for the methods above.
    public long addProfile(SQLiteDatabase db, Profiles v) {
        // Because this delegates to saveProfile, adding a profile whose id already exists updates
        // that row instead of failing or duplicating it.
        return saveProfile(db, v);
    }

    /**
     * Keeps the rules of findProfilesByFamilyId, including null for a non-positive family id.
     */
    public ArrayList<Profiles> getProfiles(SQLiteDatabase db, int family_id) {
        return findProfilesByFamilyId(db, family_id);
    }

    /**
     * Keeps the rules of replaceProfilesByFamilyId, including rollback when any insert fails and
     * false for a null list.
     */
    public boolean replaceProfiles(SQLiteDatabase db, ArrayList<Profiles> values, int family_id) {
        return replaceProfilesByFamilyId(db, values, family_id);
    }

    /**
     * Returns null for a non-positive profile id; otherwise the actions are ordered by
     * relative_time.
     */
    public ArrayList<ProfilesAction> getActionsByProfile(SQLiteDatabase db, int profiles_id) {
        return findActionsByProfilesId(db, profiles_id);
    }

    /**
     * Returns the summed saveActions value, -1 for a null list.
     */
    public long saveProfileActions(SQLiteDatabase db, ArrayList<ProfilesAction> values) {
        return saveActions(db, values);
    }

    /**
     * Despite the name, actions whose id already exists are updated, not added again.
     */
    public long addActions(SQLiteDatabase db, ArrayList<ProfilesAction> values) {
        return saveActions(db, values);
    }

    /**
     * Like addActions, this also updates rows whose id already exists instead of inserting them.
     */
    public long insertActions(SQLiteDatabase db, ArrayList<ProfilesAction> values) {
        return saveActions(db, values);
    }

    /**
     * Same upsert behaviour and summed return as saveActions.
     */
    public long insertAll(SQLiteDatabase db, ArrayList<ProfilesAction> values) {
        return saveActions(db, values);
    }

    /**
     * Returns the number of action rows removed for this id.
     */
    public int deleteAction(SQLiteDatabase db, int id) {
        return deleteActionById(db, id);
    }
}
