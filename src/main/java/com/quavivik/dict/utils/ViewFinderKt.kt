@file:JvmName("ViewFinderKt")

package com.quavivik.dict.utils

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

// The typed view look-ups the screens call under several names; each finds the view by id
// under its receiver. The "require"/"Required" forms throw when the id is not there.

fun <T : View> View.findView(@IdRes id: Int): T = findViewById(id)

fun <T : View> Activity.findView(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findChildView(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findTypedView(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findChild(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findById(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findChildViewById(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findViewOrNull(@IdRes id: Int): T? = findViewById(id)

fun <T : View> Activity.findActivityView(@IdRes id: Int): T = findViewById(id)

fun <T : View> View.findRequiredView(@IdRes id: Int): T =
    findViewById(id) ?: throw IllegalArgumentException("No view with id $id")

fun <T : View> View.requireView(@IdRes id: Int): T = findRequiredView(id)

fun <T : View> View.requireChildView(@IdRes id: Int): T = findRequiredView(id)

fun <T : View> Activity.requireActivityView(@IdRes id: Int): T =
    findViewById(id) ?: throw IllegalArgumentException("No view with id $id")

fun <T : View> requireViewById(parent: View, @IdRes id: Int): T = parent.findRequiredView(id)
