// Stands for xUtils 2's WhereBuilder (com.lidroid.xutils): a WHERE clause from a (column, operator, value)
// term; the value is kept apart as a bound parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().term(columnName, op, value);
    }

    public String toSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }

    private WhereBuilder term(String columnName, String op, Object value) {
        sql.append('"').append(columnName).append("\" ").append(op.trim()).append(" ?");
        // The value is kept apart as a ? argument, while xUtils 2 writes it into the SQL text.
        args.add(toSqlValue(value));
        return this;
    }

    /** The value a column holds for a Java value: enums by name, booleans as 1/0. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        return value;
    }
}
