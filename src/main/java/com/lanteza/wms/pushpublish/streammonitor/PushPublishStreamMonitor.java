/*
 * Polls an application instance's streams on a timer and tells a client when an open targeted
 * stream appears or goes away. init must come before start, because a check with no client or
 * instance returns at once. Each check reads the volatile client and instance once into locals, so
 * destroy can clear them while a check is running without breaking it. Each start makes a new task
 * with an empty list of reported streams, so after stop and start, open targeted streams are
 * reported as started again.
 */
package com.lanteza.wms.pushpublish.streammonitor;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.pushpublish.group.PushPublishGroupManager;
import com.lanteza.wms.stream.IMediaStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushPublishStreamMonitor
{
	protected volatile IApplicationInstance appInstance = null;
	protected volatile IPushPublishStreamMonitorClient client = null;
	protected Timer timer = null;

	public synchronized void init(IApplicationInstance appInstance, IPushPublishStreamMonitorClient client)
	{
		this.appInstance = appInstance;
		this.client = client;
	}

	public synchronized void start()
	{
		// The true argument makes the timer thread a daemon, so it does not keep the JVM running.
		timer = new Timer(true);
		// A delay of 0 runs the first check at once, then once every MONITOR_PERIOD milliseconds.
		timer.schedule(new StreamCheck(), 0, PushPublishGroupManager.MONITOR_PERIOD);
	}

	public synchronized void stop()
	{
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	public synchronized void destroy()
	{
		stop();
		client = null;
		appInstance = null;
	}

	// compares the open streams that the client targets with those it was told of; the client is called outside this monitor's lock
	class StreamCheck extends TimerTask
	{
		private List<IMediaStream> startedStreams = new ArrayList<IMediaStream>();

		public void run()
		{
			IPushPublishStreamMonitorClient client = PushPublishStreamMonitor.this.client;
			IApplicationInstance appInstance = PushPublishStreamMonitor.this.appInstance;
			if (client == null || appInstance == null)
				return;

			List<IMediaStream> targetedStreams = new ArrayList<IMediaStream>();
			for (IMediaStream stream : appInstance.getStreams().getStreamList())
			{
				// A stream counts only while it is open and targeted, so one that closes but stays
				// in the list is reported as stopped at the next check.
				if (stream.isOpen() && client.isTargetedStream(stream.getName()))
					targetedStreams.add(stream);
			}

			// Stops are reported before starts, and looping over a copy lets entries be removed
			// inside the loop; a stream that closes and reopens between two checks gives no event
			// at all.
			for (IMediaStream stream : new ArrayList<IMediaStream>(startedStreams))
			{
				if (!targetedStreams.contains(stream))
				{
					startedStreams.remove(stream);
					client.streamStop("stop", stream);
				}
			}

			for (IMediaStream stream : targetedStreams)
			{
				if (!startedStreams.contains(stream))
				{
					startedStreams.add(stream);
					client.streamStart("start", stream);
				}
			}
		}
	}
}
