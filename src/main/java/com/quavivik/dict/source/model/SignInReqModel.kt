/*
 * Holds the date strings sent in a sign-in request, and the list is empty by default.
 */
package com.quavivik.dict.source.model

data class SignInReqModel(val dateList: List<String> = ArrayList())
