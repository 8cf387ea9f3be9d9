/*
 * Base for the socket workers: execute(msg) calls the subclass's doTask on the caller's own
 * thread.
 */
package com.galmeto.kkcommon.sns.socket;

public abstract class MessageThread extends Thread  {

	protected String tag = "MessageThread";
	
	protected MessageThread(){
		
	}
	
	protected void execute(String msg){
		doTask(msg);
	}
	
	protected void onRelease(){
		
	}
	
	protected abstract void doTask(String param);

}
