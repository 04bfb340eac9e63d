/*
 * Describes the app's SQLite tables as a greenDAO schema and turns it into entity and DAO source
 * files; it runs before compilation with the output folder as its only argument. main makes sure
 * the folder exists and adds every entity and its columns to one Schema. It then hands that schema
 * to DaoGenerator.generateAll in a single call at the end. The helper unique attaches a two-column
 * unique index to an entity. Columns are added in the order the generated constructors take them,
 * which the importers rely on: new DashboardRow(id, type, position, convId) follows the id, type,
 * position, convention_id order given here.
 */
import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Index;
import org.greenrobot.greendao.generator.Property;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO schema for the app. Run at build time (phase generate-sources) by
 * exec-maven-plugin as a single-file source program:
 *   java -cp <compile classpath> src/greendao/MeaDaoGenerator.java target/generated-sources/greendao
 */
public class MeaDaoGenerator {

    /**
     * Stored with the database. DaoMaster.DevOpenHelper, which DatabaseController.init opens the
     * database with, drops and recreates every table when this number differs from the stored one,
     * so raising it discards all local rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void main(String[] args) throws Exception {
        // The output folder is the first program argument; started without one, this throws before
        // anything is generated.
        File outDir = new File(args[0]);
        // DaoGenerator refuses to write into a folder that does not exist.
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            // Reached only when the path is not a folder and mkdirs could not create it, so
            // generation never starts into a missing folder.
            throw new IllegalStateException("cannot create " + outDir);
        }

        // The second argument is the Java package the generated classes are written into and that
        // the app imports them from.
        Schema schema = new Schema(SCHEMA_VERSION, "net.caldetra.mea.model.greenDao");

        // A colour re-imported under the same name and convention replaces the old row.
        Entity colors = schema.addEntity("Colors");
        // addIdProperty adds a Long primary key named id; when an entity is inserted with a null
        // id, SQLite assigns the key.
        colors.addIdProperty();
        Property colorsName = colors.addStringProperty("name").getProperty();
        colors.addIntProperty("color");
        // convention_id is added inside the call, after color, so it is the last column and the
        // last constructor argument. An insertOrReplace that clashes on the (name, convention_id)
        // pair makes SQLite delete the old row first.
        unique(colors, colorsName, colors.addLongProperty("convention_id").getProperty());

        Entity convention = schema.addEntity("Convention");
        // Here the server's convention id itself is the primary key rather than a separate id
        // column, as with day_id and optionId below.
        convention.addLongProperty("convention_id").primaryKey();
        // The loops only shorten the code: the strings are added in array order and join_group
        // sits between the two groups, which fixes the generated constructor's argument order.
        for (String name : new String[]{"convention_name", "convention_description", "convention_feature_image",
                "convention_language", "convention_city", "convention_country"}) {
            convention.addStringProperty(name);
        }
        convention.addLongProperty("join_group");
        for (String name : new String[]{"convention_visible", "convention_start", "convention_end", "timezone",
                "is_global", "is_community"}) {
            convention.addStringProperty(name);
        }
        convention.addLongProperty("group_id");

        Entity day = schema.addEntity("Day");
        day.addLongProperty("day_id").primaryKey();
        day.addStringProperty("day_date");
        day.addLongProperty("convention_id");

        Entity languages = schema.addEntity("Languages");
        languages.addIdProperty();
        languages.addStringProperty("language");
        languages.addBooleanProperty("isDefault");
        languages.addBooleanProperty("isActive");
        languages.addLongProperty("convention_id");

        Entity localization = schema.addEntity("Localization");
        localization.addIdProperty();
        localization.addStringProperty("key");
        localization.addStringProperty("value");
        localization.addLongProperty("convention_id");

        Entity matchingList = schema.addEntity("MatchingList");
        matchingList.addIdProperty();
        matchingList.addStringProperty("name");
        matchingList.addLongProperty("convention_id");

        Entity matchingListHaveUserGroup = schema.addEntity("MatchingListHaveUserGroup");
        matchingListHaveUserGroup.addIdProperty();
        matchingListHaveUserGroup.addLongProperty("userGroup_id");
        matchingListHaveUserGroup.addLongProperty("matchingList_id");
        matchingListHaveUserGroup.addLongProperty("convention_id");

        Entity metaFields = schema.addEntity("MetaFields");
        metaFields.addIdProperty();
        metaFields.addStringProperty("visibility");
        metaFields.addStringProperty("type");
        metaFields.addIntProperty("position");
        metaFields.addBooleanProperty("readOnly");
        metaFields.addBooleanProperty("required");
        metaFields.addBooleanProperty("isSystemField");
        metaFields.addStringProperty("fieldRegex");
        metaFields.addStringProperty("personKey");
        metaFields.addStringProperty("options");
        metaFields.addStringProperty("fieldName");
        metaFields.addBooleanProperty("visible");
        metaFields.addLongProperty("convention_id");

        Entity metaFieldOptions = schema.addEntity("MetaFieldOptions");
        metaFieldOptions.addLongProperty("optionId").primaryKey();
        metaFieldOptions.addLongProperty("fieldId");
        metaFieldOptions.addIntProperty("position");
        metaFieldOptions.addStringProperty("optionName");
        metaFieldOptions.addLongProperty("convention_id");

        Entity personListConfiguration = schema.addEntity("PersonListConfiguration");
        personListConfiguration.addIdProperty();
        personListConfiguration.addLongProperty("convention_id");
        personListConfiguration.addLongProperty("primaryId");
        personListConfiguration.addLongProperty("secondId");

        // A person's value of a meta field.
        Entity personMetaFields = schema.addEntity("PersonMetaFields");
        personMetaFields.addIdProperty();
        personMetaFields.addLongProperty("personId");
        personMetaFields.addLongProperty("fieldId");
        personMetaFields.addStringProperty("value");

        Entity saml = schema.addEntity("SAML");
        saml.addIdProperty();
        saml.addStringProperty("type");
        saml.addStringProperty("displayName");
        saml.addStringProperty("icon");
        saml.addStringProperty("textColor");
        saml.addStringProperty("backgroundColor");
        saml.addIntProperty("position");
        saml.addBooleanProperty("use_external");

        Entity ticket = schema.addEntity("Ticket");
        ticket.addIdProperty();
        ticket.addLongProperty("convention_id");
        ticket.addStringProperty("checkInIdentifier");
        ticket.addBooleanProperty("lockSceenDisplay");
        ticket.addLongProperty("start");
        ticket.addLongProperty("end");

        Entity whiteListEntry = schema.addEntity("WhiteListEntry");
        whiteListEntry.addIdProperty();
        whiteListEntry.addStringProperty("url");

        Entity userGroup = schema.addEntity("UserGroup");
        userGroup.addIdProperty();
        userGroup.addStringProperty("name");

        // Which group is in which; the same pair imported again replaces the old row.
        Entity groupIsInGroup = schema.addEntity("GroupIsInGroup");
        groupIsInGroup.addIdProperty();
        // OfflineData inserts links with a null id, so it is this index on (group_id,
        // parent_group_id), not the key, that keeps one row per pair.
        unique(groupIsInGroup, groupIsInGroup.addLongProperty("group_id").getProperty(),
                groupIsInGroup.addLongProperty("parent_group_id").getProperty());

        Entity menuEntry = schema.addEntity("MenuEntry");
        menuEntry.addIdProperty();
        menuEntry.addStringProperty("title");
        menuEntry.addIntProperty("position");
        menuEntry.addLongProperty("convention_id");

        Entity dashboardRow = schema.addEntity("DashboardRow");
        // DashboardRow and MenuEntry take their id from the server's row_id and menu_id, which
        // insertJSONArray relies on to find and delete stale rows.
        dashboardRow.addIdProperty();
        dashboardRow.addStringProperty("type");
        dashboardRow.addIntProperty("position");
        dashboardRow.addLongProperty("convention_id");

        // generateAll writes the sources under the output folder, in folders that follow the
        // package given to the Schema.
        new DaoGenerator().generateAll(schema, outDir.getPath());
    }

    /**
     * Builds one index over both properties in the given order and marks it unique; it only takes
     * effect once added to the entity, before generateAll runs.
     */
    private static void unique(Entity entity, Property first, Property second) {
        Index index = new Index();
        index.addProperty(first);
        index.addProperty(second);
        index.makeUnique();
        entity.addIndex(index);
    }
}
