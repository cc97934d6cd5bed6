/*
 * Builds a bottom-anchored dialog with an optional title, a list of tappable text rows and a
 * cancel row, all configured through chained calls. build() must run first, because it inflates
 * the layout and creates the Dialog that setTitle, setCancelable, setCanceledOnTouchOutside,
 * dismiss and show use. addSheetItem only queues SheetItem records. Each call to show() clears the
 * content layout and turns the queue into TextViews. Tapping a row reports its position to that
 * item's listener and dismisses the dialog; the cancel row runs the optional cancel listener and
 * then dismisses.
 */
package com.quavivik.dict.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quavivik.dict.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 弹出的 ActionSheet 对话框
 */
public class ActionSheetDialog {

	/** 用于存储 ActionSheet Item */
	private List<SheetItem> sheetItems;
	private final Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView cancelView;
	private LinearLayout contentLayout;
	/**
	 * Set by setTitle and read while rows are built, so setTitle must come before show for row
	 * backgrounds to apply.
	 */
	private boolean titleShown = false;
	private final Display display;
	private final Object lock = new Object();
	private OnClickListener cancelListener;

	/**
	 * Each constant holds a hex colour string that addItemViews passes to Color.parseColor; Blue
	 * is also the fallback when an item has no colour.
	 */
	public enum SheetItemColor {

		/** 蓝色 #1388dc */
		Blue("#1388dc");

		private SheetItemColor(String name) {
			mName = name;
		}

		private String mName;

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			this.mName = name;
		}
	};

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The default display is kept so that build can stretch the sheet to the screen width.
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog build() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义Dialog布局中的控件
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Places the window at the bottom edge, filling the width; x and y are zeroed so no offset
		// shifts it from that edge.
		dialogWindow.setGravity(Gravity.RELATIVE_LAYOUT_DIRECTION | Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;

		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * 设置取消按钮点击事件，默认行为点击后将dialog消失
	 */
	public ActionSheetDialog setCancelListener(OnClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		titleShown = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		titleView.setTextSize(16);
		titleView.setTextColor(titleView.getResources().getColor(R.color.common_word_information));
		return this;
	}

	/**
	 * 设置Dialog是否可以被退回按键取消
	 */
	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置Dialog是否可以被外部触摸取消
	 */
	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem
	 *            条目名称
	 * @param color
	 *            条目字体颜色，设置null则默认蓝色
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnItemClickListener listener, boolean bold) {
		synchronized (lock) {
			if (sheetItems == null) {
				sheetItems = new ArrayList<SheetItem>();
			}
		}
		sheetItems.add(new SheetItem(strItem, color, listener, bold));
		return this;
	}

	/** 动态添加 ActionSheet item */
	private void addItemViews() {
		// With no queued items, the sheet shows only its title area and the cancel row.
		if (sheetItems == null || sheetItems.size() <= 0) {
			return;
		}

		int size = sheetItems.size();

		// 循环添加条目
		for (int i = 0; i < size; i++) {
			// Listeners receive a 1-based position: the first row reports 1 and the third reports
			// 3.
			final int index = i + 1;
			SheetItem sheetItem = sheetItems.get(i);
			final String strItem = sheetItem.text;
			final SheetItemColor color = sheetItem.color;
			final OnItemClickListener listener = sheetItem.listener;
			TextView textView = new TextView(context);

			TextPaint paint = textView.getPaint();
			if (sheetItem.bold) {
				paint.setFakeBoldText(true);
			}
			textView.setText(strItem);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);

			// 背景图片
			if (titleShown) {
				if (i >= 0 && i < size - 1) {
					textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
				} else {// 最后一个条目背景
					textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
				}
			}

			if (color == null) {
				textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
			} else {
				textView.setTextColor(Color.parseColor(color.getName()));
			}

			// 依据像素密度设置高度
			int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			textView.setLayoutParams(lp);
			// 点击事件
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the dismissal and is called without a null check,
					// so every added item needs a listener.
					listener.onItemClick(index);
					dialog.dismiss();
				}
			});
			contentLayout.addView(textView);
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/** 显示 Dialog */
	public void show() {
		// Clearing first lets show be called repeatedly without stacking duplicate rows.
		contentLayout.removeAllViews();
		addItemViews();
		dialog.show();
	}

	/** 每条对应的数据和点击事件 */
	public class SheetItem {
		String text;
		OnItemClickListener listener;
		SheetItemColor color;
		/**
		 * Only a default; the constructor always overwrites it with its argument.
		 */
		boolean bold = true;

		/**
		 * @param text
		 *            条目名称
		 * @param color
		 *            条目字体颜色，设置null则默认蓝色
		 */
		public SheetItem(String text, SheetItemColor color, OnItemClickListener listener, boolean bold) {
			this.text = text;
			this.color = color;
			this.listener = listener;
			this.bold = bold;
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(int index);
	}
}
