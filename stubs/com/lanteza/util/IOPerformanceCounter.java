// Stand-in for the streaming server's I/O counter: messages and bytes sent.
package com.lanteza.util;

public class IOPerformanceCounter
{
	private final long startTime = System.currentTimeMillis();
	private long messagesOutCount = 0;
	private long messagesOutBytes = 0;

	public synchronized void incrementMessagesOut(long len)
	{
		messagesOutCount++;
		messagesOutBytes += len;
	}

	public synchronized long getMessagesOutBytes()
	{
		return messagesOutBytes;
	}

	public synchronized long getMessagesOutCount()
	{
		return messagesOutCount;
	}

	// bytes a second since this counter was made
	public synchronized double getFileOutBytesRate()
	{
		long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
		return messagesOutBytes * 1000.0 / elapsed;
	}

	public IOPerformanceCounter clone()
	{
		IOPerformanceCounter copy = new IOPerformanceCounter();
		copy.addDifference(this, null);
		return copy;
	}

	// adds what current counted since last; all of current where there is no last
	public synchronized void addDifference(IOPerformanceCounter current, IOPerformanceCounter last)
	{
		messagesOutCount += current.getMessagesOutCount() - (last == null ? 0 : last.getMessagesOutCount());
		messagesOutBytes += current.getMessagesOutBytes() - (last == null ? 0 : last.getMessagesOutBytes());
	}
}
