/*
 * Static helpers shared by push publishers: map access, host name resolution, stream bitrate
 * lookup, and starting or stopping the publishing session of one stream. startSessionForStream and
 * getProfileGroupPlaylistInstance both look up a push-publish profile on the vhost, create the
 * class it names by reflection, and log and return null when that throws an exception.
 */
package com.lanteza.wms.util;

import com.google.protobuf.AbstractMessage$2;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.pushpublish.groupplaylist.IPushPublishGroupPlaylist;
import com.lanteza.wms.pushpublish.manager.IPushPublisher;
import com.lanteza.wms.pushpublish.model.IPushPublish;
import com.lanteza.wms.pushpublish.model.IPushPublishSession;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.PushPublishProfile;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class PushPublishUtils
{
	/**
	 * Unlike getMapString, this takes the key out of the map; both give null for a key that is not
	 * there.
	 */
	public static String removeMapString(Map<String, String> map, String key)
	{
		return map.remove(key);
	}

	public static String getMapString(Map<String, String> map, String key)
	{
		return map.get(key);
	}

	public static int getIntFromString(String value)
	{
		// Surrounding spaces are allowed, as in " 42 ", which gives 42; null or non-numeric text
		// throws.
		return Integer.parseInt(value.trim());
	}

	// whether the host name resolves
	public static boolean isHostAccessible(String host, String contextStr, boolean debugLog)
	{
		try
		{
			// getByName only resolves the name and opens no connection, so true means the name
			// resolves, not that the host answers; a null or empty host resolves to the loopback
			// address and gives true.
			InetAddress.getByName(host);
			return true;
		}
		catch (Exception e)
		{
			if (debugLog)
				WMSLoggerFactory.getLogger(PushPublishUtils.class).warn(contextStr + ": " + host + ": " + e);
		}
		return false;
	}

	// bits per second of the stream, or of the one named searchName where it is given; -1 while not known
	public static int getStreamBitrate(IApplicationInstance appInstance, IMediaStream stream, String searchName)
	{
		// When searchName is given, the stream argument is ignored and the name is looked up in
		// the instance's stream map; an unknown name or a null stream gives -1.
		IMediaStream bitrateStream = (searchName == null ? stream : appInstance.getStreams().getStream(searchName));
		return bitrateStream == null ? -1 : bitrateStream.getBitrate();
	}

	// creates the publisher that the entry's profile names, starts its session on the stream and connects it; null where that fails
	public static IPushPublishSession startSessionForStream(String streamName, IMediaStream stream, IApplicationInstance appInstance, int sessionIndex,
			Map<String, String> initParams, IPushPublisher pushPublisher, boolean debugLog)
	{
		try
		{
			// The profile name comes from initParams; an unknown name leaves profile null, so the
			// next line throws and the call ends in the catch.
			PushPublishProfile profile = appInstance.getVHost().getPushPublishProfiles().get(initParams.get(AbstractMessage$2.toString("", 58 + (13 + (58 + 13)))));
			// Class.newInstance needs a public no-argument constructor, and it passes on even
			// checked exceptions from that constructor, such as LicensingException, which the
			// catch below then turns into null.
			IPushPublish pushPublish = (IPushPublish)Class.forName(profile.publisherClass).newInstance();
			// The unique id is the stream name with the index appended, so "cam" with index 2
			// gives "cam2"; the publisher gets a new empty map as its own and initParams as the
			// second map.
			pushPublish.init(appInstance, streamName + sessionIndex, stream, new HashMap<String, String>(), initParams, pushPublisher, debugLog);
			IPushPublishSession session = pushPublish.createPushPublishSession();
			session.setStream(stream);
			// Registration comes before connect, so an exception from connect is caught after the
			// session has already been added to the instance.
			appInstance.addPushPublishSession(stream, session);
			pushPublish.connect();
			return session;
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(PushPublishUtils.class).error(appInstance.getContextStr() + ": " + streamName, e);
		}
		return null;
	}

	public static void stopSessionForStream(String streamName, IMediaStream stream, IPushPublishSession session, IApplicationInstance appInstance, boolean stopChildren)
	{
		// Disconnect comes before removal; a session with no publisher set throws here and stays
		// registered.
		session.getPushPublishImpl().disconnect(stopChildren);
		appInstance.removePushPublishSession(stream, session);
	}

	// the group playlist that the profile names, or null where it names none
	public static IPushPublishGroupPlaylist getProfileGroupPlaylistInstance(IVHost vhost, String profileName)
	{
		try
		{
			PushPublishProfile profile = vhost.getPushPublishProfiles().get(profileName);
			// A missing profile, or one without a group playlist class, gives null and logs
			// nothing.
			if (profile == null || profile.groupPlaylistClass == null)
				return null;
			return (IPushPublishGroupPlaylist)Class.forName(profile.groupPlaylistClass).newInstance();
		}
		catch (Exception e)
		{
			WMSLoggerFactory.getLogger(PushPublishUtils.class).error(profileName, e);
		}
		return null;
	}
}
