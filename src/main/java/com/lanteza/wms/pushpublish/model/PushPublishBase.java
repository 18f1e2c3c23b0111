/*
 * Abstract base for push-publish destinations: it keeps connection settings (host, port,
 * credentials, source and destination stream names, profile, destination server role), counts
 * outgoing bytes in an IOPerformanceCounter and prefixes every log line with the subclass's
 * getContextStr. The constructor runs a license check first and throws LicensingException if it
 * fails. It then stores two version strings in properties. init loads the per-stream parameter map
 * and then the cluster map into the setters, registers the byte counter with the commons-modeler
 * Registry and bumps the usage tracker with the ID from getDestinationID. Sessions made by
 * createPushPublishSession keep a reference back to this object.
 */
package com.lanteza.wms.pushpublish.model;

import com.google.protobuf.AbstractMessage$2;
import com.google.protobuf.AbstractMessageLite$1;
import com.google.protobuf.AbstractParser$1;
import com.google.protobuf.ByteString$2;
import com.google.protobuf.CodedInputStream$1;
import com.lanteza.util.IOPerformanceCounter;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.application.WMSProperties;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.module.ModuleConnect;
import com.lanteza.wms.pushpublish.manager.IPushPublisher;
import com.lanteza.wms.request.RTMPRequestAdapter;
import com.lanteza.wms.server.LicensingException;
import com.lanteza.wms.server.ReleaseInfo;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStreamBase;
import com.lanteza.wms.util.PushPublishUtils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.modeler.Registry;

public abstract class PushPublishBase implements IPushPublish {
	protected WMSLogger logger = null;
	/**
	 * Reassigned in the constructor with the same value, the simple name of the runtime subclass,
	 * so log prefixes name the concrete class.
	 */
	protected String className = getClass().getSimpleName();

	/**
	 * No code in this class assigns it, so here it stays 0. getDestinationID reads it in its
	 * fallback branches.
	 */
	protected int pushPublishType = 0;
	protected boolean pushPublishStreamDebug = false;
	protected int reconnectWaitTime = 0;
	
	/**
	 * Running total of sent bytes and messages, fed by incrementMessagesOut and read by
	 * getBandwidth, getMessagesOut* and the two add methods.
	 */
	protected IOPerformanceCounter sendingPerformance = new IOPerformanceCounter();
	/**
	 * Snapshots of sendingPerformance from the previous add or addIOPerformance2 call. They are
	 * null until the first such call, and each method keeps its own so two aggregates can be fed
	 * independently.
	 */
	protected IOPerformanceCounter totalIOPerformanceLast;
	protected IOPerformanceCounter totalIOPerformance2Last;

	protected WMSProperties properties = new WMSProperties();

	protected String profile = null;
	protected String entryName = null;
	protected boolean isAdaptiveStreaming = false;

	protected String userName = null;
	protected String password = null;
	protected IApplicationInstance appInstance = null;
	
	protected String srcStreamName = null;
	protected IMediaStream srcStream = null;
	protected String dstStreamName = null;
	
	protected String hostname = null;
	protected InetAddress inetAddr = null;
	/**
	 * Default port, kept unless load finds a port key.
	 */
	protected int port = 1935;

	protected String mImplementation = null;
	
	/**
	 * Roles accepted by setDestinationServer(int). The String overload turns two recognised names
	 * into RED and BAK and any other non-empty text into PRI.
	 */
	public static final int DESTINATION_PRI=0;
	public static final int DESTINATION_BAK=1;
	public static final int DESTINATION_RED=2;
	protected int destinationServer = DESTINATION_PRI;
	protected boolean isExternalRedundancy = false;
	protected String destinationName = AbstractParser$1.equals(30 + (77 + (77 + 30)), "");

	protected IPushPublishSession pushPublishSession = null;
	
	/**
	 * Holds only the cluster map entries, copied in init. getMap returns this same object.
	 */
	protected Map<String, String> initialMap = new HashMap<String, String>();

	public PushPublishBase() throws LicensingException {
		// The logger is keyed to the runtime subclass, not to this base class.
		logger = WMSLoggerFactory.getLogger(getClass());

    	className = getClass().getSimpleName();
		
		// check license
		try
		{
			// The salt and key come from the shared MediaStreamBase.sinfo table. The key is stored
			// as a BigInteger and converted to bytes for RTMPRequestAdapter.fS.
			String salt = (String)MediaStreamBase.sinfo.get("");
			byte[] licenseKey = ((BigInteger)MediaStreamBase.sinfo.get("")).toByteArray();

			String licenseStr = RTMPRequestAdapter.fS(licenseKey, salt);
	    	// The check passes only when the string from fS is non-null and contains at least one
	    	// of two marker strings built from fN output.
	    	if (licenseStr == null || 
	    			(licenseStr.indexOf(CodedInputStream$1.split(110 + (32 + (110 + 32)), "") + RTMPRequestAdapter.fN(ModuleConnect.getN(131))) < 0
	    				&& licenseStr.indexOf("" + (String)MediaStreamBase.sinfo.get(AbstractMessage$2.toString("", 56 - 2)) + "" + RTMPRequestAdapter.fN(ModuleConnect.getN(131))) < 0))
	    		throw new LicensingException(RTMPRequestAdapter.fN(ModuleConnect.getN(0)));
		}
		catch(Exception e)
		{
			// Any exception in the check, such as a missing sinfo entry causing a cast or null
			// failure, becomes the same LicensingException, so callers see one failure type.
			throw new LicensingException(RTMPRequestAdapter.fN(ModuleConnect.getN(0)));
		}

		// Runs only after the license check passes. Both entries get the same text, because
		// getPushPublishVersionStr delegates to the other version method, and the value may be
		// null.
		properties.put(AbstractMessageLite$1.startsWith("", 33 - 53, 108), getPushPublishVersionStr());
		properties.put(AbstractMessageLite$1.startsWith("", 58 - -60, 58), getWowzaStreamingEngineVersionStr());
	}

	@Override
	public void init(IApplicationInstance appInstance, String uniqueId, IMediaStream srcStream,
			Map<String, String> paramPPMap, Map<String, String> clusterPPMap, IPushPublisher pushPublisher, boolean justInTimeStreaming)
	{
	    setAppInstance(appInstance);

	    // The unmodified cluster map is kept before any copy is consumed by load.
	    initialMap.putAll(clusterPPMap);
	    
	    // load takes keys out of the map it gets, so it works on a copy and the caller's map is
	    // left unchanged. Whatever remains afterwards counts as unused.
	    HashMap<String, String> paramPPMapCopy = new HashMap<String, String>(paramPPMap);
	    load(paramPPMapCopy);
	    
	    // Just-in-time streaming forces debug logging on even if the map turned it off. When
	    // false, the map's setting stands.
	    if (justInTimeStreaming)
	    	setDebugLog(justInTimeStreaming);
	    
	    // These keys are taken out without use, so they are not reported as unused below.
	    PushPublishUtils.removeMapString(paramPPMapCopy, AbstractParser$1.equals(42 + 91, ""));
		PushPublishUtils.removeMapString(paramPPMapCopy, CodedInputStream$1.split(112 + (45 + (112 + 45)), ""));
		PushPublishUtils.removeMapString(paramPPMapCopy, ByteString$2.subSequence("", 49 + (95 + 49) + 95));
		PushPublishUtils.removeMapString(paramPPMapCopy, CodedInputStream$1.split(53 - 45, ""));
	    // With debug on, each leftover parameter key is logged as a warning, which helps spot
	    // misspelled settings.
	    if (pushPublishStreamDebug)
	    {
		    Set<String> psUnusedSet = paramPPMapCopy.keySet();
		    for (String prop : psUnusedSet)
		    	logWarn(AbstractMessage$2.toString("", 14 + (21 + (21 + 14))), AbstractParser$1.equals(19 - 1, "") + prop);
	    }
	    
	    HashMap<String, String> clusterPPMapCopy = new HashMap<String, String>(clusterPPMap);
	    // The cluster map is loaded second. Setters ignore null, so a key present in both maps
	    // ends up with the cluster value, while keys only in the parameter map survive.
	    load(clusterPPMapCopy);

		PushPublishUtils.removeMapString(clusterPPMapCopy, CodedInputStream$1.split(77 + (23 + (77 + 23)), ""));
		PushPublishUtils.removeMapString(clusterPPMapCopy, AbstractMessageLite$1.startsWith("", 27 + (31 + (31 + 27)), 93));
		PushPublishUtils.removeMapString(clusterPPMapCopy, ByteString$2.subSequence("", 421 / 64));
		PushPublishUtils.removeMapString(clusterPPMapCopy, AbstractParser$1.equals(103 - 68, ""));
		PushPublishUtils.removeMapString(clusterPPMapCopy, AbstractMessage$2.toString("", 7 + 45));
	    
		// The source stream name comes only from the cluster map. If that key is absent,
		// setSrcStreamName ignores the null and keeps any earlier name.
		String streamName = PushPublishUtils.removeMapString(clusterPPMapCopy, AbstractMessage$2.toString("", 72 + (13 + (13 + 72))));
	    setSrcStreamName(streamName);
	    this.srcStream = srcStream;
	    
	    if (pushPublishStreamDebug)
	    {
		    Set<String> psUnusedSet = clusterPPMapCopy.keySet();
		    for (String prop : psUnusedSet)
		    	logWarn(AbstractMessage$2.toString("", 104 + (104 + 39 + 39)), AbstractParser$1.equals(5 + (37 + (5 + 37)), "") + prop);
	    }
	    
		try
		{
			// The sender ID joins the application name, the instance name and uniqueId, so each
			// push of each instance registers under its own name.
			String appInstanceName =AbstractParser$1.equals(49 + (44 + (49 + 44)),
	    				"") + appInstance.getApplication().getName() + 
	    				AbstractParser$1.equals(81 + 15 + 15 + 81, "") + appInstance.getName() + 
	    				AbstractParser$1.equals(61 + (8 + (61 + 8)), "");
	    	String senderId = appInstanceName + uniqueId + AbstractMessage$2.toString("", 44 - -41);
	    	// A registry failure is logged and not thrown, so init goes on to the usage tracker.
	    	Registry.getRegistry(null, null).registerComponent(sendingPerformance, senderId, sendingPerformance.getClass().getName());
		}
		catch(Exception e)
		{
			logError(AbstractParser$1.equals(67 + (28 + 67) + 28, ""), AbstractMessageLite$1.startsWith("", 55 + (55 + 27 + 27), 55), e);
		}

	    // Runs last because getDestinationID reads destinationName and profile, which both loads
	    // have just set.
	    updateUsageTracker();
	}
		
	@Override
	public void updateUsageTracker()
	{
		try
		{
			int destinationID = getDestinationID();
			Server.getInstance().getPushPublishUsageTracker().incDestinationIDCount(destinationID);
		}
		catch(Exception e)
		{
		}
	}

	public String getImplementation()
	{
		return mImplementation;
	}

	/**
	 * Like most setters here, it ignores null. This lets load pass absent keys without clearing a
	 * value set from an earlier map.
	 */
	public void setImplementation(String impl)
	{
		if (impl != null)
			this.mImplementation = impl;
	}

	public WMSProperties getProperties()
    {
		return this.properties;
    }

	public String getProfile()
	{
		return profile;
	}

	public void setProfile(String profile)
	{
		if (profile != null)
			this.profile = profile;
	}

	public String getEntryName()
	{
		return entryName;
	}

	public void setEntryName(String entryName)
	{
		if (entryName != null)
			this.entryName = entryName;
	}

	public boolean isAdaptiveStreaming()
	{
		return isAdaptiveStreaming;
	}

	public void setAdaptiveStreaming(boolean isAdaptiveStreaming)
	{
		try
		{
			this.isAdaptiveStreaming = isAdaptiveStreaming;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case. Any other non-null text, such
	 * as "yes", sets false, and null leaves the flag as it is.
	 */
	public void setAdaptiveStreaming(String isAdaptiveStreamingStr)
	{
		if (isAdaptiveStreamingStr != null)
			isAdaptiveStreaming = Boolean.parseBoolean(isAdaptiveStreamingStr);
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		if (userName != null)
			this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		if (password != null)
			this.password = password;
	}

	public IApplicationInstance getAppInstance()
	{
		return appInstance;
	}

	public void setAppInstance(IApplicationInstance appInstance)
	{
		try
		{
			this.appInstance = appInstance;
		}
		catch(Exception e)
		{
		}
	}

	public String getSrcStreamName()
	{
		return srcStreamName;
	}

	public void setSrcStreamName(String srcStreamName)
	{
		if (srcStreamName != null)
			this.srcStreamName = srcStreamName;
	}

	public String getDstStreamName()
	{
		return dstStreamName;
	}

	public void setDstStreamName(String dstStreamName)
	{
		if (dstStreamName != null)
			this.dstStreamName = dstStreamName;
	}

	@Override
	public void setStreamName(String streamName)
	{
		if (streamName != null)
			srcStreamName = streamName;
	}

	public String getHostname()
	{
		return hostname;
	}

	@Override
	public void setHost(String host)
	{
		try
		{
			setHostname(host);
		}
		catch(Exception e)
		{
		}
	}

	public void setHostname(String host)
	{
		if (host != null)
			this.hostname = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		try
		{
			this.port = port;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * A null string keeps the current port, 1935 unless changed. Parsing is left to
	 * PushPublishUtils.getIntFromString.
	 */
	public void setPort(String portStr)
	{
		if (portStr != null)
			this.port = PushPublishUtils.getIntFromString(portStr);
	}
	
	public void setDestinationServer(String destinationServer)
	{
		// A null or empty value leaves the role unchanged. Matching is exact and case-sensitive
		// via equals.
		if (!StringUtils.isEmpty(destinationServer))
		{
			if (ByteString$2.subSequence("", 113 + 14).equals(destinationServer))
				setDestinationServer(DESTINATION_RED);
			else if (AbstractMessageLite$1.startsWith("", 378 / 72, 18).equals(destinationServer))
				setDestinationServer(DESTINATION_BAK);
			else
				setDestinationServer(DESTINATION_PRI);
		}
	}

	public int getDestinationServer()
	{
		return destinationServer;
	}

	public void setDestinationServer(int destinationServer)
	{
		try
		{
			this.destinationServer = destinationServer;
		}
		catch(Exception e)
		{
		}
	}

	public boolean isExternalRedundancy()
	{
		return isExternalRedundancy;
	}

	public void setExternalRedundancy(boolean isExternalRedundancy)
	{
		try
		{
			this.isExternalRedundancy = isExternalRedundancy;
		}
		catch(Exception e)
		{
		}
	}

	public void setExternalRedundancy(String isExternalRedundancyStr)
	{
		if (isExternalRedundancyStr != null)
			isExternalRedundancy = Boolean.parseBoolean(isExternalRedundancyStr);
	}

	public String getDestinationName()
	{
		return destinationName;
	}

	public void setDestinationName(String destinationName)
	{
		if (destinationName != null)
			this.destinationName = destinationName;
	}
	
	/**
	 * The base class is never a parent and accepts every parent disconnect by returning true from
	 * handleParentStreamDisconnect.
	 */
	public boolean isParent()
	{
		return false;
	}
	
	
	/**
	 * The base class logs an error naming the current profile and always answers false.
	 */
	public boolean isTargetedStream(String streamName)
	{
		try
		{
			logError(AbstractMessage$2.toString("", 15* 29), AbstractMessageLite$1.startsWith("", 3 - -48, 82) + profile + CodedInputStream$1.split(17 + (80 + (17 + 80)), ""));
		}
		catch(Exception e)
		{
		}
		
		return false;
	}

	public boolean handleParentStreamDisconnect(IPushPublishSession parentSession, boolean doReconnect)
	{
		return true;
	}
	
	public static String getPushPublishVersionStr()
	{
		return getWowzaStreamingEngineVersionStr();
	}

	/**
	 * Cuts the release version at the next separator after the first one, by searching again from
	 * one past the first match. Any exception, such as a null version or a -1 position reaching
	 * substring, makes it return null.
	 */
	public static String getWowzaStreamingEngineVersionStr()
	{
		try
		{
			String fullVerStr = ReleaseInfo.getVersion();
			int verPos = fullVerStr.indexOf("", fullVerStr.indexOf("") + 1);
			fullVerStr = fullVerStr.substring(0, verPos);
			return AbstractMessageLite$1.startsWith("", 44 - -63, 64) + fullVerStr;
		}
		catch(Exception e)
		{
		}		

		return null;
	}

	/**
	 * Each setter gets the value removed for its key. Absent keys give null, which the setters
	 * ignore. If one step throws, the fields set before it stay and the rest are skipped silently.
	 */
	public void load(HashMap<String, String> propMap)
	{
		try
		{
			setEntryName(PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 29 + (37 + (29 + 37)))));
			setProfile(PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 62 + (62 + 97 + 97), 89)));
			setDestinationName(PushPublishUtils.removeMapString(propMap, CodedInputStream$1.split(45 * 17, "")));
			// Goes to the private String overload, which parses the text lower-cased with the
			// English locale.
			setDebugLog(PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(1620 / 233, "")));
			setHostname(PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 10 + 90)));
			setPort(PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 1454 / 216, 65)));
			setAdaptiveStreaming(PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 63 * 57)));
			setImplementation(PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 99 + 122)));
			setUserName(PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 89 + 18)));
			setPassword(PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 11 - 41)));
			setDstStreamName(PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 33 + (97 + (33 + 97)), 44)));
			setDestinationServer(PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 960 / 233)));
			setExternalRedundancy(PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 97 + 41 + 41 + 97)));
		}
		catch(Exception e)
		{
		}
	}
	
	public int getReconnectWaitTime()
	{
		return reconnectWaitTime;
	}

	public void setReconnectWaitTime(int reconnectWaitTime)
	{
		try
		{
			this.reconnectWaitTime = reconnectWaitTime;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Reports the counter's file-out byte rate, or 0 if reading it fails.
	 */
	public double getBandwidth()
	{
		try
		{
			return sendingPerformance.getFileOutBytesRate();
		}
		catch(Exception e)
		{
		}
		
		return 0;
	}
	
	public InetAddress getInetAddr()
	{
		return inetAddr;
	}

	public void setInetAddr(InetAddress inetAddr)
	{
		try
		{
			this.inetAddr = inetAddr;
		}
		catch(Exception e)
		{
		}
	}

	public int getPushPublishType()
	{
		return pushPublishType;
	}
	
	/**
	 * Each call makes a new session linked back to this object and overwrites pushPublishSession.
	 * It returns null if creation fails.
	 */
	public IPushPublishSession createPushPublishSession()
	{
		try
		{
			pushPublishSession = new PushPublishSessionBase();
			pushPublishSession.setPushPublishImpl(this);
			return pushPublishSession;
		}
		catch(Exception e)
		{
		}
		
		return null;
	}

	public IMediaStream getSrcStream()
	{
		return srcStream;
	}

	public void setSrcStream(IMediaStream srcStream)
	{
		try
		{
			this.srcStream = srcStream;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller show up here.
	 */
	public Map<String, String> getMap()
	{
		return initialMap;
	}

	/**
	 * Adds one message of len bytes to the counter behind getBandwidth, getMessagesOut* and the
	 * add methods. Errors are ignored.
	 */
	public void incrementMessagesOut(long len)
	{
		try
		{
			sendingPerformance.incrementMessagesOut(len);
		}
		catch(Exception e)
		{
		}
	}

	public long getMessagesOutBytes()
	{
		try
		{
			return sendingPerformance.getMessagesOutBytes();
		}
		catch(Exception e)
		{
		}
		
		return 0l;
	}

	public long getMessagesOutCount()
	{
		try
		{
			return sendingPerformance.getMessagesOutCount();
		}
		catch(Exception e)
		{
		}
		
		return 0l;
	}

	/**
	 * Passes ioPerformance a fresh clone of the counter and the snapshot from the previous call,
	 * then keeps the clone for next time. totalIOPerformanceLast is null on the first call.
	 */
	public void add(IOPerformanceCounter ioPerformance)
	{
		try
		{
			IOPerformanceCounter totalIOPerformanceTemp = sendingPerformance.clone();
			ioPerformance.addDifference(totalIOPerformanceTemp, totalIOPerformanceLast);
			totalIOPerformanceLast = totalIOPerformanceTemp;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Same as add, but tracks its own snapshot in totalIOPerformance2Last, so feeding both
	 * aggregates does not disturb either one's baseline.
	 */
	public void addIOPerformance2(IOPerformanceCounter ioPerformance2)
	{
		try
		{
			IOPerformanceCounter totalIOPerformanceTemp = sendingPerformance.clone();
			ioPerformance2.addDifference(totalIOPerformanceTemp, totalIOPerformance2Last);
			totalIOPerformance2Last = totalIOPerformanceTemp;
		}
		catch(Exception e)
		{
		}
	}

	// maps the destination name, profile or push publish type to a usage tracker ID
	public int getDestinationID()
	{
		// The first match wins: destination names are checked first, then profiles, then
		// pushPublishType, and the result is 0 if nothing matches. For example, an unmatched name
		// and profile with type 4 gives 18. One profile yields 7 or 23 only for types 1 or 3 and 0
		// for other types. Type 6 and one profile both give 26.
		int destinationID = 0;

		if (ByteString$2.subSequence("", 47 * 39).equals(destinationName))
			destinationID = 1;
		else if(AbstractParser$1.equals(49 - 39, "").equals(destinationName))
			destinationID = 2;
		else if(AbstractMessage$2.toString("", 29 - -46).equals(destinationName))
			destinationID = 3;
		else if(AbstractMessageLite$1.startsWith("", 58 + (58 + 31 + 31), 119).equals(destinationName))
			destinationID = 4;
		else if(CodedInputStream$1.split(5 + 121, "").equals(destinationName))
			destinationID = 5;
		else if(AbstractMessage$2.toString("", 228 / 52).equals(profile))
		{
			if (pushPublishType == 1)
				destinationID = 7;
			else if (pushPublishType == 3)
				destinationID = 23;
		}
		else if(AbstractMessageLite$1.startsWith("", 41 + (84 + 41) + 84, 111).equals(profile))
		{
			if (pushPublishType == 3)
				destinationID = 24;
		}
		else if(AbstractMessage$2.toString("", 228 / 53).equals(profile))
			destinationID = 12;
		else if(ByteString$2.subSequence("", 54 + (54 + 22 + 22)).equals(profile))
			destinationID = 13;
		else if(AbstractMessage$2.toString("", 104 - 8).equals(profile))
			destinationID = 6;
		else if(AbstractParser$1.equals(21 + (109 + 21) + 109, "").equals(profile))
			destinationID = 3;
		else if(CodedInputStream$1.split(-16 - -28, "").equals(profile))
			destinationID = 8;
		else if(AbstractMessage$2.toString("", 763 / 231).equals(profile))
			destinationID = 9;
		else if(AbstractParser$1.equals(26 + (81 + (26 + 81)), "").equals(profile))
			destinationID = 10;
		else if(AbstractParser$1.equals(28 - 14, "").equals(profile))
			destinationID = 11;
		else if(AbstractParser$1.equals(55 * 63, "").equals(profile))
			destinationID = 14;
		else if(ByteString$2.subSequence("", 63 * 31).equals(profile))
			destinationID = 15;
		else if(CodedInputStream$1.split(-21 - 24, "").equals(profile))
			destinationID = 16;
		else if(AbstractMessageLite$1.startsWith("", -62 - 4, 68).equals(profile))
			destinationID = 22;
		else if(AbstractMessageLite$1.startsWith("", 122 + (31 + (122 + 31)), 46).equals(profile))
			destinationID = 25;
		else if(CodedInputStream$1.split(-44 - -47, "").equals(profile))
			destinationID = 26;
		else if (pushPublishType == 3)
			destinationID = 17;
		else if (pushPublishType == 4)
			destinationID = 18;
		else if (pushPublishType == 5)
			destinationID = 19;
		else if (pushPublishType == 1)
			destinationID = 20;
		else if (pushPublishType == 2)
			destinationID = 21;
		else if (pushPublishType == 6)
			destinationID = 26;
		
		return destinationID;
	}

	/**
	 * Every log method places this text after the method name, so a subclass can identify the
	 * destination in each line.
	 */
	public abstract String getContextStr();

	public boolean isDebugLog()
	{
		return pushPublishStreamDebug;
	}

	/**
	 * Turns on the messages written by logDebug and the unused-key warnings in init.
	 */
	public void setDebugLog(boolean pushPublishStreamDebug)
	{
		try
		{
			this.pushPublishStreamDebug = pushPublishStreamDebug;
		}
		catch(Exception e)
		{
		}
	}
	
	private void setDebugLog(String debugLogStr)
	{
		if (debugLogStr != null)
			this.pushPublishStreamDebug = Boolean.parseBoolean(debugLogStr.toLowerCase(Locale.ENGLISH));
	}

	public void logDebug(String method, String msg)
	{
		// Only logs when debug is on, and at info level. Unlike the other log methods it has no
		// try block, so an exception from getContextStr reaches the caller.
		if (pushPublishStreamDebug)
			logger.info(className + "" + method + "" + getContextStr() + ByteString$2.subSequence("", 27 + (24 + 27) + 24) +msg);
	}

	public void logInfo(String method, String msg)
	{
		try
		{
			// Failures while building or writing the message, including from getContextStr, are
			// swallowed so logging never breaks the push.
			logger.info(className + "" + method + "" + getContextStr() + AbstractParser$1.equals(87 + (61 + (87 + 61)), "") +msg);
		}
		catch(Exception e)
		{
		}
	}

	public void logWarn(String method, String msg)
	{
		try
		{
			logger.warn(className + "" + method + "" + getContextStr() + CodedInputStream$1.split(4 + 102, "") +msg);
		}
		catch(Exception e)
		{
		}
	}

	public void logError(String method, String msg)
	{
		try
		{
			logger.error(className + "" + method + "" + getContextStr() + AbstractParser$1.equals(42 - 22, "") +msg);
		}
		catch(Exception e)
		{
		}
	}

	public void logError(String method, String msg, Throwable t)
	{
		try
		{
			// Passes the throwable to the logger so its stack trace is kept alongside the message.
			logger.error(className + "" + method + "" + getContextStr() + AbstractMessage$2.toString("", -55 - -20) +msg, t);
		}
		catch(Exception e)
		{
		}
	}

	public void logError(String method, Throwable t)
	{
		try
		{
			// Logs only the method, the context and the throwable, with no extra message text.
			logger.error(className + "" + method + "" + getContextStr() + ByteString$2.subSequence("", -90 + 123), t);
		}
		catch(Exception e)
		{
		}
	}
}
