/*
 * A Dialog whose layout has a title, two description lines, an image and left and right buttons,
 * each adjusted by setters after construction. The constructor inflates the layout and caches
 * every view. Most text setters also make their view visible. The left button dismisses the dialog
 * until setLeftButton replaces its listener. show catches and prints any exception from showing,
 * so a failure to show never reaches the caller.
 */
package com.quavivik.studytool.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.studytool.R;

public class CommonDialog extends Dialog
{

	private Context mContext;
	private TextView mTitleTextView = null;
	private TextView mFirstDescriptionTextView = null;
	private TextView mSecondDescriptionTextView = null;
	private Button mLeftButton = null;
	private Button mRightButton = null;
	private View mLineView;
	private ImageView mImageView;
	private View mTopView;
	/**
	 * Root container: setCustomView swaps its child at index 0, and setBottomViewGone looks up
	 * R.id.ll inside it.
	 */
	private ViewGroup mBootView;

	public CommonDialog(Context context)
	{
		super(context);
		mContext = context;
		initAlertDialog();
	}

	public void initAlertDialog()
	{
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable made with no arguments is transparent, so only the layout's own
		// background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.st_widget_dialog_alert);
		mBootView = (ViewGroup)findViewById(R.id.common_dialog_boot);
		mTopView = findViewById(R.id.top_view);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mFirstDescriptionTextView = (TextView) findViewById(R.id.first_description);
		mSecondDescriptionTextView = (TextView) findViewById(R.id.second_description);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		mLineView = (View) findViewById(R.id.vertical_line_view);
		mImageView = (ImageView) findViewById(R.id.imageview);
		// Default left action; setLeftButton replaces this listener, and a replacement must
		// dismiss the dialog itself if that is wanted.
		mLeftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		
	}
	
	/**
	 * 设置底部提示信息
	 * @param msg
	 */
	public void setSencondDescriptionMessage(String msg)
	{
		// Making the view visible here means the text shows whatever visibility the layout starts
		// with.
		mSecondDescriptionTextView.setText(msg);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置底部提示字体大小
	 * @param size
	 */
	public void setSencondDescriptionMessageTextSize(float size)
	{
		// Even a size-only change makes the line visible, including when it has no text.
		mSecondDescriptionTextView.setTextSize(size);
		mSecondDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为Dialog的Message添加图片
	 * @param message
	 * @param drawable
	 */
	public void setMessage(CharSequence message, Drawable drawable)
	{
		mFirstDescriptionTextView.setText(message);
		// setCompoundDrawables draws nothing unless bounds are set, so bounds come from the
		// drawable's minimum size. The drawable must be non-null.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		mFirstDescriptionTextView.setCompoundDrawables(drawable, null, null, null);
		// 设置文本框可见
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为Dialog设置Message
	 * @param message
	 */
	public void setMessage(String message)
	{
		mFirstDescriptionTextView.setText(message);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为Dialog设置Message
	 * @param message
	 */
	public void setMessage(int message)
	{
		// The int is a string resource id resolved by TextView, not a number to display.
		mFirstDescriptionTextView.setText(message);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(int message, boolean isSingleLine)
	{
		mFirstDescriptionTextView.setText(message);
		mFirstDescriptionTextView.setVisibility(View.VISIBLE);
		mFirstDescriptionTextView.setSingleLine(isSingleLine);
	}
	
	/**
	 * 设置message的对齐方式
	 * @param gravity
	 */
	public void setMessageGravity(int gravity)
	{
		// Changes alignment only; visibility is left as it is.
		mFirstDescriptionTextView.setGravity(gravity);
	}

	/**
	 * The window title feature is turned off in initAlertDialog, so this override sends the title
	 * to the in-layout title view.
	 */
	@Override
	public void setTitle(CharSequence message)
	{
		mTitleTextView.setText(message);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 为Dialog设置标题
	 * @param title
	 */
	public void setTitle(CharSequence title, boolean isSingleLine)
	{
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setSingleLine(isSingleLine);
	}
	
	@Override
	public void setTitle(int message)
	{
		mTitleTextView.setText(message);
		mTitleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 为Dialog设置标题
	 * @param title
	 */
	public void setTitle(int title, boolean isSingleLine)
	{
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setSingleLine(isSingleLine);
	}
	
	/**
	 * 为Dialog设置标题
	 * @param title
	 */
	public void setTitle(String title)
	{
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置title颜色
	 * @param color
	 */
	public void setTitleColor(int color)
	{
		// Takes a packed color value, not a color resource id.
		mTitleTextView.setTextColor(color);
	}
	
	/**
	 * 设置message颜色
	 * @param color
	 */
	public void setMessgeColor(int color)
	{
		mFirstDescriptionTextView.setTextColor(color);
	}
	
	public void setMessageTextSize(float size)
	{
		// The float is in scaled pixels (sp), as TextView.setTextSize(float) uses.
		mFirstDescriptionTextView.setTextSize(size);
	}
	
	public void setTitleTextSize(float size)
	{
		mTitleTextView.setTextSize(size);
	}
	
	/**
	 * 设置左侧Button隐藏
	 */
	public void setLeftButtonGone()
	{
		// The vertical line between the buttons is hidden as well, so one button fills the row
		// without a stray divider.
		mLeftButton.setVisibility(View.GONE);
		mLineView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置左侧button文本颜色
	 * @param color
	 */
	public void setLeftButtonTextColor(int color)
	{
		mLeftButton.setTextColor(color);
	}
	
	/**
	 * 设置右侧button文本颜色
	 * @param color
	 */
	public void setRightButtonTextColor(int color)
	{
		mRightButton.setTextColor(color);
	}
	
	
	public void setLeftButtonTextSize(float size)
	{
		mLeftButton.setTextSize(size);
	}
	
	
	public void setRightButtonTextSize(float size)
	{
		mRightButton.setTextSize(size);
	}
	
	/**
	 * 设置右侧Button隐藏
	 */
	public void setRightButtomGone()
	{
		// Only the right button is hidden; mLineView keeps its visibility.
		mRightButton.setVisibility(View.GONE);
	}
		
	/**
	 * 为Dialog的LeftButton添加点击事件
	 * @param title
	 * @param listener
	 */
	public void setLeftButton(String title, View.OnClickListener listener)
	{
		mLeftButton.setText(title);
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * 为Dialog的LeftButton添加点击事件
	 * @param title
	 * @param listener
	 */
	public void setLeftButton(int title, View.OnClickListener listener)
	{
		mLeftButton.setText(title);
		mLeftButton.setOnClickListener(listener);
	}
	
	/**
	 * 为Dialog的RightButton添加点击事件
	 * @param title
	 * @param listener
	 */
	public void setRightButton(String title, View.OnClickListener listener)
	{
		mRightButton.setText(title);
		mRightButton.setOnClickListener(listener);
	}
	
	/**
	 * 为Dialog的RightButton添加点击事件
	 * @param title
	 * @param listener
	 */
	public void setRightButton(int title, View.OnClickListener listener)
	{
		mRightButton.setText(title);
		mRightButton.setOnClickListener(listener);
	}
		
	/**
	 * 改变LeftButton的文字
	 * @param title
	 */
	public void setLeftButtonTitle(String title)
	{
		// Changes the text only; the current click listener stays.
		mLeftButton.setText(title);
	}
	
	public void setRightButtonBackground(int id)
	{
		mRightButton.setBackgroundResource(id);
	}
		
	/**
	 * 改变ImageView的图片
	 * @param resId
	 */
	public void setImageViewResource(int resId)
	{
		mImageView.setImageResource(resId);
	}

	public void setImageViewGone()
	{
		mImageView.setVisibility(View.GONE);
	}
	
	/**
	 * 移除底部样式
	 */
	public void setBottomViewGone()
	{
		// Looked up by id under the root each time; the dialog keeps no field for it.
		mBootView.findViewById(R.id.ll).setVisibility(View.GONE);
	}
	
	
	/**
	 * 设置自定义的View
	 * @param view
	 */
	public void setCustomView(View view)
	{
		// Whatever view sits at index 0 is removed, so a second call replaces the previous custom
		// view. Android throws if the new view already has a parent.
		mBootView.removeViewAt(0);
		mBootView.addView(view, 0);
	}

	/**
	 * 弹出对话框
	 */
	@Override
	public void show()
	{
		try
		{
			// An exception here is printed and swallowed, so the caller cannot tell whether the
			// dialog appeared.
			super.show();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void show(boolean cancelable)
	{
		// Set before showing, so the back-key and outside-touch behaviour applies from the start.
		setCancelable(cancelable);
		show();
	}

}
