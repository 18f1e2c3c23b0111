/*
 * Runs a real PushPublishStreamMonitor against TestHost with a client that targets names starting
 * with "cam", and checks that an open targeted stream is started once and stopped after it closes,
 * while "other" gives no event.
 */
package com.lanteza.wms.pushpublish.streammonitor;

import static org.junit.Assert.assertEquals;

import com.lanteza.wms.pushpublish.TestHost;
import com.lanteza.wms.stream.IMediaStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PushPublishStreamMonitorTest
{
	private List<String> events = new ArrayList<String>();

	private IPushPublishStreamMonitorClient client = new IPushPublishStreamMonitorClient()
	{
		public boolean isTargetedStream(String streamName)
		{
			return streamName.startsWith("cam");
		}

		// Synchronized on the client, so events() copies the list under the same lock that the
		// timer thread holds while appending.
		public synchronized void streamStart(String streamEvent, IMediaStream stream)
		{
			events.add("start " + stream.getName());
		}

		public synchronized void streamStop(String streamEvent, IMediaStream stream)
		{
			events.add("stop " + stream.getName());
		}
	};

	private List<String> events()
	{
		synchronized (client)
		{
			return new ArrayList<String>(events);
		}
	}

	@Test
	public void targetedStreamIsStartedOnceAndStoppedWhenItGoes() throws Exception
	{
		TestHost host = new TestHost();
		TestHost.Stream cam = new TestHost.Stream("cam1");
		host.streams.add(cam);
		host.streams.add(new TestHost.Stream("other"));
		PushPublishStreamMonitor monitor = new PushPublishStreamMonitor();
		monitor.init(host, client);
		monitor.start();
		try
		{
			// Waiting for one event and then checking the exact list also shows that later checks
			// do not start cam1 a second time.
			TestHost.await(() -> events().size() == 1);
			cam.open = false;
			TestHost.await(() -> events().size() == 2);
			assertEquals(Arrays.asList("start cam1", "stop cam1"), events());
		}
		finally
		{
			monitor.destroy();
			// destroy has already called stop, so this finds a null timer and does nothing.
			monitor.stop();
		}
	}
}
