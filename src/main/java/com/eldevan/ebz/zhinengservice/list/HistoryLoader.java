/*
 * Contract for paging chat history: refreshHistory appends new records and persists them,
 * loadHistoryPage copies one page into a list, and loadRecords reads one user's stored records
 * back.
 */
package com.eldevan.ebz.zhinengservice.list;

import com.eldevan.ebz.zhinengservice.bean.ChatInfo;

import java.util.List;

public interface HistoryLoader {
	
	
	/**
	 * 将新的记录加入历史记录并保存
	 */
	public void refreshHistory(int section,List<ChatInfo> dynamics,List<ChatInfo> historyInfos);
	
	/**
	 * 每次刷新列表的时候加载部分历史记录
	 */
	public List<ChatInfo> loadHistoryPage(int section,int item,String countKey,List<ChatInfo> dynamics,List<ChatInfo> historyInfos);
	
	/**
	 * 从缓存中加载指定用户的历史记录
	 */
	public void loadRecords(String userId,List<ChatInfo> temphistoryMsg);


}
