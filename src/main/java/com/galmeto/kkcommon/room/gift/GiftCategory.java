/*
 * Models one gift panel category: an id, a name and an ordered list of gifts that callers add to,
 * reorder, replace and clear. Equality and ordering both look only at the id, so sorting puts
 * categories in ascending id order. updateStock and hasStock keep the StockGift counts in the list
 * in step with stock updates. release drops the name and nulls the list. Of the list methods, only
 * removeGift and hasStock check for that null.
 */
package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;

public class GiftCategory implements Comparable<GiftCategory> {

	protected int categoryId;

	protected String categoryName;

	protected ArrayList<Gift> gifts = new ArrayList<Gift>();

	public GiftCategory() {
		gifts = new ArrayList<Gift>();
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/** The category id under the name the gift panels use (256 is the stock category). */
	public int getType() {
		return categoryId;
	}

	public String getName() {
		return categoryName;
	}

	public ArrayList<Gift> getGifts() {
		return gifts;
	}


	@Override
	public boolean equals(Object category) {
		if (category instanceof GiftCategory) {
			final GiftCategory _category = (GiftCategory) category;
			return (_category.getCategoryId() == categoryId);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "GiftCategory[" + "id=" + categoryId + ",categoryName="
				+ categoryName + ",giftSize=" + gifts.size() + "]";
	}

	public void addGift(Gift gift) {
		gifts.add(gift);
	}

	public void removeGift(Gift gift) {
		if (gifts == null || gifts.size() == 0) {
			return;
		}
		if (gift == null) {
			return;
		}
		if (gifts.contains(gift)) {
			gifts.remove(gift);
		}
	}

	/**
	 * When the gift is already in the list (found by indexOf, so by Gift equality) at another
	 * position, it is moved to index; at the same position nothing changes. An out-of-range index
	 * throws IndexOutOfBoundsException, and the catch block then appends instead. For example,
	 * with three gifts, insertGift(5, g) for a new gift ends with g at position 3.
	 */
	public void insertGift(int index, Gift gift) {
		try {
			int location = gifts.indexOf(gift);
			if (location >= 0) {
				if (location != index) {
					gifts.remove(location);
					gifts.add(index, gift);
				}
			} else {
				gifts.add(index, gift);
			}
		} catch (Exception e) {
			gifts.add(gift);
		}
	}

	public void release() {
		categoryName = null;
		if (gifts != null) {
			gifts.clear();
		}
		gifts = null;
	}

	public void setGifts(ArrayList<Gift> gifts) {

		// Passing the list this category already holds must return early, because clear() would
		// empty the source before addAll copies it.
		if (gifts == this.gifts) {
			return;
		}
		this.gifts.clear();
		this.gifts.addAll(gifts);

	}

	public void clearGifts() {
		this.gifts.clear();
	}

	/**
	 * A temporary StockGift carrying only the id is used to test membership through contains,
	 * which goes through Gift equality. It is appended only when no match exists and count is
	 * positive. The backward loop then handles the last entry with that id. A non-activity
	 * StockGift whose count is 0 or less is removed. Otherwise its count is set, and its unit too
	 * when the unit is non-null. A plain Gift with that id ends the loop unchanged.
	 */
	public void updateStock(int giftId, long count, String unit) {
		StockGift tempGift = new StockGift();
		tempGift.setId(giftId);
		tempGift.setGiftCount(count);
		tempGift.setUnit(unit);
		if (!gifts.contains(tempGift) && count > 0) {
			gifts.add(tempGift);
		}
		for (int i = gifts.size() - 1; i >= 0; i--) {
			Gift gift = gifts.get(i);
			if (gift.getId() == giftId) {
				if (gift instanceof StockGift) {
					StockGift stockGift = (StockGift) gift;
					if (!stockGift.isActivityGift() && count <= 0) {
						gifts.remove(i);
					} else {
						stockGift.setGiftCount(count);
						if (unit != null) {
							gift.setUnit(unit);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Only StockGift entries are checked, and the first one with a matching id decides the answer:
	 * it is true only if that gift's count is above 0.
	 */
	public boolean hasStock(int giftId) {
		if (gifts == null) {
			return false;
		}
		for (int i = 0; i < gifts.size(); i++) {
			Gift gift = gifts.get(i);
			if (!(gift instanceof StockGift)) {
				continue;
			}
			if (((StockGift) gift).getId() == giftId) {
				return ((StockGift) gift).getGiftCount() > 0;
			}
		}
		return false;
	}

	@Override
	public int compareTo(GiftCategory o) {
		if (o.getCategoryId() > categoryId) {
			return -1;
		} else if (o.getCategoryId() == categoryId) {
			return 0;
		} else {
			return 1;
		}
	}
}
