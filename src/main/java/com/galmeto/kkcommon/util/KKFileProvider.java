/*
 * Empty FileProvider subclass that inherits all of androidx's content-URI behavior unchanged.
 */
package com.galmeto.kkcommon.util;

import androidx.core.content.FileProvider;

public class KKFileProvider extends FileProvider {
}
