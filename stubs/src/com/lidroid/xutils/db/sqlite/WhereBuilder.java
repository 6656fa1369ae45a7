// Stands for xUtils 2's WhereBuilder (com.lidroid.xutils): a WHERE clause from a (column, operator, value)
// term; the value is kept apart as a bound parameter.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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
        String operator = op.trim().toUpperCase();
        sql.append('"').append(columnName).append("\" ");
        if (value == null) {
            sql.append("=".equals(operator) || "IS".equals(operator) ? "IS NULL" : "IS NOT NULL");
            return this;
        }
        if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> values = toList(value);
            sql.append(operator).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toSqlValue(values.get(i)));
            }
            sql.append(')');
        } else if ("BETWEEN".equals(operator)) {
            List<Object> values = toList(value);
            if (values.size() != 2) {
                throw new IllegalArgumentException("BETWEEN takes two values");
            }
            sql.append("BETWEEN ? AND ?");
            args.add(toSqlValue(values.get(0)));
            args.add(toSqlValue(values.get(1)));
        } else {
            sql.append(operator).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<Object>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /** The value a column holds for a Java value: enums by name, booleans as 1/0, dates as milliseconds. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }
}
