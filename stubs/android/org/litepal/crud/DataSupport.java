/*
 * Stand-in for LitePal's DataSupport (org.litepal.crud), which no registry here serves: a model
 * that extends it is one row of a table named after its class, with a column for each of its
 * fields (String, numbers, boolean, Date), stored through android.database.sqlite.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    /** The row's id; a model's own long field "id" mirrors it. */
    long baseObjId;

    private static final Set<Class<?>> created = Collections.synchronizedSet(new HashSet<Class<?>>());
    /** The database that the tables in created were made in; another one starts afresh. */
    private static SQLiteDatabase createdIn;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when it was saved before. */
    public synchronized boolean save() {
        SQLiteDatabase db = db(getClass());
        ContentValues values = toValues(this);
        if (isSaved()) {
            db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(table(getClass()), null, values);
        if (id <= 0)
            return false;
        setId(this, id);
        return true;
    }

    /** Writes every field of this object to the row with the given id. */
    public synchronized int update(long id) {
        // Every field is written, default values included, whereas LitePal's update(id) skips
        // fields still at their default value and needs setToDefault to write those.
        return db(getClass()).update(table(getClass()), toValues(this), "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int delete() {
        if (!isSaved())
            return 0;
        int n = delete(getClass(), baseObjId);
        setId(this, 0);
        return n;
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** conditions: a where clause with ? placeholders, then its arguments; none deletes all. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int count(Class<?> modelClass) {
        return where().count(modelClass);
    }

    /** A query built up as LitePal's fluent calls build it. */
    public static class ClusterQuery {
        private final String[] conditions;
        private String order;
        private String limit;
        private String offset;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public ClusterQuery order(String column) {
            this.order = column;
            return this;
        }

        public ClusterQuery limit(int value) {
            this.limit = String.valueOf(value);
            return this;
        }

        public ClusterQuery offset(int value) {
            this.offset = String.valueOf(value);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String lim = limit == null ? (offset == null ? null : "-1") : limit;
            if (lim != null && offset != null)
                lim = offset + "," + lim;
            Cursor c = db(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, order, lim);
            List<T> list = new ArrayList<T>();
            try {
                while (c.moveToNext())
                    list.add(fromCursor(modelClass, c));
            } finally {
                c.close();
            }
            return list;
        }

        public <T> T findFirst(Class<T> modelClass) {
            limit(1);
            List<T> list = find(modelClass);
            return list.isEmpty() ? null : list.get(0);
        }

        public int count(Class<?> modelClass) {
            Cursor c = db(modelClass).query(table(modelClass), new String[]{"count(*)"}, clause(conditions), args(conditions), null, null, null);
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> k = c; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().equalsIgnoreCase("id"))
                    continue;
                if (sqlType(f.getType()) == null)
                    continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class)
            return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class)
            return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class)
            return "REAL";
        // A field of any other type, such as another model or a list, gets no column and is never
        // saved, whereas LitePal stores associations between models as foreign keys.
        return null;
    }

    private static SQLiteDatabase db(Class<?> c) {
        SQLiteDatabase db = LitePalApplication.getDatabase();
        if (db != createdIn) {
            created.clear();
            createdIn = db;
        }
        // Each table is made on its class's first use and never altered, so a field added to a
        // model later gets no column, whereas LitePal creates and upgrades its tables from the
        // mapping list and version in litepal.xml.
        if (!created.contains(c)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(c))
                sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
            db.execSQL(sql.append(')').toString());
            created.add(c);
        }
        return db;
    }

    private static ContentValues toValues(Object o) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(o.getClass())) {
                String k = f.getName().toLowerCase();
                Object x = f.get(o);
                if (x == null)
                    v.putNull(k);
                else if (x instanceof Date)
                    v.put(k, ((Date) x).getTime());
                else if (x instanceof Boolean)
                    v.put(k, ((Boolean) x) ? 1 : 0);
                else if (x instanceof Double || x instanceof Float)
                    v.put(k, ((Number) x).doubleValue());
                else if (x instanceof Number)
                    v.put(k, ((Number) x).longValue());
                else
                    v.put(k, x.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    private static void setId(Object o, long id) {
        ((DataSupport) o).baseObjId = id;
        for (Class<?> k = o.getClass(); k != null && k != DataSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == long.class)
                    f.setLong(o, id);
                else if (f.getType() == int.class)
                    f.setInt(o, (int) id);
                return;
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static <T> T fromCursor(Class<T> c, Cursor cursor) {
        try {
            T o = c.getDeclaredConstructor().newInstance();
            setId(o, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            for (Field f : columns(c)) {
                int i = cursor.getColumnIndex(f.getName().toLowerCase());
                if (i < 0 || cursor.isNull(i))
                    continue;
                Class<?> t = f.getType();
                if (t == String.class)
                    f.set(o, cursor.getString(i));
                else if (t == int.class || t == Integer.class)
                    f.set(o, cursor.getInt(i));
                else if (t == long.class || t == Long.class)
                    f.set(o, cursor.getLong(i));
                else if (t == short.class || t == Short.class)
                    f.set(o, cursor.getShort(i));
                else if (t == byte.class || t == Byte.class)
                    f.set(o, (byte) cursor.getInt(i));
                else if (t == boolean.class || t == Boolean.class)
                    f.set(o, cursor.getInt(i) != 0);
                else if (t == Date.class)
                    f.set(o, new Date(cursor.getLong(i)));
                else if (t == double.class || t == Double.class)
                    f.set(o, cursor.getDouble(i));
                else if (t == float.class || t == Float.class)
                    f.set(o, cursor.getFloat(i));
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
