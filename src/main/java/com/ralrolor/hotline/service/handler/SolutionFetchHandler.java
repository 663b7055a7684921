/*
 * Refreshes help-center solutions from the server when the last fetch is old enough. On a
 * successful fetch it broadcasts the update and posts a CategoryMessage, which HandlerFactory
 * routes to CategoryIconHandler to download category icons.
 */
package com.ralrolor.hotline.service.handler;

import com.ralrolor.hotline.common.BroadcastUtil;
import com.ralrolor.hotline.data.CategoryDb;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.helper.SolutionsHelper;
import com.ralrolor.hotline.service.message.BaseMessage;
import com.ralrolor.hotline.service.message.CategoryMessage;
import com.ralrolor.hotline.service.message.MessageResult;
import com.ralrolor.hotline.service.message.ResultMessage;
import com.ralrolor.hotline.service.message.SolutionsFetchMessage;

public class SolutionFetchHandler extends BaseHandler {
	
	private CategoryDb solutionDb;
	
	private boolean isSolutionsFetchDue(SolutionsFetchMessage solutionFetchMessage) {
		String lastSolutionsFetchTime = getPrefs().getLastSolutionsFetchTime();
		// An empty stored time means no fetch has been recorded, so the fetch is due.
		if(lastSolutionsFetchTime.isEmpty())
			return true;
		
		// In milliseconds: a forced fetch waits only 300000 ms, which is 5 minutes. Otherwise it
		// waits 172800000 ms, which is 48 hours. Example: last fetch 10 minutes ago with force set
		// gives 600000 > 300000, so it is due.
		long solutionsFetchTime = solutionFetchMessage.isForceFetch() 
				? 300000L : 172800000L;
		return (System.currentTimeMillis() - Long.parseLong(lastSolutionsFetchTime) > solutionsFetchTime);
	}
	
	public MessageResult fetchSolutions(SolutionsFetchMessage solutionFetchMessage) {
		solutionDb = new CategoryDb(getContext());
		boolean success = false;
		if(isSolutionsFetchDue(solutionFetchMessage)) {
			success = SolutionsHelper.fetch(getContext(), solutionDb);
		}
		
		if(success) {
			BroadcastUtil.sendBroadcast(getContext(), "com.ralrolor.hotline.actions.SolutionsUpdatedAction");
			CategoryMessage threadMessage = new CategoryMessage();
			MessageBus.post(getContext(), threadMessage);
		}
		// Always reports success, whether the fetch was skipped, failed or succeeded.
		return new MessageResult(true);
	}
	
	@Override
	public ResultMessage handle(BaseMessage message) {
		return fetchSolutions((SolutionsFetchMessage) message);
	}
}
