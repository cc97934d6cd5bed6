/*
 * Shows pronunciation units in a RecyclerView, each with its name, a lit or unlit status and, for
 * TYPE_AUXILIARY_ONE units, a v or s tag. onBindViewHolder picks a colour set by unit type and
 * hands it to bindStatus, which styles the name and status according to whether getStatus is 1.
 * Clicking a row opens the study screen for that unit and reports an event. setUnits replaces the
 * list and redraws every row.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.ui.activity.PronounceElementHomeActivity;
import com.quavivik.dict.ui.activity.PronouncePhoneticsStudyActivity;
import com.quavivik.dict.utils.FontUtils;
import com.quavivik.dictuserdblib.PhoneMeElement;

import java.util.ArrayList;
import java.util.List;

public class PhoneticUnitAdapter extends RecyclerView.Adapter<PhoneticUnitAdapter.PhoneticViewHolder> {
    private Context context;
    /**
     * Empty until setUnits; a null list set later counts as zero items.
     */
    private List<PhoneMeElement> units = new ArrayList<>();

    public PhoneticUnitAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PhoneticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pronounce_unit_item_layout, parent, false);
        return new PhoneticViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhoneticViewHolder holder, int position) {
        final PhoneMeElement element = units.get(position);

        // Only TYPE_AUXILIARY_ONE rows show the v/s area; all other types hide it.
        if (element.getType() == PronounceElementHomeActivity.TYPE_AUXILIARY_ONE) {
            holder.vsLayout.setVisibility(View.VISIBLE);
            //根据位置奇偶切换显示v/s标签
            if (position%2 == 0) {
                holder.sView.setVisibility(View.GONE);
                holder.vView.setVisibility(View.VISIBLE);
            }else {
                holder.sView.setVisibility(View.VISIBLE);
                holder.vView.setVisibility(View.GONE);
            }
        } else {
            holder.vsLayout.setVisibility(View.GONE);
        }

        // Uses the typeface from FontUtils for every name.
        holder.nameView.setTypeface(FontUtils.getTypeface());
        holder.nameView.setText(element.getName() == null ? "" : element.getName());

        //根据不同音素更新字体颜色
        if (element.getType() == PronounceElementHomeActivity.TYPE_SOUND_UNIT) {
            bindStatus(holder, element,
                R.drawable.pic_yinbiao_lightblue_selected,
                R.color.color_4698fc,
                R.drawable.pic_yinbiao_lightblue_normal,
                R.drawable.pic_yinbiao_light_blue);
        }else if (element.getType() == PronounceElementHomeActivity.TYPE_DOUBLE) {
            bindStatus(holder, element,
                R.drawable.pic_yinbiao_lightorange_selected,
                R.color.color_FEA751,
                R.drawable.pic_yinbiao_lightorange_normal,
                R.drawable.pic_yinbiao_light_orange);
        } else if (element.getType() == PronounceElementHomeActivity.TYPE_AUXILIARY_ONE) {
            bindStatus(holder, element,
                R.drawable.pic_yinbiao_lightgreen_selected,
                R.color.color_56CFA6,
                R.drawable.pic_yinbiao_lightgreen_normal,
                R.drawable.pic_yinbiao_light_green);
        } else if (element.getType() == PronounceElementHomeActivity.TYPE_AUXILIARY_TWO) {
            bindStatus(holder, element,
                R.drawable.pic_yinbiao_lightred_selected,
                R.color.color_FF7358,
                R.drawable.pic_yinbiao_lightred_normal,
                R.drawable.pic_yinbiao_light_red);
        }

        //点击进入单个音素学习
        holder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PronouncePhoneticsStudyActivity.start(context, element);
                // 统计事件：发音家-发音列表-点击音标
                BuriedPointReporter.reportEvent(context, BuriedPointType.PHONETICLEARNING_CHOOSE, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return units == null ? 0 : units.size();
    }


    /**
     * 根据不同音素绑定数据
     */
    private void bindStatus(PhoneticViewHolder holder,PhoneMeElement element, int selectedDrawable, int selectedColor, int normalDrawable, int lightBackground) {
        // A null element leaves the views unchanged.
        if (element != null) {
            // Status 1 means lit: selected background, white name and accent-coloured status. Any
            // other status gets the normal background, an accent-coloured name and grey status
            // text.
            if (element.getStatus() == 1) {
                holder.nameView.setBackgroundResource(selectedDrawable);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusView.setText("已点亮");
                holder.statusView.setTextColor(context.getResources().getColor(selectedColor));

                Drawable drawable = context.getResources().getDrawable(lightBackground);
                // setCompoundDrawables draws only a drawable whose bounds are set, so the bounds
                // are set to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.statusView.setCompoundDrawables(null, null,drawable, null);
            }else {
                holder.nameView.setBackgroundResource(normalDrawable);
                holder.nameView.setTextColor(context.getResources().getColor(selectedColor));
                holder.statusView.setText("未点亮");
                holder.statusView.setTextColor(context.getResources().getColor(R.color._999));

                Drawable drawable = context.getResources().getDrawable(R.drawable.pic_yinbiao_light_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.statusView.setCompoundDrawables(null, null,drawable, null);
            }
        }
    }

    class PhoneticViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView statusView;
        TextView vView;
        TextView sView;

        RelativeLayout vsLayout;

        RelativeLayout viewGroup;

        /**
         * Looks up the item's views once, when the holder is created.
         */
        public PhoneticViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.pronounce_unit_name);
            statusView = (TextView) itemView.findViewById(R.id.pronounce_unit_status);
            vView = (TextView) itemView.findViewById(R.id.pronounce_unit_v);
            sView = (TextView) itemView.findViewById(R.id.pronounce_unit_s);
            vsLayout = (RelativeLayout) itemView.findViewById(R.id.pronounce_unit_vs_layout);
            viewGroup = (RelativeLayout) itemView.findViewById(R.id.pronounce_unit_viewGroup);
        }
    }

    /**
     * 设置音素列表
     */
    public void setUnits(List<PhoneMeElement> units) {
        // Keeps the caller's list and redraws every row.
        this.units = units;
        notifyDataSetChanged();
    }
}
