/*
 * Unchecked exception that the pusher catches, yielding null or ignoring it.
 */
package com.lanteza.wms.pushpublish.model;

public class PushPublishHTTPPusherException extends RuntimeException
{

}
