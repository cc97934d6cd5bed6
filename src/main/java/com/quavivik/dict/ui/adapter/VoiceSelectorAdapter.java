/*
 * Shows the scored phonetic symbols as a row list, colouring each by score and highlighting the
 * one at selectedPosition. Scores below 60 use the red drawables, 60 up to below 85 use the yellow
 * ones, and 85 or more keep the layout's default icon and text colour. A tap only marks the
 * adapter as clicked and forwards the position to the listener. The highlight moves only when the
 * caller then calls setSelectedPosition, which redraws every row.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;

import java.util.List;

/**
 * @Description: 音标选择列表适配器
 */

public class VoiceSelectorAdapter extends RecyclerView.Adapter<VoiceSelectorAdapter.VoiceSelectorViewHolder> {
    private Context context;

    private List<PhoneMeElement> elements;

    /**
     * Index into elements of the highlighted symbol, starting with the first.
     */
    private int selectedPosition = 0;

    /**
     * Set true by any row tap and cleared only through setClicked, so callers can tell user taps
     * apart from programmatic selection.
     */
    private boolean clicked = false;

    public VoiceSelectorAdapter(Context context) {
        this.context = context;
    }

    OnPhoneticClickListener itemClickListener;

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceSelectorViewHolder holder, final int position) {
        // The divider is hidden only on the last row.
        if (position == elements.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        PhoneMeElement element = elements.get(position);
        holder.nameView.setTypeface(FontUtils.getPhoneticTypeface());

        // An empty name leaves the text the recycled row showed before.
        if (!TextUtils.isEmpty(element.getName())) {
            holder.nameView.setText(String.format("[%s]", element.getName()));
        }

        // Defaults captured when the holder was created are restored first, so a recycled row
        // drops the colours of its previous symbol. Scores of 85 or more rely on this reset.
        holder.iconView.setImageDrawable(holder.defaultIcon);
        holder.nameView.setTextColor(holder.defaultTextColors);
        if (element.getScore() >= 60 && element.getScore() < 85) {
            holder.iconView.setImageResource(R.drawable.bg_yellow_normal);
        } else if (element.getScore() < 60) {
            holder.iconView.setImageResource(R.drawable.bg_red_normal);
        }

        // A selected red or yellow symbol gets the selected drawable and white text, and an
        // unselected one gets the normal drawable and its score colour. For example, a score of 72
        // at selectedPosition shows bg_yellow_selected with white text, while a score of 90 there
        // keeps the default look.
        if (position == selectedPosition) {
            //按分数标记选中的音标
            if (element.getScore() < 60) {
                holder.iconView.setImageResource(R.drawable.bg_red_selected);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            } else if (element.getScore() >= 60 && element.getScore() < 85) {
                holder.iconView.setImageResource(R.drawable.bg_yellow_selected);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            //按分数标记未选中的音标
            if (element.getScore() < 60) {
                holder.iconView.setImageResource(R.drawable.bg_red_normal);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.voice_evaluate_result_color_ff3B30));
            } else if (element.getScore() >= 60 && element.getScore() < 85) {
                holder.iconView.setImageResource(R.drawable.bg_yellow_normal);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.voice_evaluate_result_color_ff8800));
            }
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the listener runs, so isClicked already returns true
                // inside onPhoneticClick.
                clicked = true;
                if (itemClickListener != null) {
                    itemClickListener.onPhoneticClick(position);
                }
                BuriedPointReporter.reportEvent(context, BuriedPointType.WORDREADING_POLISH_CLICKPHONETIC, null);
            }
        });
    }

    @NonNull
    @Override
    public VoiceSelectorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoiceSelectorViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_voice_polish_study_selector_item_layout, parent, false));
    }

    public void setOnItemClickListener(OnPhoneticClickListener listener) {
        itemClickListener = listener;
    }

    public void setElements(List<PhoneMeElement> elements) {
        this.elements = elements;
        notifyDataSetChanged();
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is redrawn, so the old and new selection both update.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return elements == null ? 0 : elements.size();
    }

    class VoiceSelectorViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        View dividerView;
        FrameLayout layout;
        Drawable defaultIcon;
        ColorStateList defaultTextColors;

        /**
         * The default drawable and text colours are read from the freshly inflated layout, before
         * any bind changes them.
         */
        public VoiceSelectorViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.voice_polish_item_selector_img);
            nameView = itemView.findViewById(R.id.voice_polish_item_selector_content);
            dividerView = itemView.findViewById(R.id.voice_polish_item_selector_view);
            layout = itemView.findViewById(R.id.voice_polish_item_selector_layout);
            defaultIcon = iconView.getDrawable();
            defaultTextColors = nameView.getTextColors();
        }
    }

    public interface OnPhoneticClickListener {
        void onPhoneticClick(int position);
    }
}
