/*
 * Lazily creates one shared ChannelContentProvider, using double-checked locking. The first
 * Context passed is the one the provider is built with; later arguments are ignored.
 */
package org.jaldaro.domain;

import android.content.Context;

import org.jaldaro.domain.channel.ChannelContentProvider;

public class ChannelContentProviderFactory {

	private static ChannelContentProvider INSTANCE = null;

	public static ChannelContentProvider getInstance(Context ctx) {
		if (INSTANCE == null) {
			synchronized (ChannelContentProviderFactory.class) {
				if (INSTANCE == null) {
					INSTANCE = new ChannelContentProvider(ctx);
				}
			}

		}
		return INSTANCE;
	}

}
