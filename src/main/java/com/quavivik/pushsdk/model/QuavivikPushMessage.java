/*
 * Push message model that can be written to an Android Parcel and read back, or filled by
 * QuavivikPushMessageConvertor. writeToParcel and readFromParcel must keep the same order: seven
 * strings, the Flags name, the mode int, then track and versionCode, with the last two read only
 * while data remains. toString produces a JSON-style string of the fields plus notification
 * permission state and ROM details taken from static fields elsewhere. Flags combines sound,
 * vibrate and light bits into one mask.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivik.pushsdk.ApplicationParticipant;
import com.quavivik.pushsdk.utils.PushNotificationPermissionUtils;

public class QuavivikPushMessage extends ParcelConversionable {

	/**
	 * icon : uri
	 * audio : 音频uri
	 * action : 行为
	 * flags : 标识
	 * title : 标题
	 * content : 内容
	 * web_uri : 链接地址
	 * mode : 模式
	 * version : 版本号
	 */

	private String audio;
	private String icon;
	private String image;
	private String action;
	private String title;
	private String content;
	private String webUrl;
	/**
	 * Written to the Parcel by constant name and mapped back with Flags.valueOf, so renaming a
	 * constant makes a parcel written with the old name unreadable.
	 */
	private Flags flags;
	private int mode;
	private String track;
	private String versionCode;

	public QuavivikPushMessage() {
	}

	/**
	 * Used by CREATOR.createFromParcel; the parcel must have been written by writeToParcel, in the
	 * same field order.
	 */
	public QuavivikPushMessage(Parcel in) {
		readFromParcel(in);
	}

	public String getAction() {
		return action;
	}

	public String getAudio() {
		return audio;
	}

	public String getContent() {
		return content;
	}

	public Flags getFlags() {
		return flags;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public int getMode() {
		return mode;
	}

	public String getTitle() {
		return title;
	}

	public String getTrack() {
		return track;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getWebUrl() {
		return webUrl;
	}

	@Override
	public void readFromParcel(Parcel in) {
		setAudio(in.readString());
		setIcon(in.readString());
		setImage(in.readString());
		setAction(in.readString());
		setTitle(in.readString());
		setContent(in.readString());
		setWebUrl(in.readString());
		// Flags.valueOf throws for an unknown name, and for null, outside the try below, so such
		// input fails the whole read.
		setFlags(Flags.valueOf(in.readString()));
		setMode(in.readInt());
		try {
			// track and versionCode are read only while bytes remain, so a parcel that ends after
			// mode leaves them null. Any exception here is printed, and the fields read so far are
			// kept.
			if (in.dataAvail() > 0) {
				setTrack(in.readString());
			}
			if (in.dataAvail() > 0) {
				setVersionCode(in.readString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// action, title, content, web_url and track print as the text null when unset, while
		// audio, icon and image print as empty, and a null flags prints DEFAULT_ALL. mode is
		// quoted. notificationEnabled is written unquoted as 1 or 0 from
		// PushNotificationPermissionUtils.IS_NOTIFICATION_ENABLED, and the three rom values come
		// from static fields on ApplicationParticipant. image is included, but versionCode is not.
		buffer.append("{").append("\"audio\":").append("\"").append(getAudio() == null ? "" : getAudio()).append("\", ").append("\"icon\":").append("\"").append(getIcon() == null ? "" : getIcon()).append("\", ").append("\"image\":").append("\"").append(getImage() == null ? "" : getImage()).append("\", ").append("\"action\":").append("\"").append(getAction() == null ? "null" : getAction()).append("\", ").append("\"title\":").append("\"").append(getTitle() == null ? "null" : getTitle()).append("\", ").append("\"content\":").append("\"").append(getContent() == null ? "null" : getContent()).append("\", ").append("\"web_url\":").append("\"").append(getWebUrl() == null ? "null" : getWebUrl()).append("\", ").append("\"flags\":").append("\"").append(getFlags() == null ? Flags.DEFAULT_ALL.name() : getFlags().name()).append("\", ").append("\"mode\":").append("\"").append(getMode()).append("\", ").append("\"track\":").append("\"").append(getTrack() == null ? "null" : getTrack()).append("\", ").append("\"notificationEnabled\":").append(PushNotificationPermissionUtils.IS_NOTIFICATION_ENABLED ? "1":"0").append(",")
		.append("\"romDevice\":\"").append(ApplicationParticipant.romBrand).append("\",")
		.append("\"romName\":\"").append(ApplicationParticipant.romName).append("\",")
		.append("\"romVersion\":\"").append(ApplicationParticipant.romVersion).append("\"")
		.append("}");

		return buffer.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getAudio());
		parcel.writeString(getIcon());
		parcel.writeString(getImage());
		parcel.writeString(getAction());
		parcel.writeString(getTitle());
		parcel.writeString(getContent());
		parcel.writeString(getWebUrl());
		// track and versionCode go last, matching the optional reads at the end of readFromParcel.
		parcel.writeString(getFlags().name());
		parcel.writeInt(getMode());
		parcel.writeString(getTrack());
		parcel.writeString(getVersionCode());
	}

	/**
	 * Required by Parcelable; createFromParcel hands the parcel to the Parcel constructor.
	 */
	public static final Parcelable.Creator<QuavivikPushMessage> CREATOR = new Parcelable.Creator<QuavivikPushMessage>() {
		@Override
		public QuavivikPushMessage[] newArray(int size) {
			return new QuavivikPushMessage[size];
		}

		@Override
		public QuavivikPushMessage createFromParcel(Parcel in) {
			return new QuavivikPushMessage(in);
		}
	};

	public enum Flags {

		/**
		 * Each mask is a bit set of sound 1, vibrate 2 and light 4, e.g. DEFAULT_SOUND_LIGHT is
		 * 1|4 = 5. DEFAULT_ALL uses -1, which has all bits set, and DEFAULT_MUTE uses 0.
		 */
		DEFAULT_SOUND(1), DEFAULT_VIBRATE(2), DEFAULT_LIGHT(4), DEFAULT_SOUND_VIBRATE(3), DEFAULT_SOUND_LIGHT(5), DEFAULT_VIBRATE_LIGHT(6), DEFAULT_ALL(
				-1), DEFAULT_MUTE(0);

		private int mask;

		private Flags(int mask) {
			this.mask = mask;
		}

		/**
		 * Reverses the mask: 1 to 6 and -1 map to their constants, and any other value, such as 8,
		 * falls to DEFAULT_MUTE.
		 */
		public static Flags valueOfMask(int mask) {
			switch (mask) {
			case 1:
				return DEFAULT_SOUND;
			case 2:
				return DEFAULT_VIBRATE;
			case 3:
				return DEFAULT_SOUND_VIBRATE;
			case 4:
				return DEFAULT_LIGHT;
			case 5:
				return DEFAULT_SOUND_LIGHT;
			case 6:
				return DEFAULT_VIBRATE_LIGHT;
			case -1:
				return DEFAULT_ALL;

			case 0:
			default:
				return DEFAULT_MUTE;
			}
		}

		public int getMask() {
			return mask;
		}
	}
}
