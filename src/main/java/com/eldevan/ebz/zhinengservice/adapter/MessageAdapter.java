/*
 * Renders a chat conversation as ListView rows from a list of ChatInfo messages, using four row
 * layouts: plain chat, image-and-text card, image only and GIF. getItemViewType picks the layout
 * from each message's protocol, and getView inflates or reuses that layout's holder, then fills
 * it. Incoming rows can show the answer text, up to five numbered suggestions, useful/useless
 * feedback buttons and hot issues; outgoing rows show the sent text and an error icon. getView
 * shares suggestionViews and numberLayouts with bindChatContent, and keeps feedback per position
 * in usefulStates and feedbackStates, shifted when ZhinengServiceActivity.saveIndex changes.
 */
package com.eldevan.ebz.zhinengservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.eldevan.ebz.R;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.zhinengservice.ExampleServiceActivity;
import com.eldevan.ebz.zhinengservice.ZhinengServiceActivity;
import com.eldevan.ebz.zhinengservice.bean.ChatInfo;
import com.eldevan.ebz.zhinengservice.bean.HotIssue;
import com.eldevan.ebz.zhinengservice.bean.ImageText;
import com.eldevan.ebz.zhinengservice.bean.Protocol;
import com.eldevan.ebz.zhinengservice.list.HtmlTextBinder;
import com.eldevan.ebz.zhinengservice.list.ImageItemBinder;
import com.eldevan.ebz.zhinengservice.list.ItemBinder;
import com.eldevan.ebz.zhinengservice.list.TextBinder;
import com.eldevan.ebz.zhinengservice.task.FeedbackTask;
import com.eldevan.ebz.zhinengservice.chat.AnimationHelper;
import com.eldevan.ebz.zhinengservice.chat.ChatConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Used for resources, Glide requests and starting activities; the image-only click handler
     * casts it to Activity, so that path needs an Activity context.
     */
    private Context context;

    /**
     * Receives the trimmed text of a tapped suggestion; the click handler calls it without a null
     * check, so setListener must run before any suggestion can be tapped.
     */
    MessageListener listener;

    private LayoutInflater inflater;

    /**
     * Static, so it is shared by every adapter instance and outlives one adapter; it holds the
     * saveIndex last applied to the state maps, and the row at this position is the one that shows
     * hot issues.
     */
    private static int cachedSaveIndex = 0;

    /**
     * Only textBinder is used for answer and end-message text via bindText, and only itemBinder is
     * used for outgoing rows; both are created in the constructor.
     */
    private TextBinder textBinder;
    private ItemBinder  itemBinder;

    /**
     * Replaced wholesale by setHotIssues; its keys fill the suggestions for answer type 3 and for
     * the row at cachedSaveIndex, and every key is passed on by the ask-for-more click.
     */
    private List<HotIssue>       hotIssues            = new ArrayList<HotIssue>();
    /**
     * These two lists do not belong to any row: getView clears and refills them with the five
     * question and number views of the row being bound, so bindChatContent and the later steps
     * touch only that row; the code indexes them 0 to 4.
     */
    private List<TextView>       suggestionViews      = new ArrayList<TextView>();
    private List<LinearLayout>   numberLayouts        = new ArrayList<LinearLayout>();
    /**
     * Maps a position to whether its feedback buttons are shown; getView rewrites the entry for
     * each position it binds.
     */
    private SparseBooleanArray   usefulStates         = new SparseBooleanArray();
    /**
     * Maps a position to the feedback chosen there, "usefulness" or "uselessness", so a recycled
     * row restores the right highlighted button.
     */
    private HashMap<Integer,String> feedbackStates = new HashMap<Integer, String>();

    /**
     * setMessages stores the caller's list itself, so later changes to that list show up in
     * getCount and getView.
     */
    private List<ChatInfo> messages = new ArrayList<ChatInfo>();

    protected long animDuration = 150;

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel
     * for positive values; for example 169 dp at density 2.0 gives 338.5, truncated to 338.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Callback through which a tapped suggestion's text leaves the adapter.
     */
    public interface MessageListener {
        void onSuggestionSelected(String val);
    }

    /**
     * Shared by both Glide loads in getView; the same drawable serves as placeholder and error
     * image, and the disk cache keeps the decoded resource.
     */
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.ebz_chat_ai_placeholder)
            .error(R.drawable.ebz_chat_ai_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    
    //根据图像获取此图像所对应的drawable资源
    private int gifResId(String content) {
        // The answer text is first looked up in ChatConstants.gifNames to get a name, and that
        // name is then matched to a drawable; a text with no entry returns the adorable GIF.
        String  gifName     = ChatConstants.gifNames.get(content);
        if(gifName==null){
            return R.drawable.chat_gif_adorable;
        }
        else if("chat_gif_adorable".equals(gifName)){
            return R.drawable.chat_gif_adorable;
        }
        else if("chat_gif_beautiful".equals(gifName)){
            return R.drawable.chat_gif_beautiful;
        }
        else if("chat_gif_browse".equals(gifName)){
            return R.drawable.chat_gif_browse;
        }
        else if("chat_gif_cheer".equals(gifName)){
            return R.drawable.chat_gif_cheer;
        }
        else if("chat_gif_cry".equals(gifName)){
            return R.drawable.chat_gif_cry;
        }
        else if("chat_gif_diligent".equals(gifName)){
            return R.drawable.chat_gif_diligent;
        }
        else if("chat_gif_encourage".equals(gifName)){
            return R.drawable.chat_gif_encourage;
        }
        else if("chat_gif_hereiam".equals(gifName)){
            return R.drawable.chat_gif_hereiam;
        }
        else if("chat_gif_hi".equals(gifName)){
            return R.drawable.chat_gif_hi;
        }
        else if("chat_gif_laugh".equals(gifName)){
            return R.drawable.chat_gif_laugh;
        }
        else if("chat_gif_lust".equals(gifName)){
            return R.drawable.chat_gif_lust;
        }
        else if("chat_gif_ohyeah".equals(gifName)){
            return R.drawable.chat_gif_ohyeah;
        }
        else if("chat_gif_pleasure".equals(gifName)){
            return R.drawable.chat_gif_pleasure;
        }
        else if("chat_gif_shy".equals(gifName)){
            return R.drawable.chat_gif_shy;
        }
        else if("chat_gif_sympathy".equals(gifName)){
            return R.drawable.chat_gif_sympathy;
        }
        else if("chat_gif_thinking".equals(gifName)){
            return R.drawable.chat_gif_thinking;
        }
        // Any name that matches none of the branches above also falls back to the adorable GIF, so
        // the method always returns a valid drawable id.
        return R.drawable.chat_gif_adorable;
    }

    /**
     * AnimationHelper.recreateInstance runs here, before any row is passed to
     * AnimationHelper.animateNewItem at the end of getView.
     */
    public MessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        textBinder = new HtmlTextBinder(context);
        itemBinder = new ImageItemBinder(context);

        AnimationHelper.recreateInstance();
    }

    /**
     * Installed once, when a chat row is inflated; the text is read at click time, so a recycled
     * row reports whatever suggestion it shows now, trimmed of surrounding whitespace.
     */
    private void bindClickListener(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String val = ((TextView)view).getText().toString().trim();

                listener.onSuggestionSelected(val);
            }
        });
    }

    private void bindText(TextView textView,String content) {
        textBinder.bindText(textView, content);
    }

    /**
     * Puts both feedback buttons in the unchosen state; used when a position has no recorded
     * choice, so a recycled row does not carry over another row's highlight.
     */
    private void resetFeedbackDrawables(ChatViewHolder holder) {
        holder.usefulLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_use_unchosed));
        holder.uselessLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_unuse_unchosed));
    }

    //根据情况设置普通消息时的UI
    private void bindChatContent(final ChatViewHolder holder,final GifViewHolder gifHolder,final ChatInfo message, Protocol protocol,int answerTypeId) {
        // Nothing in this block runs when the answer message is null; an empty answer shows the
        // vague node's multi-prompt when a vague node exists, otherwise the fixed fallback text.
        if (protocol.getSingleNode().getAnswerMsg()!=null) {
            if("".equals(protocol.getSingleNode().getAnswerMsg())){
                if(protocol.getVagueNode()!=null && !"".equals(protocol.getVagueNode())){
                    bindText(holder.chatFromContent, protocol.getVagueNode().getPromptMultiMsg());
                }else{
                    holder.chatFromContent.setText("e小宝没有理解您的意思，可尝试其他问法");
                }
            }else{
                String content = message.getProtocol().getSingleNode().getAnswerMsg();
                // An answer starting with "chat_gif" makes getItemViewType return 3, so gifHolder
                // is the holder filled in here; the GIF loops 1000 times, and an IOException is
                // only printed, leaving the image view unchanged.
                if(content.startsWith("chat_gif")){
                    int gifResId = gifResId(content);
                    try {
                        pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(context.getResources(), gifResId);
                        drawable.setLoopCount(1000);
                        gifHolder.gifViewAnother.setImageDrawable(drawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Text answers make the incoming container visible again and go through the
                    // HTML-capable text binder.
                    holder.chatFromContainer.setVisibility(View.VISIBLE);
                    bindText(holder.chatFromContent, content);
                }
            }
        }
        // All five suggestion rows are shown first, then filled from the vague list and the
        // surplus ones hidden; with three items, views 0 to 2 get text and views 3 and 4 are
        // hidden.
        if(protocol.getVagueNode()!=null&&protocol.getVagueNode().getVagueList()!=null&&protocol.getVagueNode().getVagueList().size()>0){
            List<String> list = message.protocol.getVagueNode().getVagueList();

            for (TextView view : suggestionViews) {
                view.setVisibility(View.VISIBLE);
            }

            for (LinearLayout linearLayout : numberLayouts) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            if (list != null && list.size() > 0) {
                String item;
                int size = list.size();
                // Caps the fill at five because the row has five suggestion views; items after the
                // fifth are ignored.
                size = size > 5 ? 5 : size;
                for (int i = 0; i < size; i++) {
                    item = list.get(i);
                    suggestionViews.get(i).setText(item);
                }
                for (int i = 0; i < 5; i++) {
                    if (i >= list.size()) {
                        suggestionViews.get(i).setVisibility(View.GONE);
                        numberLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            }
        }
        // Answer type 3 writes the raw answer text directly and, when at least three hot issues
        // exist, shows the first three keys as suggestions; with fewer, the suggestions stay as
        // set above.
        if(3==answerTypeId){
            holder.chatFromContent.setText(protocol.getSingleNode().getAnswerMsg());
            if(hotIssues.size()>=3){
                for(int i=0; i<3; i++) {
                    suggestionViews.get(i).setVisibility(View.VISIBLE);
                    suggestionViews.get(i).setText(hotIssues.get(i).getKey());
                    numberLayouts.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The callers pass "1" for useful and "2" for useless together with the service log id; the
     * task's result is only logged, so the row's highlight does not depend on the request
     * succeeding.
     */
    private void sendFeedback(String status, String serviceId) {
        // 发送用户反馈
        FeedbackTask feedbackTask = new FeedbackTask(context, new FeedbackTask.FeedbackCallback() {
            @Override
            public void onResult(String result) {
                Logger.log("test","*****************满意度评价回调********************" + result);
            }
        });
        feedbackTask.execute(status, serviceId);
        Logger.log("test","开始评价有没有用");
    }

    /**
     * Highlights useless and clears useful, so at most one of the pair looks chosen.
     */
    private void setUselessChosen(ChatViewHolder holder) {
        holder.usefulLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_use_unchosed));
        holder.uselessLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_unuse_chosed));
    }

    /**
     * Mirror of setUselessChosen: highlights useful and clears useless.
     */
    private void setUsefulChosen(ChatViewHolder holder) {
        holder.usefulLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_use_chosed));
        holder.uselessLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ebz_unuse_unchosed));
    }

    public void setListener(MessageListener listener){
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the list refreshes only when the caller triggers it.
     */
    public void setMessages(List<ChatInfo> messages) {
        this.messages = messages;
    }

    /**
     * With every item disabled, the ListView treats no row as selectable; taps reach only the
     * listeners set on child views in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    /**
     * Stored by reference and read at bind and click time, so a new list applies to the next
     * getView or ask-for-more click.
     */
    public void setHotIssues(List<HotIssue> hotIssues) {
        this.hotIssues = hotIssues;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if messages are inserted or
        // removed.
        return i;
    }

    /**
     * Must match the four values getItemViewType returns (0 to 3), or ListView could hand back a
     * convertView of the wrong layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * A GIF answer wins over richText: an answer "chat_gif_hi" with richText 1 still gives 3. A
     * null protocol or a richText outside 0 to 2 falls back to the plain chat layout 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(messages.get(position).getProtocol()!=null){
            Protocol.SingleNodeBean single = messages.get(position).getProtocol().getSingleNode();
            if(single.getAnswerMsg()!=null){
                String content = single.getAnswerMsg();
                if(content.startsWith("chat_gif")){
                    return 3;
                }
            }
            int richText = single.getRichText();
            if(richText == 0){
                return 0;
            }else if(richText == 1){
                return 1;
            }else if(richText == 2){
                return 2;
            }
        }
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GifViewHolder gifHolder       = null;
        ChatViewHolder chatViewHolder = null;
        ImageTextViewHolder imageTextViewHolder = null;
        ImageViewHolder imageViewHolder = null;

        // Unlike getItemViewType, this method dereferences the protocol directly, so every bound
        // message needs a non-null protocol.
        final ChatInfo message = this.messages.get(position);

        final Protocol protocol = message.getProtocol();
        //获取答案类型
        final int answerTypeId = protocol.getAnswerTypeId();
        // Captured as a final local so the feedback click handlers created below send the id of
        // the message bound now.
        final String serviceLogId = protocol.getServiceLogId();
        //缓存的位置有变化时，把有用无用状态按新的位置平移
        if (cachedSaveIndex != ZhinengServiceActivity.saveIndex) {
            // Runs once per change of saveIndex, because cachedSaveIndex is updated at the end.
            // For each i below the old size, the value under key i moves to key i plus saveIndex.
            // Every feedbackStates key is offset by saveIndex, so {2: "usefulness"} with saveIndex
            // 4 becomes {6: "usefulness"}.
            SparseBooleanArray be = new SparseBooleanArray(); //反馈状态
            HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
            for(int i=0; i<usefulStates.size(); i++) { //反馈状态改变
                be.put(i + ZhinengServiceActivity.saveIndex, usefulStates.get(i));
            }
            usefulStates.clear();
            usefulStates = be;
            for(int k: feedbackStates.keySet()) {
                String content = feedbackStates.get(k);
                hashMap.put(k + ZhinengServiceActivity.saveIndex , content);
            }

            feedbackStates.clear();
            feedbackStates = hashMap;
            cachedSaveIndex = ZhinengServiceActivity.saveIndex;

        }


        // Only answer type 6 turns the feedback buttons on; every other type clears the flag for
        // this position.
        if (answerTypeId != 6) {
            usefulStates.put(position, false);
        } else {
            usefulStates.put(position, true);
        }

        // After this switch exactly one of the four holder locals is non-null, the one matching
        // type; the later branches test that holder before using it.
        int type = getItemViewType(position);

        // A fresh row is inflated for the type, its views are looked up once into a holder, and
        // the holder is stored as the view's tag for reuse.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView =inflater.inflate(R.layout.ebz_chat_lv_item, null);
                    chatViewHolder = new ChatViewHolder();

                    chatViewHolder.chatFromContainer = (ViewGroup) convertView
                            .findViewById(R.id.chart_from_container);
                    chatViewHolder.chatToContainer = (ViewGroup) convertView
                            .findViewById(R.id.chart_to_container);

                    chatViewHolder.serviceUseLayout = (LinearLayout) convertView
                            .findViewById(R.id.layout_service_use);
                    chatViewHolder.usefulLayout   = (LinearLayout) convertView
                            .findViewById(R.id.ll_useful_background);
                    chatViewHolder.uselessLayout  = (LinearLayout) convertView
                            .findViewById(R.id.ll_useless_background);

                    chatViewHolder.chatFromContent = (TextView) convertView
                            .findViewById(R.id.chatfrom_content);
                    chatViewHolder.chatToContent = (TextView) convertView
                            .findViewById(R.id.chatto_content);

                    chatViewHolder.question1 = (TextView) convertView.findViewById(R.id.tv_question_answer1);
                    chatViewHolder.question2 = (TextView) convertView.findViewById(R.id.tv_question_answer2);
                    chatViewHolder.question3 = (TextView) convertView.findViewById(R.id.tv_question_answer3);
                    chatViewHolder.question4 = (TextView) convertView.findViewById(R.id.tv_question_answer4);
                    chatViewHolder.question5 = (TextView) convertView.findViewById(R.id.tv_question_answer5);

                    chatViewHolder.numberLayout1    = (LinearLayout) convertView.findViewById(R.id.ebz_number_layout_01);
                    chatViewHolder.numberLayout2    = (LinearLayout) convertView.findViewById(R.id.ebz_number_layout_02);
                    chatViewHolder.numberLayout3    = (LinearLayout) convertView.findViewById(R.id.ebz_number_layout_03);
                    chatViewHolder.numberLayout4    = (LinearLayout) convertView.findViewById(R.id.ebz_number_layout_04);
                    chatViewHolder.numberLayout5    = (LinearLayout) convertView.findViewById(R.id.ebz_number_layout_05);
                    chatViewHolder.endMessage       = (TextView)     convertView.findViewById(R.id.ebz_end_message);
                    chatViewHolder.askForMore       = (TextView)     convertView.findViewById(R.id.tv_ask_for_more);

                    chatViewHolder.networkErrorIcon = (ImageView)       convertView.findViewById(R.id.chatto_network_error);

                    bindClickListener(chatViewHolder.question1);
                    bindClickListener(chatViewHolder.question2);
                    bindClickListener(chatViewHolder.question3);
                    bindClickListener(chatViewHolder.question4);
                    bindClickListener(chatViewHolder.question5);

                    // Sends every hot issue key, not only the five shown, to
                    // ExampleServiceActivity, along with the "ball" extra.
                    chatViewHolder.askForMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> moreHotIssues = new ArrayList<String>();
                            for (HotIssue hotIssue : hotIssues) {
                                moreHotIssues.add(hotIssue.getKey());
                            }
                            Intent mIntent = new Intent(context,ExampleServiceActivity.class);
                            mIntent.putStringArrayListExtra("morequestion", moreHotIssues);
                            mIntent.putExtra("ball", "ball");
                            context.startActivity(mIntent);
                        }
                    });

                    convertView.setTag(chatViewHolder);
                    break;
                case 1:
                    convertView =inflater.inflate(R.layout.ebz_chat_lv_item_image_text, null);
                    imageTextViewHolder = new ImageTextViewHolder();
                    imageTextViewHolder.layout            = (LinearLayout) convertView
                            .findViewById(R.id.ebz_chat_image_and_text_layout);
                    imageTextViewHolder.titleView         = (TextView)     convertView.findViewById(R.id.ebz_image_text_title_tv);
                    imageTextViewHolder.imageView         = (ImageView)    convertView.findViewById(R.id.ebz_image_text_image_iv);
                    imageTextViewHolder.h1View            = (TextView)     convertView.findViewById(R.id.ebz_image_text_h1_tv);

                    convertView.setTag(imageTextViewHolder);
                    break;
                case 2:
                    convertView =inflater.inflate(R.layout.ebz_chat_lv_item_chat_image, null);
                    imageViewHolder = new ImageViewHolder();
                    imageViewHolder.layout            = (LinearLayout) convertView
                            .findViewById(R.id.ebz_image_only_layout);
                    imageViewHolder.imageView         = (ImageView)    convertView.findViewById(R.id.ebz_only_image_iv);

                    convertView.setTag(imageViewHolder);
                    break;
                case 3:
                    convertView =inflater.inflate(R.layout.ebz_chat_lv_item_chat_gif, null);
                    gifHolder = new GifViewHolder();
                    gifHolder.layout            = (LinearLayout) convertView
                            .findViewById(R.id.ebz_gif_only_layout);
                    gifHolder.gifView           = (ImageView)    convertView.findViewById(R.id.ebz_only_gif_iv);
                    gifHolder.gifViewAnother    = (ImageView)    convertView.findViewById(R.id.ebz_only_gif_iv_another);

                    convertView.setTag(gifHolder);
                    break;
            }
        } else {
            // Because getViewTypeCount and getItemViewType agree, ListView only passes back a
            // convertView inflated for the same type, so the tag cast matches.
            switch (type) {
                case 0:
                    chatViewHolder = (ChatViewHolder) convertView.getTag();
                    break;
                case 1:
                    imageTextViewHolder = (ImageTextViewHolder) convertView.getTag();
                    break;
                case 2:
                    imageViewHolder = (ImageViewHolder) convertView.getTag();
                    break;
                case 3:
                    gifHolder = (GifViewHolder) convertView.getTag();
                    break;
            }
        }

        // fromOrTo 0 renders into the incoming (from) container; any other value takes the
        // outgoing branch at the end.
        if (message.getFromOrTo() == 0) {
            // richText decides the branch; for a GIF answer the row is type 3, so chatViewHolder
            // is null and the two shared lists are left empty.
            int richText = message.getProtocol().getSingleNode().getRichText();
            if(richText == 0){
                // Points the shared lists at this row's views before bindChatContent and the steps
                // below use them.
                suggestionViews.clear();
                if(chatViewHolder!=null){
                    suggestionViews.add(chatViewHolder.question1);
                    suggestionViews.add(chatViewHolder.question2);
                    suggestionViews.add(chatViewHolder.question3);
                    suggestionViews.add(chatViewHolder.question4);
                    suggestionViews.add(chatViewHolder.question5);
                }

                numberLayouts.clear();
                if(chatViewHolder!=null){
                    numberLayouts.add(chatViewHolder.numberLayout1);
                    numberLayouts.add(chatViewHolder.numberLayout2);
                    numberLayouts.add(chatViewHolder.numberLayout3);
                    numberLayouts.add(chatViewHolder.numberLayout4);
                    numberLayouts.add(chatViewHolder.numberLayout5);
                }

                // The feedback listeners are set again on every bind so they capture this position
                // and serviceLogId; the choice is recorded in feedbackStates first, and a request
                // is sent only when serviceLogId is non-empty.
                if(chatViewHolder!=null){
                    if(chatViewHolder.usefulLayout != null){
                        final ChatViewHolder holder = chatViewHolder;
                        chatViewHolder.usefulLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                MessageAdapter.this.setUsefulChosen(holder);
                                feedbackStates.put(position, "usefulness");

                                if (serviceLogId != null && !"".equals(serviceLogId)) {
                                    MessageAdapter.this.sendFeedback("1", serviceLogId);
                                }
                            }
                        });
                    }
                    if (chatViewHolder.uselessLayout != null) {
                        final ChatViewHolder holder = chatViewHolder;
                        chatViewHolder.uselessLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // 点击无用按钮
                                MessageAdapter.this.setUselessChosen(holder);
                                feedbackStates.put(position, "uselessness");

                                if (serviceLogId != null && !"".equals(serviceLogId)) {
                                    // 发送反馈   服务器反馈标示
                                    MessageAdapter.this.sendFeedback("2", serviceLogId);
                                }
                            }
                        });
                    }
                    // Baseline for a reused row: incoming container shown, outgoing hidden, raw
                    // content set and all five suggestions hidden; the steps below show only what
                    // this message needs.
                    chatViewHolder.chatFromContainer.setVisibility(View.VISIBLE);
                    chatViewHolder.chatToContainer.setVisibility(View.GONE);
                    chatViewHolder.chatFromContent.setText(message.content);

                    for (int i = 0; i < 5; i++) {
                        suggestionViews.get(i).setVisibility(View.GONE);
                        numberLayouts.get(i).setVisibility(View.GONE);
                    }
                }


                if(protocol.getSingleNode()!=null){
                    // Types 1, 3, 4, 5, 6, 7, 8, 11 and 12 go through bindChatContent; types 2 and
                    // 10 show the maintenance text; any other type keeps message.content from the
                    // baseline.
                    if(3==answerTypeId||5==answerTypeId||4==answerTypeId
                            ||6==answerTypeId||8==answerTypeId||11==answerTypeId
                            ||1==answerTypeId||7==answerTypeId||12==answerTypeId){
                        bindChatContent(chatViewHolder,gifHolder,message,protocol,answerTypeId);
                        if(chatViewHolder!=null && chatViewHolder.endMessage!=null){
                            // Only type 12 shows the end message, read from the vague node;
                            // TextUtils.isEmpty treats null and empty alike, and both hide the
                            // view.
                            if(answerTypeId==12){
                                String richText2 = protocol.getVagueNode().getEndVagueMsg();
                                if(TextUtils.isEmpty(richText2)){//内容为空时隐藏endMessage，否则显示出来
                                    chatViewHolder.endMessage.setVisibility(View.GONE);
                                }else{
                                    chatViewHolder.endMessage.setVisibility(View.VISIBLE);
                                    bindText(chatViewHolder.endMessage, richText2);
                                }
                            }else{
                                chatViewHolder.endMessage.setVisibility(View.GONE);
                            }
                        }
                    }else if(2==answerTypeId||10==answerTypeId){
                        if(chatViewHolder!=null){
                            chatViewHolder.chatFromContent.setText("e宝正在维护，请稍后再试");
                        }
                    }
                }

                // OR-ing in the underline flag leaves it set without change when a row is bound
                // again.
                for(TextView textView : suggestionViews) {
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }

                if(chatViewHolder!=null){
                    // The feedback layout appears only when usefulStates is true for this
                    // position; a recorded choice restores its highlight, otherwise both buttons
                    // are reset.
                    if (usefulStates.get(position)) {
                        if(chatViewHolder.serviceUseLayout.getVisibility() == View.GONE){
                            chatViewHolder.serviceUseLayout.setVisibility(View.VISIBLE);
                        }
                        if (feedbackStates.containsKey(position)) { // 已经点击过按钮
                            if("usefulness".equals(feedbackStates.get(position))) {
                                setUsefulChosen(chatViewHolder);
                            }
                            if("uselessness".equals(feedbackStates.get(position))) {
                                setUselessChosen(chatViewHolder);
                            }
                        } else {
                            resetFeedbackDrawables(chatViewHolder);
                        }
                    } else {
                        if(chatViewHolder.serviceUseLayout.getVisibility() == View.VISIBLE){
                            chatViewHolder.serviceUseLayout.setVisibility(View.GONE);
                        }
                    }

                    // The row at cachedSaveIndex shows at most five hot issues and always the
                    // ask-for-more link: seven hot issues show the first five, three show views 0
                    // to 2 while 3 and 4 stay hidden. Feedback is hidden on this row even for type
                    // 6.
                    if (position == cachedSaveIndex) {
                        if (hotIssues.size() > 5) {
                            for (int i = 0; i < 5; i++) {
                                suggestionViews.get(i).setVisibility(View.VISIBLE);
                                suggestionViews.get(i).setText(hotIssues.get(i).getKey());

                                numberLayouts.get(i).setVisibility(View.VISIBLE);
                            }
                            chatViewHolder.askForMore.setVisibility(View.VISIBLE);
                        } else if (hotIssues.size() <= 5){
                            for (int i = 0; i < hotIssues.size(); i++) {
                                suggestionViews.get(i).setVisibility(View.VISIBLE);
                                suggestionViews.get(i).setText(hotIssues.get(i).getKey());

                                numberLayouts.get(i).setVisibility(View.VISIBLE);
                            }
                            chatViewHolder.askForMore.setVisibility(View.VISIBLE);

                        }
                        chatViewHolder.serviceUseLayout.setVisibility(View.GONE);
                    } else {
                        chatViewHolder.askForMore.setVisibility(View.GONE);
                    }
                }
            } else if (richText == 1) {
                // Every ImageText writes into the same card views and click listener, so with
                // several items the card ends up showing the last one.
                List<ImageText> list = protocol.getSingleNode().getList();
                if(list.size() >= 0){
                    for (ImageText imageText : list) {
                        Logger.log("test", "现在的图文信息是===" + imageText.toString());
                        final String title = imageText.getTitle();
                        String h1 = imageText.getDescription();
                        String picUrl = imageText.getPicUrl();
                        final String url = imageText.getUrl();

                        imageTextViewHolder.titleView.setText(title);
                        imageTextViewHolder.h1View.setText(h1);
                        if(imageTextViewHolder!=null){
                            // Loads the picture URL into the card's image with the shared
                            // placeholder and error options.
                            Glide
                                    .with(context)
                                    .load(picUrl)
                                    .apply(requestOptions)
                                    .into(imageTextViewHolder.imageView);
                        }
                        // Opens FengongsiApplicationActivity with the item's title and url plus
                        // the "ball" and "no_share" extras.
                        imageTextViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context,FengongsiApplicationActivity.class);
                                mIntent.putExtra("name", title);
                                mIntent.putExtra("url", url);
                                mIntent.putExtra("ball", "ball");
                                mIntent.putExtra("no_share", "no_share");
                                context.startActivity(mIntent);
                            }
                        });
                    }
                }
            } else if (richText == 2) {
                // Each item starts a load into the same image view, and picUrl ends up holding the
                // last item's URL; with an empty list nothing loads and picUrl stays empty.
                List<ImageText> list = protocol.getSingleNode().getList();
                String picUrl = "";
                for (ImageText imageText : list) {
                    picUrl = imageText.getPicUrl();
                    if(imageViewHolder!=null){
                        final ImageViewHolder holder = imageViewHolder;
                        Glide
                                .with(context)
                                .load(picUrl)
                                .apply(requestOptions)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Sizes the view from the loaded drawable: an image 300
                                        // wide and 600 high is taller than wide and gets 116 by
                                        // 169 dp, while a wide or square one gets 180 by 100 dp.
                                        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                                        if(resource.getMinimumHeight() > resource.getMinimumWidth()){
                                            params.height = dpToPx(context, 169);
                                            params.width = dpToPx(context, 116);
                                        }else{
                                            params.height = dpToPx(context, 100);
                                            params.width = dpToPx(context, 180);
                                        }
                                        holder.imageView.setLayoutParams(params);
                                        // Returning false lets Glide go on to put the drawable
                                        // into the target after the resize.
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(imageViewHolder.imageView);
                    }
                }
                // Copied into a final local so the click handler can capture the URL chosen above.
                final String picUrl2 = picUrl;
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ExampleServiceActivity in image-saving mode with the picture URL,
                        // then swaps in a fade transition; the cast requires an Activity context.
                        Intent mIntent = new Intent(context, ExampleServiceActivity.class);
                        mIntent.putExtra("image_for_save", "image_for_save");
                        mIntent.putExtra("picUrl", picUrl2);
                        mIntent.putExtra("ball", "ball");
                        context.startActivity(mIntent);
                        ((Activity) MessageAdapter.this.context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }
        } else {
            // Outgoing messages show only the outgoing container and text; itemBinder sets the
            // network error icon from the message.
            if(chatViewHolder!=null){
                chatViewHolder.chatToContainer.setVisibility(View.VISIBLE);
                chatViewHolder.chatFromContainer.setVisibility(View.GONE);
                chatViewHolder.chatToContent.setText(this.messages.get(position).content);
                itemBinder.bindItem(message, chatViewHolder.networkErrorIcon);
            }

        }
        // Runs for every row returned, whatever its type or direction, with the full message list
        // passed in.
        AnimationHelper.animateNewItem(convertView, position, messages);

        return convertView;
    }

    /**
     * Views of the plain chat layout (type 0), looked up once at inflation and reused with the
     * recycled row.
     */
    private static class ChatViewHolder {
        LinearLayout serviceUseLayout;
        LinearLayout usefulLayout;
        LinearLayout uselessLayout;
        TextView     chatFromContent;
        TextView     chatToContent;
        TextView     question1;
        TextView     question2;
        TextView     question3;
        TextView     question4;
        TextView     question5;

        LinearLayout numberLayout1;
        LinearLayout numberLayout2;
        LinearLayout numberLayout3;
        LinearLayout numberLayout4;
        LinearLayout numberLayout5;

        ViewGroup    chatFromContainer;
        ViewGroup    chatToContainer;
        TextView     endMessage;
        TextView askForMore;
        ImageView networkErrorIcon;
    }

    /**
     * Views of the GIF layout (type 3); bindChatContent draws the decoded GIF into gifViewAnother.
     */
    private static class GifViewHolder {
        LinearLayout layout;
        ImageView    gifView;
        ImageView    gifViewAnother;
    }

    /**
     * Views of the image-and-text card (type 1), filled from the protocol's ImageText list.
     */
    private static class ImageTextViewHolder {
        LinearLayout layout;
        TextView     titleView;
        TextView     h1View;
        ImageView    imageView;
    }

    /**
     * Views of the image-only layout (type 2); the image view is resized by the Glide listener and
     * opens the full picture on click.
     */
    private static class ImageViewHolder {
        LinearLayout layout;
        ImageView    imageView;
    }


}
