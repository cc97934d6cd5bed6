/*
 * Base for settings rows that open another screen when tapped. Subclasses supply a label and
 * override startActivity. The base binds the views of the settings_element layout into an
 * ExpandableHolder and adds a touch listener that swaps backgrounds for press feedback. It also
 * adds a click listener that restores the backgrounds, calls startActivity and then applies a
 * slide transition. A static flag set through showLexcionTips decides whether the lexicon
 * management row shows its tips image.
 */
package com.quavivik.dict.configuration.settings;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dict.R;

import common.BaseSettingsElement;
import common.ElementTouchListener;
import common.SettingsParams;

/**
 * 设置页面元素类
 */
public abstract class ExpandableSettingsElement extends BaseSettingsElement
{
	public static final Integer DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID = R.layout.settings_element;
	
	private String mSettingName;
	private Integer mLayoutID;
	/**
	 * Static, so a value set through showLexcionTips applies to every instance and to rows
	 * rendered later, until it is changed again.
	 */
	private static boolean sTips;
	
	/**
	 * 布局实例化，无设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 */
	public ExpandableSettingsElement(Context aContext, SettingsParams aExpandableSettingElement)
	{
		super(aContext, aExpandableSettingElement);
	}
	
	/**
	 * 布局实例化，设置元素名称信息
	 * 
	 * @param aContext 上下文对象
	 * @param aExpandableSettingElement 参数对象
	 * @param aSettingName 设置元素名称
	 */
	public ExpandableSettingsElement(Context aContext, SettingsParams aExpandableSettingElement, String aSettingName)
	{
		super(aContext, aExpandableSettingElement);
		mSettingName = aSettingName;
	}
	
	/**
	 * 获取设置元素名称
	 * 
	 * @return 返回设置中元素名称
	 */
	@Override
	public CharSequence getSettingName()
	{
		return mSettingName;
	}
	
	/**
	 * 获取元素布局文件id
	 * 
	 * @return 返回布局文件id,若mLayoutID不为null则返回mLayoutID所指向的布局文件id
	 * 默认返回R.layout.settings_element
	 */
	@Override
	public int getLayoutID()
	{
		return mLayoutID != null ?
				mLayoutID : DEFAULT_EXPANDABLE_SETTING_LAYOUT_ID;
	}
	
	/**
	 * 创建Holder对象
	 * 
	 * @param aView 视图对象
	 * @return 返回该视图的Holder对象
	 */
	@Override
	protected BaseSettingsElement.Holder createHolder(View aView)
	{
		// Reuses the tag holder when it is already an ExpandableHolder; any other tag, including
		// null, gets a fresh holder. In both cases every view field is looked up again from aView.
		BaseSettingsElement.Holder holder = (Holder)aView.getTag();
		if (!(holder instanceof ExpandableHolder))
		{
			holder = new ExpandableHolder();
		}
		//holder配置
		ExpandableHolder eh = (ExpandableHolder)holder;
		eh.mRoot = (LinearLayout)aView.findViewById(R.id.settings_element_root);
		eh.mLayout = (LinearLayout)aView.findViewById(R.id.settings_element_layout);
		eh.mExpandableHolderSettingName = (TextView)aView.findViewById(R.id.settings_element_name);
		// Only the lexicon management subclass looks up the tips image. On other rows
		// mImageViewTips stays null, or keeps whatever a reused holder already held.
		if (this instanceof LexiconManagementSettingElement) {
			eh.mImageViewTips = (ImageView) aView.findViewById(R.id.imgTips_lexcion);
			// This only ever sets VISIBLE. When sTips is false, the image keeps whatever
			// visibility the layout or an earlier render gave it.
			if (sTips) {
				eh.mImageViewTips.setVisibility(View.VISIBLE);
			}
		}
		eh.mInstruction = (TextView)aView.findViewById(R.id.settings_element_instruction);
		eh.mLayoutContent = (RelativeLayout)aView.findViewById(R.id.settings_element_content);
		return holder;
	}
	
	public static void showLexcionTips( boolean tips) {
		sTips = tips;
	}
	
	/**
	 * 通过Holder对象配置相关信息
	 * 
	 * @param aHolder Holder对象
	 * @param aIndex 对象（布局文件）号
	 */
	@Override
	protected void renderView(Holder aHolder, int aIndex)
	{
		final ExpandableHolder eh = (ExpandableHolder)aHolder;
		//holder数据填充
		eh.mRoot.setOnTouchListener(new ElementTouchListener()
		{
			@Override
			public boolean touch(View aView, MotionEvent aEvent)
			{
				// Press feedback starts on ACTION_DOWN. Any later event whose coordinates fall
				// outside the view restores the normal backgrounds, for example a move to x = -5
				// or to y = height + 1.
				if (aEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					eh.pressed();
				}
				
				float x = aEvent.getX();
				float y = aEvent.getY();
				
				if (x < 0 || x > aView.getWidth())
				{
					eh.release();
				}
				
				if (y < 0 || y > aView.getHeight())
				{
					eh.release();
				}
				
				// Returns false for every event, so this handler only changes backgrounds and
				// never claims the touch itself.
				return false;
			}
		});
		eh.mRoot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				// Restores the normal background before navigating, so the row is not left
				// highlighted when the user comes back.
				eh.release();
				ExpandableSettingsElement.this.onClick();
			}
		});
		
		eh.mExpandableHolderSettingName.setText(getSettingName());
		
	}
	
	/**
	 * 获取ExpandableHolder.class对象
	 * 
	 * @return 返回ExpandableHolder.class对象
	 */
	@Override
	protected Class<? extends Holder> getHolderClass()
	{
		return ExpandableHolder.class;
	}
	
	/**
	 * 启动Activity，当在子类中启动activity时，需复写此方法
	 * 
	 * @param aContext
	 */
	protected void startActivity(Context aContext)
	{
		// Subclasses that keep the default onClick must override this. Otherwise a click throws a
		// RuntimeException whose message comes from a string resource.
		throw new RuntimeException(aContext.getResources().getString(R.string.override_method));
	}
	
	/**
	 * 响应点击事件，
	 */
	protected void onClick()
	{
		final Context context = getContext();
		// The transition is applied after startActivity and only when the context is an Activity,
		// because overridePendingTransition exists only on Activity.
		startActivity(context);
		if (context instanceof Activity)
		{
			((Activity)context).overridePendingTransition(R.anim.draw_in_from_right, R.anim.draw_out_to_left);
		}
		
	}

	/**
	 * 设置界面UI元素对象
	 */
	public class ExpandableHolder extends BaseSettingsElement.Holder
	{
		LinearLayout mRoot;
		LinearLayout mLayout;
		TextView mExpandableHolderSettingName;
		TextView mInstruction;
		RelativeLayout mLayoutContent;
		ImageView mImageViewTips; //词库向导提示
		
		public void pressed()
		{
			if (mLayout != null)
			{
				mLayout.setBackgroundResource(getLayoutDrawableSelected());
			}
			if (mLayoutContent != null)
			{
				mLayoutContent.setBackgroundResource(getContentDrawableSelected());
			}
		}
		
		public void release()
		{
			if (mLayout != null)
			{
				mLayout.setBackgroundResource(getLayoutDrawable());
			}
			if (mLayoutContent != null)
			{
				mLayoutContent.setBackgroundResource(getContentDrawable());
			}
			ElementTouchListener.release();
		}
	}
}
