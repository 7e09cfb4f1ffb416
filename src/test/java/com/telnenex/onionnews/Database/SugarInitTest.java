package com.telnenex.onionnews.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarContext;
import com.orm.util.ManifestHelper;
import com.orm.util.NamingHelper;
import com.telnenex.onionnews.Database.models.CollectionNews;
import com.telnenex.onionnews.Database.models.NotificationDianzan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SugarInitTest {

    @Test
    public void givenModelsGetTheirTablesAndSugarScansNothing() {
        Context app = RuntimeEnvironment.getApplication();
        SugarInit.init(app, new Class[]{CollectionNews.class});
        SugarContext.init(app);
        try {
            new CollectionNews("7", "cover1.png", "", "生活", "早餐", "13800000001").save();
            assertEquals("7", SugarQuery.Query(CollectionNews.class, new String[]{"userId"}, "13800000001").get(0).articleId);
            // Sugar made no tables of its own: a model not given has none.
            SQLiteDatabase db = app.openOrCreateDatabase(ManifestHelper.getDatabaseName(app), Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("select name from sqlite_master where name = ?",
                    new String[]{NamingHelper.toSQLName(NotificationDianzan.class)});
            assertFalse(cursor.moveToFirst());
            cursor.close();
            db.close();
        } finally {
            SugarContext.terminate();
        }
    }
}
