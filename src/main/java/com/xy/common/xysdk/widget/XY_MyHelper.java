/*
 * Opens the database file "xy_hayden.db" at schema version 3 and, on first creation, builds the
 * single account table that XY_AccountDao reads and writes.
 */
package com.xy.common.xysdk.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XY_MyHelper extends SQLiteOpenHelper {

    public XY_MyHelper(Context context) {
//CursorFactory指定在执行查询时获得一个游标实例的工厂类。设置为null，代表使用系统默认的工厂类
        super(context, "xy_hayden.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        db.execSQL("CREATE TABLE account(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone VARCHAR(50)," +
                "name VARCHAR(50)," +
                "time INTEGER(50)," +
                "fullName VARCHAR(20)," +
                "uid VARCHAR(120)," +
                "token VARCHAR(120)," +
                "type VARCHAR(120)," +
                "ispasw VARCHAR(10)," +
                "autoToken VARCHAR(120)" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
