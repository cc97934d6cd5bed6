/*
 * A class with no fields or methods; it carries no state.
 */
package com.quavivik.common.db;

public class EmptyClause {
}
