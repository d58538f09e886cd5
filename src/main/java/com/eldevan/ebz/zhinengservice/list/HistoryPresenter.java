/*
 * Keeps a user's chat history in the BallSettings cache and hands it out in pages of ten.
 * loadRecords fills a list from the cache and then calls the OnRefreshListener. loadHistoryPage
 * copies one page of that list and advances the static ZhinengServiceActivity.saveIndex once per
 * record. refreshHistory appends the dynamics entries from saveIndex onward to the history and
 * rewrites the cache, so the page loads set where it starts copying.
 */
package com.eldevan.ebz.zhinengservice.list;

import android.app.Activity;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.zhinengservice.ZhinengServiceActivity;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter implements HistoryLoader {

	private BallSettings cache;
	private Activity activity;
	/* 存储数据总量的key前缀 */
	String countKey = "infoNumber";
	/**
	 * A scratch list that saveRecords reuses and clears on each call.
	 */
	private List<ChatInfo> pendingItems = new ArrayList<ChatInfo>();
	
	OnRefreshListener listener;

	public HistoryPresenter(Activity activity) {
		this.activity = activity;
		cache = BallSettings.getInstance(activity);
	}

	/**
	 * 按页从历史记录中取出数据放入tempList
	 */
	@Override
	public List<ChatInfo> loadHistoryPage(int pageSize, int pagecount, String countKey, List<ChatInfo> historyInfos, List<ChatInfo> tempList) {
		// The output list is cleared first, so a page number that matches neither branch returns
		// it empty.
		tempList.clear();
		int remainder = historyInfos.size() % 10;
		// Pages count back from the end of the list. With 25 records (remainder 5) and pagecount
		// 3, page 0 covers indexes 15 to 24 and page 1 covers 5 to 14. Page 2, the last, takes the
		// branch below and covers 0 to 4.
		if (pageSize < pagecount - 1) {
			int endIndex = (pagecount - pageSize) * 10 - (10 - remainder);
			for (int i = (pagecount - pageSize - 1) * 10 - (10 - remainder); i < endIndex; i++) {
				ChatInfo info = historyInfos.get(i);
				Logger.log("history", "加载的历史记录是" + countKey + i);
				// Null entries are skipped and are not counted in saveIndex.
				if (info != null) {
					tempList.add(info);
					ZhinengServiceActivity.saveIndex++;
					ZhinengServiceActivity.markSent(info);
				}
			}
		} else if (pageSize == pagecount - 1) {
			for (int i = 0; i <= remainder - 1; i++) {
				ChatInfo info = historyInfos.get(i);
				Logger.log("history", "最后一次加载的历史记录是" + countKey + i);
				if (info != null) {
					tempList.add(info);
					ZhinengServiceActivity.saveIndex++;
					ZhinengServiceActivity.markSent(info);
				}
			}
		}
		return tempList;
	}

	/**
	 * 将新的动态信息加入历史记录并持久化
	 */
	@Override
	public void refreshHistory(int section, List<ChatInfo> dynamics, List<ChatInfo> historyInfos) {
		String userId = AppSession.getInstance().getUserId(); // 得到当前的用户号
		cache.put(userId, userId);
		// Entries of dynamics before saveIndex are treated as already in the history, so only
		// those from saveIndex to the end are copied. For example, saveIndex 10 with 13 dynamics
		// copies indexes 10 to 12.
		List<ChatInfo> tempList = new ArrayList<ChatInfo>();
		// 将加载的动态信息添加进集合中
		for (int index = ZhinengServiceActivity.saveIndex; index < dynamics.size(); index++) {
			tempList.add(dynamics.get(index));
			Logger.log("test", "当前的刷新历史记录条目是" + ZhinengServiceActivity.saveIndex + "当前的需要存储的集合数是" + dynamics.size() + "historyinfos是" + historyInfos.size());
			Logger.log("test", "当前的新加入的集合是" + tempList.size());
		}
		Logger.log("test", "当前的从历史记录中加载的historyinfos是" + historyInfos.size());
		boolean ischange = historyInfos.addAll(tempList);
		Logger.log("test", "当前下拉加载的历史记录条目是" + ZhinengServiceActivity.saveIndex + "当前的需要存储的集合数是" + historyInfos.size());
		// addAll reports a change only when at least one entry was copied, so nothing is written
		// when there are no new entries.
		if (ischange) {
			saveRecords(userId, historyInfos);// 持久化当前的需要进行存储的历史记录
		}
	}

	/**
	 * 持久化当前历史记录
	 */
	private void saveRecords(String userId, List<ChatInfo> tempList) {
		// Entries flagged firstItem are left out of storage.
		pendingItems.clear();
		for (ChatInfo info : tempList) {
			if (!info.firstItem) {
				pendingItems.add(info);
			}
		}
		int counts = pendingItems.size();
		// 先持久化当前的数据条目，当前的key是用户号加上条目的标记
		Logger.log("test", "当前的数据量" + counts);
		// When nothing is left to store, no key is written, so any count saved earlier stays in
		// place.
		if (counts > 0) {
			for (int i = 0; i < counts; i++) {
				// Each key is the user id with the index appended as text: user "u7" gives "u70",
				// "u71". The count goes under countKey plus the id, "infoNumberu7", which
				// loadRecords reads back.
				cache.put(userId + i, pendingItems.get(i));
			}
			Logger.log("test", "当前的数据总量=" + counts);
			cache.put(countKey + userId, counts + "");
		}

	}
	
	public void setListener(OnRefreshListener listener){
		this.listener = listener;
	}

	@Override
	public void loadRecords(String userId, List<ChatInfo> temphistoryMsg) {
		String countValue = cache.getString(countKey + userId);
		Logger.log("test", "拿到的记录数是" + countValue);
		// A missing count means no records. A stored value that is not a number makes parseInt
		// throw NumberFormatException.
		int counts = countValue == null ? 0 : Integer.parseInt(countValue);
		temphistoryMsg.clear();
		for (int i = 0; i < counts; i++) {
			// Missing keys give null and are skipped, so the list can end up shorter than the
			// stored count.
			ChatInfo info = (ChatInfo) cache.getObject(userId + i);
		    if(info != null){
				temphistoryMsg.add(info);
			}
		}
		Logger.log("test","当前的历史记录的条目是"+temphistoryMsg.size());
		// The listener must be set with setListener before this call to learn that the records are
		// loaded.
		if(listener != null){
			listener.onRefresh();
			Logger.log("test","进入回调方法, 开启下拉功能");
		}else{
			Logger.log("test","没进入回调方法");
		}
		
	}
	/**
	 * Callback that loadRecords runs after the history list is filled.
	 */
	public interface OnRefreshListener{
		public void onRefresh();
	}
}
