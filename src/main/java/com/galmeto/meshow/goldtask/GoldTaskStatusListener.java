/*
 * One callback receiving a task id and an int day.
 */
package com.galmeto.meshow.goldtask;

public interface GoldTaskStatusListener {
    void onSignInClaim(long taskId, int day);
}
