/*
 * Keeps each quick-search home-screen widget tappable. On every update it applies one layout whose
 * tap opens the quick word search screen, and the screen receives this provider's name as its
 * launch source.
 */
package com.quavivik.dict.broadcast;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.quavivik.dict.R;
import com.quavivik.dict.ui.activity.QuickWordSearchActivity;

public class QuickSearchProvider extends AppWidgetProvider {
	private static final String TAG = "QuickSearchProvider";

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_quick_search);
		Intent intent = new Intent(context, QuickWordSearchActivity.class);
		intent.putExtra("start_from", TAG);
		// Android 12 (API 31) and later require an explicit mutability flag, so FLAG_IMMUTABLE is
		// added there; FLAG_UPDATE_CURRENT refreshes the extras of the existing request-0 intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.quick_search_layout, pi);

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
