/*
 * Shows the user's pushed messages in a list. It first shows a locally cached copy, then adds
 * newer messages fetched from the server. onCreate fills the emails list from EmailPrefs and runs
 * a query task keyed by the last saved timestamp. Fetched results are inserted at the front, and
 * the list and the front item's creation time are written back. Tapping a row fetches that message
 * by id, sets the local copy to read and opens a detail screen. A long press confirms deletion,
 * which goes through the server only for push type "03". The emails list is shared state: the
 * adapter reads it and every change is saved back to preferences.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.emailmessage.storage.EmailMessage;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.push.message.DeleteMessageByIdTask;
import com.eldevan.ebz.push.message.QueryMessageByEcnoTask;
import com.eldevan.ebz.push.message.QueryMessageByIdTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmailMessageActivity extends BaseActivity {
    /**
     * Backing data for EmailAdapter. It is created empty in onCreate and may be replaced by the
     * cached list. Fetched messages go in at index 0, and the list is saved to EmailPrefs after
     * each change.
     */
    private List<EmailMessage> emails;
    
    private ListView listView;
    LinearLayout emptyLayout;
    private EmailAdapter adapter;

   
    /**
     * Shows either the list or the empty placeholder depending on whether emails has items. The
     * adapter is notified only in the non-empty case. When the last item is removed, the list view
     * is just hidden.
     */
    private void updateViewVisibility() {
        if (emails != null && emails.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Saves the emails field, not the argument, and stores the createTime of element 0 as the
     * timestamp for the next fetch. It is called only after at least one fetched message was
     * inserted at index 0, so element 0 exists and holds the newest insertion.
     */
    private void cacheEmails(List<EmailMessage> cachedEmails){

       	EmailPrefs.saveEmailList(EmailMessageActivity.this, emails, false);
       	
        EmailPrefs.saveTempEmailTime(EmailMessageActivity.this, emails.get(0).getCreateTime(), false);
    	
    }
    
    /**
     * Replaces emails only when the stored list is non-empty. Otherwise the empty list created in
     * onCreate stays, so emails is not null once onCreate has run.
     */
    private void loadCachedEmails(){
    	
    	if (EmailPrefs.loadEmailList(EmailMessageActivity.this).size() > 0) {
            emails = EmailPrefs.loadEmailList(EmailMessageActivity.this);        
        } 
    	
    }
    
    private void updateUnreadCount() {
    }
    
    /**
     * Asks the server for messages newer than the timestamp saved by cacheEmails; that timestamp
     * is the argument passed to execute. The results are merged into emails on the callback.
     */
    private void fetchEmails() {
        new QueryMessageByEcnoTask(EmailMessageActivity.this, new QueryMessageByEcnoTask.ResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(ResponseResult response) {
                // A null response is treated as a network failure and leaves the list unchanged.
                if (response == null) {
                    Toaster.showTip(EmailMessageActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                    return;
                } 
                
                if (response.isSuccess()) {
                	// The server data holds the messages under "list" as maps of string fields, so
                	// the unchecked cast assumes that shape.
                	List<Map<String,String>> list=(List<Map<String, String>>) response.getData().get("list");
                	Logger.debug("devuser","here it is");
                	
                	// An empty or missing list means nothing new: no caching, no redraw and no
                	// timestamp update.
                	if(list != null && list.size()>0 ){
                		for (int i = 0;i < list.size(); i++) {
                			 Map<String, String> message = list.get(i);
                             
                             String createTime =  message.get("createTime");
                             String dataContent = message.get("dataContent");
                             String ecno = message.get("ecno");
                             String id = message.get("id");
                             String isRead = message.get("isRead");
                             String msgType = message.get("msgType");
                             String sendType = message.get("sendType");
                             String simpleText = message.get("simpleText");
                             String sysCode = message.get("sysCode");
                             String textContent = message.get("textContent");
                             String title = message.get("title");
                             
                             String push_type = message.get("push_type");
                             Logger.info("ebz", "push_type -------" + push_type);
                             									
                             // Each missing or empty field is replaced with an empty string before
                             // the EmailMessage is built. The rows then hold strings rather than
                             // nulls.
                             if(TextUtils.isEmpty(createTime))
                            	 	createTime ="";
                             if(TextUtils.isEmpty(dataContent))
                            	 	dataContent = "";
                             if(TextUtils.isEmpty(ecno))
                             		ecno = "";
                             if(TextUtils.isEmpty(id))
                            	 	id ="";
                             if(TextUtils.isEmpty(isRead))
                            	 	isRead ="";
                             if(TextUtils.isEmpty(msgType))
                            	 	msgType ="";
                             if(TextUtils.isEmpty(sendType))
                            	 	sendType ="";
                             if(TextUtils.isEmpty(simpleText))
                            	 	simpleText ="";
                             if(TextUtils.isEmpty(sysCode))
                            	 	sysCode ="";
                             if(TextUtils.isEmpty(textContent))
                            	 	textContent ="";
                             if(TextUtils.isEmpty(title))
                            	 	title ="";
                             if(TextUtils.isEmpty(push_type))
                            	 	push_type ="";
                            
                             
                             // A message with a non-empty push_type uses the constructor that
                             // carries it. Messages without one use the constructor without push
                             // type.
                             if(push_type!=null && push_type != ""){
	                             EmailMessage email = new EmailMessage(createTime, dataContent, ecno, 
	                            		 id, isRead, msgType, sendType, simpleText, sysCode, textContent, title, push_type);
	                             // Each message is inserted at the front in server order, so the
	                             // server's last entry ends up on top. For example, with cached
	                             // [C] and fetched [A, B], emails becomes [B, A, C] and B's
	                             // createTime is saved.
	                             emails.add(0, email);
                             }else{
	                             EmailMessage email = new EmailMessage(createTime, dataContent, ecno, 
	                            		 id, isRead, msgType, sendType, simpleText, sysCode, textContent, title);
	                             emails.add(0, email);
                             }
                         }       
                		
                	
                	// Persisting comes before the redraw so the cache and the saved timestamp
                	// include every inserted message.
                	cacheEmails(emails);
                    updateViewVisibility();
                    updateUnreadCount();
                	}
                	
                } else {
                    // A failed request shows the server's own message text and keeps the current
                    // list.
                    Toaster.showTip(EmailMessageActivity.this, response.getMessage(), Toaster.TipType.WRONG);
                }
            }
        }).execute(
        		// 上次保存的时间戳
        		EmailPrefs.loadTempEmailTime(EmailMessageActivity.this)
        		);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the screen layout so the findViewById calls below can locate the placeholder
        // and the list.
        setContentView(R.layout.ebz_emailmessage_activity);
        super.onCreate(savedInstanceState);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_no);
        
        // Must exist before the adapter is attached, because getCount reads emails.size() as soon
        // as the list view asks for rows.
        emails = new ArrayList<EmailMessage>();
        listView = (ListView) findViewById(R.id.listView);

        adapter = new EmailAdapter();
        
        listView.setAdapter(adapter);

        // Shows the cached messages before the network request starts, so the screen has content
        // while fetchEmails runs.
        loadCachedEmails();
        updateViewVisibility();

        fetchEmails();
    }

    /**
     * Adapter over the activity's emails list. The item id is simply the position, so ids shift
     * when items are inserted or removed.
     */
    public class EmailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emails.size();
        }

        @Override
        public Object getItem(int position) {
            return emails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and stores its child views in
            // a ViewHolder tag so rebinding skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(EmailMessageActivity.this).inflate(R.layout.ebz_emailmessage, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
                holder.messageView = (TextView) convertView.findViewById(R.id.item_message);
                holder.numberView = (TextView) convertView.findViewById(R.id.item_number);
                holder.iconView = (ImageView)convertView.findViewById(R.id.imageView1);
                
                convertView.setTag(holder);               
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                        
            holder.titleView.setText(emails.get(position).getTitle());
            // The second text line shows the creation time string, not message content.
            holder.messageView.setText(emails.get(position).getCreateTime());
            
            // "0" selects the unread icon and "1" the read icon. For any other value, such as the
            // empty string from normalization, no image is set here, so the row keeps whatever
            // icon the inflated or recycled view already had.
            if (emails.get(position).getIsRead().equals("0")) {                
                 holder.iconView.setImageResource(R.drawable.setting_icon_meassage_noread);
                
            } else if(emails.get(position).getIsRead().equals("1")) {            	                            	     
                 holder.iconView.setImageResource(R.drawable.setting_icon_meassage_read);
                             	
            }
            
            // Final copy so the asynchronous callback below can update this row's icon.
            final ViewHolder tempHolder = holder;

            // Listeners are set again on every bind so a recycled view acts on its current
            // position rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                	
                	// Fetches the full message using its id and ecno. Only on success is the row
                	// changed and the detail screen opened.
                	new QueryMessageByIdTask(EmailMessageActivity.this, new QueryMessageByIdTask.ResultListener() {
                        @SuppressWarnings("unchecked")
						@Override
                        public void onResult(ResponseResult response) {
                            if (response == null) {
                                Toaster.showTip(EmailMessageActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                return;
                            } 
                            
                            if (response.isSuccess()) {          
                            	// Updates the icon right away and writes the read state into the
                            	// cached list. Reopening the screen then shows it as read without
                            	// a fresh fetch.
                            	tempHolder.iconView.setImageResource(R.drawable.setting_icon_meassage_read);
                                emails.get(position).setIsRead("1");
                                updateViewVisibility();
                                EmailPrefs.saveEmailList(EmailMessageActivity.this, emails, false);
                                
                           	 	//这里需要注意 对于返回的数据类型的转换， 避免类型转换异常
                                Map<String,String> message=(Map<String, String>) response.getData().get("messageInfo");
                                
                                
                                // The detail screen receives the server's copy of the message, not
                                // the cached one, as string extras named after the map keys.
                                String createTime =  message.get("createTime");
                                String dataContent = message.get("dataContent");
                                String ecno = message.get("ecno");
                                String id = message.get("id");
                                String isRead = message.get("isRead");
                                String msgType = message.get("msgType");
                                String sendType = message.get("sendType");
                                String simpleText = message.get("simpleText");
                                String sysCode = message.get("sysCode");
                                String textContent = message.get("textContent");
                                String title = message.get("title");
                                String push_type = message.get("push_type");
		
	                        	//打开一个新的Activity来显示内容
                                Intent detail = new Intent(EmailMessageActivity.this,
                                		EmailDetailMessageActivity.class);
                            	
                                detail.putExtra("createTime" , createTime);
                                detail.putExtra("dataContent" , dataContent);
                                detail.putExtra("ecno" , ecno);
                                detail.putExtra("id" , id);
                                detail.putExtra("isRead" , isRead);
                                detail.putExtra("msgType" , msgType);
                                detail.putExtra("sendType" , sendType);
                                detail.putExtra("simpleText" , simpleText);
                                detail.putExtra("sysCode" , sysCode);
                                detail.putExtra("textContent" , textContent);
                                detail.putExtra("title" , title);

	                        	// The detail activity is started after the local read state was
	                        	// saved. Returning to this screen therefore shows the read icon.
	                        	EmailMessageActivity.this.startActivity(detail);
	                        	
	                        	
	                        	updateUnreadCount();                                
                            	
                            } else {
                                Toaster.showTip(EmailMessageActivity.this, response.getMessage(), Toaster.TipType.WRONG);
                            }
                        }
                    		}).execute(                                
                    		emails.get(position).getId(),
                    		emails.get(position).getEcno()
                );
                }
            });

            // Returning true consumes the long press, so the normal click handler and detail fetch
            // do not also run.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View v) {
                   DialogHelper.showConfirmDialog(EmailMessageActivity.this,
                           "您是否要删除此消息？",
                           new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                            	   //类型为"03"的消息通过网络删除,其余直接在本地删除
                            	   final EmailMessage target = emails.get(position);
                            	   // The message object is captured before the request. The
                            	   // callback then removes that object by reference, even if the
                            	   // list has shifted by the time the server replies.
                            	   if(emails.get(position).getPushType().equals("03")){
                            		   new DeleteMessageByIdTask(EmailMessageActivity.this, new DeleteMessageByIdTask.ResultListener() {
                                           @Override
                                           public void onResult(ResponseResult response) {
                                               if (response == null) {
                                                   Toaster.showTip(EmailMessageActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
                                                   return;
                                               } 
                                               
                                               // The list is changed only when the server reports
                                               // success. A failure or null response leaves the
                                               // message shown and cached.
                                               if (response.isSuccess()) {   
                                            	   Logger.debug("devuser", "进入了删除回答成功的方法");
                                            	   
                                                   // Removal by object, not by index, matches whatever
                                                   // position the message now holds.
                                                   emails.remove(target);
                                            	   Logger.debug("devuser", "listEmails移除了" + position +"位置,现在listEmails中的数据是"+ emails.toString());
                                            	   updateViewVisibility();
                                            	   Logger.debug("devuser", "更新现在的缓存数据");
                                            	   // Rewrites the whole cached list so the deleted
                                            	   // message does not reappear from EmailPrefs on the
                                            	   // next start.
                                            	   EmailPrefs.saveEmailList(EmailMessageActivity.this, emails, false);
                                                   
                                            	   Logger.debug("devuser", "更新用户设置界面的“未读消息数量”");
                                            	   updateUnreadCount();
                                               } else {
                                                   Toaster.showTip(EmailMessageActivity.this, response.getMessage(), Toaster.TipType.WRONG);
                                               }
                                           }
                               		}).execute(emails.get(position).getId());
                            	   }else{
                            		   Logger.debug("devuser", "用户的type等于"+emails.get(position).getPushType() + " 开始进入普通的数据溢出方法, 不调用线程");
                            		   
                            		   // The local branch removes by index straight away, because
                            		   // no request runs between confirming and removing.
                            		   emails.remove(position);
                                       Logger.debug("devuser", "普通删除中, listEmails移除了" + position +"位置,现在listEmails中的数据是"+ emails.toString());
                                       updateViewVisibility();
                                       // The cache is saved after the redraw, keeping the stored
                                       // list the same as the one on screen.
                                       EmailPrefs.saveEmailList(EmailMessageActivity.this, emails, false);
                                       updateUnreadCount();
                            	   }
                                   
                               }
                           }, new View.OnClickListener() {
                               // Cancelling the dialog leaves the message untouched.
                               @Override
                               public void onClick(View v) {
                            	   
                               }
                           });
                   return true;
               }
           });  

            return convertView;
        }

        /**
         * Holds the row's child views found once at inflation. The adapter binds title, time and
         * icon, while numberView is looked up but not written.
         */
        class ViewHolder {
            TextView titleView;
            TextView messageView;
            TextView numberView;
            ImageView iconView;
        }
    }
}
