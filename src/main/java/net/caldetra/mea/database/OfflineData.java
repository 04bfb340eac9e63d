/*
 * Stores a configuration's user groups and the links saying which group is in which. Both arrays
 * are parsed in full before anything is written, so a malformed entry throws JSONException with
 * the tables untouched. Rows are only added or replaced, never deleted.
 */
package net.caldetra.mea.database;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.GroupIsInGroup;
import net.caldetra.mea.model.greenDao.UserGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineData extends DatabaseController {

    /** Stores the configuration's user groups and which group is in which. */
    public void insertGroupFromConfig(JSONArray groups, JSONArray groupIsInGroup) throws JSONException {
        List<UserGroup> groupList = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            // group_id becomes the row key, so a group imported again has its name replaced.
            groupList.add(new UserGroup(group.getLong("group_id"), group.getString("group_name")));
        }
        List<GroupIsInGroup> groupInGroupList = new ArrayList<>();
        for (int i = 0; i < groupIsInGroup.length(); i++) {
            JSONObject link = groupIsInGroup.getJSONObject(i);
            groupInGroupList.add(new GroupIsInGroup(null, link.getLong("group_id"), link.getLong("parent_group_id")));
        }
        // Two separate transactions: the groups stay written even if writing the links then fails.
        getDaoSession().getUserGroupDao().insertOrReplaceInTx(groupList);
        getDaoSession().getGroupIsInGroupDao().insertOrReplaceInTx(groupInGroupList);
    }
}
