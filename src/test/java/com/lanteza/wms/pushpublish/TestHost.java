/*
 * Test host that is the application instance, application, vhost and stream map at once, so each
 * of those getters returns this same object. Tests fill streams and profiles directly, and
 * sessions records what addPushPublishSession and removePushPublishSession receive. The executor
 * from getHandlerThreadPool counts each task in executedCount, then starts a thread for it or,
 * when heldTasks is set, keeps it for the test to run by hand.
 */
package com.lanteza.wms.pushpublish;

import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.application.WMSProperties;
import com.lanteza.wms.pushpublish.model.IPushPublishSession;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.IMediaStreamMap;
import com.lanteza.wms.stream.livepacketizer.ILiveStreamPacketizer;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.PushPublishProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

// the host's part for the tests: one application instance with its vhost and streams
public class TestHost implements IApplicationInstance, IApplication, IVHost, IMediaStreamMap
{
	/**
	 * Copy-on-write, so a monitor's timer thread can loop over the list while a test thread
	 * changes it.
	 */
	public final List<IMediaStream> streams = new CopyOnWriteArrayList<IMediaStream>();
	public final Map<String, PushPublishProfile> profiles = new HashMap<String, PushPublishProfile>();
	public final List<IPushPublishSession> sessions = new ArrayList<IPushPublishSession>();
	// runs each task on a thread of its own where null, else holds it
	public List<Runnable> heldTasks = null;
	public int executedCount = 0;

	/**
	 * Each stream is also its own packetizer, whatever name is asked for; open and lastChunkId are
	 * volatile because tests change them while pusher or monitor threads read them, and -1 means
	 * no complete chunk yet.
	 */
	public static class Stream implements IMediaStream, ILiveStreamPacketizer
	{
		public final String name;
		public volatile boolean open = true;
		public volatile int lastChunkId = -1;

		public Stream(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public boolean isOpen()
		{
			return open;
		}

		public ILiveStreamPacketizer getLiveStreamPacketizer(String name)
		{
			return this;
		}

		public int getBitrate()
		{
			// Never known, so getStreamBitrate gives -1 for these streams.
			return -1;
		}

		public boolean isActive()
		{
			return open;
		}
	}

	/**
	 * Each call returns a new Executor, but all of them share this host's counter and held list;
	 * counting and holding happen under the host's lock.
	 */
	public synchronized Executor getHandlerThreadPool()
	{
		return new Executor()
		{
			public void execute(Runnable task)
			{
				synchronized (TestHost.this)
				{
					executedCount++;
					if (heldTasks != null)
						heldTasks.add(task);
					else
						new Thread(task).start();
				}
			}
		};
	}

	public IApplication getApplication()
	{
		return this;
	}

	public String getName()
	{
		return "live";
	}

	public String getContextStr()
	{
		return "vhost/live/instance";
	}

	public WMSProperties getProperties()
	{
		return new WMSProperties();
	}

	public IVHost getVHost()
	{
		return this;
	}

	public IMediaStreamMap getStreams()
	{
		return this;
	}

	public void addPushPublishSession(IMediaStream stream, IPushPublishSession session)
	{
		// Only the session is kept; the stream argument is ignored.
		sessions.add(session);
	}

	public void removePushPublishSession(IMediaStream stream, IPushPublishSession session)
	{
		sessions.remove(session);
	}

	public boolean isShuttingDown()
	{
		return false;
	}

	public Map<String, PushPublishProfile> getPushPublishProfiles()
	{
		return profiles;
	}

	public List<IMediaStream> getStreamList()
	{
		return streams;
	}

	public IMediaStream getStream(String name)
	{
		// Linear search by exact name; null when no stream has that name.
		for (IMediaStream stream : streams)
		{
			if (stream.getName().equals(name))
				return stream;
		}
		return null;
	}

	// waits up to 5 seconds for the condition
	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception
	{
		// Returns without failing on timeout, so the test's next assert reports the mismatch.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call() && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}
}
