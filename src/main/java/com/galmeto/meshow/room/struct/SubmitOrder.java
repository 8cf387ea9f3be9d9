/*
 * Serializable order form of eighteen string fields, with value-based equals and hashCode over
 * every one of them. equals checks the fields in order with a null-safe comparison and stops at
 * the first mismatch. hashCode folds the same eighteen fields by repeated multiplication by 31, so
 * equal orders hash alike. A field added later has to join both methods, or equal orders could
 * hash differently.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class SubmitOrder implements Serializable {
	/**
	 * A fixed serialVersionUID lets streams written before a compatible field change still
	 * deserialize; without it, Java derives one from the class shape.
	 */
	private static final long serialVersionUID = 3860457806454063103L;

	public String orderField1;

	public String orderField2;

	public String orderField3;

	public String orderField4;

	public String orderField5;

	public String orderField6;

	public String orderField7;

	public String orderField8;

	public String orderField9;

	public String orderField10;

	public String orderField11;

	public String orderField12;

	public String orderField13;

	public String orderField14;

	public String orderField15;

	public String orderField16;

	public String orderField17;

	public String orderField18;

	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Requires an exact class match, so a subclass instance never equals a SubmitOrder, which
		// keeps equals symmetric.
		if (obj == null || SubmitOrder.class != obj.getClass())
			return false;

		SubmitOrder other = (SubmitOrder) obj;
		// Null-safe check used for every field: two nulls match, null against a value fails, and
		// otherwise String.equals decides. For example, null against "" is unequal.
		if (orderField1 != null ? !orderField1.equals(other.orderField1)
				: other.orderField1 != null) {
			return false;
		}
		if (orderField2 != null ? !orderField2.equals(other.orderField2)
				: other.orderField2 != null) {
			return false;
		}
		if (orderField3 != null ? !orderField3.equals(other.orderField3)
				: other.orderField3 != null) {
			return false;
		}
		if (orderField4 != null ? !orderField4.equals(other.orderField4)
				: other.orderField4 != null) {
			return false;
		}
		if (orderField5 != null ? !orderField5.equals(other.orderField5)
				: other.orderField5 != null) {
			return false;
		}
		if (orderField6 != null ? !orderField6.equals(other.orderField6)
				: other.orderField6 != null) {
			return false;
		}
		if (orderField7 != null ? !orderField7.equals(other.orderField7)
				: other.orderField7 != null) {
			return false;
		}
		if (orderField8 != null ? !orderField8.equals(other.orderField8)
				: other.orderField8 != null) {
			return false;
		}
		if (orderField9 != null ? !orderField9.equals(other.orderField9)
				: other.orderField9 != null) {
			return false;
		}
		if (orderField10 != null ? !orderField10.equals(other.orderField10)
				: other.orderField10 != null) {
			return false;
		}
		if (orderField11 != null ? !orderField11.equals(other.orderField11)
				: other.orderField11 != null) {
			return false;
		}
		if (orderField12 != null ? !orderField12.equals(other.orderField12)
				: other.orderField12 != null) {
			return false;
		}
		if (orderField13 != null ? !orderField13.equals(other.orderField13)
				: other.orderField13 != null) {
			return false;
		}
		if (orderField14 != null ? !orderField14.equals(other.orderField14)
				: other.orderField14 != null) {
			return false;
		}
		if (orderField15 != null ? !orderField15.equals(other.orderField15)
				: other.orderField15 != null) {
			return false;
		}
		if (orderField16 != null ? !orderField16.equals(other.orderField16)
				: other.orderField16 != null) {
			return false;
		}
		if (orderField17 != null ? !orderField17.equals(other.orderField17)
				: other.orderField17 != null) {
			return false;
		}
		if (orderField18 != null ? !orderField18.equals(other.orderField18)
				: other.orderField18 != null) {
			return false;
		}
		// Reached only when all eighteen fields match.
		return true;

	}

	@Override
	public int hashCode() {
		// Null fields count as 0. With only orderField18 set, the result is just that field's
		// hash, because the seed of 0 stays 0 through the earlier steps.
		int result = orderField1 != null ? orderField1.hashCode() : 0;
		// Each step is 31 * result + hash, and int overflow wraps without error, so results stay
		// deterministic. For example, orderField1 "a" (97) and orderField2 "b" (98) give 97 * 31 +
		// 98 = 3105 before the next step.
		result = 31 * result + (orderField2 != null ? orderField2.hashCode() : 0);
		result = 31 * result + (orderField3 != null ? orderField3.hashCode() : 0);
		result = 31 * result + (orderField4 != null ? orderField4.hashCode() : 0);
		result = 31 * result + (orderField5 != null ? orderField5.hashCode() : 0);
		result = 31 * result + (orderField6 != null ? orderField6.hashCode() : 0);
		result = 31 * result + (orderField7 != null ? orderField7.hashCode() : 0);
		result = 31 * result + (orderField8 != null ? orderField8.hashCode() : 0);
		result = 31 * result + (orderField9 != null ? orderField9.hashCode() : 0);
		result = 31 * result + (orderField10 != null ? orderField10.hashCode() : 0);
		result = 31 * result + (orderField11 != null ? orderField11.hashCode() : 0);
		result = 31 * result + (orderField12 != null ? orderField12.hashCode() : 0);
		result = 31 * result + (orderField13 != null ? orderField13.hashCode() : 0);
		result = 31 * result + (orderField14 != null ? orderField14.hashCode() : 0);
		result = 31 * result + (orderField15 != null ? orderField15.hashCode() : 0);
		result = 31 * result + (orderField16 != null ? orderField16.hashCode() : 0);
		result = 31 * result + (orderField17 != null ? orderField17.hashCode() : 0);
		result = 31 * result + (orderField18 != null ? orderField18.hashCode() : 0);
		return result;
	}
}
