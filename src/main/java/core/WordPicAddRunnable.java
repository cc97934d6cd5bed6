package core;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.R;

/** After a word is added, or when it is already in the list: the add button shows the delete-word picture. */
public class WordPicAddRunnable implements Runnable {
	private final BaseActivityForQuery activity;

	public WordPicAddRunnable(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.btn_add.setImageResource(R.drawable.delete_word_icon);
	}
}
