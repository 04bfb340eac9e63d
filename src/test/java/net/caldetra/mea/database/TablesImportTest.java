/*
 * Tests insertConfiguration on convention 7's tables: user groups, group nesting, whitelist,
 * ticket, person meta fields and their options, person list configuration, auth providers and
 * matchmaking lists. A first import stores every table. A second import updates the rows it lists
 * again and deletes the ones it no longer lists, together with the values that depend on them.
 * Rows of other conventions are left alone.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.model.greenDao.MatchingListHaveUserGroup;
import net.caldetra.mea.model.greenDao.MetaFields;
import net.caldetra.mea.model.greenDao.PersonMetaFields;
import net.caldetra.mea.model.greenDao.Ticket;

import org.junit.Test;

public class TablesImportTest extends ImportTest {

    /**
     * Builds one meta field's JSON, using the id as position and inside the key and name; a null
     * convId leaves out convention_id.
     */
    private static String field(long id, Long convId) {
        return "{\"field_id\": " + id + ", \"field_visibility\": \"all\", \"field_type\": \"text\", \"field_position\": " + id
                + ", \"readonly\": \"no\", \"required\": \"yes\", \"system_field\": \"no\", \"field_regex\": \"\","
                + " \"person_key\": \"key" + id + "\", \"options\": \"\", \"field_name\": \"Field " + id + "\", \"visible\": \"yes\""
                + (convId == null ? "" : ", \"convention_id\": " + convId) + "}";
    }

    /**
     * Builds an auth provider's JSON whose id doubles as its position; only the display name
     * varies.
     */
    private static String provider(long id, String name) {
        return "{\"provider_id\": " + id + ", \"type\": \"saml\", \"display_name\": \"" + name + "\", \"icon\": \"i.png\","
                + " \"color\": \"#000000\", \"background_color\": \"#FFFFFF\", \"position\": " + id + "}";
    }

    /**
     * Imports three fields, two for convention 7 and field 3 without one, plus two providers and a
     * list linked to groups 1 and 2.
     */
    private void importTables() {
        configurationData.insertConfiguration("""
                {"groups": [{"group_id": 1, "group_name": "Staff"}, {"group_id": 2, "group_name": "Press"}],
                 "group_is_in_group": [{"group_id": 2, "parent_group_id": 1}],
                 "whitelist": ["https://a.example", "https://b.example"],
                 "ticket": {"checkin_identifier": "email", "start": 1500},
                 "person_meta_fields": [%s, %s, %s],
                 "person_meta_field_options": [{"option_id": 1, "field_id": 1, "option_name": "S", "convention_id": 7},
                                               {"option_id": 2, "field_id": 1, "option_name": "M", "convention_id": 7}],
                 "person_list_configuration": {"convention_id": 7, "primary_id": 1},
                 "auth_provider": [%s, %s],
                 "matchmaking_lists": [{"list_id": 1, "list_name": "Buyers", "convention_id": 7, "groups": ["1", "2"]}]}
                """.formatted(field(1, 7L), field(2, 7L), field(3, null), provider(1, "Company"), provider(2, "Partner")), "7");
    }

    @Test
    public void conventionImportStoresEveryTable() {
        importTables();

        assertEquals(2, db().getUserGroupDao().count());
        assertEquals(1, db().getGroupIsInGroupDao().count());
        assertEquals(2, db().getWhiteListEntryDao().count());
        // The ticket JSON has no convention id, so it comes from the import's convId.
        Ticket ticket = db().getTicketDao().loadAll().get(0);
        assertEquals(7L, (long) ticket.getConvention_id());
        // start 1500 is stored as 1500000, a factor of 1000; with no end in the JSON, end stays
        // null.
        assertEquals(1500000L, (long) ticket.getStart());
        assertNull(ticket.getEnd());
        assertEquals(3, db().getMetaFieldsDao().count());
        // Field 3 has no convention_id in its JSON, so the column stays null.
        assertNull(db().getMetaFieldsDao().load(3L).getConvention_id());
        assertEquals(2, db().getMetaFieldOptionsDao().count());
        assertEquals(1L, (long) db().getPersonListConfigurationDao().loadAll().get(0).getPrimaryId());
        assertEquals(2, db().getSAMLDao().count());
        // One link row for each of the list's two groups.
        assertEquals(2, db().getMatchingListHaveUserGroupDao().count());
    }

    @Test
    public void secondImportUpdatesAndDeletesWhatIsNoLongerListed() {
        importTables();
        // Person values on fields 2 and 3, plus field 9 of convention 8, are set up to show what
        // the second import removes.
        db().getPersonMetaFieldsDao().insert(new PersonMetaFields(null, 40L, 2L, "kept"));
        db().getPersonMetaFieldsDao().insert(new PersonMetaFields(null, 40L, 3L, "dropped"));
        db().getMetaFieldsDao().insert(new MetaFields(9L, "all", "text", 9, false, false, false, "", "k", "", "Other", true, 8L));

        // Field 3 and provider 1 are left out, and the whitelist, ticket, options, list and
        // primary id all change.
        configurationData.insertConfiguration("""
                {"groups": [{"group_id": 1, "group_name": "Staff"}, {"group_id": 2, "group_name": "Press"}],
                 "group_is_in_group": [{"group_id": 2, "parent_group_id": 1}],
                 "whitelist": ["https://c.example"],
                 "ticket": {"start": 10, "end": 20},
                 "person_meta_fields": [%s, %s],
                 "person_meta_field_options": [{"option_id": 1, "field_id": 1, "option_name": "Small", "convention_id": 7}],
                 "person_list_configuration": {"convention_id": 7, "primary_id": 2},
                 "auth_provider": [%s],
                 "matchmaking_lists": [{"list_id": 3, "list_name": "Sellers", "convention_id": 7, "groups": ["2"]}]}
                """.formatted(field(1, 7L), field(2, 7L), provider(2, "Partner Login")), "7");

        assertEquals(2, db().getUserGroupDao().count());
        assertEquals(1, db().getGroupIsInGroupDao().count());
        assertEquals("https://c.example", db().getWhiteListEntryDao().loadAll().get(0).getUrl());
        assertEquals(1, db().getTicketDao().count());
        // end 20 becomes 20000 by the same factor, and there is still only one ticket row.
        assertEquals(20000L, (long) db().getTicketDao().loadAll().get(0).getEnd());
        // Field 3 is gone, while field 9 of convention 8 stays.
        assertNull(db().getMetaFieldsDao().load(3L));
        assertEquals("Other", db().getMetaFieldsDao().load(9L).getFieldName());
        // The value on the deleted field 3 went with it, and the one on field 2 remains.
        assertEquals(1, db().getPersonMetaFieldsDao().count());
        assertEquals("kept", db().getPersonMetaFieldsDao().loadAll().get(0).getValue());
        assertEquals(1, db().getMetaFieldOptionsDao().count());
        assertEquals("Small", db().getMetaFieldOptionsDao().load(1L).getOptionName());
        assertEquals(1, db().getPersonListConfigurationDao().count());
        assertEquals(2L, (long) db().getPersonListConfigurationDao().loadAll().get(0).getPrimaryId());
        assertEquals(1, db().getSAMLDao().count());
        assertEquals("Partner Login", db().getSAMLDao().load(2L).getDisplayName());
        // List 1 is replaced by list 3, and its links by a single link to group 2.
        assertEquals("Sellers", db().getMatchingListDao().loadAll().get(0).getName());
        MatchingListHaveUserGroup link = db().getMatchingListHaveUserGroupDao().loadAll().get(0);
        assertEquals(1, db().getMatchingListHaveUserGroupDao().count());
        assertEquals(3L, (long) link.getMatchingList_id());
        assertEquals(2L, (long) link.getUserGroup_id());

        // A global option import followed by an empty one leaves no option 5, and neither touches
        // convention 7's option 1.
        configurationData.insertConfiguration("{\"person_meta_field_options\": [{\"option_id\": 5, \"field_id\": 3, \"option_name\": \"Any\"}]}", "");
        configurationData.insertConfiguration("{\"person_meta_field_options\": []}", "");
        assertNull(db().getMetaFieldOptionsDao().load(5L));
        assertEquals("Small", db().getMetaFieldOptionsDao().load(1L).getOptionName());
    }
}
