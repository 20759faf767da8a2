/*
 * Loads drawables from URLs one download at a time and caches them by URL behind soft references.
 * loadDrawable returns a cached image at once, or queues a download thread and returns null. Each
 * finished download posts its result to a Handler on the calling thread, which starts the next
 * queued thread and then runs the caller's ImageCallback. The isFirst flag marks that no download
 * is running, so the next request starts immediately instead of waiting.
 */
package com.ao.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	// Written by the download threads and read on the caller's thread.
	private Map<String, SoftReference<Drawable>> drawableMap;
	private Context context;
	private LinkedList<Thread> threadList;
	private boolean isFirst = true;

	public AsyncImageLoader(Context c) {
		context = c;
		drawableMap = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		threadList = new LinkedList<Thread>();
	}

	/**
	 * Opens the URL stream and decodes it into a drawable, closing the stream in finally and
	 * ignoring any error from closing.
	 */
	public static Drawable loadImageFromUrl(String url) {
		URL imageUrl;
		InputStream inputStream = null;
		try {
			Log.d("A", "IN:loadImageFromUrl: " + url);
			imageUrl = new URL(url);
			inputStream = imageUrl.openStream();
			return Drawable.createFromStream(inputStream, "src");
		} catch (IOException e) {
			// A failed download gives no drawable, so its thread still reports and the queue moves on.
			return null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// A failed download caches a reference to null, so a later call with that URL finds no
		// drawable and downloads it again.
		if (drawableMap.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = drawableMap.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// Downloads run one at a time; each finished download starts the next queued one
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				Log.d("A", "OUT:Q:Start");
				if (!threadList.isEmpty()) {
					Log.d("A", "IN:Q:Start:Next");
					threadList.removeFirst().start();
				} else if (threadList.isEmpty()) {
					Log.d("A", "IN:Q:Start:Done");
					isFirst = true;
				}
				// The callback receives null when the download failed.
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				return true;
			}
		});
		Thread thread = new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);

				drawableMap.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		};
		Log.d("A", "IN:Q:");
		threadList.add(thread);
		if (isFirst) {
			Log.d("A", "IN:Q:Start");
			threadList.removeFirst().start();
			isFirst = false;
		}
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String imageUrl);
	}
}
