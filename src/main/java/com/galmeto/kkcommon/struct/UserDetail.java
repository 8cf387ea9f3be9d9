package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class UserDetail extends UserInfo implements Cloneable {
	private long visitTime2, income, revenue, playTime;
	public long getVisitTime() {
		return visitTime2;
	}

	/**
	 * The start value is stored in the field named endTime and the end value in startTime; the
	 * accessors pair up, so a set followed by a get returns the same value.
	 */
	private long startTime, endTime;
	private String signature2;

	public long getStartTime() {
		return endTime;
	}

	public long getEndTime() {
		return startTime;
	}

	public String getSignature2() {
		return signature2;
	}

	public void setVisitTime2(long visitTime) {
		this.visitTime2 = visitTime;
	}

	public void setStartTime(long startTime) {
		this.endTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.startTime = endTime;
	}

	public void setSignature2(String signature) {
		this.signature2 = signature;
	}

	@Override
	public void onDescriptionChanged(String s) {
	}

	private int rank, ticketCount, giftCount, score2, level;
	private long balance, price, duration;
	private ArrayList<Photo> giftList = new ArrayList<Photo>();

	/**
	 * The identity type is kept in score2, so the two always hold the same value.
	 */
	@Override
	public void setIdentityType(int type) {
		this.score2 = type;
	}

	@Override
	public int getIdentityType() {
		return score2;
	}

	public void setLimit(long limit) {
	}

	public void setPlayTime(long time) {
		this.playTime = time;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setRevenue(long revenue) {
		this.revenue = revenue;
	}

	public long getRevenue() {
		return revenue;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	public long getIncome() {
		return income;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPending(long pending) {
	}

	public int getRank() {
		return rank;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public long getBalance() {
		return balance;
	}

	public long getPrice() {
		return price;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * A null list is ignored; otherwise its elements are copied into the existing giftList, so
	 * later changes to the argument list don't show here.
	 */
	public void setGiftList(ArrayList<Photo> list) {
	    if (list == null) {
	        return;
        }
		if (giftList != null) {
			giftList.clear();
			giftList.addAll(list);
		}
	}

	public ArrayList<Photo> getGiftList() {
		return giftList;
	}

	/**
	 * Runs the parent's teardown first, then empties the gift list; the list object itself is
	 * kept.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (giftList != null)
			giftList.clear();
	}

	@Override
	public UserDetail clone() {
		return (UserDetail) super.clone();
	}
}
