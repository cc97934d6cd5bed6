/*
 * Journal store that receives BIJournalData from AbstractJournalStore through doStore and routes
 * each record by log type. ACTIVITY, CLIENT, ERROR and EVENT records are inserted through the
 * shared BIJournalDBHelper. UPLOAD_FILE records go straight to JournalFileUploader, using the
 * context kept at construction.
 */
package com.quavivik.journalbi.journal.store;

import android.content.Context;

import com.quavivik.basejournal.store.AbstractJournalStore;
import com.quavivik.basejournal.store.JournalStorage;
import com.quavivik.basejournal.task.BusyCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.db.BIJournalDBHelper;
import com.quavivik.journalbi.journal.util.BILogger;
import com.quavivik.journalbi.journal.util.JournalFileUploader;

public class BIJournalStore extends AbstractJournalStore<BIJournalData> {
    private final BIJournalDBHelper dbHelper;
    private Context context;

    public BIJournalStore(Context context,BusyCounter counter, JournalStorage storePolicy, StoreResultListener listener) {
        super(counter, storePolicy, listener);
        BILogger.logError("store init.");
        this.context = context;
        dbHelper = BIJournalDBHelper.getInstance(context);
    }


    @Override
    protected boolean doStore(BIJournalData biJournalData, JournalStorage executePolicy) {
        BILogger.logError("onHandleStoreEvent.");
        // Null data is only logged; the check below then skips it, so nothing is stored.
        if (biJournalData == null) {
            BILogger.logWarn("onHandleStoreEvent: biJournalData is null.");
        }

        if (biJournalData != null && biJournalData.getLogType() != null) {
            switch (biJournalData.getLogType()) {
                case ACTIVITY:
                case CLIENT:
                case ERROR:
                case EVENT:
                    dbHelper.insertData(biJournalData);
                    break;
                case UPLOAD_FILE:
                    JournalFileUploader.uploadJournalFile(context,biJournalData);
                    break;
                // Any other log type, like a null log type, is dropped without logging.
                default:
                    break;
            }
        }

        // Returns false on every path, including successful inserts and uploads.
        return false;
    }



}
