/*
 * Saves and reads login history records in the account table that XY_MyHelper creates. insert
 * looks for a row with the same phone, builds the column values (encrypting the password with
 * AESUtil when the record has one), then updates that row or adds a new one. queryAll reads every
 * row back, decrypting passwords that carry the fullName marker "2". Each call opens and closes
 * the database on its own, and exceptions are printed and swallowed, so callers see a failure only
 * as no change, 0 rows, or a null or partial list.
 */
package com.xy.common.xysdk.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.util.AESUtil;

import java.util.ArrayList;
import java.util.List;

public class XY_AccountDao {
    public static final String TABLE_NAME = "account";
    private XY_MyHelper helper;
    /**
     * Result of the phone lookup done by the latest insert call; it is reset to null at the start
     * of each call.
     */
    private String phone;
    private String AES_KEY = "YOUR_AES_KEY";

    public XY_AccountDao(Context context) {
        helper = new XY_MyHelper(context);
    }

    public void insert(XY_HistoryInfo info) {
        // Defaults to overwriting any existing row for the same phone.
        insert(info, true);
    }

    public void insert(XY_HistoryInfo info, boolean isOverride) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            phone = null;
            // If several rows match, the loop keeps the last one's phone; with no match, phone
            // stays null.
            Cursor cursor = db.query(TABLE_NAME, new String[]{"phone"}, "phone= ?", new String[]{info.getPhone()}, null, null, null);
            while (cursor.moveToNext()) {
                phone = cursor.getString(cursor.getColumnIndex("phone"));
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("phone", info.getPhone());
            // Only records whose ispasw is "1" and whose password is non-empty write the name
            // column; otherwise name is left out, so an update keeps the stored value.
            if (info.getIspasw().equals("1")) {
                if (!TextUtils.isEmpty(info.getPassword())) {
                    // The record's time is the third argument for both Encrypt and Decrypt, so
                    // queryAll can decrypt only while the stored time column is unchanged.
                    String pass = AESUtil.Encrypt(info.getPassword(), AES_KEY, info.getTime() + "");
                    values.put("name", pass);
                }
            }
            values.put("time", info.getTime());
            values.put("uid", info.getUid());
            values.put("token", info.getToken());
            values.put("type", info.getType());
            // Marks the row as written in this format: queryAll decrypts name only when fullName
            // is "2" and treats an empty fullName as "1".
            values.put("fullName", "2");
            values.put("autoToken", info.getAutoToken());
            // With an existing row: isOverride true updates it, false writes nothing. Without an
            // existing row a new row is always inserted.
            if (isOverride || TextUtils.isEmpty(phone)) {
                if (!TextUtils.isEmpty(phone)) {
                    String where = "phone=?";
                    String[] whereValue = {phone};
                    db.update(TABLE_NAME, values, where, whereValue);
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回受影响的行数
    public int delete(String phone) {
        int row = 0;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Appending "" turns a null phone into the string "null", so a null argument matches
            // only rows whose phone is literally that text.
            row = db.delete(TABLE_NAME, "phone=?", new String[]{phone + ""});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    public List<XY_HistoryInfo> queryAll() {
        // Stays null if opening the database or running the query throws; if a later row throws,
        // the rows read so far are returned.
        List<XY_HistoryInfo> list = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            list = new ArrayList<XY_HistoryInfo>();
            while (cursor.moveToNext()) {
                XY_HistoryInfo info = new XY_HistoryInfo();
                info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                info.setToken(cursor.getString(cursor.getColumnIndex("token")));
                info.setType(cursor.getString(cursor.getColumnIndex("type")));
                if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fullName")))) {
                    info.setIspasw("1");
                } else {
                    info.setIspasw(cursor.getString(cursor.getColumnIndex("fullName")));
                }
                String password = cursor.getString(cursor.getColumnIndex("name"));
                if (info.getIspasw().equals("2")) {
                    password = AESUtil.Decrypt(password, AES_KEY, info.getTime() + "");
                    info.setPassword(password);
                } else {
                    info.setPassword(password);
                }
                // Once the password has been handled, every returned record reports ispasw "1",
                // whatever the stored marker was.
                info.setIspasw("1");
                info.setAutoToken(cursor.getString(cursor.getColumnIndex("autoToken")));
                // Inserting at index 0 returns the rows in the reverse of cursor order.
                list.add(0, info);
            }
            db.close();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


}
