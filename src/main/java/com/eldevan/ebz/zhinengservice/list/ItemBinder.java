/*
 * Contract for binding one ChatInfo's state to a list item view.
 */
package com.eldevan.ebz.zhinengservice.list;

import android.view.View;

import com.eldevan.ebz.zhinengservice.bean.ChatInfo;

public interface ItemBinder {
	
	public void bindItem(ChatInfo bean,View item);

}
