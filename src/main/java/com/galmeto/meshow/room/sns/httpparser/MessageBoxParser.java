/*
 * Parses one page of the message box. The message type given to the constructor decides which list
 * the items go into and which JSON keys are read. Types 3 and 9 fill userMessages with OrderInfo,
 * type 6 fills activityMessages with OrderDetail, and type 10 fills routeMessages with PayRecord;
 * any other type reads only the header fields and builds no list. Each JSON key is stored into a
 * struct field with a different name, so the mapping in each case is the record of what a field
 * holds. parse returns 0 on success, the TagCode when nonzero, and -1 when TagCode is absent or
 * anything throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.OrderDetail;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.PayRecord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MessageBoxParser extends JsonParser
{
	/**
	 * These header fields are set only when their keys are present, so on reuse they keep values
	 * from an earlier parse.
	 */
	public long startTime;
	public long lastReadTime;
	public String pathPrefix;

	public ArrayList<OrderInfo> userMessages;//用户类消息
	public ArrayList<OrderDetail> activityMessages;//活动类消息
	public ArrayList<PayRecord> routeMessages;//订单类消息

	/**
	 * Set only in the constructor, so one instance parses one message type.
	 */
	private int messageType = -1;

	public MessageBoxParser(int messageType)
	{
		this.messageType = messageType;
	}

	@Override
	public long parse(String jsonStr)
	{
		DebugLog.info("MessageBoxParser", "jsonStr->" + jsonStr);
		long retErr = -1;
		try
		{
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			// for every response,check the tag code at first
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				// The TagCode is parsed as an int and widened to long; a TagCode that is not an
				// int throws, and parse returns -1.
				retErr = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if(retErr!=0)
				{
					return retErr;
				}
				
				if (json.has("total"))
					json.optInt("total");

				// pathPrefix is read before the message loop because both portrait fields below
				// are built by plain string concatenation with it.
				if (json.has("pathPrefix"))
					pathPrefix = json.optString("pathPrefix");

				if(json.has("lastReadTime"))
					lastReadTime = json.optLong("lastReadTime");

				if(json.has("startTime"))
					startTime = json.optLong("startTime");

				if (json.has("messageList"))
				{
					JSONArray msgList = json.optJSONArray("messageList");
					// A missing or empty messageList leaves the selected list null rather than
					// empty, so callers must check for null.
					if(null != msgList && msgList.length() > 0)
					{
						switch ( messageType )
						{
							// Types 3 and 9 share the same mapping; only type 9 also reads
							// commentId.
							case 3:
							case 9:
								userMessages = new ArrayList<OrderInfo>();
								for(int i=0; i< msgList.length(); i++)
								{
									JSONObject msgObj = msgList.getJSONObject(i);
									if(null != msgObj)
									{
										OrderInfo msg = new OrderInfo();
										// Each field is set only when its key exists, so absent
										// keys leave the struct's default values.
										if ( msgObj.has("id") )
											msg.orderId = msgObj.optLong("id");

										if ( msgObj.has("msgtime") )
											msg.userId = msgObj.optLong("msgtime");

										if ( msgObj.has("isnew") )
											msg.orderType = msgObj.optInt("isnew");

										if ( msgObj.has("nickname") )
											msg.orderName = msgObj.optString("nickname");

										if ( msgObj.has("gender") )
											msgObj.optInt("gender");

										// For example, pathPrefix "p/" and portrait_path "a.jpg"
										// give orderStatus "p/a.jpg".
										if ( msgObj.has("portrait_path") )
											msg.orderStatus = pathPrefix + msgObj.optString("portrait_path");

										if ( msgObj.has("portrait_path_128") )
											msg.orderNo = pathPrefix + msgObj.optString("portrait_path_128");

										if ( msgObj.has("userId") )
											msg.orderAmount = msgObj.optLong("userId");

										if( msgObj.has("target") )
											msgObj.optLong("target");

										if ( msgObj.has("message") )
											msg.orderNote = msgObj.optString("message");

										if( msgObj.has("newsId") )
											msg.createTime = msgObj.optLong("newsId");

										if ( msgObj.has("commentContent") )
											msg.orderPortrait = msgObj.optString("commentContent");

										// commentId goes into payTime only for type 9; type 3
										// leaves payTime at its default.
										if ( messageType == 9 && msgObj.has("commentId") )
											msg.payTime = msgObj.optLong("commentId");

										userMessages.add(msg);
									}
								}
								break;
							// Activity messages map title, message, activityURL and img onto the
							// detail fields.
							case 6:
								activityMessages = new ArrayList<OrderDetail>();
								for(int i=0; i< msgList.length(); i++)
								{
									JSONObject msgObj = msgList.getJSONObject(i);
									if(null != msgObj)
									{
										OrderDetail msg = new OrderDetail();
										if ( msgObj.has("id") )
										{
											msg.detailId = msgObj.optLong("id");
										}

										if ( msgObj.has("msgtime") )
										{
											msg.detailUserId = msgObj.optLong("msgtime");
										}

										if ( msgObj.has("isnew") )
										{
											msg.detailType = msgObj.optInt("isnew");
										}

										if (msgObj.has("title")) {
											msg.detailName = msgObj.optString("title");
										}

										if (msgObj.has("message"))
										{
											msg.detailNo = msgObj.optString("message");
										}

										if(msgObj.has("activityURL"))
										{
											msg.detailStatus = msgObj.optString("activityURL");
										}

										if(msgObj.has("topMobileURL"))
											msgObj.optString("topMobileURL");

										if(msgObj.has("img"))
										{
											msg.detailNote = msgObj.optString("img");
										}

										if(msgObj.has("et"))
										{
											msgObj.optLong("et");
										}
										activityMessages.add(msg);
									}
								}
								break;
							// Route messages keep the route string in recordNote and
							// processLogicType in recordLevel.
							case 10:
								routeMessages = new ArrayList<PayRecord>();
								for(int i=0; i< msgList.length(); i++)
								{
									JSONObject msgObj = msgList.getJSONObject(i);
									if(null != msgObj)
									{
										PayRecord msg = new PayRecord();
										if ( msgObj.has("id") )
											msg.recordId = msgObj.optLong("id");

										if ( msgObj.has("msgtime") )
											msg.recordUserId = msgObj.optLong("msgtime");

										if ( msgObj.has("isnew") )
											msg.recordType = msgObj.optInt("isnew");

										if (msgObj.has("title"))
											msg.recordName = msgObj.optString("title");

										if (msgObj.has("describe"))
											msg.recordNo = msgObj.optString("describe");

										if(msgObj.has("nickname"))
											msgObj.optString("nickname");

										if(msgObj.has("img"))
											msg.recordStatus = msgObj.optString("img");

										if (msgObj.has("processLogicType"))
											msg.recordLevel = msgObj.optInt("processLogicType");

										if (msgObj.has("route"))
										{
											msg.recordNote = msgObj.optString("route");
										}


										if (msgObj.has("url"))
										{
											msgObj.optString("url");
										}

										routeMessages.add(msg);
									}
								}
								break;
						}
					}
				}
			}
			// This return is reached only when TagCode was absent (retErr is still -1) or zero.
			return retErr;
		} catch (Exception e)
		{
			e.printStackTrace();
			// An exception in the middle of a list leaves that list holding the items read so far.
			retErr = -1;
		}
		return retErr;
	}

}
