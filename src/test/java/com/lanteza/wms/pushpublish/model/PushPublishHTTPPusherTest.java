/*
 * Tests PushPublishHTTPPusher against an in-memory output builder that logs each call it receives
 * as a string and keeps each item sent. The first test runs the pusher live, with the host's
 * executor starting real threads. The others set heldTasks, so each pool task waits until the test
 * runs it, which makes the queueing and the hand-off between runners checkable step by step.
 * stopPusher disconnects whatever pusher a test left.
 */
package com.lanteza.wms.pushpublish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.pushpublish.TestHost;
import com.lanteza.wms.stream.livepacketizer.ILiveStreamPacketizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PushPublishHTTPPusherTest
{
	private TestHost host = new TestHost();
	private TestHost.Stream stream = new TestHost.Stream("cam");
	private List<String> calls = new ArrayList<String>();
	private List<PushPublishHTTPOutputItem> sent = new ArrayList<PushPublishHTTPOutputItem>();
	private PushPublishHTTPPusher pusher = null;
	/**
	 * outputOpen answers with this, so a test sets it false to make an open fail.
	 */
	private boolean canOpen = true;

	// a publisher's part: it builds an item from the packetizer's chunks and records what the pusher asks of it
	private IPushPublishHTTPOutputBuilder builder = new IPushPublishHTTPOutputBuilder()
	{
		public IApplicationInstance getAppInstance()
		{
			return host;
		}

		public String getSrcStreamName()
		{
			return "cam";
		}

		public String getDstStreamName()
		{
			return "out";
		}

		public String getLiveStreamPacketizerName()
		{
			return "packetizer";
		}

		public void resetNewPacketizer(ILiveStreamPacketizer packetizer)
		{
		}

		public Object getPacketizerLock(ILiveStreamPacketizer packetizer)
		{
			return packetizer;
		}

		public int getLastChunkId(ILiveStreamPacketizer packetizer)
		{
			// Reads the chunk id that the test sets on the stream; -1 means no complete chunk yet.
			return ((TestHost.Stream)packetizer).lastChunkId;
		}

		public void error(int code)
		{
		}

		public PushPublishHTTPOutputItem createOutputItem(ILiveStreamPacketizer packetizer, int lastSentChunkId)
		{
			record("create after " + lastSentChunkId);
			return new PushPublishHTTPOutputItem();
		}

		public boolean outputOpen()
		{
			record("open");
			return canOpen;
		}

		public void outputSend(PushPublishHTTPOutputItem outputItem)
		{
			record("send");
			// sent is guarded by the same lock as the call log, because sends run on pool threads.
			synchronized (calls)
			{
				sent.add(outputItem);
			}
		}

		public void outputClose()
		{
			record("close");
		}
	};

	private void record(String call)
	{
		synchronized (calls)
		{
			calls.add(call);
		}
	}

	private List<String> calls()
	{
		// Returns a copy, so assertions and await conditions read a fixed list while pool threads
		// keep appending.
		synchronized (calls)
		{
			return new ArrayList<String>(calls);
		}
	}

	@After
	public void stopPusher()
	{
		if (pusher != null)
			pusher.disconnect();
	}

	@Test
	public void eachNewChunkIsSentOnceThroughThePoolUntilDisconnect() throws Exception
	{
		host.streams.add(stream);
		pusher = new PushPublishHTTPPusher(builder, "pusher");
		// Going from -1 to 5 gives one cycle: create after -1, open, send, close.
		stream.lastChunkId = 5;
		TestHost.await(() -> calls().size() == 4);
		// The pause gives the poller time to see chunk 5 again; the exact list checked below shows
		// that an unchanged id sends nothing.
		Thread.sleep(800);
		// Moving to 9 gives one more cycle whose create receives 5, the id last sent, so chunks 6
		// to 9 go out as one item.
		stream.lastChunkId = 9;
		TestHost.await(() -> calls().size() == 8);
		assertEquals(Arrays.asList("create after -1", "open", "send", "close", "create after 5", "open", "send", "close"), calls());
		// One pool task for each of the two items.
		assertEquals(2, host.executedCount);

		pusher.disconnect();
		// httpPoller is read directly from the pusher's package; join waits up to 2 seconds for
		// the thread to end after disconnect.
		pusher.httpPoller.join(2000);
		assertFalse(pusher.httpPoller.isAlive());
	}

	@Test
	public void queueKeepsOnlyTheNewestItems() throws Exception
	{
		host.heldTasks = new ArrayList<Runnable>();
		// The third argument limits the queue to 2 items.
		pusher = new PushPublishHTTPPusher(builder, "pusher", 2);
		PushPublishHTTPOutputItem first = new PushPublishHTTPOutputItem(), second = new PushPublishHTTPOutputItem(), third = new PushPublishHTTPOutputItem();
		pusher.addOutput(first);
		pusher.addOutput(second);
		pusher.addOutput(third);
		// Three adds give only one held task, because a runner is already waiting.
		assertEquals(1, host.heldTasks.size());
		host.heldTasks.remove(0).run();
		// The oldest item, first, was dropped when third arrived.
		assertEquals(Arrays.asList(second, third), sent);
	}

	@Test
	public void oneRunnerSendsAtMostTwentyItemsThenHandsOn() throws Exception
	{
		host.heldTasks = new ArrayList<Runnable>();
		pusher = new PushPublishHTTPPusher(builder, "pusher");
		for (int i = 0; i < 25; i++)
			pusher.addOutput(new PushPublishHTTPOutputItem());
		// The first runner stops after 20 of the 25 items and schedules a second task for the
		// rest; executedCount of 2 shows that no further runner was asked for.
		host.heldTasks.remove(0).run();
		assertEquals(20, sent.size());
		host.heldTasks.remove(0).run();
		assertEquals(25, sent.size());
		assertEquals(2, host.executedCount);
	}

	@Test
	public void anItemAfterAFailedOpenGetsANewRunner() throws Exception
	{
		host.heldTasks = new ArrayList<Runnable>();
		pusher = new PushPublishHTTPPusher(builder, "pusher");
		canOpen = false;
		pusher.addOutput(new PushPublishHTTPOutputItem());
		// The runner fails to open and sends nothing; the next addOutput has to schedule a new
		// runner, and that runner sends both items, so the item from the failed open is kept.
		host.heldTasks.remove(0).run();
		canOpen = true;
		pusher.addOutput(new PushPublishHTTPOutputItem());
		assertEquals(1, host.heldTasks.size());
		host.heldTasks.remove(0).run();
		assertEquals(2, sent.size());
	}
}
