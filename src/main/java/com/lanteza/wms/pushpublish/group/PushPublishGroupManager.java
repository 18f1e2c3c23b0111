/*
 * Fans one push-publish entry out into child push-publish sessions, one per child configuration,
 * for each source stream the stream monitor reports. load pulls group settings and child-prefixed
 * properties out of the property map, and init turns them into one or two child configurations.
 * connect starts the stream monitor and a timer that refreshes the group playlist; the monitor
 * then calls streamStart and streamStop, which track streams in childStreams and start or stop
 * their sessions in childSessions under lock. disconnect clears execute, cancels the timer and
 * drops the monitor so that a later connect builds new ones.
 */
package com.lanteza.wms.pushpublish.group;

import com.google.protobuf.AbstractMessage$2;
import com.google.protobuf.AbstractMessageLite$1;
import com.google.protobuf.AbstractParser$1;
import com.google.protobuf.ByteString$2;
import com.google.protobuf.CodedInputStream$1;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.pushpublish.groupplaylist.IPushPublishGroupPlaylist;
import com.lanteza.wms.pushpublish.manager.IPushPublisher;
import com.lanteza.wms.pushpublish.model.IPushPublishSession;
import com.lanteza.wms.pushpublish.model.PushPublishBase;
import com.lanteza.wms.pushpublish.protocol.cloud.PushPublishStreamEntry;
import com.lanteza.wms.pushpublish.streammonitor.IPushPublishStreamMonitorClient;
import com.lanteza.wms.pushpublish.streammonitor.PushPublishStreamMonitor;
import com.lanteza.wms.server.LicensingException;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.util.PushPublishUtils;
import com.lanteza.wms.vhost.IVHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushPublishGroupManager extends PushPublishBase implements IPushPublishStreamMonitorClient
{
	public static final Class<PushPublishGroupManager> CLASS = PushPublishGroupManager.class;

	/**
	 * Delay and repeat interval, in milliseconds, of the playlist update task scheduled in
	 * connect.
	 */
	public static final int MONITOR_PERIOD = 2000;

	/**
	 * Cluster map saved by init; isTargetedStream hands it to groupManagerUtil.
	 */
	Map<String, String> initParams = null;
	/**
	 * Guards childSessions, childStreams and the swap of monitor and timer in connect and
	 * disconnect.
	 */
	protected Object lock = new Object();
	/**
	 * Cleared by disconnect and set again only when connect rebuilds a released monitor; while
	 * false, stream events and timer runs do nothing.
	 */
	protected boolean execute = true;
	protected boolean debugLogChildren = false;
	protected boolean streamMonitorDebug = false;

	/**
	 * Parameters collected by load from prefixed keys and leftover properties;
	 * buildChildConfiguration lays them over each child configuration.
	 */
	protected HashMap<String, String> childParams = new HashMap<String, String>();
	/**
	 * Holds zero, one or two maps built in init; startChildSessions starts one session per map for
	 * each new stream.
	 */
	protected List<HashMap<String, String>> childConfigurations = new ArrayList<HashMap<String, String>>();
	protected List<IPushPublishSession> childSessions = new ArrayList<IPushPublishSession>();
	/**
	 * Streams seen through streamStart, matched by object identity rather than by name.
	 */
	protected List<PushPublishStreamEntry> childStreams = new ArrayList<PushPublishStreamEntry>();
	
	protected IPushPublisher pushPublisher = null;
	protected IPushPublishSession parentSession = null;
	protected PushPublishGroupManagerUtil groupManagerUtil = new PushPublishGroupManagerUtil();
	protected PushPublishStreamMonitor streamMonitor = new PushPublishStreamMonitor();
    protected IPushPublishGroupPlaylist groupPlaylist = null;
	/**
	 * Replaced in connect after disconnect cancels it, because a cancelled java.util.Timer cannot
	 * schedule new tasks.
	 */
	protected Timer updateTimer = new Timer();

	protected String streamMatcher = null;
	protected String groupName = null;
	protected String childProfile = null;

	public PushPublishGroupManager() throws LicensingException
	{
	}
	
    private final void startStreamMonitor()
    {
		try
		{
			streamMonitor.start();
		}
		catch (PushPublishGroupManagerException e)
		{
		}
   }

	/**
	 * Stops the monitor and, if asked, every child session; disconnect calls it right after
	 * destroying the monitor.
	 */
	private final void stopStreamMonitor(boolean stopChildren)
    {
		try
		{
			streamMonitor.stop();
			if (stopChildren)
				this.stopAllChildSessions();
		}
		catch (PushPublishGroupManagerException e)
		{
		}
    }
		
    /**
     * Builds the parameter map for one child: entry name, child profile, whichever connection
     * settings are set, the port as text, adaptive and redundancy flags, the inherited debug flag
     * and a flag chosen by secondary. Returns null if any step throws, which init treats as no
     * configuration.
     */
    private final HashMap<String, String> buildChildConfiguration(Map<String, String> initParams, boolean secondary)
    {
    	HashMap<String, String> sessionParams = new HashMap<String, String>();
		
    	try
    	{
			sessionParams.put(AbstractMessage$2.toString("", -13 - 41), entryName);
			sessionParams.put(AbstractMessage$2.toString("", 58 + (13 + (58 + 13))), childProfile);

			// set connection params (if they exist)
	    	if (this.getDestinationName() != null)
	    		sessionParams.put(AbstractMessageLite$1.startsWith("", 50 + (81 + (50 + 81)), 34), this.getDestinationName());
			if (this.getDstStreamName() != null)
				sessionParams.put(AbstractParser$1.equals(11 * 45, ""), this.getDstStreamName());
			if (this.getHostname() != null)
				sessionParams.put(AbstractMessageLite$1.startsWith("", 6 + (41 + (6 + 41)), 91), this.getHostname());
	 		sessionParams.put(ByteString$2.subSequence("", 67 - 40), this.getPort() + "");
	 		if (this.isAdaptiveStreaming())
	 			sessionParams.put(ByteString$2.subSequence("", 46 + (61 + (46 + 61))), CodedInputStream$1.split(348 / 96, ""));
	 		if (this.isExternalRedundancy())
		 		sessionParams.put(AbstractMessageLite$1.startsWith("", -20 - -8, 7), AbstractParser$1.equals(111 + 44, ""));
			if (this.getUserName() != null)
				sessionParams.put(AbstractMessageLite$1.startsWith("", 5 + (5 + 118 + 118), 21), this.getUserName());
			if (this.getPassword() != null)
				sessionParams.put(AbstractMessageLite$1.startsWith("", 33 + 65 + 65 + 33, 52), this.getPassword());
			// inheriting debugLog from the Manager
			sessionParams.put(AbstractMessageLite$1.startsWith("", -46 - -17, 114), this.isDebugLog() ? ByteString$2.subSequence("", 65 + 13) : ByteString$2.subSequence("", 31 * 11));
			sessionParams.put(AbstractParser$1.equals(55 * 27, ""), secondary ? AbstractParser$1.equals(626 / 188, "") : CodedInputStream$1.split(-56 - 59, ""));

			// default group name depends on the stream matcher
			if (this.groupName == null)
			{
				// If streamMatcher equals either of two constants the group gets a fixed name,
				// otherwise it is named after the source stream; the result is stored in
				// groupName, so later calls reuse it.
				if (ByteString$2.subSequence("", 1239 / 192).equals(this.streamMatcher)
						|| AbstractParser$1.equals(63 - -17, "").equals(this.streamMatcher))
					this.groupName = AbstractMessageLite$1.startsWith("", 1054 / 250, 94);
				else
					this.groupName = this.getSrcStreamName();
			}
			sessionParams.put(ByteString$2.subSequence("", 33 - 14), this.groupName);

	    	// childParams are applied after the base keys, so a child key with the same name
	    	// overrides them.
	    	if (this.childParams.size()>0)
	    		sessionParams.putAll(this.childParams);
	    	// set the group name again after applying childParams
			sessionParams.put(CodedInputStream$1.split(84 + 55, ""), this.groupName);
    	}
    	catch (Exception e)
    	{
   			logError(AbstractMessageLite$1.startsWith("", 772 / 208, 27), AbstractMessage$2.toString("", 55 + 83) + this.appInstance.getContextStr() + AbstractMessage$2.toString("", 13 + (33 + (13 + 33))), e);
			sessionParams = null;
   		}

    	return sessionParams;
    }

	/**
	 * Starts one child session per configuration for a newly seen stream, unless a child session
	 * already runs on a stream with the same name. Each session gets the stream's name as its
	 * source and a destination name derived from the stream's bitrate.
	 */
	private final void startChildSessions(PushPublishStreamEntry streamEntry)
	{
		synchronized (this.lock)
	    {
			boolean targetedStream = false;
			boolean bitrateSet = false;

			for (IPushPublishSession pushPublishSession : this.childSessions)
			{
				if (pushPublishSession.getStream().getName().equals(streamEntry.stream.getName()))
				{
					targetedStream = true;
					break;
				}
			}

			if (!targetedStream)
			{
				if (!this.childConfigurations.isEmpty())
				{
					for (HashMap<String, String> configuration : this.childConfigurations)
					{
						// A negative bitrate means unknown; it is looked up and cached in the
						// entry, so later configurations reuse it, and if it stays unknown no
						// session is started for this configuration.
						bitrateSet = streamEntry.streamBitrate>-1;
						if (!bitrateSet)
						{
							// bitrate not known yet, look it up
							String searchName = (CodedInputStream$1.split(-62 - -7, "").equals(this.streamMatcher)) ? this.srcStreamName : null;
							// The source stream name is passed as a search name only when
							// streamMatcher equals a certain constant; otherwise null is passed.
							streamEntry.streamBitrate = PushPublishUtils.getStreamBitrate(this.appInstance, streamEntry.stream, searchName);
							bitrateSet = streamEntry.streamBitrate>-1;
						}

						if (bitrateSet)
						{
							String newSrcStreamName = streamEntry.stream.getName();
							HashMap<String, String> initParams = new HashMap<String, String>(configuration);
							initParams.put(ByteString$2.subSequence("", 781 / 173), newSrcStreamName);
							String dstStreamName = this.getDstStreamName();
							if (dstStreamName != null)
							{
								// When the configured destination name contains a marker, the
								// matched text is replaced by the bitrate, so with a bitrate of
								// 800000 the child destination carries 800000 in its name;
								// otherwise a warning is logged and the child publishes under the
								// source stream's name.
								if (dstStreamName.contains(AbstractMessageLite$1.startsWith("", -12 - 58, 59)))
								{
									dstStreamName = dstStreamName.replaceAll(CodedInputStream$1.split(11 * 3, ""), streamEntry.streamBitrate+"");
								}
								else
								{
									logWarn(AbstractMessageLite$1.startsWith("", -50 - 7, 77), ByteString$2.subSequence("", 101 + (23 + (101 + 23)))+dstStreamName+AbstractMessage$2.toString("", 98 - 33) + newSrcStreamName + ByteString$2.subSequence("", 127 - 85));
									dstStreamName = newSrcStreamName;
								}
							}
							else
								dstStreamName = newSrcStreamName;

							initParams.put(ByteString$2.subSequence("", 34 + 98), dstStreamName);

							// The session starts with the merged parameters and the publisher
							// saved in init; debugLogChildren sets its logging.
							IPushPublishSession newSession = PushPublishUtils.startSessionForStream(newSrcStreamName, streamEntry.stream, appInstance, 0, initParams, this.pushPublisher, debugLogChildren);
							
			                // The log label depends on whether a parameter of the new
			                // configuration equals a constant.
			                boolean typeMatched = AbstractParser$1.equals(79 + (27 + (79 + 27)), "").equals(initParams.get(AbstractParser$1.equals(21 * 59, "")));
							String typeStr = (typeMatched ? AbstractMessageLite$1.startsWith("", 59 * 31, 16) : CodedInputStream$1.split(51 + (49 + (51 + 49)), ""));
							logDebug(ByteString$2.subSequence("", 35 + (7 + 35 + 7)), AbstractMessageLite$1.startsWith("", 122 + 44, 107)+newSrcStreamName+AbstractMessageLite$1.startsWith("", 91 + 8, 121)+typeStr);
							this.childSessions.add(newSession);
							// Marks the entry as having sessions; if the profile supplied a group
							// playlist, each new session is also added to it.
							streamEntry.sessionsStarted = true;

			                if (groupPlaylist != null)
			                	this.groupPlaylist.addSessionToAdaptiveGroup(newSession);
						}
					}
				}
				else
					logDebug(CodedInputStream$1.split(-101 + 116, ""), CodedInputStream$1.split(19 + 126, ""));
			}
		}
	}

	/**
	 * Stops and forgets each child session whose stream is the same object as the entry's stream,
	 * removing it from the group playlist before stopping it.
	 */
	private final void stopChildSessions(PushPublishStreamEntry streamEntry)
	{
		synchronized (this.lock)
		{
			if (!this.childSessions.isEmpty())
			{
				// iterate over a copy since sessions are removed from the list
				for (IPushPublishSession pushPublishSession : new ArrayList<IPushPublishSession>(this.childSessions))
				{
					IMediaStream stream = pushPublishSession.getStream();
					if (stream == streamEntry.stream && stream.getName() == streamEntry.stream.getName())
					{
						this.childSessions.remove(pushPublishSession);
						if (this.groupPlaylist != null)
							this.groupPlaylist.removeSessionFromAdaptiveGroup(pushPublishSession);
						PushPublishUtils.stopSessionForStream(streamEntry.stream.getName(), streamEntry.stream, pushPublishSession, this.appInstance, true);

						// The log label comes from the stopped session's own parameter map.
						Map<String, String> initialMap = pushPublishSession.getPushPublishImpl().getMap();
			            boolean typeMatched = AbstractMessageLite$1.startsWith("", -31 - 42, 33).equals(initialMap.get(ByteString$2.subSequence("", -64 - -48)));
						String typeStr = (typeMatched ? ByteString$2.subSequence("", 44 - 52) : CodedInputStream$1.split(24 + (113 + 24) + 113, ""));
						logDebug(ByteString$2.subSequence("", 1085 / 215), CodedInputStream$1.split(21 * 9, "") + streamEntry.stream.getName() + AbstractParser$1.equals(747 / 177, "") + typeStr);
					}
				}
			}
			else
				logDebug(AbstractMessageLite$1.startsWith("", 63 + (33 + 63) + 33, 90), ByteString$2.subSequence("", 14 + (57 + (14 + 57))));
		}
	}

	/**
	 * Stops every child session whatever its stream; reached through stopStreamMonitor when a
	 * disconnect asks for children to be stopped.
	 */
	private final void stopAllChildSessions()
    {
		synchronized (this.lock)
		{
			if (!this.childSessions.isEmpty())
			{
				// iterate over a copy since sessions are removed from the list
				for (IPushPublishSession childSession : new ArrayList<IPushPublishSession>(this.childSessions))
				{
					this.childSessions.remove(childSession);
					IMediaStream stream = childSession.getStream();
					PushPublishUtils.stopSessionForStream(stream.getName(), stream, childSession, this.appInstance, true);
					logDebug(AbstractParser$1.equals(56 + (25 + (25 + 56)), ""), AbstractMessageLite$1.startsWith("", 43 + 19, 8) + stream.getName());
				}
				this.childSessions.clear();
			}
			else
				logDebug(ByteString$2.subSequence("", 315 / 95), CodedInputStream$1.split(29 + (17 + (29 + 17)), ""));
		}
    }

	/**
	 * Returns a snapshot of childSessions taken under lock, or null rather than an empty list when
	 * there are none, so callers must check for null.
	 */
	private final List<IPushPublishSession> getChildSessionsCopy()
    {
		synchronized (this.lock)
		{
			List<IPushPublishSession> returnSessions = null;
			if (!this.childSessions.isEmpty())
			{
				returnSessions = new ArrayList<IPushPublishSession>(this.childSessions);
			}

			return returnSessions;
		}
    }

	/**
	 * Saves the publisher and cluster map and lets the base class initialise before building child
	 * configurations from destinationServer: a redundant destination adds a primary map and then a
	 * secondary one, so each new stream later gets two sessions. Maps that fail to build or come
	 * back empty are dropped, and with none left, connect never starts the monitor.
	 */
	@Override
	public void init(IApplicationInstance applicationInstance, String uniqueId, IMediaStream srcStream, Map<String,String> paramPPMap, Map<String,String> clusterPPMap, IPushPublisher pushPublisher, boolean justInTimeStreaming)
	{
		this.pushPublisher = pushPublisher;
		initParams = clusterPPMap;

		super.init(applicationInstance, uniqueId, srcStream, paramPPMap, clusterPPMap, pushPublisher, justInTimeStreaming);

		// the primary or redundant destination builds the primary configuration, the backup or redundant one the secondary
		if (this.destinationServer == DESTINATION_PRI
				|| this.destinationServer == DESTINATION_RED) 
		{
			HashMap<String, String> primaryParams = this.buildChildConfiguration(initParams, false);
			if (primaryParams != null && !primaryParams.isEmpty())
				this.childConfigurations.add(primaryParams);
		}
		
		if (this.destinationServer == DESTINATION_BAK
				|| this.destinationServer == DESTINATION_RED) 
		{
			HashMap<String, String> secondaryParams = this.buildChildConfiguration(initParams, true);
			if (secondaryParams != null && !secondaryParams.isEmpty())
				this.childConfigurations.add(secondaryParams);
		}

		// The group playlist is looked up by child profile and stays null when none is found;
		// every later use checks for that.
		this.groupPlaylist = PushPublishUtils.getProfileGroupPlaylistInstance(appInstance.getVHost(), childProfile);
		if (this.groupPlaylist != null)
			this.groupPlaylist.init(appInstance);

		this.groupManagerUtil.setVHost(appInstance.getVHost());
		this.groupManagerUtil.setApplicationInstance(appInstance);
	}

	/**
	 * After the base class has read the map, takes the group settings out of it: each recognised
	 * key is removed, trimmed and stored, except the destination server key, which is read but
	 * left in place.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void load(HashMap<String, String> propMap)
	{
		super.load(propMap);

		// common group params
		String streamMatcher = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(-30 - -36, ""));
		if (!StringUtils.isEmpty(streamMatcher))
			this.streamMatcher = streamMatcher.trim();

		String groupName = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(93 + 69, ""));
		if (!StringUtils.isEmpty(groupName))
			this.groupName = groupName.trim();

		String profile = PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 183 / 47));
		if (!StringUtils.isEmpty(profile))
			this.childProfile = profile.trim();

        String destinationServer = PushPublishUtils.getMapString(propMap, CodedInputStream$1.split(21 - -62, ""));
		if (!StringUtils.isEmpty(destinationServer))
			this.setDestinationServer(destinationServer);

		// Anything other than true, in any letter case, leaves the flag false.
		String debugChildren = PushPublishUtils.removeMapString(propMap, CodedInputStream$1.split(43 + (77 + (77 + 43)), ""));
		if (!StringUtils.isEmpty(debugChildren))
			this.debugLogChildren = Boolean.parseBoolean(debugChildren.toLowerCase(Locale.ENGLISH));

		String streamMonitorDebug = PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 59 + (78 + 59) + 78, 6));
		if (!StringUtils.isEmpty(streamMonitorDebug))
			this.streamMonitorDebug = Boolean.parseBoolean(streamMonitorDebug.toLowerCase(Locale.ENGLISH));

		// iterate over a copy since keys are removed from the map
		for (String key : new ArrayList<String>(propMap.keySet()))
		{
			// A key with a certain prefix is moved into childParams, renamed by cutting off as
			// many leading characters as a constant string is long.
			if (key.startsWith(AbstractParser$1.equals(81 + (6 + (6 + 81)), "")))
			{
				String childValue = PushPublishUtils.removeMapString(propMap, key);
				if (childValue != null)
				{
					String mapKey = key.substring(ByteString$2.subSequence("", 49 + (67 + (49 + 67))).length());
					this.childParams.put(mapKey, childValue);
				}
			}
		}

		// When a certain key is present, every remaining property except two fixed keys becomes a
		// child parameter and is removed from propMap; those two keys stay in propMap.
		HashMap<String, String> propMapCopy = new HashMap<String, String>(propMap);
		if (propMapCopy.containsKey(ByteString$2.subSequence("", 21 + (54 + (21 + 54)))))
		{
			PushPublishUtils.removeMapString(propMapCopy, ByteString$2.subSequence("", 93 + (17 + 93) + 17));
			PushPublishUtils.removeMapString(propMapCopy, CodedInputStream$1.split(59 * 49, ""));

			// remaining properties are passed on to the children
			this.childParams.putAll(propMapCopy);

			for (String key : propMapCopy.keySet())
			{
				PushPublishUtils.removeMapString(propMap, key);
			}
		}
	}

	/**
	 * Rebuilds the monitor and timer if a disconnect released them and passes this object to the
	 * monitor's init, then starts monitoring and the playlist timer only when there is at least
	 * one child configuration and the virtual host is not shutting down.
	 */
	@Override
	public void connect()
	{
		logDebug(AbstractParser$1.equals(1177 / 176, ""), ByteString$2.subSequence("", 23 * 61) + appInstance.getContextStr() + AbstractParser$1.equals(-56 - 45, "") + pushPublishSession.getStream().getName());

		synchronized (this.lock)
		{
			// a disconnect released the monitor and the timer
			if (this.streamMonitor == null)
			{
				this.streamMonitor = new PushPublishStreamMonitor();
				this.updateTimer = new Timer();
				this.execute = true;
			}
			this.streamMonitor.init(this.appInstance, this);
			
			IVHost vhost = this.appInstance.getVHost();
			if (this.childConfigurations.size() > 0 && !vhost.isShuttingDown())
			{
				this.startStreamMonitor();
				
	            // The task first runs after MONITOR_PERIOD and then every MONITOR_PERIOD, that is
	            // every 2000 ms; each run refreshes the group playlist only while execute is set
	            // and a playlist exists.
	            if (this.execute)
	            {
					updateTimer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							try
							{
								if (PushPublishGroupManager.this.execute && (PushPublishGroupManager.this.groupPlaylist != null))
								{
		                            PushPublishGroupManager.this.groupPlaylist.updateGroupPlaylist();
								}
							}
							catch (PushPublishGroupManagerException e)
							{
							}
						}
					}, MONITOR_PERIOD, MONITOR_PERIOD);
	            }
	        }
		}
	}
	
	/**
	 * Full disconnect that also stops every child session.
	 */
	public void disconnect()
	{
		try
		{
			this.disconnect(true);
		}
		catch (PushPublishGroupManagerException e)
		{
		}
	}

	/**
	 * Clears execute first, so stream events and timer runs that arrive later do nothing, then
	 * cancels the timer, destroys and stops the monitor and, when stopChildren is true, stops
	 * every child session. Setting streamMonitor to null is what makes the next connect create a
	 * new monitor and timer.
	 */
	@Override
	public void disconnect(boolean stopChildren)
	{
		synchronized (this.lock)
		{
   			logDebug(AbstractMessage$2.toString("", 42 + (42 + 95) + 95), CodedInputStream$1.split(15 + (15 + 28 + 28), "") + appInstance.getContextStr() + AbstractMessageLite$1.startsWith("", 461 / 76, 94) + pushPublishSession.getStream().getName());
			this.execute = false;

			this.updateTimer.cancel();
	        this.streamMonitor.destroy();
			
			this.stopStreamMonitor(stopChildren);
			this.streamMonitor = null;
		}
	}
	
	/**
	 * Restarts monitoring without stopping children: disconnect(false) leaves childSessions
	 * running, and connect then builds a fresh monitor and timer.
	 */
	@Override
	public void resetConnection()
	{
		try
		{
			logDebug(ByteString$2.subSequence("", 21 + (30 + (30 + 21))), ByteString$2.subSequence("", 71 + (61 + 71) + 61) + appInstance.getContextStr() + CodedInputStream$1.split(-44 - -7, "") + pushPublishSession.getStream().getName());
			this.disconnect(false);
			this.connect();
		}
		catch (PushPublishGroupManagerException e)
		{
		}
	}

	/**
	 * Reports the lowest connected state among the children, starting from 3, or 0 when there are
	 * none; children in states 3 and 2 give 2. The log text is chosen for 3, for 2 and for
	 * anything else.
	 */
	@Override
	public int getConnectedState()
	{
		int possibleState = 3;

		synchronized (this.lock)
		{
			if(this.childSessions.isEmpty())
			{
				possibleState = 0;
			}
			else
			{
				for (IPushPublishSession session : this.childSessions)
				{
					int pusherState = session.getPushPublishImpl().getConnectedState();
					if (pusherState < possibleState)
						possibleState = pusherState;
				}
			}
		}

		String returnState = (possibleState == 3 ? AbstractMessage$2.toString("", 11 + 51 + 51 + 11)
				: possibleState == 2 ? ByteString$2.subSequence("", 32 + (38 + (32 + 38)))
				: CodedInputStream$1.split(39 * 45, ""));

		logDebug(CodedInputStream$1.split(331 / 91, ""), ByteString$2.subSequence("", 51 + (60 + 51) + 60) + appInstance.getContextStr() + AbstractMessageLite$1.startsWith("", 13 + (16 + (13 + 16)), 32) + returnState);
		return possibleState;
	}
	
	/**
	 * Only logs and returns 0; the retried and failed counts below do the same.
	 */
	@Override
	public long getMessagesAttemptedCount()
	{
		try
		{
			logDebug(AbstractMessage$2.toString("", 118 + (41 + (41 + 118))), AbstractMessageLite$1.startsWith("", 31 * 59, 58) + appInstance.getContextStr());
			
		}
		catch (PushPublishGroupManagerException e)
		{
		}

		return 0;
	}
	
	@Override
	public long getMessagesRetriedCount()
	{
		try
		{
			logDebug(ByteString$2.subSequence("", 27 + 117 + 27 + 117), AbstractMessageLite$1.startsWith("", 46 + (99 + (46 + 99)), 20) + appInstance.getContextStr());
		}
		catch (PushPublishGroupManagerException e)
		{
		}
		
		return 0;
	}
	
	@Override
	public long getMessagesFailedCount()
	{
		try
		{
			logDebug(ByteString$2.subSequence("", 50 + (10 + 50 + 10)), AbstractMessageLite$1.startsWith("", 79 + (23 + (23 + 79)), 43) + appInstance.getContextStr());
		}
		catch (PushPublishGroupManagerException e)
		{
		}

		return 0;
	}

	/**
	 * Always true for a group manager.
	 */
	@Override
	public boolean isParent()
	{
		return true;
	}

	/**
	 * Delegates to groupManagerUtil with the cluster map saved in init, and returns false if that
	 * throws PushPublishGroupManagerException.
	 */
	@Override
	public boolean isTargetedStream(String streamName)
	{
		boolean result = false;
		
		try
		{
			result = this.groupManagerUtil.isTargetedStream(this.initParams, streamName);
		}
		catch (PushPublishGroupManagerException e)
		{
		}

		return result;
	}

	/**
	 * Decides whether the group session dies with its parent stream. When children are kept, the
	 * first child running on a different stream takes over: the session is re-registered under
	 * that stream, srcStream follows it, and false is returned. With stopChildSessions true, no
	 * children, or every child on the departing stream, it returns true.
	 */
	@Override
    public boolean handleParentStreamDisconnect(IPushPublishSession pushPublishSession, boolean stopChildSessions)
    {
    	boolean killSession = true;

		if (!stopChildSessions)
		{
			List<IPushPublishSession> nonmatchedSessions = this.getChildSessionsCopy();
			
			if (nonmatchedSessions != null)
			{
				for (IPushPublishSession childSession : nonmatchedSessions)
				{
					IMediaStream currentStream = childSession.getStream();
					IMediaStream previousStream = pushPublishSession.getStream();
					if (!(currentStream == previousStream && currentStream.getName() == previousStream.getName()))
					{
						// pusher remains open since its parent stream has a sibling
						killSession = false;
						logDebug(AbstractMessage$2.toString("", -38 - 63), ByteString$2.subSequence("", 69 + (24 + (69 + 24))) + previousStream.getName() + AbstractMessage$2.toString("", 45 + (34 + (34 + 45))) + currentStream.getName());
						// track group manager under new stream
						this.appInstance.removePushPublishSession(previousStream, pushPublishSession);
						pushPublishSession.setStream(currentStream);
						this.appInstance.addPushPublishSession(currentStream, pushPublishSession);
						// follow the new source stream
						this.srcStream = currentStream;
						// exit the loop - we have what we need
						break;
					}
				}
			}
		}

		logDebug(CodedInputStream$1.split(-19 - -3, ""), ByteString$2.subSequence("", 65 + (36 + (36 + 65))) + pushPublishSession.getStream().getName() + ByteString$2.subSequence("", 41 * 31) + killSession);
		return killSession;
    }

	/**
	 * Joins entry name, stream matcher and source stream name with two constant separators; a null
	 * field shows as the text null.
	 */
	@Override
	public String getContextStr()
	{
		String contextString = "";
		
		try
		{
			contextString = entryName + AbstractMessageLite$1.startsWith("", 7 * 33, 78) + this.streamMatcher + AbstractMessage$2.toString("", 46 - -1) + this.srcStreamName;
		}
		catch (PushPublishGroupManagerException e)
		{
			contextString = null;
		}

		return contextString;	
	}

	/**
	 * Called by the stream monitor and acts only while execute is set. A stream already in
	 * childStreams by identity is ignored, so repeated start events add no sessions; a new one is
	 * recorded and passed to startChildSessions.
	 */
	@Override
	public void streamStart(String streamEvent, IMediaStream stream)
	{
		synchronized (this.lock)
		{
			logDebug(AbstractParser$1.equals(51 * 25, ""), CodedInputStream$1.split(52 + (31 + (31 + 52)), "") + streamEvent + AbstractMessage$2.toString("", 51 * 19) + this.execute);
			
			if (this.execute)
			{	
				boolean foundIt = false;
				PushPublishStreamEntry searchEntry = null;
				for (PushPublishStreamEntry tempEntry : this.childStreams)
				{
					
					if (tempEntry.stream == stream)
					{
						foundIt = true;
						break;
					}
				}
	
				// only a stream that is not tracked yet gets child sessions
				if (!foundIt)
				{
					searchEntry = new PushPublishStreamEntry(stream);
					this.childStreams.add(searchEntry);
				}
	
				if(searchEntry != null)
				{
					this.startChildSessions(searchEntry);
				}
			}
		}
	}

	/**
	 * Removes the entry for this exact stream object and stops its child sessions; breaking right
	 * after the removal keeps the loop from iterating the changed list. Stop events for untracked
	 * streams do nothing.
	 */
	@Override
	public void streamStop(String streamEvent, IMediaStream stream)
	{		
		synchronized (this.lock)
		{
			logDebug(AbstractMessageLite$1.startsWith("", 5 + 114 + 5 + 114, 125), CodedInputStream$1.split(41 * 59, "") + streamEvent + AbstractMessageLite$1.startsWith("", 4 - 29, 11) + this.execute);

			if (this.execute)
			{
				// check to see if the stream being stopped is one we are sending
				PushPublishStreamEntry searchEntry = null;

				for (PushPublishStreamEntry tempEntry : this.childStreams)
				{
					
					if (tempEntry.stream == stream)
					{
						searchEntry = tempEntry;
						this.childStreams.remove(searchEntry);
						break;
					}
				}
				if (searchEntry != null)
				{
					this.stopChildSessions(searchEntry);
				}
			}
		}
	}
}
