/*
 * Base for download repositories, declaring the asynchronous query, add and delete operations with
 * callbacks that subclasses implement. It also keeps the observer list shared by all of them.
 * Changes are pushed to observers by posting a runnable to the main looper, so onItem and onItems
 * always run on the main thread regardless of which thread calls the notify methods.
 */
package com.quavivik.download;

import android.os.Handler;
import android.os.Looper;

import app.markers.MethodMarker;

import com.quavivik.common.concurrent.WorkThreadHandler;
import com.quavivik.common.db.QueryBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DownloadRepository<T, OBSERVER extends DownloadRepository.Observer2> {
	/**
	 * Bound to the main looper, so every observer callback posted through it runs on the main
	 * thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected WorkThreadHandler executor = new WorkThreadHandler();
	/**
	 * A copy-on-write list lets the posted runnables iterate a snapshot while observers are added
	 * or removed from other threads.
	 */
	protected List<OBSERVER> observers = new CopyOnWriteArrayList<OBSERVER>();

	public interface Cancelable {
		public boolean isCancelled();
	}

	public interface FilterCallback<Data> {
		public boolean accept(int code, Data[] data);
	}

	public interface ResultCallback<Data> {
		public boolean onResult(int code, Data[] data);
	}

	public interface Observer2<Data> {
		@MethodMarker
		public void onItem(Data data);

		@MethodMarker
		public void onItems(Data[] data);
	}

	public interface QueryCallback<Data> {
		public boolean onQuery(int code, Data[] data);
	}

	public interface BatchCallback<Data> {
		public void onBatch(Data[] data);
	}

	public interface BatchListener<Data> {
		public void onBatch(Data[] data);
	}

	/**
	 * The same data array is handed to every observer's onItems in a single main-thread pass.
	 */
	protected void notifyObserversBatch(final T... data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OBSERVER observer : observers) {
					observer.onItems(data);
				}
			}
		});
	}

	/**
	 * Posts one runnable that calls onItem on each observer registered when it runs, not when it
	 * was posted.
	 */
	protected void notifyObservers(final T data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OBSERVER observer : observers) {
					observer.onItem(data);
				}
			}
		});
	}

	protected void notifyTaskChanged(final T data) {
		notifyObservers(data);
	}

	public void clearObservers() {
		observers.clear();
	}

	public void addObserver(OBSERVER observer) {
		// Ignores null and observers already in the list, so each observer is notified once per
		// change.
		if (null != observer && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(OBSERVER observer) {
		observers.remove(observer);
	}

	@MethodMarker
	public abstract void queryPending(final QueryCallback<T> callback);

	@MethodMarker
	public abstract void loadById(final long id, final ResultCallback<T> callback);

	@MethodMarker
	public abstract void queryByCondition(final QueryBuilder builder, final ResultCallback<T> callback);

	@MethodMarker
	public abstract void queryFailed(final QueryCallback<T> callback);

	@MethodMarker
	public abstract void addTask(T data, FilterCallback<T> callback);

	@MethodMarker
	public abstract void reset();

	@MethodMarker
	public abstract void deleteByCondition(final QueryBuilder condition);

	@MethodMarker
	public abstract void deleteByIds(final ResultCallback<T> callback, final long... ids);

	@MethodMarker
	public abstract void query(final QueryBuilder builder, final QueryCallback<T> callback);

	@MethodMarker
	public abstract void queryAll(final QueryCallback<T> callback);

	@MethodMarker
	public abstract void countByCondition(final QueryBuilder builder);

	@MethodMarker
	public abstract void add(FilterCallback<T> callback, final T... data);

	@MethodMarker
	public abstract void clearStore();

	@MethodMarker
	public abstract void deleteTask(final long id);

	@MethodMarker
	public abstract void deleteById(final long id);

	@MethodMarker
	public abstract void deleteAll();
}
