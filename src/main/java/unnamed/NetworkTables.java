/*
 * Declares the network database's tables, a single cookie PrefTable named "table_cookie", and the
 * list that NetworkDbHelper.getTables returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class NetworkTables {

    /**
     * Cookie表
     */
    private static PrefTable cookieTable = new PrefTable(NetworkDbHelper.getInstance(), 1) {
        @Override
        public final String getTableName() {
            return "table_cookie";
        }

        @Override
        public final int getTableVersion() {
            return 1;
        }
    };

    private static List<DbTable> tables = new ArrayList<>();

    static {
        // Static initializers run in order, so cookieTable is built before it is added; this also
        // creates the NetworkDbHelper singleton.
        tables.add(cookieTable);
    }

    public static PrefTable getCookieTable() {
        return cookieTable;
    }

    public static List<DbTable> getTables() {
        return tables;
    }

}
