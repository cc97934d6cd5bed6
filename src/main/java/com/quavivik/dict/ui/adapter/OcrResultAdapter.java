/*
 * Lists OCR results, each row showing the recognized text and its translation. The edit button
 * passes the text and row index to an OnWordSelectedListener. The detail button opens either a
 * word detail screen or a full translation screen, depending on the text length and whether a
 * lexicon exists for the language pair. updateResults supplies the rows together with that
 * language pair.
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.OCRTranslateRspModel;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.dict.ui.activity.TranslateActivity;
import com.quavivik.dict.ui.listener.OnWordSelectedListener;
import com.quavivik.dict.ui.worddetail.WordDetailRenameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能摄入字典，识别结果适配器
 */
public class OcrResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Language pair used only by the detail click; both stay empty until updateResults sets them.
     */
    private String fromLang = "";
    private String toLang = "";
    private List<OCRTranslateRspModel.OriginalText> originalTexts = new ArrayList<>();
    /**
     * May be null, in which case edit clicks are ignored.
     */
    OnWordSelectedListener listener;

    public OcrResultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 更新数据
     *
     * @param texts 带原文译文数据
     */
    public void updateResults(List<OCRTranslateRspModel.OriginalText> texts, String fromLang, String toLang) {
        this.fromLang = fromLang;
        this.toLang = toLang;
        // Keeps the caller's list; a null list shows zero rows.
        originalTexts = texts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return originalTexts == null ? 0 : originalTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return originalTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is created only for a newly inflated row; recycled rows reuse the holder stored
        // in their tag.
        OcrItemHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new OcrItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_ocr_camera_result_item_layout, parent, false);
            holder.originalView = (TextView) view.findViewById(R.id.ocr_result_item_originalText);
            holder.translationView = (TextView) view.findViewById(R.id.ocr_result_item_translation);
            holder.detailedView = (TextView) view.findViewById(R.id.ocr_result_item_detailed);
            holder.editView = (TextView) view.findViewById(R.id.ocr_result_item_edit_start);
            view.setTag(holder);
        } else {
            holder = (OcrItemHolder) convertView.getTag();
        }

        final OCRTranslateRspModel.OriginalText item = originalTexts.get(position);
        // Null texts are shown as empty strings.
        holder.originalView.setText(item.getOriginalText() == null ? "" : item.getOriginalText());
        holder.translationView.setText(item.getTranslationText() != null ? item.getTranslationText() : "");
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes null original text as "" along with the row index.
                    listener.onWordSelected(item.getOriginalText() == null ? "" : item.getOriginalText(), position);
                }
            }
        });
        holder.detailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String originalText = item.getOriginalText();
                // Null or empty text makes the button do nothing, not even report an event.
                if (!TextUtils.isEmpty(originalText)) {
                    int branch = 1;// 详情分支，1：直接跳转翻译界面，0：跳转单词详情
                    LexiconEntry key = LexiconLoader.getLexiconByLangPair(fromLang, toLang);
                    // Text under 200 characters with a lexicon for the pair opens word detail
                    // (branch 0). E.g. a 12-character word with a lexicon goes to detail, while a
                    // 250-character sentence, or any text with no lexicon, goes to translation
                    // (branch 1).
                    if (originalText.length() < 200 && key != null) {
                        branch = 0;
                        WordDetailRenameActivity.start(context, originalText, key.getType(), null, true, false);
                    } else {
                        TranslateActivity.start(context, originalText, fromLang, toLang);
                    }
                    // 统计事件：单词详情
                    HashMap<String, String> params = new HashMap<>();
                    params.put("branch", branch + "");
                    params.put("length", originalText.length() + "");
                    BuriedPointReporter.reportEvent(context, BuriedPointType.CAMERATRANS_RESULT_DETAIL, params);
                }
            }
        });

        return view;
    }

    class OcrItemHolder {
        TextView originalView;
        TextView translationView;
        TextView detailedView;
        TextView editView;
    }
}
