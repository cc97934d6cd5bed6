package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * ViewOptions
 * 描述一个视图项的设置：类型、图标、标题、消息、标志和额外的标志对象
 * 
 */
public class ViewOptions {

	/**
	 * STYLE_PRIMARY
	 * 
	 */
	public static final int STYLE_PRIMARY = 1;

	/**
	 * STYLE_DEFAULT
	 * 
	 */
	public static final int STYLE_DEFAULT = 0;

	/**
	 * STYLE_ACCENT
	 * 
	 */
	public static final int STYLE_ACCENT = 2;

	private int id;

	/**
	 * iconRes
	 * 
	 */
	private int iconResId;

	/**
	 * icon
	 * 
	 */
	private Drawable icon;

	/**
	 * type
	 * 
	 */
	private int type;

	/**
	 * flags
	 * 
	 */
	private int flags = 0;

	/**
	 * cancelable
	 * 
	 */
	private boolean cancelable = true;

	/**
	 * title
	 * 
	 */
	private CharSequence title;

	private CharSequence message;

	/**
	 * @Fields tag : 额外的标志
	 */
	private Object tag;

	public ViewOptions(int type, Drawable icon, CharSequence title) {
		super();
		this.type = type;
		this.icon = icon;
		this.message = title;
	}

	public ViewOptions(Context context, int type, int iconId, int titleId,
			int flags) {
		this.type = type;
		if (titleId != 0) {
			this.message = context.getResources().getText(titleId);
		}
		if (iconId != 0) {
			this.iconResId = iconId;
			this.icon = context.getResources().getDrawable(iconId);
		}
		this.flags = flags;
	}

	public ViewOptions(Context context, int type, int iconId, int title) {
		this.type = type;
		if (iconId != 0) {
			this.iconResId = iconId;
			this.icon = context.getResources().getDrawable(iconId);
		}
		if (title != 0) {
			this.message = context.getResources().getText(title, "");
		}
	}

	public ViewOptions(Context context, int type, Drawable icon, int title) {
		this.type = type;
		this.icon = icon;
		if (title != 0) {
			this.message = context.getResources().getText(title);
		}
	}

	public ViewOptions(Context context, int type, int iconId, CharSequence title) {
		this.type = type;
		this.message = title;
		if (iconId != 0) {
			this.icon = context.getResources().getDrawable(iconId);
		}
	}

	/**
	 * Gets the icon.
	 * 
	 * @return the icon
	 */
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Gets the icon res id.
	 * 
	 * @return the icon res id
	 */
	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public CharSequence getTitle() {
		return title;
	}

	/**
	 * Gets the tag.
	 * 
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * Gets the message.
	 * 
	 * @return the message
	 */
	public CharSequence getMessage() {
		return message;
	}

	/**
	 * Gets the flags.
	 * 
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @return the cancelable
	 */
	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * Sets the icon from a drawable resource.
	 * 
	 * @param iconId
	 *            the icon resource id
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setIconRes(Context context, int iconId) {
		if (iconId != 0) {
			this.icon = context.getResources().getDrawable(iconId);
		}
		return (T) this;
	}

	/**
	 * Sets the icon.
	 * 
	 * @param icon
	 *            the new icon
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setIcon(Drawable icon) {
		this.icon = icon;
		return (T) this;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the new type
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setType(int type) {
		this.type = type;
		return (T) this;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets the title res.
	 * 
	 * @param context
	 *            the context
	 * @param titleId
	 *            the title
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setTitleRes(Context context, int titleId) {
		if (titleId != 0) {
			this.title = context.getResources().getText(titleId);
		}
		return (T) this;
	}

	/**
	 * Sets the cancelable.
	 * 
	 * @param cancelable
	 *            the cancelable to set
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return (T) this;
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the new title
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setTitle(CharSequence title) {
		this.title = title;
		return (T) this;
	}

	/**
	 * Sets the tag.
	 * 
	 * @param tag
	 *            the new tag
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setTag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	/**
	 * Sets the message res.
	 * 
	 * @param context
	 *            the context
	 * @param message
	 *            the message
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setMessageRes(Context context,
			int message) {
		if (message != 0) {
			this.message = context.getResources().getText(message);
		}
		return (T) this;
	}

	/**
	 * Sets the message.
	 * 
	 * @param message
	 *            the new message
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setMessage(CharSequence message) {
		this.message = message;
		return (T) this;
	}

	/**
	 * Sets the flags.
	 * 
	 * @param flags
	 *            the new flags
	 */
	@SuppressWarnings("unchecked")
	public <T extends ViewOptions> T setFlags(int flags) {
		this.flags = flags;
		return (T) this;
	}

	/**
	 * OnItemClickListener
	 * 
	 */
	public interface OnItemClickListener {

		/**
		 * Called when the item is clicked.
		 * 
		 * @param option
		 *            the clicked item
		 * @param position
		 *            the item position
		 */
		void onItemClick(ViewOptions option, int position);
	}

}
