package core;

import com.quavivik.dict.BaseActivityForQuery;
import com.quavivik.dict.R;

/** Shows the delete-word picture on the add button. */
public class WordPicDelRunnable implements Runnable {
	private final BaseActivityForQuery activity;

	public WordPicDelRunnable(BaseActivityForQuery activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewHolder.btn_add.setImageResource(R.drawable.delete_word_icon);
	}
}
