/*
 * Builds the preference tables of the PrefDbHelper database as static anonymous subclasses of
 * PrefTable and IdPrefTable, each giving its table name and version 1. The tables are registered
 * in one list, which PrefDbHelper.getTables returns. Class initialisation creates the PrefDbHelper
 * singleton through getInstance, and the getters hand out the same table objects on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PrefTables {

    /**
     * 公共配置表
     */
    private static PrefTable commonTable = new PrefTable(PrefDbHelper.getInstance(), 0) {
        @Override
        public final String getTableName() {
            return "table_pref_common";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    /**
     * 用户ID表
     */
    private static IdPrefTable userIdTable = new IdPrefTable(PrefDbHelper.getInstance()) {
        @Override
        public final String getTableName() {
            return "table_pref_user_id";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    /**
     * 用户配置表
     */
    private static PrefTable userTable = new PrefTable(PrefDbHelper.getInstance(), 1) {
        @Override
        public final String getTableName() {
            return "table_pref_user";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    /**
     * 设置表
     */
    private static PrefTable settingTable = new PrefTable(PrefDbHelper.getInstance(), 1) {
        @Override
        public final String getTableName() {
            return "table_pref_setting";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    /**
     * 数据缓存表
     */
    private static PrefTable memCacheTable = new PrefTable(PrefDbHelper.getInstance(), 1) {
        @Override
        public final String getTableName() {
            return "table_pref_memcache";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    /**
     * Filled once by the static block and shared by every caller.
     */
    private static List<DbTable> tables = new ArrayList<>();

    static {
        // commonTable passes 0 as minInsertVersion; the other PrefTables here pass 1.
        tables.add(commonTable);
        // The only IdPrefTable in the list; its rows are keyed by id plus key and are written
        // through edit(id).
        tables.add(userIdTable);
        tables.add(userTable);
        // settingTable has no getter, so this list is the only way to reach it outside the class.
        tables.add(settingTable);
        tables.add(memCacheTable);
    }

    public static PrefTable getCommonTable() {
        return commonTable;
    }

    public static IdPrefTable getUserIdTable() {
        return userIdTable;
    }

    public static PrefTable getUserTable() {
        return userTable;
    }

    public static PrefTable getMemCacheTable() {
        return memCacheTable;
    }

    /**
     * Returns the list field itself, so changes by a caller affect every later caller.
     */
    public static List<DbTable> getTables() {
        return tables;
    }

}
