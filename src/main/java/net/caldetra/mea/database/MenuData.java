/*
 * A lazily created importer for a convention's menu entries. importMenu takes a text snapshot of
 * the stored menu, brings the rows in line with the JSON "items" array through insertJSONArray,
 * then snapshots again and reports whether the two differ. getMenu gives the entries ordered by
 * position, and describe turns them into the compared text.
 */
package net.caldetra.mea.database;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.MenuEntry;
import net.caldetra.mea.model.greenDao.MenuEntryDao;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuData extends DatabaseController {

    private static MenuData sInstance;

    public static MenuData getInstance() {
        if (sInstance == null) {
            sInstance = new MenuData();
        }
        return sInstance;
    }

    /** Stores the menu's items for the convention and tells whether the stored menu changed. */
    public boolean importMenu(JSONObject menu, Long convId) throws JSONException {
        if (menu == null) {
            return false;
        }
        // Taken before the import so the result compares the old rows with the new ones.
        String storedMenu = describe(getMenu(convId));
        // A missing "items" array throws here, before anything is written.
        insertJSONArray(menu.getJSONArray("items"), getDaoSession().getMenuEntryDao(), (ids, item) -> {
            ids.add(item.getLong("menu_id"));
            return new MenuEntry(item.getLong("menu_id"), item.getString("title"), item.getInt("position"), convId);
        }, (stored, item) -> false, convId);
        // Rows are rewritten either way, so only the text decides: the same ids, positions and
        // titles give false, while one changed title gives true. A failed parse leaves the rows
        // alone and so gives false.
        return !storedMenu.equals(describe(getMenu(convId)));
    }

    /** The convention's menu entries in their order. */
    public List<MenuEntry> getMenu(Long convId) {
        return getDaoSession().getMenuEntryDao().queryBuilder()
                .where(inConvention(MenuEntryDao.Properties.Convention_id, convId))
                .orderAsc(MenuEntryDao.Properties.Position).list();
    }

    /**
     * One line per entry (id, position and title) in getMenu's order, so moving an entry also
     * changes the text.
     */
    private static String describe(List<MenuEntry> entries) {
        StringBuilder text = new StringBuilder();
        for (MenuEntry entry : entries) {
            text.append(entry.getId()).append(' ').append(entry.getPosition()).append(' ').append(entry.getTitle()).append('\n');
        }
        return text.toString();
    }
}
