/*
 * Turns a message-list reply into BaseNode entries whose class and field mapping depend on the
 * messageType given at construction. parse checks the TagCode, reads the total, the last read time
 * and the portrait prefix, then walks messageList and builds one node per entry, reusing the
 * shared fields for that message's parts. The list is replaced on every parse and can be dropped
 * with clearMessages. The result is -1 without a usable TagCode, a nonzero TagCode as it is, and 0
 * otherwise.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.BaseNode;
import com.galmeto.kkcommon.struct.NamedNode;
import com.galmeto.kkcommon.struct.SeqItem;
import com.galmeto.kkcommon.struct.SimpleNode;
import com.galmeto.kkcommon.struct.TaggedRecord;
import com.galmeto.kkcommon.struct.TextNode;
import com.galmeto.kkcommon.struct.TimedRecord;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MessageListParser extends JsonParser {

	public int total;
	public String pathPrefix;
	/**
	 * Holds the target of the last type 3 or 9 entry read; each such entry overwrites it.
	 */
	public long target;
	public List<BaseNode> messages;
	/**
	 * Boxed, and stays 0 until a parse reaches the body.
	 */
	public Long lastReadTime = 0l;
	
	public long userId;
	
	/**
	 * Selects the node class for each entry. Types 1, 2, 3, 5, 6, 9 and 10 are handled; any other
	 * value yields an empty list.
	 */
	public int messageType;
	
	public MessageListParser(long userId, int messageType) {
		this.userId = userId;
		this.messageType = messageType;
	}
	
	/**
	 * Empties the list, then nulls it, so messages stays null until the next parse builds a new
	 * one.
	 */
	public void clearMessages() {
		if (messages != null)
			messages.clear();
		messages = null;
	}
	
	@Override
	public long parse(String jsonStr) {
		// stays -1 until the tag code parses; after that, failures return the tag code
		long result = -1;
		try {
			
			// Made before any early return, so each call starts from an empty list and carries no
			// entries over from an earlier reply.
			messages = new ArrayList<BaseNode>();
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			if (json.has("TagCode")) {
						
				String value = json.getString("TagCode");
				result = (value != null) ? Integer.parseInt(value) : -1;
				
			} else {
				return -1;
			}
			
			// A nonzero TagCode is returned unchanged, with the list left empty.
			if (result != 0)
				return result;
			
			// Without a positive user id and type, the reply counts as success (0) but no entries
			// are read.
			if (messageType <= 0 || userId <= 0)
				return result;
			
			
			// These inherited readers take their values from the json field set above.
			total = getInt("total");
			lastReadTime = getLong("lastReadTime");
			pathPrefix = this.getString("pathPrefix");

			if (json.has("messageList")) {
				
				JSONArray messageArray = json.getJSONArray("messageList");
				for (int i = 0; i < messageArray.length(); ++i) {
					
					JSONObject messageObj = messageArray.getJSONObject(i);
					BaseNode message = null;
					// Every branch maps subtitle to the nickname or title, url to the text, count
					// to msgtime and timestamp to id. title gets the portrait path joined to
					// pathPrefix, or the img value.
					switch (messageType) {
								
						case 1:
						{
							message = new SimpleNode();
							message.nodeId = userId;
							getLongFrom(messageObj, "userId");
							message.subtitle = getStringFrom(messageObj, "nickname");
							if (messageObj.has("portrait_path_48")) {
								message.title =  pathPrefix + getStringFrom(messageObj, "portrait_path_48");
							}
							
							message.url = getStringFrom(messageObj, "message");
							message.count = getLongFrom(messageObj, "msgtime");	
							// An isnew of 0 gives sortIndex 1, and any other value, for example 1,
							// gives 0; the same rule holds in every branch.
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");

						}
							break;
						case 2: {
							message = new SeqItem();
							// Type 2 puts the sender's gender in count3 and the sender's userId in
							// timestamp3.
							message.nodeId = userId;
							((SeqItem)message).count3 = getIntFrom(messageObj, "gender");
							((SeqItem)message).timestamp3 = getLongFrom(messageObj, "userId");
							message.subtitle = getStringFrom(messageObj, "nickname");
							if (messageObj.has("portrait_path_48")) {
								message.title =  pathPrefix + getStringFrom(messageObj, "portrait_path_48");
							}
							
							message.url = getStringFrom(messageObj, "message");
							message.count = getLongFrom(messageObj, "msgtime");	
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");	
						} break;
						case 3:
						case 9: {

							// Types 3 and 9 share this branch. Gender goes to count2, the sender's
							// userId to endTime, newsid to startTime and target to timestamp2.
							message = new TimedRecord();
							((TimedRecord)message).count2 = getIntFrom(messageObj, "gender");
							message.nodeId = userId;
							((TimedRecord)message).endTime = getLongFrom(messageObj, "userId");
							((TimedRecord)message).startTime = getLongFrom(messageObj, "newsid");								
							message.subtitle = getStringFrom(messageObj, "nickname");
							if (messageObj.has("portrait_path_48")) {
								message.title =  pathPrefix + getStringFrom(messageObj, "portrait_path_48");
							}	
							
							target = getLongFrom(messageObj,"target");
							((TimedRecord)message).timestamp2 = target;
							// Read once here so it can be checked and rewritten below.
							String messageStr = getStringFrom(messageObj, "message");
							// In messages aimed at the signed-in user, the first occurrence of their
							// nickname reads as the "me" title instead.
							if (target == AppSettings.getInstance().getUserId() && !TextUtils.isEmpty(messageStr)) {
								message.url = AppUtils.replaceFirst(messageStr,
										AppSettings.getInstance().getNickName(),
										AppSettings.getInstance().getNewsDynamicMeTitle());
							} else {
								message.url = getStringFrom(messageObj, "message");
							}
							message.count = getLongFrom(messageObj, "msgtime");
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");
							
						} break;

						case 5: {

							// Types 5 and 6 differ only in node class; both keep activityURL in
							// label.
							message = new TaggedRecord();
							message.nodeId = userId;
							message.subtitle = getStringFrom(messageObj, "title");

							if (messageObj.has("img")) {
								message.title = getStringFrom(messageObj, "img");
							}

							message.url = getStringFrom(messageObj, "message");
							message.count = getLongFrom(messageObj, "msgtime");
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");
							((TaggedRecord)message).label = getStringFrom(messageObj, "activityURL");

						} break;

						case 6: {

							message = new TextNode();
							message.nodeId = userId;
							message.subtitle = getStringFrom(messageObj, "title");

							if (messageObj.has("img")) {
								message.title = getStringFrom(messageObj, "img");
							}

							message.url = getStringFrom(messageObj, "message");
							message.count = getLongFrom(messageObj, "msgtime");
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");
							((TextNode)message).label = getStringFrom(messageObj, "activityURL");

						} break;

						case 10: {

							// Type 10 takes its text from describe instead of message, and keeps
							// img_large in label when present.
							message = new NamedNode();
							message.nodeId = userId;
							message.subtitle = getStringFrom(messageObj, "title");

							if (messageObj.has("img")) {
								message.title = getStringFrom(messageObj, "img");
							}

							if (messageObj.has("img_large")) {
								((NamedNode)message).label = getStringFrom(messageObj, "img_large");
							}

							message.url = getStringFrom(messageObj, "describe");
							message.count = getLongFrom(messageObj, "msgtime");
							message.sortIndex = (getIntFrom(messageObj, "isnew") == 0) ? 1 : 0;
							message.timestamp = getLongFrom(messageObj, "id");

						} break;
						default:
							// continue skips the add below, so unknown types never put a null in
							// the list.
							continue;
					}

					messages.add(message);			
				}
			}
			return 0;
			
		} catch (Exception e) {
			// An exception after the TagCode check returns 0 and keeps the entries added so far;
			// an earlier one returns -1.
			e.printStackTrace();
			return result;
		}
	}
}
