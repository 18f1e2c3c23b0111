package com.lanteza.wms.pushpublish.model;

@SuppressWarnings("serial")
public class PushPublishHTTPAkamaiBase$ParseException extends RuntimeException
{
}
