/*
 * A final class with no members, so it defines no constants and cannot be subclassed.
 */
package com.quavivik.dict.framework.http.RspModel;

public final class RspModelConstants {
}
