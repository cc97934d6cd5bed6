/*
 * Reorders ad parameter beans by a channel's own list of channel keys and falls back to the DSP
 * bean when none match. The companion lookup picks a rule for an app channel, or else the default
 * rule.
 */
package com.quavivik.admanager.data

import com.quavivik.admanager.AdChannel
import com.quavivik.admanager.AdConfig
import com.quavivik.admanager.AdParamBean
import java.io.Serializable

/**
 * 本地自定义广告规则: 客户端可额外添加配置排序规则
 */
@Deprecated(message = "支持1.0.3及之前版本, 后续请使用 GlobleAdRule 支持更多配置功能")
class AdRule(@JvmField var channel: String, @JvmField var adSort: MutableList<String>) : Serializable {

    /**
     * Beans are keyed by lowercased channel and then read back in adSort order, so adSort keys
     * must be lowercase to match. Beans not named in adSort are dropped, and for duplicate
     * channels the last bean wins.
     */
    fun ajust(beans: MutableList<AdParamBean>): MutableList<AdParamBean> {
        val map = HashMap<String, AdParamBean>()
        var dspBean: AdParamBean? = null
        for (bean in beans) {
            map[bean.channel.toString().toLowerCase()] = bean
            if (bean.channel.equals(AdChannel.DSP)) {
                dspBean = bean
            }
        }
        val list: MutableList<AdParamBean> = mutableListOf()
        for (s in adSort) {
            val bean = map[s]
            bean?.let {
                list.add(bean)
            }
        }
        if (list.size == 0 && dspBean != null) {
            list.add(dspBean!!)
        }
        return list
    }

    companion object {
        /**
         * Matching ignores case. Rules equal to the default channel are only remembered, so the
         * first other rule matching the channel wins. If the channel is itself the default
         * channel, the last default rule is returned.
         */
        fun getByChannel(channel: String, rules: MutableList<AdRule>): AdRule? {
            var rule: AdRule? = null
            var defaultRule: AdRule? = null
            for (r in rules) {
                if (r.channel.equals(AdConfig.defaultChannel, true)) {
                    defaultRule = r
                    continue
                }
                if (r.channel.equals(channel, true)) {
                    rule = r
                    break
                }
            }
            return rule ?: defaultRule
        }
    }
}
