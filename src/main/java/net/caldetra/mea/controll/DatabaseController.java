/*
 * Holds the one greenDAO session for the process and the shared routine by which importer
 * subclasses bring a convention's rows in line with a JSON array from the server. init must run
 * before getDaoSession or any import. insertJSONArray first turns every JSON object into an entity
 * through the caller's ObjectInsert. It then deletes the convention's rows whose keys were not
 * reported and writes the items that differ from their stored row. inConvention supplies the
 * convention scope for both the delete here and other classes' queries.
 */
package net.caldetra.mea.controll;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the importers: the app's database session and the preferences.
 */
public class DatabaseController {

    private static final String TAG = "DatabaseController";

    /**
     * Null until init runs.
     */
    private static DaoSession sDaoSession;

    /**
     * Read when a subclass instance is constructed, so an importer made before
     * GlobalPreferences.init holds null here.
     */
    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /** Builds an entity from one JSON object and adds its id to ids. */
    public interface ObjectInsert<T> {
        /**
         * Ids must be added in the same order the entities are returned, since insertJSONArray
         * pairs ids.get(i) with the i-th entity.
         */
        T insert(List<Long> ids, JSONObject object) throws JSONException;
    }

    /** Tells whether two entities stand for the same thing. */
    public interface Comparable<T> {
        /**
         * Returning true skips the write of that item; the importers shown always return false, so
         * every item is rewritten.
         */
        boolean equals(T item, T other);
    }

    /**
     * Opens the app's database; called once at start. The session caches no entities, as the
     * importers delete rows in bulk, which would leave deleted entities in such a cache.
     */
    public static void init(Context context) {
        sDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "mea.db").getWritableDb())
                .newSession(IdentityScopeType.None);
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    /** The rows of the convention, or the global rows for a null convId. */
    public static WhereCondition inConvention(Property conventionId, Object convId) {
        // SQL's = NULL matches no row, so the global rows need IS NULL instead of eq.
        return convId == null ? conventionId.isNull() : conventionId.eq(convId);
    }

    /**
     * Makes the convention's rows of the dao the array's items: stored rows whose id the array no
     * longer holds are deleted, and each item is written unless its stored row equals it. An item
     * that can't be read leaves the stored rows as they are.
     */
    public <T> void insertJSONArray(JSONArray array, AbstractDao<T, Long> dao, ObjectInsert<T> objectInsert,
                                    Comparable<T> comparable, Long convId) {
        List<Long> ids = new ArrayList<>();
        List<T> items = new ArrayList<>();
        try {
            // Every item is parsed before any row is deleted, which is what leaves the table
            // untouched when one item fails.
            for (int i = 0; i < array.length(); i++) {
                items.add(objectInsert.insert(ids, array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "cannot import " + dao.getTablename() + ": " + e.getMessage());
            // The exception stops here; the caller returns normally and cannot tell that nothing
            // was imported.
            return;
        }

        Property conventionId = null;
        // Looks up the property named convention_id among the dao's columns; it becomes the scope
        // column of the delete below.
        for (Property property : dao.getProperties()) {
            if (property.name.equals("convention_id")) {
                conventionId = property;
            }
        }
        // Deletes the convention's rows whose key is not among the new ids: with stored keys 1, 2,
        // 3 and an array holding 2, 3, 4, only row 1 goes.
        dao.queryBuilder().where(inConvention(conventionId, convId), dao.getPkProperty().notIn(ids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        List<T> changedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // load matches the key alone, so a row with the same key under another convention also
            // counts as stored and is overwritten.
            T stored = dao.load(ids.get(i));
            if (stored == null || !comparable.equals(stored, items.get(i))) {
                changedItems.add(items.get(i));
            }
        }
        // One transaction; insertOrReplace overwrites the row with the same key, or any row
        // clashing on a unique index.
        dao.insertOrReplaceInTx(changedItems);
    }
}
