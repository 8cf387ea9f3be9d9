/*
 * Carries one server request as a value object: the operation code is fixed by the constructor,
 * while type, status, name, description, begin time, address and payload are filled in afterward
 * through setters. equals and hashCode use the same six fields, so tasks can act as keys in
 * hash-based collections.
 */
package com.galmeto.kkcommon.sns;

import android.text.TextUtils;

public class ServerTask
{
	private int operation;
	private int type;
	private int status;
	private String name;
	private String description;
	private long beginTime;
	private long endTime;
	private String url;
	private Object data;
	
	public ServerTask(int operation)
	{
		this.operation = operation;
	}
	
	public String getUrl ()
	{
		return this.url;
	}
	
	public Object getData()
	{
		return this.data;
	}

	public int getType ()
	{
		return this.type;
	}

	public long getBeginTime ()
	{
		return this.beginTime;
	}

	public long getEndTime ()
	{
		return this.endTime;
	}

	@Override
	public boolean equals (Object o)
	{
		if (o instanceof ServerTask)
		{
			ServerTask task = (ServerTask)o;
			// url, description and data are not compared, so tasks that differ only in those are
			// equal; TextUtils.equals counts two null names as equal.
			if (task.getOperation() == this.operation &&
					task.getType() == type &&
					task.getStatus() == this.status &&
					task.getBeginTime() == this.beginTime &&
					task.getEndTime() == this.endTime &&
					TextUtils.equals(task.getName(), this.name))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode ()
	{
		// Uses the same fields as equals with the usual 31 multiplier; each long time is folded to
		// an int by XORing its upper and lower 32 bits. Changing status, type, name or begin time
		// through a setter can change this value while the task sits in a hash set.
		int result = operation;
		result = 31 * result + type;
		result = 31 * result + status;
		result = 31 * result + (int)(beginTime ^ (beginTime >>> 32));
		result = 31 * result + (int)(endTime ^ (endTime >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}
	
	public int getStatus ()
	{
		return this.status;
	}

	public String getName ()
	{
		return this.name;
	}

	public String getDescription ()
	{
		return this.description;
	}
	
	public int getOperation()
	{
		return this.operation;
	}
	
	@Override
	public String toString ()
	{
		// Only the operation is printed, so two tasks with the same operation print alike.
		StringBuilder str = new StringBuilder("ServerTask:[");
		str.append("operation=");
		str.append(operation);
		str.append("]");
		return str.toString();
	}

	public void setUrl(String v)
	{
		this.url = v;
	}

	public void setStatus(int v)
	{
		this.status = v;
	}

	public void setDescription(String v)
	{
		this.description = v;
	}

	public void setData(Object o)
	{
		this.data = o;
	}

	public void setName(String v)
	{
		this.name = v;
	}

	public void setType (int v)
	{
		this.type = v;
	}

	public void setBeginTime (long v)
	{
		this.beginTime = v;
	}
}
