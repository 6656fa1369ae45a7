// Stands for xUtils 2's Selector (com.lidroid.xutils): a query over one entity class (where, order by, limit,
// offset) for DbUtils' finders.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy.add("\"" + columnName + "\" ASC");
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The clauses after "FROM table": WHERE, ORDER BY, LIMIT/OFFSET (values as ? parameters). */
    public String toClauses() {
        StringBuilder sb = new StringBuilder();
        if (whereBuilder != null) {
            sb.append(" WHERE ").append(whereBuilder.toSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        // A limit of 0 gives LIMIT 0 and no rows here, while xUtils 2 adds this clause only for a
        // limit above 0.
        if (limit >= 0 || offset > 0) {
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }

    public List<Object> getArgs() {
        return whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getArgs();
    }
}
