package o;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.manager.AudioPlayManager;
import com.quavivik.dict.ui.activity.WordDetailActivity;
import com.quavivik.dict.ui.listener.DefaultAudioListener;
import com.quavivik.dict.ui.widget.AudioPlayView;
import com.quavivik.dict.ui.worddetail.WordMultiEntryDetail;

import java.util.List;

/**
 * The entries of a word with several readings or spellings in the older word detail list
 * (WordDetailInfoFragment.java, lost package root): headword, audio, first definition; a tap
 * opens that entry on its own.
 */
public class MultiEntryAdapter extends RecyclerView.Adapter<MultiEntryAdapter.EntryHolder> {
    private final Context mContext;
    private final List<WordMultiEntryDetail> mEntries;
    private final int mLexType;

    public MultiEntryAdapter(Context context, List<WordMultiEntryDetail> entries, int lexType) {
        mContext = context;
        mEntries = entries;
        mLexType = lexType;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(mContext).inflate(R.layout.word_multi_entry_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final WordMultiEntryDetail entry = mEntries.get(position);
        entry.setTitle(holder.title);
        final String url = entry.getInternetAudio();
        if (TextUtils.isEmpty(url)) {
            holder.voice.setVisibility(View.GONE);
        } else {
            holder.voice.setVisibility(View.VISIBLE);
            final DefaultAudioListener listener = new DefaultAudioListener(holder.voiceButton, holder.voiceProgress);
            holder.voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioPlayManager.getInstance().playUrl(url, listener);
                }
            });
        }
        holder.type.setText(entry.getTypeString());
        holder.type.setVisibility(TextUtils.isEmpty(entry.getTypeString()) ? View.GONE : View.VISIBLE);
        holder.content.setText(entry.getContentString());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordDetailActivity.launch(mContext, entry.getWordEntry().getHeadword(), mLexType, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View voice;
        final AudioPlayView voiceButton;
        final View voiceProgress;
        final TextView type;
        final TextView content;

        EntryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.word_multi_entry_title);
            voice = itemView.findViewById(R.id.word_multi_entry_voice);
            voiceButton = itemView.findViewById(R.id.word_multi_entry_voice_btn);
            voiceProgress = itemView.findViewById(R.id.word_multi_entry_voice_pb);
            type = itemView.findViewById(R.id.word_multi_entry_info_type);
            content = itemView.findViewById(R.id.word_multi_entry_info_content);
        }
    }
}
