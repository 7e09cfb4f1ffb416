/*
 * Opens the database under its manifest name and, for each given model class, runs a CREATE TABLE
 * statement built from that class's table fields with Sugar's own naming and column-type helpers.
 * It then sets the version and closes the file before Sugar opens it.
 */
package com.telnenex.onionnews.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orm.util.ManifestHelper;
import com.orm.util.NamingHelper;
import com.orm.util.QueryBuilder;
import com.orm.util.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * 在SugarContext.init之前建好给定模型的表,并写入清单中的数据库版本,
 * 这样Sugar打开数据库时既不走onCreate也不走onUpgrade,不必扫描所有类来找模型
 */
public class SugarInit {

    public static void init(Context context, Class[] models) {
        SQLiteDatabase db = context.openOrCreateDatabase(ManifestHelper.getDatabaseName(context), Context.MODE_PRIVATE, null);
        for (Class model : models) {
            // 与Sugar建表时相同的表名、列名和列类型
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + NamingHelper.toSQLName(model)
                    + " ( ID INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : ReflectionUtil.getTableFields(model)) {
                String column = NamingHelper.toSQLName(field);
                // The Id field is skipped because the ID column is already declared as the
                // autoincrement primary key.
                if (!column.equalsIgnoreCase("Id")) {
                    sql.append(", ").append(column).append(" ").append(QueryBuilder.getColumnType(field.getType()));
                }
            }
            // IF NOT EXISTS leaves existing tables untouched, so running this again does nothing
            // to them, and fields added to a model later do not reach an existing table here.
            db.execSQL(sql.append(" )").toString());
        }
        // 只给新建的数据库写版本;旧版本的数据库留给Sugar升级
        if (db.getVersion() == 0) {
            db.setVersion(ManifestHelper.getDatabaseVersion(context));
        }
        // Closing the handle here leaves Sugar to open its own connection.
        db.close();
    }
}
