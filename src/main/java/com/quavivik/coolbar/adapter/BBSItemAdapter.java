/*
 * Feeds a list view of forum topics, showing either one placeholder row (empty, no network or
 * loading) or one row per BBSItemModel with a badge, title, summary, thumbnail, voice clip button,
 * reply details and like button. The owner picks the mode through setList, addListEle,
 * setEmptyList, setNoNet and setLoadingView, which set the flags and refresh. newView inflates a
 * row and caches its children in a ViewHolder tag; bindView copies the item into shared fields
 * through initItemData and fills that holder. Voice playback goes through the shared
 * BBSMediaPlayer instance: a row click sets current_position and the download and play flags,
 * fetches on a new thread, and the player's callbacks flip those flags and redraw. Liking runs
 * GetLikeAsyncTask, which posts off the UI thread, then updates the model and animates a plus-one
 * if the row still shows that topic.
 */
package com.quavivik.coolbar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.coolbar.R;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.BBSItemModel;
import com.quavivik.coolbar.net.HttpResultDataModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.ImageLoader;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.utils.StringUtils;
import com.quavivik.loginmodule.LoginActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import common.UserSession;

/**
 * The list is held by reference, not copied, so setEmptyList clearing it and addListEle appending
 * to it change the caller's list too; current_position and the placeholder flags are adapter-wide
 * and shared by every row.
 */
public class BBSItemAdapter extends BindableAdapter<BBSItemModel> implements BBSMediaPlayer.MediaListener {
	
	public static final String TAG = "BBSItemAdapter";
	
	/**
	 * Values of mTopicType tested in bindView: pinned rows collapse only in type 0, and the hot
	 * and best badges show in their own type or in type 0.
	 */
	private final int ALL_TOPIC_TYPE = 0;
	private final int HOT_TOPIC_TYPE = 2;
	private final int BEST_TOPIC_TYPE = 9;
	
	/**
	 * Summary line caps: 5 only when a row has an image and no clip, otherwise 3, which bindView
	 * sets first as the default.
	 */
	private final int MAX_LINE = 5;
	private final int MAX_LINE_HAS_AUDIO = 3;
	
	private Activity context;
    private ArrayList<BBSItemModel> mBBSItemModelList;
    private BBSItemModel mBBSItemModel;
	/**
	 * Scratch values rewritten for each row in bindView before they are read.
	 */
	private boolean isHasAudio = false;
	private boolean isHasImage = false;
	private ImageLoader imageLoader;//处理图片显示
	
	/**
	 * Position of the row whose clip is loading or playing; -1 means none, so every row shows the
	 * plain play icon until a clip is tapped. isDownloading and isPlaying describe only this row.
	 */
	private int current_position = -1;
	private boolean isDownloading = false;//判断音频是否下载中
	private boolean isPlaying = false;//判断音频是否播放中
	private boolean isLike = false;//判断帖子是否点赞了
	/**
	 * Shared instance, so only one clip plays at a time across all rows; its listener is replaced
	 * on every bind.
	 */
	private BBSMediaPlayer mBbsMediaPlayer = BBSMediaPlayer.getInstance();//音频播放引擎
	
	/**
	 * Per-row copies filled by initItemData, with null turned into an empty string so the equals
	 * and isEmpty checks in bindView never meet null.
	 */
	private String mIsTop = null;//判断是否置顶
	private String mIsHot = null;//判断是否热门
	private String mIsBest = null;//判断是否精华
	private String mImagePath = null;//帖子图片地址
	private String mBBSSumary = null;//帖子内容
	private String mLastReplyName = null;//最新回复人
	private String mLastReplyTime = null;//最新回复时间
	private String mReplyNum = null;//总共回复数
	private String mRateNum = null;//喜欢数量
	
	/**
	 * At most one of these three is set at a time; while one is, getCount reports a single
	 * placeholder row, and getItem, isEnabled and bindView treat the position as no topic.
	 */
	private boolean isDataNull = false;//话题列表是否为空
	private boolean isNoNet = false;//网络是否可用
	private boolean mIsLoading = false;//提示获取网络数据
	
	/**
	 * Count of pinned topics at the head of the list, used by bindView to place the wide divider
	 * after the last pinned row.
	 */
	private int mTopDataNum; //置顶的数量
	private int mTopicType; // 0:全部 2：热门
	
    /**
     * The list stays null until setList or addListEle, so getCount returns 0 until then.
     */
    public BBSItemAdapter(Activity context) {
    	super(context);
        this.context = context;
		imageLoader = ImageLoader.getInstance(context);
    }
    
	public BBSItemAdapter(Activity context, ArrayList<BBSItemModel> list) {   	
		super(context);
		this.context = context;
		this.mBBSItemModelList = list;
		imageLoader = ImageLoader.getInstance(context);

	}

    /**
     * A set flag yields one placeholder row; otherwise the list size, or 0 before any list is
     * given.
     */
    public int getCount() {
		if( (isDataNull == true) || isNoNet || mIsLoading){
			return 1;
		}
		else{
			if(mBBSItemModelList != null){
				isDataNull = false;
				isNoNet = false;
				mIsLoading = false;
				return mBBSItemModelList.size();
			}
			else{
				return 0;
			}
		}
    }

    /**
     * Placeholder rows have no model, so callers get null for them.
     */
    public BBSItemModel getItem(int position) {
    	if( (isDataNull == true) || isNoNet || mIsLoading){
    		return null;
    	}
    	else{
    		return mBBSItemModelList.get(position);
    	}
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Types 0 to 2 are the empty, no-network and loading placeholders, tested in the same order as
     * newView, and 3 is a topic row; if flags ever overlapped, isDataNull would win.
     */
    @Override
    public int getItemViewType(int position) {
    	if (isDataNull == true) {
    		return 0;
    	} else if (isNoNet) {
    		return 1;
    	} else if (mIsLoading) {
    		return 2;
    	} else {
    		return 3;
    	}
    }
    
    /**
     * One type per value from getItemViewType, so the list only recycles a row into a slot of the
     * same kind and a placeholder never reaches the topic binding.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	if ( (isDataNull == true) || isNoNet || mIsLoading) {
    		return false;
    	}
        return super.isEnabled(position);
    }
    
    /**
     * 一个view的holder，加快加载速度
     */
    static class ViewHolder {
    	TextView bbsTitleTextView;
    	View bbsContentLinearLayout;
    	ImageView bbsImageImageView;
    	RelativeLayout bbsAudioplayRelativeLayout;//整个音频播放的区域
    	TextView bbsContentTextView;
    	RelativeLayout bbsBottomView;
    	View bbsLineView;
    	TextView bbsLastReplynameTextView;
    	TextView bbsLastReplytimeTextView;
    	TextView bbsReplynumTextView;
    	TextView bbsLikeNumTextView;
    	ImageView bbsLikeImageView;
    	ImageView bbsStatusImageView;
    	View bbsPlusOneView;
    	View bbsNarrowDividerView;
    	View bbsWideDividerView;
    	
    	View blankForAudioLocationView;
    	RelativeLayout bbsAudioPlayRelativeLayout;
    	TextView bbsAudioTimeTextView;
    	ImageView bbsAudioPlayImageView;
    	ImageView bbsAudioLoadingImageView; // 进度条所在View
    	ImageView bbsAudioPlayingImageView; // 声音播放动画

    	private ViewHolder() {}
    }

    /**
     * Placeholder layouts get no ViewHolder; bindView returns before reading a tag for them. Topic
     * rows look up every child once here so binding avoids repeated findViewById calls.
     */
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
    	if ( (isDataNull == true) || isNoNet || mIsLoading ) {
    		if (isDataNull == true) {
    			return inflater.inflate(R.layout.bbs_list_nohot_view, null);
    		} else if (isNoNet) {
    			return inflater.inflate(R.layout.bbs_loading_fail_view, null);
    		} else {
    			return inflater.inflate(R.layout.loading_view, null);
    		}
    	}
    	final ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.bbs_cover_listview_item, null);
        
        //获取相应控件
        viewHolder.bbsStatusImageView = (ImageView) view.findViewById(R.id.bbs_status);
        viewHolder.bbsImageImageView = (ImageView) view.findViewById(R.id.bbs_image);
        viewHolder.bbsAudioplayRelativeLayout = (RelativeLayout) view.findViewById(R.id.audiobutton_relativelayout);
        viewHolder.bbsTitleTextView = (TextView) view.findViewById(R.id.bbs_title);
        viewHolder.bbsContentTextView = (TextView) view.findViewById(R.id.bbs_content);
        viewHolder.bbsLastReplynameTextView = (TextView) view.findViewById(R.id.bbs_last_replyname);
        viewHolder.bbsLastReplytimeTextView = (TextView) view.findViewById(R.id.bbs_last_replytime);
        viewHolder.bbsReplynumTextView = (TextView) view.findViewById(R.id.bbs_replynum);
        viewHolder.bbsLineView = view.findViewById(R.id.line_view);
        viewHolder.bbsLikeImageView = (ImageView) view.findViewById(R.id.bbs_like_image_view);
        viewHolder.bbsLikeNumTextView = (TextView) view.findViewById(R.id.bbs_like_num_textview);
        viewHolder.bbsBottomView = (RelativeLayout) view.findViewById(R.id.bottom_view);
        viewHolder.bbsWideDividerView = view.findViewById(R.id.bbs_list_wide_divider);
        viewHolder.bbsNarrowDividerView = view.findViewById(R.id.bbs_list_narrow_divider);
        viewHolder.bbsContentLinearLayout = view.findViewById(R.id.bbs_item_content_linearlayout);
        viewHolder.bbsAudioPlayRelativeLayout = (RelativeLayout) view.findViewById(
				R.id.audiobutton_relativelayout);
		viewHolder.bbsAudioTimeTextView = (TextView) view.findViewById(R.id.audiotime_textview);
		viewHolder.bbsAudioPlayImageView = (ImageView) view.findViewById(R.id.audio_play_imageview);
		viewHolder.bbsAudioLoadingImageView = (ImageView) view.findViewById(R.id.audio_progress_imageview);
		viewHolder.bbsAudioPlayingImageView = (ImageView) view.findViewById(R.id.audio_playing_imageview);
		
		viewHolder.bbsPlusOneView = view.findViewById(R.id.plus_one_view);
		viewHolder.blankForAudioLocationView = view.findViewById(R.id.blank_view_for_audio_location);
        
        // 设置标签view
        view.setTag(viewHolder);
        return view;
    }
	
	/**
	 * Reads the model from mBBSItemModelList by position rather than the item argument, and resets
	 * each visibility on every call because a recycled row still carries the previous topic's
	 * state.
	 */
	@Override
	public void bindView(BBSItemModel item, final int position, View view) {
		if(isDataNull == true || isNoNet || mIsLoading){
			return;
		}
		
		if (view == null) {
			return ;
		}
		mBBSItemModel = mBBSItemModelList.get(position);
		
		if (mBBSItemModel == null) {
			return ;
		}
		
		// A keyed tag is stored apart from the plain tag, so view.getTag() below still returns the
		// ViewHolder.
		view.setTag(R.id.tag_bbsItem, mBBSItemModel.getTopicID());
		
		// 绑定监听对象
		iniListener();

		// 初始化帖子数据
		initItemData();

		// 获取各个控件
		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		// A new listener per bind captures this row's position and model, so a recycled row plays
		// its current topic's clip, not an earlier one.
		viewHolder.bbsAudioPlayRelativeLayout
				.setOnClickListener(new PlayOnclicklistener(position, mBBSItemModel));
		viewHolder.bbsAudioLoadingImageView
				.setBackgroundResource(R.anim.audio_progress_round_animation);
		viewHolder.bbsAudioPlayingImageView
				.setBackgroundResource(R.anim.audio_playing_animation);

		// Defaults for a normal topic row; the badge branches below change only what differs.
		viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
		viewHolder.bbsNarrowDividerView.setVisibility(View.GONE);
		viewHolder.bbsWideDividerView.setVisibility(View.VISIBLE);
		viewHolder.bbsContentTextView.setVisibility(View.VISIBLE);

		viewHolder.bbsBottomView.setVisibility(View.VISIBLE);
		viewHolder.bbsLineView.setVisibility(View.VISIBLE);

		viewHolder.bbsContentTextView.setMaxLines(MAX_LINE_HAS_AUDIO);

		// 先判断是置顶帖
		LogUtils.d(TAG, "mIsHot: " + mIsHot);
		LogUtils.d(TAG, "mTopicType: " + mTopicType);
		// Pinned topics are collapsed to title and badge only in the all-topics list; in other
		// types the check falls through to hot and best.
		if (mIsTop.equals("true") && (mTopicType == ALL_TOPIC_TYPE)) {
			// With mTopDataNum 3, positions 0 and 1 hide the wide divider and position 2 shows it,
			// setting the pinned block apart from the rest.
			if (position < mTopDataNum - 1) {
				viewHolder.bbsWideDividerView.setVisibility(View.GONE);
			} else {
				viewHolder.bbsWideDividerView.setVisibility(View.VISIBLE);
			}
			viewHolder.bbsLineView.setVisibility(View.GONE);
			viewHolder.bbsNarrowDividerView.setVisibility(View.VISIBLE);
			viewHolder.bbsBottomView.setVisibility(View.GONE);
			viewHolder.bbsContentLinearLayout.setVisibility(View.GONE);

			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setBackgroundResource(R.drawable.bbs_tag_stick);
		} else if (mIsHot.equals("true") && (mTopicType == HOT_TOPIC_TYPE || mTopicType == ALL_TOPIC_TYPE)) {
			viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setBackgroundResource(R.drawable.bbs_tag_hot);
		} else if (mIsBest.equals("true") && (mTopicType == BEST_TOPIC_TYPE || mTopicType == ALL_TOPIC_TYPE) ) {
			viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setBackgroundResource(R.drawable.bbs_tag_essence);
		} else {
			viewHolder.bbsStatusImageView.setVisibility(View.GONE);
		}

		// 设置标题
		if (!(mBBSItemModel.getTitle() == null || mBBSItemModel.getTitle().toString() == "")) {
			viewHolder.bbsTitleTextView.setText(mBBSItemModel.getTitle().toString());
		} else {
			viewHolder.bbsTitleTextView.setText("");
		}
		
		// 判断是否有语音
		if (!TextUtils.isEmpty(mBBSItemModel.getAudioPath()) && !mBBSItemModel.getAudioPath().equals("null")) {
			isHasAudio = true;
			viewHolder.bbsAudioplayRelativeLayout.setVisibility(View.VISIBLE);
			if (!(TextUtils.isEmpty(mBBSItemModel.getAudioTime()))
					&& !mBBSItemModel.getAudioTime().equals("null")) {
				// The duration gets a trailing double-quote mark, so "12" shows as 12".
				viewHolder.bbsAudioTimeTextView.setText(mBBSItemModel.getAudioTime() + "\"");
			} else {
				viewHolder.bbsAudioTimeTextView.setText("");
			}
		} else {
			isHasAudio = false;
			viewHolder.bbsAudioplayRelativeLayout.setVisibility(View.GONE);
		}

		// 判断是否有图片
		if (!TextUtils.isEmpty(mImagePath)) {
			isHasImage = true;
			viewHolder.bbsImageImageView.setVisibility(View.VISIBLE);

			// Five summary lines fit beside an image alone; with a clip as well the cap stays at
			// 3.
			if (isHasAudio == false) {
				viewHolder.bbsContentTextView.setMaxLines(MAX_LINE);
			} else {
				viewHolder.bbsContentTextView.setMaxLines(MAX_LINE_HAS_AUDIO);
			}
			imageLoader.DisplayImage(mBBSItemModel.getThumbImg(), viewHolder.bbsImageImageView,
					R.drawable.pic_normal);

			viewHolder.blankForAudioLocationView.setVisibility(View.GONE);
		} else {
			isHasImage = false;
			viewHolder.bbsImageImageView.setVisibility(View.GONE);

			// The blank spacer appears only for a clip with no image.
			if (isHasAudio == true) {
				viewHolder.blankForAudioLocationView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.blankForAudioLocationView.setVisibility(View.GONE);
			}
		}

		// 设置摘要
		if (TextUtils.isEmpty(mBBSSumary)) {
			viewHolder.bbsContentTextView.setText("");
			if (isHasImage == true) {
				viewHolder.bbsContentTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bbsContentTextView.setVisibility(View.GONE);
			}

		} else {
			viewHolder.bbsContentTextView.setText(Html.fromHtml(mBBSSumary));
		}

		// getIsRate is a Boolean that may be null, which counts as not liked.
		if (mBBSItemModel.getIsRate() != null) {
			if (mBBSItemModel.getIsRate() == true) {
				isLike = true;
			} else {
				isLike = false;
			}
		} else {
			isLike = false;
		}

		// 设置最新回复
		viewHolder.bbsLastReplynameTextView.setText(mLastReplyName);
		String replyTime = StringUtils.secondToTime(mLastReplyTime, context);
		viewHolder.bbsLastReplytimeTextView.setText(replyTime);
		viewHolder.bbsReplynumTextView.setText(mReplyNum);
		viewHolder.bbsLikeNumTextView.setText(mRateNum);
		// An already-liked topic gets a disabled like icon; the position tag tells
		// GetLikeAsyncTask and onPostExecute which topic this row shows.
		viewHolder.bbsLikeImageView.setEnabled(!isLike);
		viewHolder.bbsLikeImageView.setTag(position);

		// 点击喜欢图标进行点赞，未登录时跳转登录
		viewHolder.bbsLikeImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// No network gives a toast; logged in starts the like request; otherwise the login
				// screen opens for a result with request code 101 and a slide transition.
				if (!DeviceUtils.isNetwork(context)) {
					Toast.makeText(context, R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
				} else {
					if (UserSession.isLogin(context)) {
						viewHolder.bbsLikeImageView.setTag(position);

						GetLikeAsyncTask getLikeAsyncTask = new GetLikeAsyncTask();
						getLikeAsyncTask.execute(viewHolder);
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivityForResult(intent, 101);
						context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}

				}

			}
		});
		
		// 设置播放动画
		if(current_position == position){
			// 正在播放并且正在点击的音频 
			if(isPlaying == true){
				// Only the row at current_position reflects the flags: playing shows the animated
				// wave and hides the play and spinner icons.
				viewHolder.bbsAudioPlayingImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioPlayingImageView.setBackgroundResource(R.anim.audio_playing_animation);
				viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
			}else{
				viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
			}
			// 正在下载并且正在点击的音频
			if(isDownloading == true){
				// Runs after the playing block and overrides it, so while downloading only the
				// spinner shows, even if isPlaying is also true.
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioLoadingImageView.setBackgroundResource(R.anim.audio_progress_round_animation);
				viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
			}else{
				if(isPlaying == true){
					viewHolder.bbsAudioPlayingImageView.setVisibility(View.VISIBLE);
					viewHolder.bbsAudioPlayingImageView.setBackgroundResource(R.anim.audio_playing_animation);
					viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
				}else{
					viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
					viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
				}
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
			}
		}else{
			// Every other row shows the plain play icon, whatever the player is doing.
			viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
			viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies the current mBBSItemModel into the shared fields, so it must run after mBBSItemModel
	 * is set and before the badge checks.
	 */
	private void initItemData() {
		mIsHot = mBBSItemModel.getIsHot() != null ? mBBSItemModel.getIsHot() : "";
		mIsTop = mBBSItemModel.getIsTop() != null ? mBBSItemModel.getIsTop() : "";
		mIsBest = mBBSItemModel.getIsBest() != null ? mBBSItemModel.getIsBest() : "";
		mBBSSumary = mBBSItemModel.getSummary() != null ? mBBSItemModel.getSummary() : "";
		mLastReplyName = mBBSItemModel.getLastReplyUserName() != null ? mBBSItemModel
				.getLastReplyUserName() : "";
		mLastReplyTime = mBBSItemModel.getLastReplyDate() != null ? mBBSItemModel
				.getLastReplyDate() : "";
		mReplyNum = mBBSItemModel.getReplyNum() != null ? mBBSItemModel.getReplyNum() : "";
		mRateNum = mBBSItemModel.getRateSum() != null ? mBBSItemModel.getRateSum() : "";
		mImagePath = mBBSItemModel.getThumbImg() != null ? mBBSItemModel.getThumbImg() : "";

			// Reset here; bindView sets the real value from getIsRate afterwards.
			isLike = false;
	}
	
	/**
	 * The singleton keeps one listener, so each bind replaces it; the callbacks touch only
	 * adapter-wide flags, so it does not matter which row installed the last one.
	 */
	private void iniListener() {
		mBbsMediaPlayer.setListener(new BBSMediaPlayer.MediaListener() {
			/**
			 * 动画开启
			 *
			 */
			@Override
			public void onLoadFinish() {
				// Loading done: the tapped row switches from spinner to playing wave on the
				// redraw.
				isDownloading = false;
				isPlaying = true;
				notifyDataSetChanged();
			}

			/**
			 * 动画结束
			 *
			 */
			@Override
			public void onFinish() {
				// Playback over: the player's timer runnable is removed and the redraw returns the
				// tapped row to its play icon.
				mBbsMediaPlayer.removeTimeRunnable();
				isDownloading = false;
				isPlaying = false;
				notifyDataSetChanged();
			}
		});
		

		
	}

	/**
	 * 存放信息到数组列表
	 * @param list 更新的新数据
	 * @param mTopicType 0:全部 2：热门
	 * @param mTopDataNum 获取置顶数量，0为无置顶
	 */
	public void setList(ArrayList<BBSItemModel> list, int mTopicType, int mTopDataNum){
		// Replaces the list, topic type and pinned count, and clears every placeholder flag before
		// redrawing.
		this.mBBSItemModelList = list;
		this.mTopDataNum = mTopDataNum;
		this.mTopicType = mTopicType;
		isDataNull = false;
		isNoNet = false;
		mIsLoading = false;
		notifyDataSetChanged();
	}
	
	//设置话题为空的页面
	public void setEmptyList(){
		// Clears the held list in place, which is also the caller's list, so getListNum then
		// reports 0.
		isDataNull = true;
		isNoNet = false;
		mIsLoading = false;
		if (mBBSItemModelList != null) {
			mBBSItemModelList.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 加载时更新这个list
	 */
	public void setLoadingView() {
		// Shows the single loading row; the list is kept and reappears once a flag-clearing call
		// runs.
		mIsLoading = true;
		isDataNull = false;
		isNoNet = false;
		notifyDataSetChanged();
	}
	
	/**
	 * 无网络时更新这个list
	 */
	public void setNoNet(){
		isDataNull = false;
		isNoNet = true;
		mIsLoading = false; 
		notifyDataSetChanged();
	}
	
	/**
	 * The real item count, unlike getCount, which reports 1 while a placeholder shows.
	 */
	public int getListNum() {
		if (mBBSItemModelList == null) {
			return 0;
		}
		return mBBSItemModelList.size();
	}
	
	/**
	 * 追加数据到列表
	 */
	public void addListEle(ArrayList<BBSItemModel> list, int mTopicType, int mTopDataNum) {
		// Type and pinned count are stored even when list is null, though that case returns
		// without a redraw.
		this.mTopicType = mTopicType;
		this.mTopDataNum = mTopDataNum;
		if (list == null) {
			return;
		}
		isDataNull = false;
		isNoNet = false;
		mIsLoading = false;
		if (mBBSItemModelList == null) {
			// With no list yet the given list is adopted as is; setList redraws, and the redraw
			// below runs again.
			setList(list, this.mTopicType, mTopDataNum);
		} else {
			for (BBSItemModel model : list) {
				mBBSItemModelList.add(model);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The adapter's own listener methods do nothing; the callbacks that update the rows are the
	 * ones installed in iniListener.
	 */
	@Override
	public void onLoadFinish() {
	}

	@Override
	public void onFinish() {
	}
	
	/**
	 * 停止播放音频
	 */
	public void finishAudio(){
		// Stops through the static stop, the same call the row click handler uses.
		BBSMediaPlayer.stop();
	}
	
	/**
	 * Click handler for one row's clip button, holding the position and model bound at that time.
	 */
	class PlayOnclicklistener implements View.OnClickListener{
		private int position;
		private BBSItemModel mBBSItemModel;
		public PlayOnclicklistener(int position, BBSItemModel mBBSItemModel){
			this.position = position;
			this.mBBSItemModel = mBBSItemModel;
		}
		public void onClick(View v) {
			if(DeviceUtils.isNetwork(context)){
				// Idle player: this row becomes current and shows the spinner while the clip is
				// fetched; onLoadFinish later marks it playing.
				if (!isPlaying && !isDownloading) {
					current_position = position;
					isPlaying = false;
					isDownloading = true;
					RequeryAudio(mBBSItemModel.getAudioPath());
					notifyDataSetChanged();
				} else {
					// Tapping the busy row again stops it and clears both flags.
					if (current_position == position) {
						BBSMediaPlayer.stop();
						isPlaying = false;
						isDownloading = false;
					} else {
						// Tapping another row stops the current clip and starts fetching the new
						// one, moving the spinner to this row.
						current_position = position;//将点击的item设置为当前item
						BBSMediaPlayer.stop();
						isPlaying = false;//播放为false,下载为true
						isDownloading = true;
						RequeryAudio(mBBSItemModel.getAudioPath());
					}
					notifyDataSetChanged();
				}
			}else{
				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Requery play audio again.
	 */
	public void RequeryAudio(final String mBBSAudioPath) {
		// Each request gets its own thread so playUrl's network work stays off the UI thread.
		new Thread(new Runnable() {   
	           public void run() {   
	        	   mBbsMediaPlayer.playUrl(mBBSAudioPath);  
	           }   
		}).start();
		
	}
	
	private int getUserId() {
		// No stored user id gives 0.
		int uid123 = UserSession.getUserId(context) != null ? Integer.parseInt(UserSession
				.getUserId(context)) : 0;
		return uid123;
	}
	
	private String getToken() {

		String postAccessToken = null;
		try {
			// The token is URL-encoded as UTF-8 for the post body; the result stays null only if
			// encoding throws.
			postAccessToken = URLEncoder.encode(UserSession.getToken(context), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return postAccessToken;
	}

	/**
	 * Sends one like request for the row whose position is in the holder's like-icon tag,
	 * returning true only on a success status.
	 */
	class GetLikeAsyncTask extends AsyncTask<ViewHolder, Void, Boolean> {

		ViewHolder viewHolder;
		String message = "点赞失败";
		int position = 0;

		@Override
		protected Boolean doInBackground(ViewHolder... viewHolder) {
			this.viewHolder = viewHolder[0];

			// The position comes from the tag set in bindView; with no tag it falls back to 0.
			position = this.viewHolder.bbsLikeImageView.getTag() != null ? Integer.valueOf(this.viewHolder.bbsLikeImageView.getTag().toString()): 0;
			if (mBBSItemModelList.get(position) != null) {
				// A topic without an id is not sent; the id is later parsed as a long.
				if(TextUtils.isEmpty(mBBSItemModelList.get(position).getTopicID())){
					return false;
				}
				int uid = getUserId();
				String postAccessToken = getToken();
				
				Hashtable<String, Serializable> postParam = BBSUtil.generateLikeClickParams(context,uid, Long.parseLong(mBBSItemModelList.get(position).getTopicID()),postAccessToken);
				String postData = BBSUtil.generateClassJSonParams(postParam);
				String postResult = BBSUtil.postContentBody(BBSUtil.LEAGUE_RATE,postData);
				LogUtils.d(TAG, "postResult: " + postResult + "");
				// An empty reply or the text "timeout" counts as failure with the default message.
				if (TextUtils.isEmpty(postResult) || postResult.equals("timeout")) {
					return false;
				} else {

					HttpResultDataModel httpResultDataModel = JsonMaker.fromJson(postResult, HttpResultDataModel.class);
					// Status 10024 gives the server message and fails; status 100 gives the server
					// message and succeeds; any other status, or a reply that does not parse,
					// fails with the default message.
					if (httpResultDataModel == null) {
					} else if (httpResultDataModel.getStatus() == 10024) {
						message = httpResultDataModel.getMsg();
					} else if (httpResultDataModel.getStatus() == 100) {
						message = httpResultDataModel.getMsg();

						return true;

					}
				}

			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The new count is the liked post's rate sum plus one, an empty sum counting as zero.
			// The model is updated too, so a later bind shows the icon disabled and the new sum.
			if (result ) {
				// A rate sum of "7" becomes 8 and is stored back as "8".
				BBSItemModel likedModel = mBBSItemModelList.get(position);
				int i = TextUtils.isEmpty(likedModel.getRateSum()) ? 0 : Integer.valueOf(likedModel.getRateSum());
				likedModel.setIsRate(true);
				likedModel.setRateSum(String.valueOf(i + 1));
				// The tag was set from an int, so it is an Integer compared by value; if the row
				// was recycled for another topic, only the model is updated and the view is left
				// alone.
				if (!Integer.valueOf(position).equals(viewHolder.bbsLikeImageView.getTag())) {
					return;
				}
				viewHolder.bbsLikeImageView.setEnabled(false);
				viewHolder.bbsPlusOneView.setVisibility(View.VISIBLE);
				
				// The plus-one fades in and holds its end state, then the fade-out runs from the
				// listener below.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.plus_one_in_set);
				animation.setFillAfter(true);
				final Animation plusOnefadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.plus_one_out_set);  
				animation.setAnimationListener(new Animation.AnimationListener() {
		                    public void onAnimationStart(Animation animation) {}  
		                    public void onAnimationRepeat(Animation animation) {}  
		                    public void onAnimationEnd(Animation animation) {
		                    	// The count text changes only once the plus-one has finished
		                    	// appearing.
		                    	viewHolder.bbsLikeNumTextView.setText(String.valueOf(i + 1));
		                    	viewHolder.bbsPlusOneView.startAnimation(plusOnefadeOutAnimation);
		                    }  
		          });
				viewHolder.bbsPlusOneView.setAnimation(animation);
				viewHolder.bbsPlusOneView.startAnimation(animation);
				viewHolder.bbsPlusOneView.setVisibility(View.INVISIBLE);
			} else {
				// Shows the server's message for a rejected like, or the default message
				// otherwise.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
}
