// Stand-in for the streaming server's push-publish profile: the classes that a profile name stands for.
package com.lanteza.wms.vhost;

public class PushPublishProfile
{
	public final String publisherClass;
	public final String groupPlaylistClass;

	public PushPublishProfile(String publisherClass, String groupPlaylistClass)
	{
		this.publisherClass = publisherClass;
		this.groupPlaylistClass = groupPlaylistClass;
	}
}
