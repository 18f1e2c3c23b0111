/*
 * Marker type that IPushPublish.init receives and carries with no members.
 */
package com.lanteza.wms.pushpublish.manager;

public interface IPushPublisher
{
}
