/*
 * Chooses and orders the ad beans to try, in three stages: an active all-time window forcing one
 * channel, a random DSP percentage, then a weighted draw between GDT and Baidu from the strategy
 * for the app channel. The first stage that yields a non-empty list returns it. Otherwise only the
 * DSP bean, if any, is returned.
 */
package com.quavivik.admanager.data

import com.quavivik.admanager.AdChannel
import com.quavivik.admanager.AdParamBean
import java.io.Serializable
import java.util.Random

class GlobleAdRule(
    @JvmField var allTimeOption: MutableList<AllTimeOption>?,
    @JvmField var dspPercentage: String?,
    @JvmField var strategy: MutableList<AdStrategy>?
) : Serializable {

    /**
     * 调整广告展现顺序
     * 处理顺序: 判断时间是否满足DSP全量开关 -> 按DSP百分比 -> 对应渠道按照比例分配流量, 最后仍保证有DSP广告可返回
     * 这里通过权重实现流量均摊算法
     */
    fun ajust(paramList: MutableList<AdParamBean>, appChannel: String): MutableList<AdParamBean> {
        var adSort: MutableList<AdParamBean> = mutableListOf()

        // 全量时间
        this.allTimeOption?.let {
            // An empty or null option list skips to the percentage stage.
            if (it.size > 0) {
                for (option in it) {
                    // Only the first active option is used, and searchDsp adds its channel's beans
                    // plus the DSP bean.
                    if (option.isCurrentInAllTime()) {
                        // 找到对应渠道
                        searchDsp(paramList, option.channel, adSort)
                        break
                    }
                }

                if (adSort.size > 0) {
                    return adSort
                }
            }
        }

        // 按百分比
        this.dspPercentage?.let {
            try {
                // A non-numeric value throws here and is caught below, which moves on to the
                // strategy stage. With percentage 30, r in 0..29 hits (about 30%). A value of 100
                // or more always hits, and 0 or less never does.
                val percentage = it.toInt()
                val r = Random().nextInt(100)
                if (r < percentage) {
                    for (bean in paramList) {
                        if (bean.channel.equals(AdChannel.DSP)) {
                            adSort.add(bean)
                        }
                    }
                }
                if (adSort.size > 0) {
                    return adSort
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 权重
        this.strategy?.let { strategy ->
            if (strategy.size > 0) {
                var targetSt: AdStrategy? = null
                var defaultSt: AdStrategy? = null
                // Strategy channels are matched by substring. The first entry containing
                // appChannel wins, and the last "default" entry seen before it is the fallback.
                for (item in strategy) {
                    val channeListStr = item.channel
                    if (channeListStr == null) {
                        continue
                    }
                    if (channeListStr.contains("default")) {
                        defaultSt = item
                    }
                    if (channeListStr.contains(appChannel)) {
                        targetSt = item
                        break
                    }
                }
                if (targetSt == null) {
                    targetSt = defaultSt
                }
                targetSt?.let {
                    adSort = ajustByPercent(paramList, it)
                }
            }
        }

        if (adSort.size > 0) {
            return adSort
        } else {
            // A null channel equals no channel string, so only the DSP bean is added.
            searchDsp(paramList, null, adSort)
            return adSort
        }
    }

    private fun searchDsp(
        beans: MutableList<AdParamBean>,
        channel: String?,
        targetList: MutableList<AdParamBean>
    ) {
        var dsp: AdParamBean? = null
        for (bean in beans) {
            if (bean.channel.equals(AdChannel.DSP)) {
                dsp = bean
            }
            if (bean.channel.toString().equals(channel, ignoreCase = true)) {
                targetList.add(bean)
            }
        }

        // The DSP bean is added once, at the end, unless the requested channel already added it.
        if (!targetList.contains(dsp) && dsp != null) {
            targetList.add(dsp)
        }
    }

    /**
     * 根据权重重新确定优先级
     */
    private fun ajustByPercent(
        beans: MutableList<AdParamBean>,
        st: AdStrategy
    ): MutableList<AdParamBean> {
        var dspBean: AdParamBean? = null
        val map = HashMap<String, AdParamBean>()
        // 修改后的adSort
        val adSort: MutableList<AdParamBean> = mutableListOf()

        // 将beans封装成map
        for (bean in beans) {
            map[bean.channel.toString().toLowerCase()] = bean
            if (bean.channel.equals(AdChannel.DSP)) {
                dspBean = bean
            }
        }

        // A non-numeric weight throws out of ajust, since no handler covers this stage.
        val gdtPercent = st.gdt?.toInt() ?: 0
        val baiduPercent = st.baidu?.toInt() ?: 0
        val r = Random().nextInt(100)

        // With gdt 40 and baidu 30, GDT covers [0,40) and Baidu [40,70). r=55 picks Baidu, and
        // r=75 picks neither, leaving only DSP.
        val gdtRange = arrayOf(0, gdtPercent)
        val baiduRange = arrayOf(gdtPercent, gdtPercent + baiduPercent)
        val hitGdt = isHit(r, gdtRange)
        val hitBaidu = isHit(r, baiduRange)

        // DSP不变
        if (hitGdt) {
            map[AdChannel.GDT.toString().toLowerCase()]?.let {
                adSort.add(it)
            }
        } else if (hitBaidu) {
            map[AdChannel.BAIDU.toString().toLowerCase()]?.let {
                adSort.add(it)
            }
        }

        // DSP is always appended last, whether or not a weighted channel was hit.
        dspBean?.let { adSort.add(it) }

        return adSort
    }

    /**
     * 通过范围, 判断 key 是否命中
     */
    private fun isHit(key: Int, range: Array<Int>): Boolean {
        // The lower bound is inclusive and the upper bound exclusive, so adjacent ranges never
        // overlap.
        if (range.size != 2) {
            return false
        }
        return key >= range[0] && key < range[1]
    }

    // 重排序AdSort
    private fun ajustBySort(
        beans: MutableList<AdParamBean>,
        channelList: MutableList<String>?
    ): MutableList<AdParamBean> {
        // Works like AdRule.ajust, but a null channel list yields just the DSP fallback.
        val map = HashMap<String, AdParamBean>()
        // 本地adParamList中包含的DSP渠道（如有）
        var dspBean: AdParamBean? = null
        // 修改后的adSort
        val adSort: MutableList<AdParamBean> = mutableListOf()

        // 将beans封装成map
        for (bean in beans) {
            map[bean.channel.toString().toLowerCase()] = bean
            if (bean.channel.equals(AdChannel.DSP)) {
                dspBean = bean
            }
        }

        // 遍历渠道list, 判断回传bean是否存在对应渠道
        channelList?.let {
            for (c in it) {
                map[c]?.let {
                    adSort.add(it)
                }
            }
        }

        // 如果没有匹配到任何渠道, 则将DSP加入adSort
        if (adSort.size == 0 && dspBean != null) {
            adSort.add(dspBean)
        }

        return adSort
    }
}
