/*
 * Maps each concrete message class to the handler class that processes it, and builds a new
 * handler instance for each incoming message. The static block fills the table once, when the
 * class loads. createHandler looks up the message's runtime class name and instantiates the mapped
 * handler by reflection. Callers get null when nothing is mapped or construction fails, so they
 * must check for null before calling handle on the result.
 */
package com.ralrolor.hotline.service.executor;

import com.ralrolor.hotline.service.handler.AlarmHandler;
import com.ralrolor.hotline.service.handler.CategoryIconHandler;
import com.ralrolor.hotline.service.handler.ChannelFetchHandler;
import com.ralrolor.hotline.service.handler.MessageUploadHandler;
import com.ralrolor.hotline.service.handler.ConversationFetchHandler;
import com.ralrolor.hotline.service.handler.ConversationHandler;
import com.ralrolor.hotline.service.handler.CreateUserHandler;
import com.ralrolor.hotline.service.handler.ReadStatusHandler;
import com.ralrolor.hotline.service.handler.InitHandler;
import com.ralrolor.hotline.service.handler.MessageHandler;
import com.ralrolor.hotline.service.handler.PushHandler;
import com.ralrolor.hotline.service.handler.RegisterActivityHandler;
import com.ralrolor.hotline.service.handler.ResetHandler;
import com.ralrolor.hotline.service.handler.SendMessageHandler;
import com.ralrolor.hotline.service.handler.SolutionFetchHandler;
import com.ralrolor.hotline.service.handler.SyncHandler;
import com.ralrolor.hotline.service.handler.MarketingStatusHandler;
import com.ralrolor.hotline.service.handler.UpdateUserHandler;
import com.ralrolor.hotline.service.handler.ClientVersionHandler;
import com.ralrolor.hotline.service.handler.UserInfoHandler;
import com.ralrolor.hotline.service.message.AlarmMessage;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CategoryMessage;
import com.ralrolor.hotline.service.message.ChannelMessage;
import com.ralrolor.hotline.service.message.ConversationMessage;
import com.ralrolor.hotline.service.message.CreateUserMessage;
import com.ralrolor.hotline.service.message.PushTokenMessage;
import com.ralrolor.hotline.service.message.ClientVersionMessage;
import com.ralrolor.hotline.service.message.FetchMessage;
import com.ralrolor.hotline.service.message.InitMessage;
import com.ralrolor.hotline.service.message.ReadStatusMessage;
import com.ralrolor.hotline.service.message.RegisterActivityMessage;
import com.ralrolor.hotline.service.message.ResetMessage;
import com.ralrolor.hotline.service.message.SendMessage;
import com.ralrolor.hotline.service.message.SolutionsFetchMessage;
import com.ralrolor.hotline.service.message.ChannelFetchMessage;
import com.ralrolor.hotline.service.message.SyncMessage;
import com.ralrolor.hotline.service.message.UserUpdateMessage;
import com.ralrolor.hotline.service.message.MarketingStatusMessage;
import com.ralrolor.hotline.service.message.UploadMessage;
import com.ralrolor.hotline.util.HotlineLogger;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
	/**
	 * Keyed by fully qualified message class name, not by Class, so a lookup matches only the
	 * exact runtime class. A subclass of a mapped message type finds no handler. Each put uses a
	 * distinct key, and the map is written only in the static block, so every later access is a
	 * read.
	 */
	private static Map<String, Class<? extends MessageHandler>> handlerMap	
		= new HashMap<String, Class<? extends MessageHandler>>();
	
	static {
		// Each handler's handle method casts the BaseMessage to the message type paired with it
		// here. Pairing a message with the wrong handler would throw ClassCastException at that
		// cast.
		handlerMap.put(ConversationMessage.class.getName(), ConversationHandler.class);
		handlerMap.put(CreateUserMessage.class.getName(), CreateUserHandler.class);
		handlerMap.put(SyncMessage.class.getName(), SyncHandler.class);
		handlerMap.put(CategoryMessage.class.getName(), CategoryIconHandler.class);
		handlerMap.put(FetchMessage.class.getName(), ConversationFetchHandler.class);
		handlerMap.put(SolutionsFetchMessage.class.getName(), SolutionFetchHandler.class);
		handlerMap.put(ChannelMessage.class.getName(), UserInfoHandler.class);
		handlerMap.put(InitMessage.class.getName(), InitHandler.class);
		handlerMap.put(ChannelFetchMessage.class.getName(), ChannelFetchHandler.class);
		handlerMap.put(AlarmMessage.class.getName(), AlarmHandler.class);
		handlerMap.put(SendMessage.class.getName(), SendMessageHandler.class);
		handlerMap.put(UploadMessage.class.getName(), MessageUploadHandler.class);
		handlerMap.put(RegisterActivityMessage.class.getName(), RegisterActivityHandler.class);
		handlerMap.put(ResetMessage.class.getName(), ResetHandler.class);
		handlerMap.put(ClientVersionMessage.class.getName(), ClientVersionHandler.class);
		handlerMap.put(ReadStatusMessage.class.getName(), ReadStatusHandler.class);
		handlerMap.put(PushTokenMessage.class.getName(), PushHandler.class);
		handlerMap.put(MarketingStatusMessage.class.getName(), MarketingStatusHandler.class);
		handlerMap.put(UserUpdateMessage.class.getName(), UpdateUserHandler.class);
	}
	
	/**
	 * Returns a fresh handler on every call, so instance fields such as InitHandler's
	 * sdkVersionChanged or CreateUserHandler's user start at their defaults for each message.
	 */
	public static MessageHandler createHandler(BaseMessage message){
		String handlerKey = message.getClass().getName();
		if(handlerMap.containsKey(handlerKey)){
			Class<? extends MessageHandler> handlerClass = handlerMap.get(handlerKey);
			try {
				// Class.newInstance needs an accessible no-argument constructor on the handler
				// class. Anything that prevents construction falls into the catch below and ends
				// in a null return.
				return handlerClass.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				HotlineLogger.error("Service", "Exception occured", e);
			}
		}
		return null;
	}
}
