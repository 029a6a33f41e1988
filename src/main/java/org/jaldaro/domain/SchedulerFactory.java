/*
 * Hands out one process-wide CompositeScheduler, created lazily under a class lock on first call;
 * later calls ignore their Context and return that instance.
 */
package org.jaldaro.domain;

import android.content.Context;

import org.jaldaro.domain.channel.CompositeScheduler;
import org.jaldaro.domain.channel.IScheduler;

public class SchedulerFactory {
	
	public static IScheduler getScheduler(Context ctx){
		if (INSTANCE == null){
			synchronized(SchedulerFactory.class){
				if (INSTANCE == null){
					INSTANCE = new CompositeScheduler(ctx);
				}
			}
		}
		return INSTANCE;
	}
	
	private static IScheduler INSTANCE = null;
}
