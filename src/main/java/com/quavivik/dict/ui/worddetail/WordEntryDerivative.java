/*
 * Builds the derivatives panel of a word detail page as nested rows of views. getInfo adds a
 * header row for the headword, then addDerivatives walks the derivative tree recursively and adds
 * rows to the given layout. A derivative that has children gets an expandable row whose nested
 * rows sit in a layout that starts hidden. Each expandable holder goes into mHolderList, which the
 * header toggle and the per-row clicks both read and change. getInfo must run before
 * addDerivatives, because the recursion wires the header holder's toggle.
 */
package com.quavivik.dict.ui.worddetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.Definition;
import com.quavivik.dict.framework.http.RspModel.Derivative;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.PartOfSpeech;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.BuriedPointManager;
import com.quavivik.common.util.DensityUtils;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import androidx.annotation.NonNull;

public class WordEntryDerivative extends WordDetail
{
	/**
	 * Inflates and styles one derivative row. The constructor's level and isRoot choose
	 * indentation, dot, arrow and lines; mIsOpen tracks only whether the row is expanded.
	 */
	public class DerivativeViewHolder
	{
		FrameLayout mItemView;
		TextView mToggleAll;
		LinearLayout mWordLayout;
		ImageView mDot;
		ImageView mArrow;
		LinearLayout mSecondLayout;
		View mBottomLine;
		FrameLayout mToggleLayout;
		boolean mIsOpen = false;
		
		String mWord;
		String mExplain;
		int mLevel;
		/**
		 * True for the header row, for a derivative that has children, and for the expandable row
		 * made from such a derivative.
		 */
		boolean mIsRoot;
		
		public DerivativeViewHolder(String word, String explain, int level, boolean isRoot)
		{
			mWord = word;
			mExplain = explain;
			mLevel = level;
			mIsRoot = isRoot;
			
			initView();
		}
		
		/**
		 * Called from the constructor, so all the views used by changeStatus and the outer class
		 * exist as soon as the holder is built.
		 */
		private void initView()
		{
			mItemView = (FrameLayout)LayoutInflater.from(getContext()).inflate(R.layout.word_detail_derivative, null);
			mDot = (ImageView)mItemView.findViewById(R.id.derivative_dot);
			mBottomLine = mItemView.findViewById(R.id.derivative_line_bottom);
			mWordLayout = (LinearLayout)mItemView.findViewById(R.id.derivative_word_layout);
			mArrow = (ImageView)mItemView.findViewById(R.id.derivative_fold_arrow);
			
			boolean hasData = true;
			// A root at level 1 is only a container for an expandable row added later, so its own
			// word area is hidden. Other roots drop the top line and show the dot; at level 2 the
			// dot is moved in one step and the arrow shows.
			if(mIsRoot)
			{
				if(mLevel == 1)
				{
					hasData = false;
				}
				else
				{
					FrameLayout.LayoutParams params;
					View line = mItemView.findViewById(R.id.derivative_line_top);
					line.setVisibility(View.GONE);
					
					mDot.setVisibility(View.VISIBLE);
					if(mLevel == 2)
					{
						params = (FrameLayout.LayoutParams)mDot.getLayoutParams();
						params.leftMargin = params.leftMargin + HIERARCHY_LEFT_MARGIN;
						
						mArrow.setVisibility(View.VISIBLE);
						mBottomLine.setVisibility(View.GONE);
					}
					
					// Applies to every root except a level-1 one, including the level-0 header,
					// whose bottom line moves down 4dp.
					params = (FrameLayout.LayoutParams)mBottomLine.getLayoutParams();
					params.topMargin += DensityUtils.dp2px(getContext(), 4f);
				}
			}
			
			if(hasData)
			{
				TextView word = (TextView)mItemView.findViewById(R.id.derivative_headword);
				word.setText(mWord);
				TextView explain = (TextView)mItemView.findViewById(R.id.derivative_explain);
				// Multi-line text shows only its first non-empty line; for "\n\nnoun sense\nverb
				// sense" the text is "noun sense". Empty or null text leaves the view unchanged.
				if(!TextUtils.isEmpty(mExplain))
				{
					if(mExplain.contains("\n"))
					{
						String[] exps = mExplain.split("\n");
						for(String exp : exps)
						{
							if(!TextUtils.isEmpty(exp))
							{
								explain.setText(exp);
								break;
							}
						}
					}
					else
					{
						explain.setText(mExplain);
					}
				}
				
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mWordLayout.getLayoutParams();
				
				// With an 8dp step, a level-2 root moves in 8dp, while a level-2 non-root moves in
				// 16dp and a level-3 non-root 24dp. Only rows below the header open a new detail
				// page for their word when the word is tapped.
				if(mLevel != 0)
				{
					if(mIsRoot)
					{
						params.leftMargin += HIERARCHY_LEFT_MARGIN;
					}
					else
					{
						params.leftMargin += HIERARCHY_LEFT_MARGIN * mLevel;
					}
					
					word.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_DERIVATION_MORE, null);
							WordDetailActivity.launch(getContext(), mWord, mLex.getType(), true);
						}
					});
				}
				
				// Only the header finds the toggle views, so mToggleAll and mToggleLayout stay
				// null on every other holder.
				if(mLevel == 0)
				{
					mToggleAll = (TextView)mItemView.findViewById(R.id.derivative_toggle_all);
					mToggleLayout = (FrameLayout)mItemView.findViewById(R.id.derivative_toggle_layout);
					
					word.setTextColor(getContext().getResources().getColor(R.color.alter_black));
					word.setTextSize(18);
					
					params = (FrameLayout.LayoutParams)mDot.getLayoutParams();
					params.topMargin += DensityUtils.dp2px(getContext(), 1f);
					
					LinearLayout.LayoutParams wParams = (LinearLayout.LayoutParams)word.getLayoutParams();
					wParams.rightMargin = DensityUtils.dp2px(getContext(), 58f);
				}
				else if(mLevel == 2)
				{
					// At level 2 the connecting line is shifted right by one step to follow the
					// indented rows.
					FrameLayout line = (FrameLayout)mItemView.findViewById(R.id.derivative_line);
					params = (FrameLayout.LayoutParams)line.getLayoutParams();
					params.leftMargin += HIERARCHY_LEFT_MARGIN;
				}
			}
			else
			{
				mWordLayout.setVisibility(View.GONE);
			}
		}
		
		public FrameLayout getView()
		{
			return mItemView;
		}
		
		public void setSecondLayout(LinearLayout layout)
		{
			mSecondLayout = layout;
		}
		
		/**
		 * Closes the activity's navigation panel first if it is open. Then it sets the arrow icon
		 * and shows or hides both the bottom line and any nested layout.
		 */
		public void changeStatus(boolean isOpen)
		{
			if(getContext() instanceof WordDetailActivity)
			{
				WordDetailActivity activity = (WordDetailActivity)getContext();
				if(activity.isNavigationOpen())
				{
					activity.toggleNavigation();
				}
			}
			
			mIsOpen = isOpen;
			if(mIsOpen)
			{
				mArrow.setImageResource(R.drawable.ic_arrow_fold);
			}
			else
			{
				mArrow.setImageResource(R.drawable.ic_arrow_expand);
			}
			mBottomLine.setVisibility(isOpen ? View.VISIBLE : View.GONE);
			if(mSecondLayout != null)
			{
				mSecondLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	/**
	 * Header toggle state. The header tap flips it, and each row tap recomputes it from
	 * mHolderList.
	 */
	private boolean isAllOpen = false;
	private final WordEntry mWordEntry;
	/**
	 * Expandable holders in the order they were created: a parent is added before the rows built
	 * for its children.
	 */
	private List<DerivativeViewHolder> mHolderList;
	private DerivativeViewHolder mHeadViewHolder;
	/**
	 * Static, so it is shared by every instance and reset by each constructor. Holders use
	 * whatever value the last constructor computed.
	 */
	private static int HIERARCHY_LEFT_MARGIN;
	
	public WordEntryDerivative(@NonNull Context context, @NonNull LexiconEntry lex,
	        @NonNull WordEntry wordEntry)
	{
		super(context, lex);
		mWordEntry = wordEntry;
		mHolderList = new ArrayList<WordEntryDerivative.DerivativeViewHolder>();
		
		// 8dp in pixels; at a density of 2.0 this is 16px.
		HIERARCHY_LEFT_MARGIN = DensityUtils.dp2px(getContext(), 8f);
	}
	
	@Override
	public String getTitle()
	{
		return getContext().getString(R.string.word_entry_derivative);
	}

	@Override
	public void getInfo(LinearLayout layout)
	{
		// Clears padding so each row's own margins and lines decide the spacing.
		layout.setPadding(0, 0, 0, 0);
		String explain = getSimpleExplain();
		// The header must exist before addDerivatives, which sets up the toggle on this holder.
		mHeadViewHolder = new DerivativeViewHolder(mWordEntry.getHeadword(), explain, 0, true);
		layout.addView(mHeadViewHolder.getView());
		addBreakLine(layout);
		
		List<Derivative> derivatives = mWordEntry.getDerivatives();
		if(derivatives != null && !derivatives.isEmpty())
		{
			addDerivatives(layout, derivatives, 1);
		}
	}
	
	/**
	 * Recursive. Each derivative adds one row to layout at the given level. If it has children, an
	 * expandable row goes inside that row and the children go one level deeper in a hidden layout.
	 */
	private void addDerivatives(LinearLayout layout, List<Derivative> derivatives, final int level)
	{
		for(int i = 0; i < derivatives.size(); ++i)
		{
			Derivative derivative = derivatives.get(i);
			// Entries with no word add nothing, not even a break line.
			if(TextUtils.isEmpty(derivative.getWord()))
			{
				continue;
			}
			
			List<Derivative.Definition> definitins = derivative.getDefinitions();
			StringBuilder explainBuilder = new StringBuilder();
			
			// Only the first definition is used. With code "n." and text "joy" the explanation is
			// "n.  joy"; without definitions it is "".
			if(definitins != null && !definitins.isEmpty())
			{
				Derivative.Definition definition = definitins.get(0);
				
				if(!TextUtils.isEmpty(definition.getPosTypeCode()))
				{
					explainBuilder.append(definition.getPosTypeCode()).append("  ");
				}
				
				if(!TextUtils.isEmpty(definition.getDefinition()))
				{
					explainBuilder.append(definition.getDefinition());
				}
			}
			
			List<Derivative> newDerivatives = derivative.getDerivatives();
			
			// The child check decides isRoot. At level 1 this makes the row an empty container for
			// the expandable row below.
			boolean hasChildren = newDerivatives != null && !newDerivatives.isEmpty();
			DerivativeViewHolder holder = new DerivativeViewHolder(derivative.getWord(), explainBuilder.toString(), level, hasChildren);
			final FrameLayout itemLayout = holder.getView();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Level-2 rows are pulled up 14dp to tighten the nested list.
			if(level == 2)
			{
				params.topMargin -= DensityUtils.dp2px(getContext(), 14f);
			}
			layout.addView(itemLayout, params);
			
			if(hasChildren)
			{
				mHeadViewHolder.mToggleLayout.setVisibility(View.VISIBLE);
				// Set again for each derivative with children; every copy does the same thing.
				// Opening or closing applies that state to every holder in mHolderList.
				mHeadViewHolder.mToggleLayout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(android.view.View v)
					{
						isAllOpen = !isAllOpen;
						if(isAllOpen)
						{
							mHeadViewHolder.mToggleAll.setText(R.string.word_detail_derivative_fold);
							BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_DERIVATION_EXPAND, null);
						}
						else
						{
							mHeadViewHolder.mToggleAll.setText(R.string.word_detail_derivative_expand);
							BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_DERIVATION_COLLAPSE, null);
						}
						
						if(!mHolderList.isEmpty())
						{
							for(DerivativeViewHolder viewHolder : mHolderList)
							{
								viewHolder.changeStatus(isAllOpen);
							}
						}
					}
				});
				
				final LinearLayout toggleLayout = new LinearLayout(getContext());
				toggleLayout.setOrientation(LinearLayout.VERTICAL);
				// the same params object is shared by both child layouts
				ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemLayout.addView(toggleLayout, childParams);
				
				// The same word and explanation as the container, one level deeper. This row shows
				// the arrow and does the expanding.
				final DerivativeViewHolder subViewHolder = new DerivativeViewHolder(derivative.getWord(),
						explainBuilder.toString(), level + 1, true);
				mHolderList.add(subViewHolder);
				toggleLayout.addView(subViewHolder.getView());
				
				LinearLayout secondLayout = new LinearLayout(getContext());
				secondLayout.setOrientation(LinearLayout.VERTICAL);
				toggleLayout.addView(secondLayout, childParams);
				
				// Recursion fills secondLayout before it is attached to the holder and hidden, so
				// nested rows start collapsed.
				addDerivatives(secondLayout, newDerivatives, level + 1);
				subViewHolder.setSecondLayout(secondLayout);
				secondLayout.setVisibility(View.GONE);
				
				subViewHolder.getView().setOnClickListener(new View.OnClickListener()
				{
					public void onClick(android.view.View v)
					{
						// Toggles this row only. Then the header text is recomputed: it reads as
						// fold only when every expandable row is open.
						subViewHolder.changeStatus(!subViewHolder.mIsOpen);
						if(subViewHolder.mIsOpen)
						{
							HashMap<String, String> params = new HashMap<String, String>();
							// The event carries the row's level as "tier", for example "2" for a
							// first nested row.
							params.put("tier", "" + subViewHolder.mLevel);
							BuriedPointManager.trackEvent(getContext(), BuriedPointType.WORD_DERIVATION_CASCADE, params);
						}
						
						isAllOpen = true;
						if(!mHolderList.isEmpty())
						{
							for(DerivativeViewHolder viewHolder : mHolderList)
							{
								if(!viewHolder.mIsOpen)
								{
									isAllOpen = false;
									break;
								}
							}
						}
						if(isAllOpen)
						{
							mHeadViewHolder.mToggleAll.setText(R.string.word_detail_derivative_fold);
						}
						else
						{
							mHeadViewHolder.mToggleAll.setText(R.string.word_detail_derivative_expand);
						}
					}
				});
			}
			
			// i counts entries skipped for an empty word as well, so this check uses the last
			// position in the list. Between level-2 siblings no break line is added.
			if(i == derivatives.size() - 1)
			{
				holder.mBottomLine.setVisibility(View.GONE);
			}
			else
			{
				if(level != 2)
				{
					addBreakLine(layout);
				}
			}
		}
	}
	
	/**
	 * Adds a full-width divider 0.5dp high to the end of the layout.
	 */
	private void addBreakLine(LinearLayout layout)
	{
		View lineView = new View(getContext());
		lineView.setBackgroundResource(R.color.break_line_derivative);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 0.5f));
		lineView.setLayoutParams(params);
		
		layout.addView(lineView);
	}
	
	/**
	 * Builds the header explanation from the first dictionary's first part of speech. With label
	 * "adj." and definition "quick" the result is "adj.  quick".
	 */
	private String getSimpleExplain()
	{
		DictEntry entry = mWordEntry.getDict(0);
		if(entry != null)
		{
			List<PartOfSpeech> posList = entry.getPartOfSpeeches();
			if(posList != null && !posList.isEmpty())
			{
				StringBuilder builder = new StringBuilder();
				
				PartOfSpeech pos = posList.get(0);
				String label = pos.getTypeString();
				// A label of "none" is treated like a missing one and left out.
				if(!TextUtils.isEmpty(label) && !"none".equals(label))
				{
					builder.append(label).append("  ");
				}
				
				List<Definition> definitions = pos.getDefinitions();
				if(definitions != null && !definitions.isEmpty())
				{
					Definition definition = definitions.get(0);
					String def = definition.getValue();
					if(!TextUtils.isEmpty(def))
					{
						builder.append(def);
					}
				}
				
				// Returns "" when neither a label nor a definition was added, and also when there
				// is no dictionary or part of speech.
				if(!TextUtils.isEmpty(builder))
				{
					return builder.toString();
				}
			}
		}
		
		return "";
	}

	/**
	 * Reports the derivative item type's tag from WordDetailStatusManager.
	 */
	@Override
	public String getItemType()
	{
		return WordDetailStatusManager.WordItemType.ITEM_TYPE_DERIVATIVE.getTag();
	}

	@Override
	public BuriedPointType getStatusBuriedType()
	{
		return BuriedPointType.WORD_DERIVATION;
	}
	
}
