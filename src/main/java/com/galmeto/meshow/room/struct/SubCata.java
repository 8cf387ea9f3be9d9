/*
 * Serializable type with no fields; its fixed serialVersionUID keeps its serialized class identity
 * stable across builds.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class SubCata implements Serializable {
	private static final long serialVersionUID = 7722101890730094525L;
}
