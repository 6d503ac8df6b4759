package com.meltezo.util.download;

/**
 * The lock-screen image loader's settings: how many images load at once and in which order the
 * waiting ones are taken. One instance for the app, made on the first getInstance call.
 */
public class LockScreenImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static LockScreenImageLoader mInstance;

	private int threadCount;
	private Type type;

	private LockScreenImageLoader(int threadCount, Type type) {
		this.threadCount = threadCount;
		this.type = type;
	}

	/**
	 * The instance, made with these settings on the first call; later calls return it unchanged.
	 */
	public static synchronized LockScreenImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new LockScreenImageLoader(threadCount, type);
		}
		return mInstance;
	}
}
