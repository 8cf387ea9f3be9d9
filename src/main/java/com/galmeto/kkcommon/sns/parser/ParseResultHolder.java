/*
 * Holds a general parse result: plain fields with getters and setters, plus storeValue and
 * getValue, which pass through to the inherited extras store. parse ignores its input and always
 * returns 0.
 */
package com.galmeto.kkcommon.sns.parser;

/**
 * 解析结果通用功能类
 */
public class ParseResultHolder extends JsonParser {

	private boolean enabled;
	private String label;
	private Object payload;
	private int count;
	private long timestamp;

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	/**
	 * Writes to the extras store only; the label and payload fields are left unchanged.
	 */
	public void storeValue(String label , Object payload){
		putExtra(label, payload);
	}
	
	public int getCount(){
		return count;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public Object getPayload(){
		return payload;
	}
	
	public Object getValue(String label){
		return getExtra(label);
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public void setPayload(Object payload){
		this.payload = payload;
	}

	public void setCount(int count){
		this.count = count;
	}
	
	public String getLabel() {
		return label;
	}
	

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	@Override
	public long parse(String jsonString) {
		return 0;
	}

}
