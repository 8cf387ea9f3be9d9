package com.galmeto.kkcommon.sns;

public final class RequestCodes
{
	/**
	 * bagConfigTag, roomDetailTag and grabBagTag stay zero until this runs; this also resets
	 * sendBagTag. Each tag is both the FuncTag of its UrlBuilder request and the request id of the
	 * tasks that send it.
	 */
	public static final void resetCodes()
	{
		bagConfigTag = 20031005;
		roomDetailTag = 20031008;
		grabBagTag = 20031006;
		sendBagTag = 40000018;
	}

	public static int bagConfigTag;
	public static int roomDetailTag;
	public static int grabBagTag;
	public static int sendBagTag = 40000018;
}
