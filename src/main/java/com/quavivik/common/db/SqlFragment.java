/*
 * Declares an SQL fragment type with no fields or behavior of its own.
 */
package com.quavivik.common.db;

public class SqlFragment
{
}
