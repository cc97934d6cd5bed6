/*
 * Response model for the migration status request, whose Data carries an integer status and a
 * migration date string.
 */
package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.BaseApiRspModel;

/**
 * 迁移状态
 */

public class MigrationStatusRspModel extends BaseApiRspModel<MigrationStatusRspModel.Data> {

    /**
     * Values 0 to 3 that Data.getStatus() can be compared against.
     */
    public final static int MIGRATION_NO = 0;
    public final static int MIGRATION_ING = 1;
    public final static int MIGRATION_SUCCESS = 2;
    public final static int MIGRATION_FAILE = 3;

    public static class Data {
        private int status;
        private String migrationdate;

        public String getMigrationDate() {
            return migrationdate;
        }

        public int getStatus() {
            return status;
        }

        public void setMigrationDate(String date) {
            migrationdate = date;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
