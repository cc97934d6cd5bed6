package com.quavivik.dict.source.model

/**
 * 优量汇广告配置
 */
data class GDTConfig(@JvmField val is_gdt: Int = 0)
