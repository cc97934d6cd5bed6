/*
 * A layout tree node is a TreeMap keyed by String, so its attributes always iterate in sorted key
 * order.
 */
package com.quavivik.dsp.templates;

import java.util.Map;
import java.util.TreeMap;

/**
 * 布局树节点数据。
 * 
 * 布局树节点数据是对TreeMap的简单封装。
 */
public class LayoutNode extends TreeMap<String, Object> {

	public LayoutNode() {
	}

	/**
	 * Copies the given entries into the new node.
	 */
	public LayoutNode(Map<? extends String, ? extends Object> values) {
		super(values);
	}
}
