/*
 * Unchecked exception without members that the group manager catches around monitor, timer and
 * logging calls.
 */
package com.lanteza.wms.pushpublish.group;

@SuppressWarnings("serial")
public class PushPublishGroupManagerException extends RuntimeException
{
}
