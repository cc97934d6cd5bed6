package com.quavivik.dsp.templates;

import java.util.TreeMap;

/**
 * <p>
 * 模板数据/资源是对TreeMap简单封装的聚合类。
 */
public class TemplateData extends TreeMap<String, Object> {

}
