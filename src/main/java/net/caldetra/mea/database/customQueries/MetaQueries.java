/*
 * A lazily created helper that looks up the person list configuration of one convention.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PersonListConfiguration;
import net.caldetra.mea.model.greenDao.PersonListConfigurationDao;

public class MetaQueries {

    private static MetaQueries sInstance;

    public static MetaQueries getInstance() {
        if (sInstance == null) {
            sInstance = new MetaQueries();
        }
        return sInstance;
    }

    /** The convention's person list configuration, or null. */
    public PersonListConfiguration getPersonListConfiguration(String convId) {
        // limit(1) makes unique give the first of several matching rows instead of failing, and
        // null when none matches.
        return DatabaseController.getDaoSession().getPersonListConfigurationDao().queryBuilder()
                .where(PersonListConfigurationDao.Properties.Convention_id.eq(convId)).limit(1).unique();
    }
}
