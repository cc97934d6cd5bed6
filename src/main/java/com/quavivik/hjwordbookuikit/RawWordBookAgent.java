/*
 * Static entry points a host app uses to configure the word-book kit. Each one writes into the
 * ParamsMonitor singleton, except setRwbVersion, which goes to RwbPreference for the given
 * context. init must be called with a non-null account callback, since without one ParamsMonitor's
 * account helpers fall back to -1, null and false.
 */
package com.quavivik.hjwordbookuikit;

import android.content.Context;

import com.quavivik.hjwordbookuikit.app.adapter.AbsNullViewAdapter;
import com.quavivik.hjwordbookuikit.dialog.ICallDialogListener;
import com.quavivik.hjwordbookuikit.util.RwbPreference;

import java.util.ArrayList;

public class RawWordBookAgent
{

	/**
	 *
	 * 初始化（必须赋值）
	 *
	 * @param IAccountCallback
	 * @param ICallClickReact
	 */
	public static void init(IAccountCallback IAccountCallback, ICallClickReact ICallClickReact) {
		if (IAccountCallback != null) {
			ParamsMonitor.getInstance().setAccountCallback(IAccountCallback);
			ParamsMonitor.getInstance().setCallClickReact(ICallClickReact);
		} else {
			// Nothing is stored when the account callback is null, including the click reaction.
			throw new NullPointerException("IAccountCallback must be not null");
		}
	}

	/**
	 * 设置参数
	 *
	 * @param menuContes
	 *            菜单数组
	 * @param iCallDialogListener
	 *            弹窗回调
	 */
	public static void setParams(ArrayList<MorePopWindowContent> menuContes,
			ICallDialogListener iCallDialogListener)
	{
		// A null list replaces the monitor's default empty list, so getMenuContents will then
		// return null.
		ParamsMonitor.getInstance().setMenuContents(menuContes);
		ParamsMonitor.getInstance().setCallDialogListener(iCallDialogListener);
	}

	/**
	 * 设置BI记录反馈
	 * 
	 * @param agent
	 */
	public static void setBIActionCallback(IBiActionAgent agent)
	{
		ParamsMonitor.getInstance().setBiActionAgent(agent);
	}

	public static void setAnalyticAgent(IAnalyticAgent agent)
	{
		ParamsMonitor.getInstance().setAnalyticAgent(agent);
	}

	/**
	 * 设置版本
	 * 
	 * @param ctx
	 *            上下文
	 * @param version
	 *            版本
	 */
	public static void setRwbVersion(Context ctx, int version)
	{
		RwbPreference.getInstance(ctx).setRwbVersion(version);
	}

	/**
	 * 设置EmptyView 仅需配置一次
	 * @param adapter
	 */
	public static void setNullAdapter(AbsNullViewAdapter adapter)
	{
		ParamsMonitor.getInstance().setNullAdapter(adapter);
	}

}
