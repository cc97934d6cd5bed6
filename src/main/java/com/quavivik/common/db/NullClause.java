/*
 * QueryBuilder.getHaving returns null whether or not one is set.
 */
package com.quavivik.common.db;

/**
 * HAVING子句占位，toString始终返回null
 *
 */
public class NullClause {
    @Override
    public String toString() {
        return null;
    }
}
