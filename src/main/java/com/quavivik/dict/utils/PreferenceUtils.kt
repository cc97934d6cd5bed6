/*
 * Wraps SharedPreferences reads, writes and removals as Context extensions and top-level
 * functions, in two families. Scoped calls choose a file for each signed-in user, and unscoped
 * calls use one shared file. Each getter and setter passes its key and optional file name to
 * getUserPrefs or getPrefs, which pick the file. The getter then reads with the given default, or
 * the setter writes through apply. Because apply updates the in-memory copy at once, a read right
 * after a put in the same process sees the new value. The JvmName makes Java callers reach these
 * functions through a class named PreferenceUtils.
 */
@file:JvmName("PreferenceUtils")

package com.quavivik.dict.utils

import android.content.Context
import android.content.SharedPreferences
import com.quavivik.account.AccountManager

/**
 * Evaluates to "com_quavivik_dict" and serves as the base for every preferences file name below.
 */
val prefix = "com.quavivik.dict".replace('.', '_')

@JvmOverloads
fun Context.getScopedString(key: String, defValue: String = "", name: String? = null): String? = getUserPrefs(name).getString(key, defValue)

/**
 * The same name must be passed on read and write. A value put under a name is not seen by a read
 * without it, because that read looks in the user's own file.
 */
@JvmOverloads
fun Context.putScopedString(key: String, value: String, name: String? = null) = getUserPrefs(name).edit().putString(key, value).apply()

@JvmOverloads
fun Context.getScopedLong(key: String, default: Long = 0, name: String? = null): Long = getUserPrefs(name).getLong(key, default)

@JvmOverloads
fun Context.getScopedInt(key: String, default: Int = 0, name: String? = null): Int = getUserPrefs(name).getInt(key, default)

@JvmOverloads
fun Context.getScopedFloat(key: String, default: Float = 0.toFloat(), name: String? = null): Float = getUserPrefs(name).getFloat(key, default)

@JvmOverloads
fun Context.getScopedBoolean(key: String, default: Boolean = false, name: String? = null): Boolean = getUserPrefs(name).getBoolean(key, default)

@JvmOverloads
fun Context.putScopedLong(key: String, value: Long, name: String? = null) = getUserPrefs(name).edit().putLong(key, value).apply()

@JvmOverloads
fun Context.putScopedInt(key: String, value: Int, name: String? = null) = getUserPrefs(name).edit().putInt(key, value).apply()

@JvmOverloads
fun Context.putScopedFloat(key: String, value: Float, name: String? = null) = getUserPrefs(name).edit().putFloat(key, value).apply()

@JvmOverloads
fun Context.putScopedBoolean(key: String, value: Boolean, name: String? = null) = getUserPrefs(name).edit().putBoolean(key, value).apply()

@JvmOverloads
fun Context.removeScoped(key: String, name: String? = null) = getUserPrefs(name).run {
    // The contains check skips opening an editor when the key is absent, so removing a missing key
    // writes nothing.
    if (contains(key)) edit().remove(key).apply()
}

//Shared preferences scope current user.
private fun getUserId(): Long {
    // Every logged-out session maps to id 0, so all their scoped values share the file
    // com_quavivik_dict_0.
    val usrMgr = AccountManager.getInstance()
    return if (usrMgr.isLogin) usrMgr.userId else 0
}

/**
 * Without a name the file is per user, e.g. "com_quavivik_dict_42" for user 42. A null or empty
 * name counts as absent. A non-empty name is used as is and drops the user scoping.
 */
private fun Context.getUserPrefs(name: String?): SharedPreferences = getSharedPreferences(if (name.isNullOrEmpty()) "${prefix}_${getUserId()}" else name.orEmpty(), Context.MODE_PRIVATE)

/**
 * Same pattern as the scoped getters, but the file name never depends on the user. Values stored
 * here stay visible after a login or logout.
 */
@JvmOverloads
fun Context.getUnscopedString(key: String, defValue: String = "", name: String? = null): String? = getPrefs(name).getString(key, defValue)

@JvmOverloads
fun Context.putUnscopedString(key: String, value: String, name: String? = null) = getPrefs(name).edit().putString(key, value).apply()

@JvmOverloads
fun Context.getUnscopedLong(key: String, default: Long = 0, name: String? = null): Long = getPrefs(name).getLong(key, default)

@JvmOverloads
fun Context.getUnscopedInt(key: String, default: Int = 0, name: String? = null): Int = getPrefs(name).getInt(key, default)

@JvmOverloads
fun Context.getUnscopedFloat(key: String, default: Float = 0.toFloat(), name: String? = null): Float = getPrefs(name).getFloat(key, default)

@JvmOverloads
fun Context.getUnscopedBoolean(key: String, default: Boolean = false, name: String? = null): Boolean = getPrefs(name).getBoolean(key, default)

@JvmOverloads
fun Context.putUnscopedLong(key: String, value: Long, name: String? = null) = getPrefs(name).edit().putLong(key, value).apply()

@JvmOverloads
fun Context.putUnscopedInt(key: String, value: Int, name: String? = null) = getPrefs(name).edit().putInt(key, value).apply()

@JvmOverloads
fun Context.putUnscopedFloat(key: String, value: Float, name: String? = null) = getPrefs(name).edit().putFloat(key, value).apply()

@JvmOverloads
fun Context.putUnscopedBoolean(key: String, value: Boolean, name: String? = null) = getPrefs(name).edit().putBoolean(key, value).apply()

@JvmOverloads
fun Context.removeUnscoped(key: String, name: String? = null) = getPrefs(name).run {
    if (contains(key)) edit().remove(key).apply()
}

// Shared preferences not tied to any user.
private fun Context.getPrefs(name: String?): SharedPreferences = getSharedPreferences(if (name.isNullOrEmpty()) prefix else name.orEmpty(), Context.MODE_PRIVATE)

// The names the screens call the unscoped preferences by.
@JvmOverloads
fun Context.getBoolean(key: String, default: Boolean = false, name: String? = null): Boolean = getUnscopedBoolean(key, default, name)

@JvmOverloads
fun Context.putBoolean(key: String, value: Boolean, name: String? = null) = putUnscopedBoolean(key, value, name)

@JvmOverloads
fun Context.getString(key: String, defValue: String = "", name: String? = null): String? = getUnscopedString(key, defValue, name)

@JvmOverloads
fun Context.putString(key: String, value: String, name: String? = null) = putUnscopedString(key, value, name)

@JvmOverloads
fun Context.getFloat(key: String, default: Float = 0f, name: String? = null): Float = getUnscopedFloat(key, default, name)

@JvmOverloads
fun Context.putFloat(key: String, value: Float, name: String? = null) = putUnscopedFloat(key, value, name)

/**
 * Forwards to removeUnscoped, so it never touches a user's scoped file.
 */
@JvmOverloads
fun Context.remove(key: String, name: String? = null) = removeUnscoped(key, name)

/**
 * An extension compiles to a static method that takes the Context first. Without this JvmName,
 * this function would clash on the JVM with Context.getBoolean, which has the same parameters.
 */
@JvmName("getBooleanOf")
fun getBoolean(context: Context, key: String, default: Boolean, name: String?): Boolean = context.getUnscopedBoolean(key, default, name)

@JvmName("putBooleanTo")
fun putBoolean(context: Context, key: String, value: Boolean, name: String?) = context.putUnscopedBoolean(key, value, name)

/**
 * No extension in this file shares this name, so it needs no JvmName. Name has no default here,
 * though passing null still selects the shared file.
 */
fun getInt(context: Context, key: String, default: Int, name: String?): Int = context.getUnscopedInt(key, default, name)

fun putInt(context: Context, key: String, value: Int, name: String?) = context.putUnscopedInt(key, value, name)

@JvmName("putStringTo")
fun putString(context: Context, key: String, value: String, name: String?) = context.putUnscopedString(key, value, name)

/**
 * Always reads the shared file with an empty default, so a missing key returns an empty string.
 */
fun getStringPref(context: Context, key: String): String? = context.getUnscopedString(key)

fun putStringPref(context: Context, key: String, value: String) = context.putUnscopedString(key, value)
