/*
 * Small helpers for acting on two non-null values, deriving log tags from class simple names, and
 * timing blocks whose elapsed milliseconds are logged through LogUtils2.logError.
 */
@file:JvmName("GlobalExtKt")

package com.quavivik.dict.utils

inline fun <T1 : Any, T2 : Any> ifNotNull(o: T1?, other: T2?, bothNotNull: (p1: T1, p2: T2) -> Unit, orElse: () -> Unit = {}) =
	if (o != null && other != null) bothNotNull(o, other) else orElse()

/**
 * All blocks are timed from one shared start, so each logged value is cumulative: blocks taking 10
 * ms and 20 ms log 10 and 30 ms. Their results are discarded, and the log tag is the receiver's
 * class name.
 */
inline fun <R> Any.measureEach(vararg pairs: Pair<() -> R, String>) {
	val startTime = System.currentTimeMillis()
	pairs.forEach {
		it.first.invoke()
		LogUtils2.logError(simpleNameOf(), "timeElapsed : ${it.second} -> ${System.currentTimeMillis() - startTime} ms")
	}
}

fun Any?.simpleNameOf() = if (this == null) "NULL" else this.javaClass.simpleName

@JvmName("simpleNameOfArg")
fun simpleNameOf(any: Any?) = any.simpleNameOf()

/** The log tag of an object: its class's simple name. */
val Any?.logTag: String
	get() = simpleNameOf()

fun Any?.logTag(): String = simpleNameOf()

/**
 * Returns the block's result after logging. Because the receiver is the Pair, the log tag is the
 * Pair's class name, not the caller's.
 */
inline fun <R> Pair<String, () -> R>.measureTime(): R {
	val start = System.currentTimeMillis()
	val invoke = second.invoke()
	LogUtils2.logError(simpleNameOf(), "timeElapsed : $first -> ${System.currentTimeMillis() - start} ms")
	return invoke
}
