/*
 * A Serializable type with no fields, so its serialized form carries no data.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class EmptySerializable implements Serializable {
}
