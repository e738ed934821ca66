/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: the entry point that keeps
 * the application context and the database named by assets/litepal.xml.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePalApplication {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        helper = null;
    }

    public static Context getContext() {
        return context;
    }

    /** The database of litepal.xml's dbname, opened on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null)
            throw new IllegalStateException("LitePalApplication.initialize(Context) was not called");
        if (helper == null) {
            String name = "litepal";
            int version = 1;
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                Matcher m = Pattern.compile("<dbname\\s+value=\"([^\"]+)\"").matcher(xml);
                if (m.find())
                    name = m.group(1);
                m = Pattern.compile("<version\\s+value=\"(\\d+)\"").matcher(xml);
                if (m.find())
                    version = Integer.parseInt(m.group(1));
            } catch (Exception e) {
                // no litepal.xml: the default name
            }
            helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made as their models are first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // tables are made as their models are first used
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
