package common;

import android.content.DialogInterface;

import com.quavivik.dict.PlayActivity;

/** Sets the autoplay period picked in the interval dialog; its items follow arrayOfPeriod. */
public class IntervalDialogListener implements DialogInterface.OnClickListener {

	private final PlayActivity activity;

	public IntervalDialogListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.period = activity.arrayOfPeriod[which];
		activity.setInterval();
	}
}
