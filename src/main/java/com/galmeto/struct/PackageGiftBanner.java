package com.galmeto.struct;

import com.galmeto.kkcommon.struct.ResourceInfo;

/**
 * The top-up screen's banner entry for unused package gifts; tapping it opens the package list.
 */
public class PackageGiftBanner extends ResourceInfo {
}
