package core;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.R;

/** Shows the add-word picture on the add button. */
public class WordPicAddRunnable implements Runnable {
	private final BaseActivityForQuery activity;

	public WordPicAddRunnable(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.btn_add.setImageResource(R.drawable.some_add_word_icon);
	}
}
