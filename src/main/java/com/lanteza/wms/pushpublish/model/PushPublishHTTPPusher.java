/*
 * Polls a named source stream for its live packetizer and turns each new completed chunk into
 * output items that are sent on a thread pool. A daemon HTTPPoller thread, started by the
 * constructor, finds the stream and packetizer under streamLock and, when the packetizer's last
 * chunk id changes, asks the builder for an item and queues it through addOutput. addOutput
 * schedules at most one OutputRunner at a time, which drains the queue under outputLock and hands
 * each item to the builder's send. disconnect stops both loops and empties the queue.
 */
package com.lanteza.wms.pushpublish.model;

import com.google.protobuf.AbstractMessage$2;
import com.google.protobuf.AbstractMessageLite$1;
import com.google.protobuf.AbstractParser$1;
import com.google.protobuf.ByteString$2;
import com.google.protobuf.CodedInputStream$1;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.livepacketizer.ILiveStreamPacketizer;

import java.util.ArrayList;
import java.util.List;

public class PushPublishHTTPPusher
{
	public static final Class<PushPublishHTTPPusher> CLASS = PushPublishHTTPPusher.class;
	public static final String CLASSNAME = "";

	HTTPPoller httpPoller = null;
	IPushPublishHTTPOutputBuilder outputBuilder = null;
	IApplicationInstance appInstance = null;

	/**
	 * Read by the poller and by runners without a lock, so volatile makes a disconnect visible to
	 * both threads.
	 */
	private volatile boolean running = true;
	
	/**
	 * Guards stream, packetizer and lastSentChunkId between the poller and resetNewPacketizer.
	 */
	private Object streamLock = new Object();
	/**
	 * Holds -1 when nothing has been sent from the current packetizer, so any chunk id of 0 or
	 * more counts as new.
	 */
	private int lastSentChunkId = -1;
	
	private ILiveStreamPacketizer packetizer = null;
    
    private boolean pendingStart = true;
	private int retryIntervalMs = 2000;
	/**
	 * A value of 0 or less disables trimming in addOutput, so the default of -1 allows an
	 * unbounded queue.
	 */
	private int maxQueueSize = -1;

	private boolean firstRun = true;
	private IMediaStream stream = null;

	/**
	 * True while a runner is queued or draining; it keeps addOutput from submitting a second
	 * runner.
	 */
	private boolean outputScheduled = false;
	private Object outputLock = new Object();
	private List<PushPublishHTTPOutputItem> outputQueue = new ArrayList<PushPublishHTTPOutputItem>();

	private boolean debug = false;
	
	/**
	 * The poller thread starts at once, so the builder must already be able to report its
	 * application instance and stream names.
	 */
	public PushPublishHTTPPusher(IPushPublishHTTPOutputBuilder outputBuilder, String name)
	{
		this.outputBuilder = outputBuilder;
		this.appInstance = outputBuilder.getAppInstance();
		httpPoller = new HTTPPoller();
		httpPoller.setDaemon(true);
		httpPoller.setName(name);
		httpPoller.start();
	}
	
	public PushPublishHTTPPusher(IPushPublishHTTPOutputBuilder outputBuilder, String name, int maxQueueSize)
	{
		this.outputBuilder = outputBuilder;
		this.maxQueueSize = maxQueueSize;
		this.appInstance = outputBuilder.getAppInstance();
		httpPoller = new HTTPPoller();
		httpPoller.setDaemon(true);
		httpPoller.setName(name);
		httpPoller.start();
	}
	
    /**
     * Returns null when building the context string throws the pusher exception, so log lines then
     * show "null".
     */
    public String getContextStr()
    {
    	try
		{
			return this.appInstance.getContextStr() + ""+outputBuilder.getSrcStreamName()+""+outputBuilder.getDstStreamName()+"";
		}
		catch (PushPublishHTTPPusherException p)
		{
			return null;
		}
    }
    
    /**
     * Clearing the flag ends the poller after its current pass and makes a runner stop at its next
     * loop check.
     */
    public void disconnect()
    {
    	try
		{
			this.running = false;
	    	clearOutput();
		}
		catch (PushPublishHTTPPusherException p)
		{
			
		}
    }
    
    public ILiveStreamPacketizer getLastPacketizer()
    {
    	return packetizer;
    }
    
    /**
     * The poller calls this while already holding streamLock, which works because Java monitors
     * are reentrant.
     */
    public void resetNewPacketizer(IPushPublishHTTPOutputBuilder httpBuilder, ILiveStreamPacketizer newPacketizer)
    {
    	synchronized (streamLock)
    	{
			lastSentChunkId=-1;
			httpBuilder.resetNewPacketizer(newPacketizer);
		}
    }
    
	/**
	 * Any pusher exception from looking up the pool is ignored, so no runner starts.
	 */
	public void startOutputRunner()
	{
		try
		{
			outputBuilder.getAppInstance().getVHost().getHandlerThreadPool().execute(new OutputRunner());
		}
		catch (PushPublishHTTPPusherException p)
		{
			
		}
	}
	
	public void clearOutput()
	{
		synchronized(outputLock)
		{
			outputQueue.clear();
		}
	}

	/**
	 * For example, with maxQueueSize 3 and three items queued, adding a fourth removes the oldest,
	 * leaving 3.
	 */
	public void addOutput(PushPublishHTTPOutputItem outputItem)
	{
		boolean startRunner = false;
		synchronized(outputLock)
		{
			outputQueue.add(outputItem);
			int count = outputQueue.size();
			while(maxQueueSize > 0 && count > maxQueueSize)
			{
				outputQueue.remove(0);
				count = outputQueue.size();
			}
			
			// A count above 1 means the runner is falling behind, which is logged as a warning.
			if (count > 1)
				WMSLoggerFactory.getLogger(CLASS).warn(AbstractMessage$2.toString("", 12 + (23 + 12 + 23))+getContextStr()+AbstractMessageLite$1.startsWith("", 983 / 226, 109)+count);
			
			if (!outputScheduled)
			{
				outputScheduled = true;
				startRunner = true;
			}
		}
		
		// The runner is submitted after leaving outputLock, so submitting never happens while
		// holding the queue lock.
		if (startRunner)
			startOutputRunner();
	}
	
	/**
	 * Sends up to 20 items per run; when more remain, it submits a fresh runner and leaves
	 * outputScheduled set, so addOutput adds no third runner.
	 */
	class OutputRunner implements Runnable
	{
	    public void run()
	    {
	    	try
	    	{
		    	int sentCount = 0;
				// If the output cannot open, the flag is cleared so the next addOutput schedules a
				// new attempt.
				if (!outputBuilder.outputOpen())
				{
					synchronized(outputLock)
					{
						outputScheduled = false;
					}
		    		return;
				}
				
		    	while(true)
				{
					PushPublishHTTPOutputItem outputItem = null;
					boolean startAgain = false;
					synchronized(outputLock)
					{
						if (!running)
							break;
						
						int size = outputQueue.size();
						if (size > 0)
						{
							// Send at most 20 items per runner, then continue on a new one
							if (sentCount < 20)
								outputItem = outputQueue.remove(0);
							else
								startAgain = true;
						}
						else
						{
							outputScheduled = false;
						}
					}
					
					// After 20 sends outputItem stays null, so this runner closes its output below
					// while the new runner opens its own.
					if (startAgain)
						startOutputRunner();
	
					if (outputItem == null)
						break;
					
					sentCount++;
					try
					{
						outputBuilder.outputSend(outputItem);
					}
					catch (Exception e)
					{
						// Closes the output before rethrowing, so the outer handler only logs and
						// clears the scheduled flag.
						outputBuilder.outputClose();
						throw e;
					}
				}
				
				outputBuilder.outputClose();
	    	}
	    	catch(Exception e)
	    	{
	    		WMSLoggerFactory.getLogger(CLASS).error(AbstractMessage$2.toString("", 14 + (70 + (14 + 70)))+getContextStr()+AbstractMessage$2.toString("", 36 + (125 + (36 + 125))), e);
	    		synchronized(outputLock)
	    		{
	    			outputScheduled = false;
	    		}
	    	}
	    }
	}
	
    /**
     * Checks the stream roughly every pollInterval ms, waking every sleepMs ms to test the time
     * and the running flag.
     */
    public class HTTPPoller extends Thread
    {
        protected long lastUpdateTime = -1;
        protected long lastPacketizerLogTime = -1;
        protected boolean didIt = false;
        protected int pollInterval = 300;
        protected int packetizerLogInterval = 15000;
        
        private int sleepMs = 100;
        protected int sendPacketizerWarning = 0;

        public void run()
        {
			// Delays the first start by 500 ms; firstRun is not reset, so this happens once per
			// pusher.
			if (firstRun)
			{
				firstRun = false;
				try{sleep(500);}
				catch (Exception e) {}
			}   
            
            if (debug)
                System.out.printf(AbstractMessageLite$1.startsWith("", -21 - 26, 110)+getContextStr()+AbstractMessage$2.toString("", 70 + (7 + (70 + 7))), Long.valueOf(System.currentTimeMillis()));

            do 
            {
                long curTime = System.currentTimeMillis();
                // The first pass only records the time because lastCheck is false; real checks
                // start about 300 ms later, which takes four 100 ms sleeps.
                boolean doIt = lastUpdateTime < 0
                        || (curTime - lastUpdateTime) > pollInterval;
				if (doIt)
				{
					boolean lastCheck = lastUpdateTime >= 0;
					lastUpdateTime = curTime;

					if (lastCheck)
					{
						synchronized (streamLock)
						{
							// Looks the stream up again by name whenever it is missing or closed.
							if (stream == null || !stream.isOpen()) 
							{
								if (debug)
					    			System.out.printf(CodedInputStream$1.split(30 - 43, "")+getContextStr()+ByteString$2.subSequence("", 59 * 53), outputBuilder.getSrcStreamName());
								
								stream = appInstance.getStreams().getStream(outputBuilder.getSrcStreamName());
								if (stream != null)
								{
									if (debug)
										System.out.printf(CodedInputStream$1.split(5 * 43, "")+getContextStr()+ByteString$2.subSequence("", 43 + (86 + (43 + 86))), outputBuilder.getSrcStreamName());
									
									// A newly found stream makes the old packetizer stale, so it
									// is cleared and fetched from this stream.
									packetizer = null;
								}
							}
							
							if (stream == null)
							{
					    		if (debug)
					    			System.out.printf(ByteString$2.subSequence("", 40 + (40 + 16 + 16))+getContextStr()+AbstractMessage$2.toString("", 84 + (18 + (84 + 18))), outputBuilder.getSrcStreamName());
							}
							else
							{
								if (packetizer == null || !packetizer.isActive())
								{
						    		if (debug && packetizer!=null && !packetizer.isActive())
						    			System.out.printf(AbstractMessage$2.toString("", 53 * 33)+getContextStr()+AbstractMessage$2.toString("", 123 - 36), outputBuilder.getLiveStreamPacketizerName(), outputBuilder.getSrcStreamName());
									
									packetizer = stream.getLiveStreamPacketizer(outputBuilder.getLiveStreamPacketizerName());
									if (packetizer != null)
									{
							    		if (debug)
							    			System.out.printf(AbstractMessageLite$1.startsWith("", 45 + (59 + (45 + 59)), 61)+getContextStr()+AbstractMessage$2.toString("", 5 - 2), outputBuilder.getLiveStreamPacketizerName(), outputBuilder.getSrcStreamName());
				        				// Resets lastSentChunkId to -1, so the new packetizer's
				        				// current chunk is sent.
				        				resetNewPacketizer(outputBuilder,packetizer);
				        			}
			        			}

			        			if (packetizer == null)
			        			{
									// The first miss only records the time; for example, a miss at
									// 1000 ms reports error 1 and a warning only after 16000 ms,
									// and then at most once every 15000 ms.
									if (lastPacketizerLogTime>0)
									{
										if ((curTime - lastPacketizerLogTime) > packetizerLogInterval)
										{
											lastPacketizerLogTime = curTime;
											// The packetizer does not exist to publish from
											outputBuilder.error(1);
								    		WMSLoggerFactory.getLogger(CLASS).warn(AbstractParser$1.equals(27 + (56 + (27 + 56)), "")+getContextStr()+AbstractMessage$2.toString("", 55 - -32) + outputBuilder.getLiveStreamPacketizerName()+ByteString$2.subSequence("", 25 + 31 + 31 + 25));	
										}
									}
									else
									{
										lastPacketizerLogTime = curTime;
									}
			        			}
			        			else
			        			{
			        				// Reading the chunk id and building the item under the
			        				// builder's packetizer lock keeps the packetizer from changing
			        				// during that step.
			        				synchronized(outputBuilder.getPacketizerLock(packetizer))
			        				{
				        				// Get the last chunk Id
										int chunkId = outputBuilder.getLastChunkId(packetizer);
				        				if (chunkId < 0)
				        				{
											if (lastPacketizerLogTime>0)
											{
												if ((curTime - lastPacketizerLogTime) > packetizerLogInterval)
												{
													lastPacketizerLogTime = curTime;
													// The packetizer does not have segments complete
					        						outputBuilder.error(2);
								    				WMSLoggerFactory.getLogger(CLASS).warn(ByteString$2.subSequence("", 209 / 37)+getContextStr()+ByteString$2.subSequence("", 4 - -28)+outputBuilder.getLiveStreamPacketizerName()+AbstractMessageLite$1.startsWith("", 70 + (47 + (70 + 47)), 105));	
												}
											}
											else
											{
												lastPacketizerLogTime = curTime;
											}
			        					}
				        				else if (chunkId != lastSentChunkId)
			        					{
			        						// The item is built from the previously sent id before
			        						// lastSentChunkId moves to the new chunk.
			        						PushPublishHTTPOutputItem outputItem = outputBuilder.createOutputItem(packetizer, lastSentChunkId);
											lastSentChunkId = chunkId;
				        					if (outputItem != null)
				        						addOutput(outputItem);
				        				}
			        				}
			        			}
							}
						}
					}
				}
				// Checked before sleeping so a disconnect does not cost another 100 ms wait.
				if (!running)
					break;
				
                try{sleep(sleepMs);} 
                catch (Exception e) {}
            } while (running);
        }
    }

}
