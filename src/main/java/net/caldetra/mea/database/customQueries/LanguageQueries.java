/*
 * A lazily created helper for queries over one set of Languages rows, a convention's or the global
 * one. Each method starts from languageSet, which adds the convention scope. The deletes run
 * directly in SQL without loading rows.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Languages;
import net.caldetra.mea.model.greenDao.LanguagesDao;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Language sets: a convention's, or the global one for a convId without content ("", "null").
 */
public class LanguageQueries {

    private static LanguageQueries sInstance;

    public static LanguageQueries getInstance() {
        if (sInstance == null) {
            sInstance = new LanguageQueries();
        }
        return sInstance;
    }

    public Languages getLanguageByKey(String language, String convId) {
        // limit(1) makes unique return the first matching row, or null when none matches, instead
        // of failing on several.
        return languageSet(convId).where(LanguagesDao.Properties.Language.eq(language)).limit(1).unique();
    }

    public void deleteCurrentLanguageSet(String convId) {
        // A convId without content makes this delete the global set, as deleteGlobalLanguageSet
        // does.
        languageSet(convId).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteGlobalLanguageSet() {
        languageSet(null).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private QueryBuilder<Languages> languageSet(String convId) {
        // When Utils.hasContent rejects convId, null is passed on and inConvention selects the
        // rows whose convention_id is null.
        return DatabaseController.getDaoSession().getLanguagesDao().queryBuilder().where(DatabaseController
                .inConvention(LanguagesDao.Properties.Convention_id, Utils.hasContent(convId) ? convId : null));
    }
}
