package core;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.R;

/** After a word is deleted, or when it is not in the list: the add button shows the add-word picture. */
public class WordPicDelRunnable implements Runnable {
	private final BaseActivityForQuery activity;

	public WordPicDelRunnable(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.btn_add.setImageResource(R.drawable.some_add_word_icon);
	}
}
