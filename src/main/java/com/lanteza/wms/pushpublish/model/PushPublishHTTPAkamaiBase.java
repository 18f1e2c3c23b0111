/*
 * Builds the destination and playback addresses for an HTTP push publisher from a small set of
 * string fields: stream id, host id, event name, protocol name and the destination stream name.
 * init reads timeouts, retries and writer log options from the application properties before
 * handing off to super.init, and load fills the remaining fields from a property map after
 * super.load. getDestinationURL joins a scheme, getDestinationDomain, getDestinationPort and
 * getDestinationPath, while getPlaybackURL joins a scheme, getPlaybackDomain, a single-stream or
 * adaptive-group path, and playlistName. The domain is resolved once and then cached in
 * resolvedHostname, so its inputs must be set before the first URL is built.
 */
package com.lanteza.wms.pushpublish.model;

import com.google.protobuf.AbstractMessage$2;
import com.google.protobuf.AbstractMessageLite$1;
import com.google.protobuf.AbstractParser$1;
import com.google.protobuf.ByteString$2;
import com.google.protobuf.CodedInputStream$1;
import com.lanteza.io.HTTPByteWriter;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.application.WMSProperties;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.pushpublish.manager.IPushPublisher;
import com.lanteza.wms.server.LicensingException;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.util.PushPublishUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PushPublishHTTPAkamaiBase extends PushPublishHTTPBase
{
	/**
	 * Used as the logger category for the init warnings and for the summary line in
	 * resetConnection.
	 */
	public final static Class<PushPublishHTTPAkamaiBase> CLASS = PushPublishHTTPAkamaiBase.class;
	public final static String CLASSNAME = "";

	public final static String AKAMAI_DEFAULT_HOSTID = "";

	/**
	 * Unchecked exception with no members of its own. Several getters below catch it and return
	 * null, false or 0 instead of letting it propagate.
	 */
	@SuppressWarnings("serial")
	public static class ParseException extends RuntimeException
	{
	}
	
	public PushPublishHTTPAkamaiBase() throws LicensingException
	{
	}
	
	protected String httpIngressDomainSuffix = AbstractMessageLite$1.startsWith("", 31 * 15, 24);
	protected String akamaiProtocolName = null;
	/**
	 * Cache for getDestinationDomain. Once set, later changes to hostname, akamaiHostId,
	 * akamaiStreamId or sendToBackupServer no longer affect the destination domain.
	 */
	protected String resolvedHostname = null;
	/**
	 * When non-null, getPlaybackDomain uses this value, with one token replaced by akamaiHostId,
	 * instead of building the domain from the host id.
	 */
	protected String httpPlaybackDomainOverride = null;
	
	/**
	 * These defaults apply until init finds the matching application properties or a setter is
	 * called.
	 */
	protected int maxRetries = 13;
	protected int connectionTimeout = 1000;
	protected int readWriteTimeout = 6000;
	/**
	 * Bit flags for the HTTP writer. load can set or clear the bit with value 2 on its own without
	 * touching the other bits.
	 */
	protected int httpWriterLogOptions = 1;
	
	protected String protocol = ByteString$2.subSequence("", 31 * 37);
	protected String akamaiStreamId = null;
	protected String akamaiEventName = ByteString$2.subSequence("", 68 + 98);
	/**
	 * Selects the backup form of the stream id and of the generated host name. load may also set
	 * it from the destination server setting.
	 */
	protected boolean sendToBackupServer = false;
	protected boolean fakePosts = false;
	protected boolean reuseSockets = false;
	
	protected String akamaiHostId = CodedInputStream$1.split(24 - 40, "");
	protected String userAgent = null;
	protected boolean isSendSSL = false;
	protected boolean isPlaybackSSL = false;
	protected String queryParams = null;

	/**
	 * Application-level timeout, retry and log-option properties are read first, and each falls
	 * back to the current field value when absent. Everything else is delegated to super.init. The
	 * two checks afterwards only log warnings and never stop initialisation.
	 */
	public void init(IApplicationInstance appInstance, String uniqueId, IMediaStream srcStream, Map<String, String> paramPPMap, Map<String, String> clusterPPMap, IPushPublisher pushPublisher, boolean justInTimeStreaming)
	{
		WMSProperties props = appInstance.getProperties();
		String httpLogOptionsStr = props.getPropertyStr(CodedInputStream$1.split(411 / 119, ""),null);
		if (httpLogOptionsStr != null)
			httpWriterLogOptions = HTTPByteWriter.parseLogOptions(httpLogOptionsStr);
		connectionTimeout = props.getPropertyInt(CodedInputStream$1.split(1055 / 168, ""), connectionTimeout);
		readWriteTimeout = props.getPropertyInt(ByteString$2.subSequence("", 44 - -46), readWriteTimeout);
		maxRetries = props.getPropertyInt(AbstractParser$1.equals(328 / 50, ""), maxRetries);
		
		super.init(appInstance, uniqueId, srcStream, paramPPMap, clusterPPMap, pushPublisher, justInTimeStreaming);
		
		String akamaiStreamId = getAkamaiStreamId();
		// A stream id that is empty or equal to the configured value only produces a warning, so
		// URLs are still built from it later.
		if (StringUtils.isEmpty(akamaiStreamId) || StringUtils.equals(akamaiStreamId, AbstractMessageLite$1.startsWith("", 702 / 160, 41)))
			WMSLoggerFactory.getLogger(CLASS).warn(AbstractMessage$2.toString("", 315 / 73)+getContextStr()+CodedInputStream$1.split(117 + 63, ""));
		
		if (StringUtils.isEmpty(getDstStreamName()))
			WMSLoggerFactory.getLogger(CLASS).warn(CodedInputStream$1.split(43 * 5, "")+getContextStr()+CodedInputStream$1.split(104 + (12 + (12 + 104)), ""));
	}

	public String getResolvedAkamaiStreamId()
	{
		try
		{
			return resolveAkamaiStreamId(sendToBackupServer);
		}
		catch (ParseException e)
		{
		}
		return null;
	}
	
	/**
	 * Appends a backup suffix to akamaiStreamId when isBackup is true. For example, with id
	 * "12345" and false, the result is "12345". A null isBackup throws NullPointerException on
	 * unboxing, and a null stream id is concatenated as the text "null".
	 */
	public String resolveAkamaiStreamId(Boolean isBackup)
	{
		return akamaiStreamId + (isBackup.booleanValue() ? ByteString$2.subSequence("", 510 / 81) : "");
	}


	/**
	 * Resolution order: the cached value first, then the hostname template, then a generated name.
	 * Every computed result is stored in resolvedHostname, including the fallback, which is not
	 * itself checked for reachability.
	 */
	public String getDestinationDomain()
	{	
		String ret = null;
		if (resolvedHostname != null)
		{
			ret = resolvedHostname;
		}
		else
		{
			// Replaces two placeholder tokens in the configured hostname with the host id and the
			// stream id. String.valueOf turns a null stream id into "null".
			if (this.hostname != null)
				ret = this.hostname.replace(ByteString$2.subSequence("", 84 + (31 + (84 + 31))), akamaiHostId).replace(AbstractMessage$2.toString("", 121 + (9 + (9 + 121))), String.valueOf(akamaiStreamId));
			else 
			{
				
				// Only the generated primary name uses this possibly shortened host id. The
				// fallback below uses the full akamaiHostId.
				String useAkamaiHostId = akamaiHostId;
				int i = akamaiHostId.indexOf("");
				if (i != -1)
					useAkamaiHostId = akamaiHostId.substring(0, i);
				
				ret = (sendToBackupServer ? "" : "");
				ret += AbstractParser$1.equals(1055 / 232, "");
				ret += akamaiStreamId;
				ret += (sendToBackupServer ? ByteString$2.subSequence("", 94 + (32 + (32 + 94))) : "");
				ret += useAkamaiHostId;
				ret += ByteString$2.subSequence("", 105 - 62);
				
				// When the generated name is not reachable according to
				// PushPublishUtils.isHostAccessible, a second form built from the full host id
				// replaces it.
				if (!PushPublishUtils.isHostAccessible(ret,getContextStr(),isDebugLog()))
				{
					ret = AbstractMessageLite$1.startsWith("", 5 * 39, 75);
					ret += (sendToBackupServer ? AbstractMessageLite$1.startsWith("", 63 - 3, 98) : "");
					ret += akamaiHostId;
					ret += AbstractMessageLite$1.startsWith("", 45 + 67, 83);
				}
			}
			resolvedHostname = ret;
		}
		return ret;
	}
	
	public boolean isSendToBackupServer()
	{
		return sendToBackupServer;
	}
	
	public void setSendToBackupServer(boolean sendToBackupServer)
	{
		this.sendToBackupServer = sendToBackupServer;
	}

	/**
	 * True only when the inherited destination server setting is DESTINATION_RED. A ParseException
	 * yields false.
	 */
	public boolean isInRedundancyPair()
	{
		try
		{
			return getDestinationServer() == DESTINATION_RED;
		}
		catch (ParseException e)
		{
		}
		return false;
	}

	public String getAkamaiStreamId()
	{
		return akamaiStreamId;
	}
	
	public void setAkamaiStreamId(String akamaiStreamId)
	{
		this.akamaiStreamId = akamaiStreamId;
	}
	
	/**
	 * In an adaptive group, a non-empty group name is used even when it differs from
	 * akamaiEventName, which only logs a warning. An empty group name falls back to
	 * akamaiEventName. Outside a group, the path is built from the protocol name, resolved stream
	 * id, event name and dstStreamName. The scheme follows isPlaybackSSL.
	 */
	public String getPlaybackURL()
	{
		String path = null;
		if (isInAdaptiveGroup())
		{
			String groupName = getAdaptiveGroupName();
			if (!StringUtils.isEmpty(groupName))
			{
				if (!groupName.equals(akamaiEventName))
					logWarn(AbstractMessageLite$1.startsWith("", 20 + (21 + (21 + 20)), 118), AbstractMessageLite$1.startsWith("", 49 + (117 + (49 + 117)), 34)+groupName+AbstractMessage$2.toString("", 49 * 21)+akamaiEventName+"");
			}
			else
			{
				groupName = akamaiEventName;
			}
			path = getGroupPlaybackPath(groupName);
		}
		else
		{
			path = "";
			path += akamaiProtocolName;
			path += AbstractParser$1.equals(113 + (16 + (113 + 16)), "");
			path += getResolvedAkamaiStreamId();
			path += "";
			path += akamaiEventName;
			path += "";
			path += dstStreamName;
		}

		String ret = (isPlaybackSSL ? AbstractMessage$2.toString("", 37 * 19) : AbstractParser$1.equals(1022 / 193, ""));
		ret += getPlaybackDomain();
		ret += path;
		ret += "";
		ret += playlistName;
		
		return ret;
	}
	
	/**
	 * Returns null only if a ParseException is raised while building the domain.
	 */
	public String getPlaybackDomain()
	{
		try
		{
			String playbackDomain = null;
			if (httpPlaybackDomainOverride != null)
			{
				playbackDomain = httpPlaybackDomainOverride.replace(AbstractMessage$2.toString("", 1052 / 212), akamaiHostId);
			}
			else
			{
				playbackDomain = akamaiHostId + "" + AbstractMessageLite$1.startsWith("", 56 - -31, 29);
			}
			return playbackDomain;
		}
		catch (ParseException e)
		{
		}
		return null;
	}
	
	public String getGroupPlaybackPath(String groupName)
	{
		String eventName = null;
		// When the group name equals the destination stream name, the event segment combines
		// akamaiEventName with the group name. Otherwise the group name alone is used as the event
		// segment.
		if (groupName.equals(dstStreamName))
		{
			eventName = akamaiEventName + "" + groupName;
		}
		else
		{
			eventName = groupName;
		}

		String ret = "";
		ret += akamaiProtocolName;
		ret += ByteString$2.subSequence("", 10 + 12);
		ret += getResolvedAkamaiStreamId();
		ret += "";
		ret += eventName;
		return ret;
	}
	
	/**
	 * The same pieces as the single-stream playback path. A null akamaiProtocolName or
	 * akamaiEventName is concatenated as "null".
	 */
	public String getDestinationPath()
	{	
		try
		{
			String ret = "";
			ret += akamaiProtocolName;
			ret += "";
			ret += getResolvedAkamaiStreamId();
			ret += "";
			ret += akamaiEventName;
			ret += "";
			ret += dstStreamName;
			return ret;
		}
		catch (ParseException e)
		{
		}
		return null;
	}

	/**
	 * Calling getDestinationDomain here can trigger the reachability check and fill the cache the
	 * first time. The scheme and port both follow isSendSSL.
	 */
	public String getDestinationURL()
	{
		String ret = "";
		ret += (isSendSSL ? AbstractMessage$2.toString("", 68 - 8) : AbstractMessage$2.toString("", 966 / 185));
		ret += getDestinationDomain();
		ret += "";
		ret += getDestinationPort();
		ret += "";
		ret += getDestinationPath();
		return ret;
	}

	public String getDestinationGroupPath(String groupName)
	{
		try
		{
			String eventName = null;
			// Same event-name rule as getGroupPlaybackPath.
			if (groupName.equals(dstStreamName))
			{
				eventName = akamaiEventName + "" + groupName;
			}
			else
			{
				eventName = groupName;
			}
			String ret = "";
			ret += akamaiProtocolName;
			ret += "";
			ret += getResolvedAkamaiStreamId();
			ret += "";
			ret += eventName;
			return ret;
		}
		catch (ParseException e)
		{
		}
		return null;
	}

	public String getDestinationGroupURL(String groupName)
	{
		try
		{
			// Unlike getDestinationURL, the prefix comes from the protocol field rather than
			// isSendSSL, and no port is included.
			return protocol + CodedInputStream$1.split(675 / 155, "") + getDestinationDomain() + getDestinationGroupPath(groupName);
		}
		catch (ParseException e)
		{
		}
		return null;
	}

	/**
	 * Only logs the host id, stream id, event name and both URLs. Building the destination URL
	 * here may still resolve and cache the domain.
	 */
	@Override
	public void resetConnection()
	{
		try
		{
			WMSLoggerFactory.getLogger(CLASS).info(ByteString$2.subSequence("", 47 + (47 + 47 + 47))+getContextStr()
					+AbstractParser$1.equals(17 * 47, "")+akamaiHostId+ByteString$2.subSequence("", 55 * 11)+getResolvedAkamaiStreamId()+CodedInputStream$1.split(762 / 146, "")+akamaiEventName+AbstractMessageLite$1.startsWith("", 69 + 104, 90)+getDestinationURL()+ByteString$2.subSequence("", 116 + (21 + (116 + 21)))+getPlaybackURL());
		}
		catch (ParseException e)
		{
		}
	}

	public String getAkamaiHostId() {
		return akamaiHostId;
	}

	public void setAkamaiHostId(String akamaiHostId) {
		this.akamaiHostId = akamaiHostId;
	}

	public String getAkamaiEventName() {
		return akamaiEventName;
	}

	public void setAkamaiEventName(String akamaiEventName) {
		this.akamaiEventName = akamaiEventName;
	}

	/**
	 * Set from the property map in load. No shown code in this class reads it.
	 */
	private boolean deleteSentChunks = false;
	public boolean isDeleteSentChunks()
	{
		return deleteSentChunks;
	}
	public void setDeleteSentChunks(boolean deleteSentChunks)
	{
		this.deleteSentChunks = deleteSentChunks;
	}

	public boolean isFakePosts()
	{
		return fakePosts;
	}

	public void setFakePosts(boolean fakePosts)
	{
		this.fakePosts = fakePosts;
	}

	public boolean isReuseSockets()
	{
		return reuseSockets;
	}

	public void setReuseSockets(boolean reuseSockets)
	{
		this.reuseSockets = reuseSockets;
	}

	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout)
	{
		this.connectionTimeout = connectionTimeout;
	}

	public int getReadWriteTimeout()
	{
		return readWriteTimeout;
	}

	public void setReadWriteTimeout(int readWriteTimeout)
	{
		this.readWriteTimeout = readWriteTimeout;
	}

	public int getMaxRetries()
	{
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public int getDestinationPort()
	{
		try
		{
			// 443 when sending over SSL, otherwise 80.
			return (isSendSSL ? 443 : 80);
		}
		catch (ParseException e)
		{
		}
		return 0;
	}

	/**
	 * super.load runs first, then each setting is read through PushPublishUtils.removeMapString.
	 * Settings are applied in a fixed order, so later entries can override earlier ones, as the
	 * destination server setting does with the backup flag.
	 */
	public void load(HashMap<String, String> propMap)
	{
		super.load(propMap);

		String value = null;

		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 670 / 115, 96))) != null)
			setAkamaiStreamId(value.trim());

		// Two alternative keys are tried. The || short-circuits, so the first key found wins and
		// the second is not read.
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(19 + (19 + 58 + 58), ""))) != null || (value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(1616 / 246, ""))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH).trim();
			setSendToBackupServer(value.startsWith("") || value.startsWith(""));
		}
		
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 88 + 10 + 10 + 88))) != null)
		{
			setDestinationServer(value.toLowerCase(Locale.ENGLISH).trim());
			
			// A backup destination forces sendToBackupServer to true, whatever the earlier backup
			// setting said.
			if (getDestinationServer() == DESTINATION_BAK)
				setSendToBackupServer(true);
		}
		
		// The host id is replaced only when the trimmed value is non-empty, so a blank entry keeps
		// the current or default id.
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 69 + 20 + 20 + 69, 28))) != null || (value = PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 7 + (44 + (44 + 7))))) != null)
		{
			value = value.trim();
			if (value.length() > 0)
				setAkamaiHostId(value);
		}

		boolean adaptiveGroupUsed = false;
		// A non-empty adaptive group name becomes akamaiEventName and sets adaptiveGroupUsed,
		// which makes the event-name setting below be skipped.
		if (isInAdaptiveGroup())
		{
			String groupName = getAdaptiveGroupName();
			if (!StringUtils.isEmpty(groupName))
			{
				akamaiEventName = groupName;
				adaptiveGroupUsed = true;
				value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(45 + 17 + 45 + 17, ""));
			}
		}
		
		if (!adaptiveGroupUsed && (value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(6 + (29 + (6 + 29)), ""))) != null)
		{
			value = value.trim();
			if (value.length() > 0)
				akamaiEventName = value;
		}
		
		if ((value = PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 27 - -58))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH).trim();
			setDeleteSentChunks(value.startsWith("") || value.startsWith(""));
		}
		
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 99 + 62))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH);
			setFakePosts(value.startsWith("") || value.startsWith(""));
		}

		if ((value = PushPublishUtils.removeMapString(propMap, CodedInputStream$1.split(-18 - -4, ""))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH);
			setReuseSockets(value.startsWith("") || value.startsWith(""));
		}
	
		// log options
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessage$2.toString("", 55 + (8 + (55 + 8))))) != null)
			httpWriterLogOptions = HTTPByteWriter.parseLogOptions(value);
		else
		{
			if ((value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(39 + (31 + 39 + 31), ""))) != null)
			{
				value = value.toLowerCase(Locale.ENGLISH);
				boolean logResponse = value.startsWith("") || value.startsWith("");
				if (logResponse)
					httpWriterLogOptions |= 2;
				else
					httpWriterLogOptions &= ~2;
			}
		}
		
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractMessageLite$1.startsWith("", 17 * 59, 86))) != null)
			setUserAgent(value);

		// isSendSSL drives both the destination scheme and getDestinationPort, and isPlaybackSSL
		// drives the playback scheme.
		if ((value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(75 + (35 + (75 + 35)), ""))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH);
			isSendSSL = value.startsWith("") || value.startsWith("");
		}

		if ((value = PushPublishUtils.removeMapString(propMap, AbstractParser$1.equals(-15 - 12, ""))) != null)
		{
			value = value.toLowerCase(Locale.ENGLISH);
			isPlaybackSSL = value.startsWith("") || value.startsWith("");
		}

		// queryParams is stored only when the trimmed value is non-empty, and is logged at debug
		// level.
		if ((value = PushPublishUtils.removeMapString(propMap, ByteString$2.subSequence("", 23 - 14))) != null)
		{
			value = value.trim();
			if (value.length() > 0)
			{
				queryParams = value;
				logDebug(AbstractMessageLite$1.startsWith("", 32 + (32 + 50 + 50), 57), AbstractMessage$2.toString("", 38 + (71 + (38 + 71)))+queryParams);
			}
		}

	}
}
