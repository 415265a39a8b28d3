/*
 * Persists favorites and a list of new-upload cuisine ids in the SQLite database opened by
 * DataStoreSql, behind a lazily created singleton. Each favorite Recipe or Cuisine is wrapped in a
 * Favorite and Java-serialized to a blob. That blob is inserted as one row whose autoincrement key
 * becomes the favorite id. Reads deserialize every row newest first and copy the row key into each
 * Favorite; the recipe and cuisine lists filter that result by type. Each method opens the
 * database, works inside a transaction and closes it before returning, so no connection is held
 * between calls. getInstance must be called first, and the instance methods check this.
 */
package com.pelletra.kzl.sofiafoodparadise.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelletra.kzl.sofiafoodparadise.Utils;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DataStoreFormat implements DataStoreHelper,DataStoreNewUploadHelper {

    /**
     * Single shared instance. getInstance creates it and gives it its DataStoreSql under the class
     * lock.
     */
    private static DataStoreFormat instance = null;
    private DataStoreSql dataStoreSql = null;

    private DataStoreFormat() {
    }

    /**
     * Creates the instance on the first call only. The context passed on later calls is ignored,
     * because the stored DataStoreSql is kept.
     */
    public static DataStoreFormat getInstance(Context context) {
        synchronized (DataStoreFormat.class) {
            if (instance == null) {
                instance = new DataStoreFormat();
                instance.dataStoreSql = new DataStoreSql(context);
            }
            return instance;
        }
    }

    /**
     * Serializes a Favorite, and through it the wrapped Recipe or Cuisine, with Java object
     * serialization. The streams are flushed and closed before toByteArray so all object data is
     * in the array. Returns null when writing fails, for example when a wrapped object holds a
     * field that is not serializable.
     */
    private byte[] convertObjectToByteArray(Favorite object) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            bos.close();
            result = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(Utils.LOG_TAG, "Error..1" + e.toString());
        }
        return result;
    }

    /**
     * Reverse of convertObjectToByteArray: reads one Favorite back from a blob. Any failure,
     * including a null or corrupt blob, is logged and yields null, which getObject skips.
     */
    private Favorite readObject(byte[] object) {
        Favorite objectResult = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(object);
            ObjectInputStream ins = new ObjectInputStream(byteArrayInputStream);
            objectResult = (Favorite) ins.readObject();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(Utils.LOG_TAG, "Error.." + e.toString());
        }
        return objectResult;
    }

    /**
     * Wraps a Recipe or Cuisine in a new Favorite and stores it as one serialized row. Any other
     * object leaves both the type and the wrapped object null, but a row is still inserted. The
     * favorite id is not set here; the table's autoincrement key assigns it, and getObject reads
     * it back.
     */
    @Override
    public void setObject(Object object) {
        checkNullInstance();
        Favorite favorite = new Favorite();
        if (object instanceof Recipe) {
            favorite.setType(Favorite.TYPE.RECIPE);
        } else if (object instanceof Cuisine) {
            favorite.setType(Favorite.TYPE.CUISINE);
        }
        favorite.setFavoriteObject(object);
        SQLiteDatabase db = dataStoreSql.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        // If serialization failed this value is null, so the row gets a NULL blob, and getObject
        // later drops that row because readObject returns null for it.
        values.put(DataStoreSql.COL_FAVORITE_OBJECT, convertObjectToByteArray(favorite));
        db.insert(DataStoreSql.TB_FAVORITE, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public ArrayList<Favorite> getObject() {
        checkNullInstance();
        ArrayList<Favorite> favoriteObjectList = new ArrayList<>();
        // Newest first: the autoincrement key grows with each insert, so descending key order
        // lists the latest favorite first.
        String selectQuery = "SELECT  * FROM " + DataStoreSql.TB_FAVORITE + " ORDER BY " + DataStoreSql.COL_FAVORITE_ID + " DESC";
        SQLiteDatabase db = dataStoreSql.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        db.beginTransaction();
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the key and column 1 the blob, following the column order of the
                // CREATE TABLE statement. Rows that fail to deserialize are dropped. setId also
                // pushes the id into the wrapped Recipe or Cuisine.
                Favorite favorite = readObject(cursor.getBlob(1));
                if (favorite != null) {
                    favorite.setId(cursor.getInt(0));
                    favoriteObjectList.add(favorite);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return favoriteObjectList;
    }

    /**
     * Loads all favorites and keeps only the recipes, stamping each with its row id so the caller
     * can later pass that id to delete(int).
     */
    @Override
    public ArrayList<Recipe> getFavoriteRecipe() {
        ArrayList<Recipe> recipes = new ArrayList<>();
        ArrayList<Favorite> favorites = getObject();
        for (Favorite favorite : favorites) {
            if (favorite.getType() == Favorite.TYPE.RECIPE) {
                Recipe recipe = favorite.getRecipe();
                recipe.setFavoriteId(favorite.getId());
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    /**
     * Same filtering as getFavoriteRecipe, for cuisines.
     */
    @Override
    public ArrayList<Cuisine> getFavoriteCuisine() {
        ArrayList<Cuisine> cuisines = new ArrayList<>();
        ArrayList<Favorite> favorites = getObject();
        for (Favorite favorite : favorites) {
            if (favorite.getType() == Favorite.TYPE.CUISINE) {
                Cuisine cuisine = favorite.getCuisine();
                cuisine.setFavoriteId(favorite.getId());
                cuisines.add(cuisine);
            }
        }
        return cuisines;
    }

    /**
     * Deletes by the favorite's row id and returns 1 whatever count delete(int) reports, including
     * zero.
     */
    @Override
    public int delete(Favorite object) {
        delete(object.getId());
        return 1;
    }

    /**
     * Removes the row whose key equals id and returns the number of rows deleted, 0 when none
     * matches.
     */
    @Override
    public int delete(int id) {
        checkNullInstance();
        SQLiteDatabase db = dataStoreSql.getWritableDatabase();
        db.beginTransaction();
        // It's a good practice to use parameter ?, instead of concatenate string
        int result = db.delete(DataStoreSql.TB_FAVORITE, DataStoreSql.COL_FAVORITE_ID + '=' + id, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return result;
    }

    /**
     * Throws unless getInstance has set both the instance and its SQLite helper.
     */
    private void checkNullInstance() {
        if (instance == null || dataStoreSql == null) {
            throw new RuntimeException("Please call getInstance method to access at ".concat(getClass().toString()));
        }
    }

    /**
     * Records a cuisine id in the new-upload table. The table has no key or unique constraint, so
     * calling this twice with one id stores two rows; deleteNewUpload removes all of them.
     */
    @Override
    public void setNewUpload(int id) {
        // The new-upload methods lock on this singleton, so they run one at a time with each
        // other, though not with the favorite methods.
        synchronized (this) {
            checkNullInstance();
            SQLiteDatabase db = dataStoreSql.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(DataStoreSql.COL_NEW_CUISINE_ID, id);
            db.insert(DataStoreSql.TB_NEW_UPLOAD, null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Counts matching rows rather than reading them, so one or more rows with this id give true.
     */
    @Override
    public boolean isMatchNewUpload(int id) {
        synchronized (this) {
            String selectQuery = "SELECT  * FROM " + DataStoreSql.TB_NEW_UPLOAD + " Where " + DataStoreSql.COL_NEW_CUISINE_ID + "=" + id;
            SQLiteDatabase db = dataStoreSql.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            db.beginTransaction();
            boolean result = false;
            if (cursor != null) {
                result = cursor.getCount() > 0;
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            return result;
        }
    }

    /**
     * Deletes every new-upload row with this id. The removed count is discarded, so an id that is
     * not present changes nothing and reports nothing.
     */
    @Override
    public void deleteNewUpload(int id) {
        synchronized (this) {
            checkNullInstance();
            SQLiteDatabase db = dataStoreSql.getWritableDatabase();
            db.beginTransaction();
            db.delete(DataStoreSql.TB_NEW_UPLOAD, DataStoreSql.COL_NEW_CUISINE_ID + '=' + id, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
