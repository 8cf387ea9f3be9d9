package com.galmeto.kkcommon.sns;

public final class RequestCodes
{
	/**
	 * codeA to codeC stay zero until this runs; this also resets codeD.
	 */
	public static final void resetCodes()
	{
		codeA = 20031005;
		codeB = 20031008;
		codeC = 20031006;
		codeD = 40000018;
	}

	public static int codeA;
	public static int codeB;
	public static int codeC;
	public static int codeD = 40000018;
}
