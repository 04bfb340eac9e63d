/*
 * Looks up a convention's ticket configuration; unlike the other query helpers it keeps no shared
 * instance, so callers create their own.
 */
package net.caldetra.mea.database.customQueries;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Ticket;
import net.caldetra.mea.model.greenDao.TicketDao;

public class TicketQueries {

    /** The convention's ticket configuration, or null. */
    public Ticket getTicketConfiguration(String convId) {
        // limit(1) makes unique give the first match instead of failing on several.
        return DatabaseController.getDaoSession().getTicketDao().queryBuilder()
                .where(TicketDao.Properties.Convention_id.eq(convId)).limit(1).unique();
    }
}
