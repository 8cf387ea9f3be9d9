package com.galmeto.kkcommon.sns;

public final class RequestCodes
{
	/**
	 * roomTag, roomDetailTag and sendMessageTag stay zero until this runs; this also resets
	 * sendGiftTag. Each tag is both the FuncTag of its UrlBuilder request and the request id of the
	 * tasks that send it.
	 */
	public static final void resetCodes()
	{
		roomTag = 20031005;
		roomDetailTag = 20031008;
		sendMessageTag = 20031006;
		sendGiftTag = 40000018;
	}

	public static int roomTag;
	public static int roomDetailTag;
	public static int sendMessageTag;
	public static int sendGiftTag = 40000018;
}
