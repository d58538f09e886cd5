/*
 * Shows the signed-in user's insurance policies in a pull-down list and lets them search or filter
 * the list, then act on a row. The "method" intent extra picks the mode: null means the normal
 * list, and "L", "R" or "P" mean loan, repayment or renewal. loadPolicies either runs
 * PolicyQueryTask, which hands its answer to handleListResponse, or rebuilds from PolicyCache in
 * refreshList. Both paths rebuild allPolicies, validPolicies and displayedPolicies, and publish
 * the shown list to PolicyCache. Tapping an unbound row starts bindPolicyIfAllowed, which goes
 * through AddStepOneTask, submitBinding or a verification screen, and onActivityResult.
 * actionCode, selectedIndex and policyBusType remember the tapped action so that
 * openSelectedPolicy can replay it once binding completes. The static messageHandler lets the
 * binding callbacks, and any other holder of it, trigger a reload.
 */
package com.eldevan.ebz.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.eldevan.ebz.R;
import com.eldevan.ebz.base.ui.BaseFragment;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.pulldown.PullDownView;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PolicyChargeChecker;
import com.eldevan.ebz.common.util.PolicyChecker;
import com.eldevan.ebz.common.util.PolicyTextUtil;
import com.eldevan.ebz.common.widget.ActionPopup;
import com.eldevan.ebz.common.widget.PopupItem;
import com.eldevan.ebz.emailmessage.storage.EmailPrefs;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.adapter.SearchHistoryAdapter;
import com.eldevan.ebz.policy.entity.InsuredPerson;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.policy.task.AddStepOneTask;
import com.eldevan.ebz.policy.task.AddStepTwoTask;
import com.eldevan.ebz.policy.task.PolicyDetailTask;
import com.eldevan.ebz.policy.task.PolicyQueryTask;
import com.eldevan.ebz.policy.task.RemovePolicyTask;
import com.eldevan.ebz.policy.binding.AddRelatedPolicyTask;
import com.eldevan.ebz.policy.task2.PolicyChargeTask;
import com.eldevan.ebz.policy.task2.PolicyJiekuanTask;
import com.eldevan.ebz.policy.task2.PurseFirstLoginTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.PurseStatusUpdateTask;
import com.eldevan.ebz.ui.chargebypolicy.PolicyChargeStepOneActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyAddActivity;
import com.eldevan.ebz.ui.policy.PolicyDetailMessageActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.policy.binding.PolicyOperationActivity;
import com.eldevan.ebz.ui.policy.binding.TestCodePolicyActivity2;
import com.eldevan.ebz.ui.policy.binding.TestCodeRemoveActivity;
import com.eldevan.ebz.ui.policy.change.PolicyChangeActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyBorrowTrialActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeAboutActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyChargeSortActivity;
import com.eldevan.ebz.ui.policy.charge.PolicyJieKuanActivity;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolicyListFragment extends BaseFragment  implements PullDownView.OnPullDownListener {
	
	/**
	 * Created in initHandler: message 0 runs loadPolicies(0) and message 1 runs loadPolicies(3),
	 * and both of these always query the server. submitBinding and onActivityResult send 0 here to
	 * reload after a binding. Each fragment that initializes replaces it, so the most recent one
	 * receives the messages.
	 */
	public static Handler messageHandler;
	
	/************************* 以下是Views******************************/
	
	/** 立即安装按钮*/
	private Button installButton;
	
	/** 保单列表*/
	private ListView listView;
	
	/** 保单列表适配器*/
	private PolicyListAdapter listAdapter;
	
	/** 顶端菜单气泡*/
	private ActionPopup menuPopup;
	
	/** 菜单气泡Tab适配器*/
	private ActionPopup.ListItemAdapter tabAdapter;
	
	/** 菜单气泡Item适配器*/
	private ActionPopup.GridItemAdapter menuItemAdapter;
	
	/** 下拉刷新列表*/
	private PullDownView pullDownView;
	
	/** 空列表Logo视图*/
	private LinearLayout logoLayout;
	
	/** 底部("提醒")提示栏视图*/
	private View warmTipsView;
	
	/** 业务办理模式下的列表底部*/
	private View footerView;
	
	/** 未登录标志*/
	private String noLoginFlag;
	
	/**
	 * The last row action, which openSelectedPolicy replays: "X" opens the detail screen, "Y"
	 * opens payment, "Z" opens change and "XU" opens renewal. The row click and the three row
	 * buttons set it just before they either open a screen or start a binding.
	 */
	private String actionCode = "X";
	/**
	 * Overwritten in getView with each row's remark. Only "Y" gives the row working click, pay and
	 * amend handlers; any other value makes them show the counter notice.
	 */
	private String currentFlag = "Y";
	/**
	 * Position in displayedPolicies of the row last acted on, and the index that
	 * openSelectedPolicy reads back after a binding.
	 */
	private int selectedIndex;
	/**
	 * Kind label from getPolicyKindLabel, passed to the detail screen on replay. The pay and
	 * renewal buttons set it to "".
	 */
	private String policyBusType;
	// -------------------------------------------------------------------------------------//
	// 业务类型：L借款、R还款、P续期交费
	private String method;
	// -------------------------------------------------------------------------------------//
	private boolean hasPendingRequest=false;
	/**
	 * Set to true by onBindingDone only when hasPendingRequest was set, that is, for a long-term
	 * ("L") binding. bindPolicyIfAllowed resets both flags at the start of each binding.
	 */
	private boolean pendingReload=false;
	/**
	 * Unbound policies that share the tapped policy's mobile and kind ("S" with "S", "L" with
	 * "L"). Once one of them is bound, the rest are handed to AddRelatedPolicyTask.
	 */
	private List<PolicyInfo> candidates = new ArrayList<PolicyInfo>();
	
	/************************* 以下是Data******************************/

	/** 当前列表要显示的项*/
	private List<PolicyProduct> displayedPolicies;

	/** 有效保单项*/
	private List<PolicyProduct> validPolicies;

	/** 所有保单项*/
	private List<PolicyProduct> allPolicies;

    /**是否显示有效保单*/
    boolean showingValidOnly;

    /**
     * Search bar. updateEmptyState and refreshHeader show or hide it from the policy count and the
     * user's state.
     */
    private LinearLayout searchLayout;
    /**
     * Matches policies whose joined fields contain query as a case-sensitive substring. Fields are
     * type, name, detail name, mobile and the insured names. Example: type "P1", name "A", detail
     * "B", mobile "138", insured "X" and "Y" give "&P1&A&B&138&&X&Y&". Because the text is matched
     * raw, a query containing "&" can span fields. An empty query matches every policy.
     */
    public List<PolicyProduct> searchPolicies(String query, List<PolicyProduct> sPolicy) {
    	
    	// A fresh list on every call, so callers can make it the shown list and the cache's
    	// current list without touching the source list. A null source gives this empty list back.
    	List<PolicyProduct> sDisplayPolicy = new ArrayList<PolicyProduct>();

    	sDisplayPolicy.clear();

    	if(sPolicy != null) {

    		for(int i = 0; i < sPolicy.size(); i++) {

    			PolicyProduct policy = sPolicy.get(i);
                
    	        String sDetail = "";
    	        
    	        // Builds "&name1&name2" for the insured persons. No insured gives "", which leaves
    	        // "&&" at the end of the search text.
    	        for(int k = 0; k < policy.getItems().size(); k ++) {
    	        	
    	        	InsuredPerson insured = policy.getItems().get(k);
    	        	sDetail += "&" + insured.getName();
    	        }
    	        
    	        StringBuilder builder = new StringBuilder("&");

    	        builder.append(policy.getType()).append("&");
    	        builder.append(policy.getName()).append("&").append(policy.getDetail().getName()).append("&");
    	        builder.append(PolicyTextUtil.getPolicyMobile(policy.getCategory(), policy)).append("&");
    	        builder.append(sDetail).append("&");
               
                String searchText = builder.toString();
            
    			// The whole query must appear in one piece. For example, "138" matches a policy
    			// whose mobile starts with 138, and "A&B" matches name "A" followed by detail "B".
    			if (searchText.indexOf(query, 0) != -1) {
    				
    				sDisplayPolicy.add(sPolicy.get(i));
    			}
    		}
    	}

    	return sDisplayPolicy;
    }

    private EditText searchEdit;
    private LinearLayout searchResultLayout;
    private ListView searchListView;
    /**
     * The same list object as PolicyCache's search history and SearchHistoryAdapter's data, so
     * clear() and add() here show up in all three.
     */
    private List<String> searchHistory;
    private Button clearWordButton;
    private TextView clearText;
    private TextView borrowTrialView;
    private SearchHistoryAdapter searchAdapter;
    private TextView insuredManText;
    private TextView justInsureManText;
    private TextView justInsuredManText;
    
    /**
     * Buffers for the three role filters in the history header. Each click clears its buffer,
     * refills it from allPolicies and makes it the shown list.
     */
    private List<PolicyProduct> bothPolicy=new ArrayList<PolicyProduct>();
    private List<PolicyProduct> payerPolicy=new ArrayList<PolicyProduct>();
    private List<PolicyProduct> insuredOnlyPolicies=new ArrayList<PolicyProduct>();

	private TextView usernameText;
	private Button addPolicyButton;
	private Button loseEfficacyButton;
	
	@Override
	protected int getLayoutId() {
		
		// Layout with the title bar, search bar, pull-down list and empty-list logo.
		return R.layout.ebz_policy_list_4ued;
	}
	
	@Override
	protected void initViews() {

		// Registered here and unregistered in onDestroyView. A matching broadcast triggers a
		// server reload.
		receiver = new RefreshReceiver();
	    receiver.register(getActivity());

		// A non-null "nologin" makes initMenu load with flag 3 (always from the server) instead of
		// flag 1 (cache first).
		noLoginFlag = activity.getIntent().getStringExtra("nologin");
		method = activity.getIntent().getStringExtra("method");
		
		// Created before any load, so the adapter's getCount works even if a row is drawn before
		// data arrives.
		displayedPolicies= new ArrayList<PolicyProduct>();
		validPolicies= new ArrayList<PolicyProduct>();
		allPolicies= new ArrayList<PolicyProduct>();
		
		installButton=(Button) findView(R.id.policy_list_but_install);
		logoLayout=(LinearLayout) findView(R.id.logo);
		usernameText=(TextView) findView(R.id.policytitle_username);
		addPolicyButton=(Button) findView(R.id.policytitle_butadd);
		
		// The list starts in valid-only mode; the toggle button in the footer switches it.
		showingValidOnly=true;
        searchLayout=(LinearLayout) findView(R.id.layout_search);
        searchEdit=(EditText) findView(R.id.edit_search_policy);
        searchResultLayout=(LinearLayout) findView(R.id.layout_search_list);
        searchListView=(ListView) findView(R.id.listview_search);
        clearWordButton=(Button) findView(R.id.btn_clearword);
        clearText=(TextView) findView(R.id.tv_clear);
        borrowTrialView=(TextView) findView(R.id.policyBorrowTrial);
		
		// Loads the stored history into the cache. When it is null or empty, one new list is
		// shared by the cache and this field, so later edits reach both.
		PolicyCache.setSearchHistory(EmailPrefs.loadSearchHistory(activity));
		if(PolicyCache.getSearchHistory()!=null&&PolicyCache.getSearchHistory().size()>0){
			searchHistory=PolicyCache.getSearchHistory();
		}else{
		    searchHistory = new ArrayList<String>();
		    PolicyCache.setSearchHistory(searchHistory);
		}
		// Header of the search-history list, holding the three role filters "policyholder and
		// insured", "policyholder only" and "insured only".
		final View hv=View.inflate(activity,R.layout.ebz_pocliyactivity_searchview, null);
	    insuredManText=(TextView) hv.findViewById(R.id.theInsuredMan);
	    justInsureManText=(TextView) hv.findViewById(R.id.justInsureMan);
	    justInsuredManText=(TextView) hv.findViewById(R.id.justInsuredMan);
	    searchListView.addHeaderView(hv);
	    
	    // The labels written into the search box when a role filter is picked, in the same order
	    // as the three header views.
	    final ArrayList<String> headText=new ArrayList<String>();
	    headText.add("我是投、被保人");
	    headText.add("我只是投保人");
	    headText.add("我只是被保人");
	    // Category "3" is taken here as both policyholder and insured. Calling setText first fires
	    // the TextWatcher, which runs a text search for the label. The loop below then replaces
	    // that result with the category filter, so this order must stay. The filter runs over
	    // allPolicies, so it ignores the valid-only toggle.
	    insuredManText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bothPolicy.clear();
				searchEdit.setText(""+headText.get(0));
				searchResultLayout.setVisibility(View.GONE);
				for(int i=0;i<allPolicies.size();i++){
					if(allPolicies.get(i).getCategory().equals("3")){
						bothPolicy.add(allPolicies.get(i));
					}
				}
				displayedPolicies=bothPolicy;
				PolicyCache.setCurrentPolicies(displayedPolicies);
				listAdapter.notifyDataSetChanged();
			}
		});
	    // Same flow for category "1", the policyholder only.
	    justInsureManText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payerPolicy.clear();
				searchEdit.setText(""+headText.get(1));
				searchResultLayout.setVisibility(View.GONE);
				for(int i=0;i<allPolicies.size();i++){
					if(allPolicies.get(i).getCategory().equals("1")){
						payerPolicy.add(allPolicies.get(i));
					}
				}
				displayedPolicies=payerPolicy;
				PolicyCache.setCurrentPolicies(displayedPolicies);
				listAdapter.notifyDataSetChanged();
			}
		});
	    // Same flow for category "2", the insured only.
	    justInsuredManText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				insuredOnlyPolicies.clear();
				searchEdit.setText(""+headText.get(2));
				searchResultLayout.setVisibility(View.GONE);
				for(int i=0;i<allPolicies.size();i++){
					if(allPolicies.get(i).getCategory().equals("2")){
						insuredOnlyPolicies.add(allPolicies.get(i));
					}
				}
				displayedPolicies=insuredOnlyPolicies;
				PolicyCache.setCurrentPolicies(displayedPolicies);
				listAdapter.notifyDataSetChanged();
			}
	    });
	    
		// The adapter gets the box and the result panel, so picking a history entry can fill the
		// box and close the panel.
		searchAdapter= new SearchHistoryAdapter(searchHistory, activity, searchEdit,searchResultLayout);
		searchListView.setAdapter(searchAdapter);

		pullDownView=(PullDownView) findView(R.id.pull_down_view1);
		
		pullDownView.setOnPullDownListener(this);
		
		// The list belongs to the pull-down wrapper, so rows, footers and the adapter all go on
		// it.
		listView=pullDownView.getListView();
		
        listView.setDivider(null);
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(0);
        listView.setSelector(R.color.translucent);
		
		warmTipsView=LayoutInflater.from(activity).inflate(R.layout.ebz_ensurancelist_warm_tips, null);
		footerView=LayoutInflater.from(activity).inflate(R.layout.ebz_ensurancelist_warm_tips_2, null);
		loseEfficacyButton=(Button)warmTipsView.findViewById(R.id.btn_lose_efficacy);
		
		// Normal mode gets the tips footer that holds the valid/all toggle button. Business mode
		// gets footerView instead, which updateEmptyState removes once any policy is loaded.
		if(method==null){
			
			// 添加提醒底部到视图
			listView.addFooterView(warmTipsView);
		}else{
			
			logoLayout.setVisibility(View.GONE);
			
			listView.addFooterView(footerView);
		}
		
		
        pullDownView.setShowHeader(true);

        pullDownView.setShowFooter(true);
        
        // The title-bar back button scrolls the list back to the top.
        findView(R.id.top_btn_back).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

                        listView.setSelection(0);
					}
				});
        
        // Placeholder header text; refreshHeader replaces it through updateCountText after the
        // first load.
        usernameText.setText("尊敬的用户,您已登录,请刷新更换绑定设备");
	}
	
	/**
	 * 接收刷新广播后重新加载保单
	 * */
	
	private RefreshReceiver receiver;
	
	/**
	 * Any broadcast from this app with this action reloads with flag 0.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		/**
		 * Registers through IntentHelper for this one action string, as written.
		 */
		public void register(Context cxt) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.eldevan.ebz.fragment.MyPloicyFragment");
			IntentHelper.registerAppReceiver(cxt, this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Flag 0 falls through to the final branch of loadPolicies, so it always queries the
			// server.
			loadPolicies(0);
		}
	}
	
	@Override
	protected void onLayoutReady() {
		
		Logger.debug("ebz", "initData");
		
		// 切换显示有效保单或全部保单
		
		loseEfficacyButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The button's own label holds the mode. The shown list is copied into the cache,
				// so later edits to the cache's list do not change allPolicies or validPolicies.
				if ("点击显示全部保单".equals(loseEfficacyButton.getText().toString())) {
					
					showingValidOnly=false;
					
					displayedPolicies=allPolicies;
					PolicyCache.setCurrentPolicies(new ArrayList<PolicyProduct>(displayedPolicies));
					
					listAdapter.notifyDataSetChanged();
					
					loseEfficacyButton.setText("点击显示有效保单");
				} else if ("点击显示有效保单".equals(loseEfficacyButton.getText().toString())) {
					
					showingValidOnly=true;
					
					displayedPolicies=validPolicies;
					PolicyCache.setCurrentPolicies(new ArrayList<PolicyProduct>(displayedPolicies));
					
					listAdapter.notifyDataSetChanged();
					
					loseEfficacyButton.setText("点击显示全部保单");
				}
			}
		});
		
	    // Tapping the search box opens or closes the history panel.
	    searchEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(searchResultLayout.getVisibility()==View.GONE){
					searchResultLayout.setVisibility(View.VISIBLE);
				}else{
				    searchResultLayout.setVisibility(View.GONE);
				}
			}
		});
	    searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                boolean handld = false;   
                // Fires on the IME send action or on any key event with Enter. Non-empty text that
                // is not already in the history is added and shown at once; onDestroy writes it to
                // storage. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND 
        		     || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
            		if(searchHistory!=null&&(!"".equals(searchEdit.getText().toString()))){
            			if(!searchHistory.contains(searchEdit.getText().toString())){
                            searchHistory.add(searchEdit.getText().toString());
            			    searchAdapter.notifyDataSetChanged();
            			}
            		}
                    searchResultLayout.setVisibility(View.GONE);
                    
					// Searches PolicyCache's source policies, not allPolicies, and the result list
					// itself becomes the cache's current list.
					displayedPolicies = searchPolicies(searchEdit.getText().toString(), PolicyCache.getSourcePolicies());
					PolicyCache.setCurrentPolicies(displayedPolicies);
				    listAdapter.notifyDataSetChanged();
                    handld = true;   
                }
                return handld;
            }
		});
	    searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every edit, including the setText calls from the role filters and the
				// clear action. Empty text matches every source policy.
				displayedPolicies = searchPolicies(searchEdit.getText().toString(), PolicyCache.getSourcePolicies());
				PolicyCache.setCurrentPolicies(displayedPolicies);
				listAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {				
			}
		});
	    searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Keeps the history panel open while the box has focus or text, and closes it only
				// when the box is empty and unfocused.
				if("".equals(searchEdit.getText().toString())&&(!searchEdit.hasFocus())){
					searchResultLayout.setVisibility(View.GONE);
				}else{
				    searchResultLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	    clearWordButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared in place, so the adapter and PolicyCache see it empty too,
				// and the empty list is then saved.
				searchHistory.clear();
				searchAdapter.notifyDataSetChanged();
				searchResultLayout.setVisibility(View.GONE);
				EmailPrefs.saveSearchHistory(activity, searchHistory, false);
			}
		});
	    clearText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the box first fires the TextWatcher, which brings back the full source
				// list, and then the history is cleared as above.
				searchEdit.setText("");
				searchHistory.clear();
				searchAdapter.notifyDataSetChanged();
				searchResultLayout.setVisibility(View.GONE);
				EmailPrefs.saveSearchHistory(activity, searchHistory, false);
			}
		});
	    borrowTrialView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				     UserInfo userInfo = AppSession.getUserInfo();
					 if (userInfo != null) {
						// The borrow trial needs a user level of at least 4. A lower level, or no
						// signed-in user, gets the permission-upgrade dialog.
						if (userInfo.getCount() < 4) {
							DialogHelper.showPermissionUpgradeDialog(activity);
						} else{
							Intent intent = new Intent(activity, PolicyBorrowTrialActivity.class);
							startActivity(intent);
						}
					 }else{
						 DialogHelper.showPermissionUpgradeDialog(activity);
					 }
			}
		});
		// The adapter must exist before initMenu, because loadPolicies(1) can call refreshList at
		// once when the cache already holds policies.
		initAdapter();
		// 初始下拉刷新
		initPullDown();
		// 初始消息处理器
		initHandler();
		// Emptied before initMenu starts the load, which fills it (its task, or refreshList)
		PolicyCache.setInsuredList(new ArrayList<InsuredPerson>());
		// 初始保单气泡菜单
		initMenu();
	}
	
	/**
	 * 初始保单气泡菜单
	 * */
	private void initMenu() {
		
		// Tab
		List<MenuItemHolder> tabItems = new ArrayList<MenuItemHolder>();
		// The popup has a single tab at position 0 and an empty grid, so its only control is the
		// dismiss button wired in MenuItemHolder.
		MenuItemHolder holder;
		holder = new MenuItemHolder();
		holder.setPosition(0);
		tabItems.add(holder);
		
		tabAdapter = new ActionPopup.ListItemAdapter(activity, R.layout.ebz_policy_menu_tab, tabItems);
		
		// Items
		final List<PopupItem> menuItems = new ArrayList<PopupItem>();
		
		menuItemAdapter = new ActionPopup.GridItemAdapter(activity, R.layout.ebz_policy_menu_item, menuItems);
		
		menuPopup = new ActionPopup(activity , 1, 
				getResources().getDrawable(R.drawable.pub_list_meunbg1), R.style.PopMenuAnimation);
		
		menuPopup.update();
		
		menuPopup.setTopItems(tabAdapter, null);
		
		menuPopup.setItems(menuItemAdapter, null, 3);
		// Starts the first load: flag 3 always queries the server, while flag 1 first tries the
		// cached list for the current mode.
		if(noLoginFlag!=null){
			loadPolicies(3);
			
		}else{
		loadPolicies(1);
		}
	}
	
	/**
	 * 根据保单数量切换列表与空视图
	 * */
	private void updateEmptyState() {
		
		// Uses allPolicies, so a valid-only view with no valid policies still shows the list and
		// search bar, not the logo.
		if(allPolicies.size()>0){
			
			pullDownView.setVisibility(View.VISIBLE);
			
			logoLayout.setVisibility(View.GONE);
			
			searchLayout.setVisibility(View.VISIBLE);
			
			// In business mode the placeholder footer is dropped once policies exist.
			if(method!=null)
			listView.removeFooterView(footerView);
		}else{
		
			// 列表缓存背景色设为透明
			listView.setCacheColorHint(0);
			
			// The empty logo is only for normal mode; business modes hide it even when empty.
			if(method==null){
				logoLayout.setVisibility(View.VISIBLE);
			}else{
				
				logoLayout.setVisibility(View.GONE);
			}
				
			searchLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replays the action recorded in actionCode and selectedIndex once a binding finishes, and
	 * runs when a screen returns result code 2. The loan and repayment modes are checked first;
	 * the actionCode branches run only when the mode is neither "L" nor "R".
	 */
	private void openSelectedPolicy() {
		
		if (method!=null && ("L".equals(method) || "R".equals(method))) {

			PolicyProduct policy=displayedPolicies.get(selectedIndex);
			
			String sCategory = policy.getCategory();
			String sKind = policy.getKind();
			String sLevel = policy.getLevel();
			String sPolNo = policy.getType();
			String sBranch = policy.getChannel();
			String sPolCode = policy.getRegion();
			
			UserInfo userInfo = AppSession.getUserInfo();
			
			if ("L".equals(method)) {
				
				// A loan needs category "3", a user level of at least 4, and a policy of kind "L"
				// at level TYPE_K. Each failing check shows its own notice or the upgrade dialog.
				if ("3".equals(sCategory)){

					 if (userInfo.getCount() >= 4) {
						if (("L".equals(sKind) && sLevel.equals(PolicyProduct.TYPE_K)) ) {

							PolicyJiekuanTask task = new PolicyJiekuanTask(activity, 
										new PolicyJiekuanTask.JiekuanListener() {
								
								@Override
								public void result(ResponseResult data) {
									
									if (data == null) {
										Toaster.showTip(activity, 
												R.string.pub_network_error,Toaster.TipType.WRONG);
										// A null response shows the network error and closes the
										// hosting activity.
										activity.finish();
									}else {
										
										if (data.isSuccess()) {
											
											// A server success is not enough: checkLoanAvailable
											// can still stop the loan screen from opening.
											if(!PolicyChargeChecker.checkLoanAvailable(activity))return;
											Intent intent = new Intent(activity, PolicyJieKuanActivity.class);
											intent.putExtra("index", selectedIndex);
											intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString());
											startActivity(intent);
											AnimationUtil.overridePushTransition(activity);
											
										}else{
											
											DialogHelper.showSingleButtonDialog(activity,data.getMessage(), 
													new OnClickListener() {
												@Override
													public void onClick(View arg0) {
													}
											});
										}
									}
								}
							});
							// Sends the policy number, and the list position as text.
							task.execute(new String[] { sPolNo, ""+selectedIndex});
						} else {
							
							showNotice("您选定的保单无法申请借款，如有疑问请致电95519。");
						}
					}else {
						
						 DialogHelper.showPermissionUpgradeDialog(activity);
					}
				} else {

				  showNotice("投保人与被保险人不是同一人，无法自助办理保单借款业务。"
					+ "仍有疑问，请咨询95519。");
					}
			}else if (method.equals("R")) {
				
				// Category "2" is refused. Categories "1" and "3" need a level of at least 3 and
				// kind "L" at level TYPE_K. Any other category gets the upgrade dialog.
				if ("2".equals(sCategory)) {
					
					showNotice("您选定的保单无法申请保单还款，如有疑问请致电95519。");
				} else if ("1".equals(sCategory) || "3".equals(sCategory)) {

					if (userInfo != null && userInfo.getCount() >= 3) {
						
						if (("L".equals(sKind) && PolicyProduct.TYPE_K.equals(sLevel))) {

							PolicyChargeTask task = new PolicyChargeTask(activity, 
									new PolicyChargeTask.HuankuanListener() {
								
								@Override
								public void result(ResponseResult data) {
									if (data == null) {
										Toaster.showTip(activity, 
												R.string.pub_network_error, Toaster.TipType.WRONG);
										activity.finish();
									} 
									else {
										
										if(data.isSuccess()){
											
											// The repayment screen opens only if
											// checkAllowedByType accepts the policy kind.
											if(PolicyChargeChecker.checkAllowedByType(activity,sKind)){
												
												Intent intent = new Intent(activity, PolicyChargeSortActivity.class);
												intent.putExtra("index", selectedIndex);
												//--------------------------------------------
												intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
												startActivity(intent);
												AnimationUtil.overridePushTransition(activity);
											}
											
										}
										else {
											DialogHelper.showSingleButtonDialog(activity, data.getMessage(), 
													new OnClickListener() {
												@Override
													public void onClick(View arg0) {
												}
											});
										}
									}
								}
							});
							// Sends the policy number and the channel value.
							task.execute(new String[] { sPolNo, sBranch });
						} else {

							showNotice("您选定的保单无法申请保单还款，如有疑问请致电95519。");
						}
						} else {
							DialogHelper.showPermissionUpgradeDialog(activity);
						}
					} else {
						DialogHelper.showPermissionUpgradeDialog(activity);
					}
				}
		}else if (actionCode.equals("X")){
			
				// The detail screen opens first and its data is fetched afterwards. detailLoaded
				// is cleared before the task, then set on success, and a present
				// PolicyDetailMessageActivity.handler also gets message 0.
				Intent intent = new Intent(activity, PolicyDetailMessageActivity.class);
				// index是操作项在列表中的位置
				intent.putExtra("policyIndex", selectedIndex);
				// policyBusType是业务类型
				intent.putExtra("policyBusType", policyBusType);
				startActivity(intent);
				
				PolicyCache.detailLoaded=false;
				PolicyDetailTask aaDetailTask = new PolicyDetailTask(
						new PolicyDetailTask.DetailCallback() {
							@Override
							public void result(ResponseResult data) {
								if(data==null){
									Toaster.showTip(activity, 
											R.string.pub_network_error,Toaster.TipType.WRONG);
								}else{
									if(data.isSuccess()){
										PolicyCache.detailLoaded=true;
										if(PolicyDetailMessageActivity.handler!=null)
										PolicyDetailMessageActivity.handler.sendEmptyMessage(0);
									}else{
										Toaster.showTip(activity, data.getMessage(),Toaster.TipType.WRONG);
									}
								}
								
							}
						});
				aaDetailTask.execute(new String[]{displayedPolicies.get(selectedIndex).getType(),displayedPolicies.get(selectedIndex).getChannel()});
			} else if (actionCode.equals("Y")) {
				Intent intent = new Intent(activity,PolicyChargeAboutActivity.class);
				intent.putExtra("index", selectedIndex);
				startActivity(intent);
				AnimationUtil.overrideFadeTransition(activity);
			} else if (actionCode.equals("Z")) {
				Intent intent = new Intent(activity,PolicyChangeActivity.class);
				intent.putExtra("policyBusType", getPolicyKindLabel(selectedIndex));
				intent.putExtra("index", selectedIndex);
				startActivity(intent);
				AnimationUtil.overrideFadeTransition(activity);
			} else if (actionCode.equals("XU")) {
				
			// Re-reads the shown list from PolicyCache before indexing it; a null list shows the
			// network error instead.
			displayedPolicies = PolicyCache.getCurrentPolicies();
			
			if (displayedPolicies == null) {
				Toaster.showTip(activity, R.string.pub_network_error, Toaster.TipType.WRONG);
			}else{
				
				UserInfo userInfo = AppSession.getUserInfo();
				
				PolicyProduct policy = displayedPolicies.get(selectedIndex);

				String sCategory = policy.getCategory();
				
				String sKind = policy.getKind();
				
				String sLevel = policy.getLevel();
				
				String sPolNo = policy.getType();

				String sBranch = policy.getChannel();
				
				// Renewal here needs category "1" or "3", a level of at least 2, and kind "L" or
				// "S" at level TYPE_K.
				if ("1".equals(sCategory) || "3".equals(sCategory)) {
					if (userInfo != null && userInfo.getCount() >= 2) {
						if (("L".equals(sKind) || "S".equals(sKind))
								&& PolicyProduct.TYPE_K.equals(sLevel)) {
							Intent intent = new Intent(activity, PolicyChargeStepOneActivity.class);
							intent.putExtra("PolNo", sPolNo);
							intent.putExtra("BranchNo", sBranch);
							startActivity(intent);
							AnimationUtil.overridePushTransition(activity);
						} else {
							showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
						}
					} else {
						DialogHelper.showPermissionUpgradeDialog(activity);
					}
				} else {

					showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
			   }
			         }
					} 				
	}
	
	/**
	 * 刷新保单列表
	 * */
	private void refreshList() {
		
		// Clears whatever list displayedPolicies points at right now, which may be validPolicies,
		// allPolicies, a filter buffer or a search result.
		displayedPolicies.clear();
		
		// The cache holds separate lists for loan mode, repayment mode and all other modes. The
		// chosen list becomes the current list and is copied into the shown list.
		if (method!=null && method.equals("L")) {
			PolicyCache.setCurrentPolicies(PolicyCache.getLoanPolicies());
			displayedPolicies.addAll(PolicyCache.getCurrentPolicies());
		}else if (method!=null && method.equals("R")) {
			PolicyCache.setCurrentPolicies(PolicyCache.getRepayPolicies());
			displayedPolicies.addAll(PolicyCache.getCurrentPolicies());
		}else{
			PolicyCache.setCurrentPolicies(PolicyCache.getPolicies());
			displayedPolicies.addAll(PolicyCache.getCurrentPolicies());
		}
		
		//构造有效保单列表
		filterValidPolicies(displayedPolicies);
		
		// A fresh list, so the old allPolicies, which a filter or the toggle may still reference,
		// is left unchanged.
		allPolicies=new ArrayList<PolicyProduct>();
		
		allPolicies.addAll(displayedPolicies);
		
		// The insured persons of these policies, each once, as the load's answer gives them
		List<InsuredPerson> insured = new ArrayList<InsuredPerson>();
		// Deduplicates by ID number: the first person seen for each ID is kept. For example, two
		// policies that both insure ID "A" add one entry, taken from the earlier policy.
		List<String> idNos = new ArrayList<String>();
		for (PolicyProduct policy : allPolicies) {
			for (InsuredPerson person : policy.getItems()) {
				if (!idNos.contains(person.getIdNo())) {
					idNos.add(person.getIdNo());
					insured.add(person);
				}
			}
		}
		PolicyCache.setInsuredList(insured);
		
		// Applies the valid/all toggle to the rebuilt lists, then publishes a copy to the cache.
		if (showingValidOnly) {
			displayedPolicies=validPolicies;
		} else {
			displayedPolicies=allPolicies;
		}
		PolicyCache.setCurrentPolicies(new ArrayList<PolicyProduct>(displayedPolicies));
		
		// Re-attaching the adapter makes the list rebuild its rows from the new shown list.
		listView.setAdapter(listAdapter);
		
		listAdapter.notifyDataSetChanged();
		
		updateEmptyState();
		
		refreshHeader();
		
		pullDownView.setShowHeader(true);

		pullDownView.setShowFooter(true);
		
		// Runs the wallet-mobile check after every rebuild from the cache.
		checkPurseStatus();
	}
	
	/**
	 * 检查国寿钱包账户手机号与保单留存手机号是否一致
	 * */
	private void checkPurseStatus() {
		
		// The check only runs in normal mode (method null), and only when PolicyChecker reports an
		// active policy.
		boolean isLogin = method==null?true:false;
		
		if(isLogin&&PolicyChecker.hasActivePolicy()){
			
			new PurseFirstLoginTask(activity, new PurseFirstLoginTask.FirstLoginCallback() {
				
				@Override
				public void result(ResponseResult result) {
					
					if(result==null){
						
						Toaster.showTip(activity, R.string.pub_network_error,Toaster.TipType.WRONG);
						
					}else if(result.isSuccess()){
						
						Map data=result.getDataMap();
						
						if(data!=null&&data.size()>0){
							
							// Wallet status "0" moves on to the account query; any other value
							// ends the chain without a message.
							if(((String)data.get("purseStatue")).equals("0")){
								
								checkMobileBinding();
							}
						}
						
					}else{
						
						Toaster.showTip(activity, result.getMessage(),Toaster.TipType.WRONG);
					}
				}
			}).execute();
		}
	}
	
	/**
	 * Second step of the wallet check: when an account exists ("isExist" is "1"), its mobile goes
	 * into Constants.mobileNo. If that number does not match the policy mobile, the chain
	 * continues to verifyPolicyMobile.
	 */
	private void checkMobileBinding() {
		
		new PurseQueryTask(activity, new PurseQueryTask.PurseQueryListener() {
			
			@Override
			public void result(ResponseResult result) {
				
				if(result==null){
					
					Toaster.showTip(activity, R.string.pub_network_error,Toaster.TipType.WRONG);
					
				}else if(result.isSuccess()){
					
					Map data=result.getDataMap();
					
					if(data!=null&&data.size()>0){
						
						if(((String)data.get("isExist")).equals("1")){
							
							Constants.mobileNo=(String)data.get("mobile_no");
							
							if(!PolicyChecker.matchesPolicyMobile(Constants.mobileNo)){
								
								verifyPolicyMobile();
							}
						}
					}
					
				}else{
					
					Toaster.showTip(activity, result.getMessage(),Toaster.TipType.WRONG);
				}
			}
		}).execute();
	}
	
	/**
	 * Third step: a successful status update is followed by the mismatch dialog. A null answer or
	 * a failure shows a toast and stops the chain.
	 */
	private void verifyPolicyMobile() {
		new PurseStatusUpdateTask(activity, new PurseStatusUpdateTask.PurseStatusListener() {
			
			@Override
			public void result(ResponseResult result) {
				
				if(result==null){
					
					Toaster.showTip(activity, R.string.pub_network_error,Toaster.TipType.WRONG);
					
				}else if(result.isSuccess()){
					
					 showMobileMismatchDialog();
					
				}else{
					
					Toaster.showTip(activity, result.getMessage(),Toaster.TipType.WRONG);
				}
			}
		}).execute();
	}

	/**
	 * Shows the wallet mobile masked. "Update now" needs a user level of at least 4, otherwise it
	 * shows the upgrade dialog, and with no signed-in user it does nothing. "Skip" only closes the
	 * dialog.
	 */
	private void showMobileMismatchDialog() {
		
		String text="您的保单留存手机号码与国寿钱包账户手机号码("+MaskUtil.maskPhone(Constants.mobileNo)+")不一致，请及时更新您保单留存的手机号码";
		
		DialogHelper.showCustomConfirmDialog(activity, text, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//启动保单手机号修改流程
				UserInfo userInfo = AppSession.getUserInfo();
			    if (userInfo != null) {
				if (userInfo.getCount() < 4) {
					DialogHelper.showPermissionUpgradeDialog(activity);
				}else{
					Intent intent = new Intent(activity, PolicyMtnHldCustInfoStepOneActivity.class);
					intent.putExtra("flag", Constants.FLAG_YIZHANGTONG);
					startActivity(intent);
				}
			 }
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}, "立即更新", "跳过");
	}

	
	/**
	 * 刷新头部视图
	 * */
	private void refreshHeader() {
		
		// Refreshes the greeting and count first. The state lookup below needs
		// AppSession.getUserInfo() to be non-null.
		updateCountText(usernameText);
		
		String state=AppSession.getUserInfo().getState();
		
		// State "Y" hides the add button. No branch here shows it again.
		if("Y".equals(state)){
			
			addPolicyButton.setVisibility(View.GONE);
		}
		
		// State "Y" shows search and the toggle. State "N" hides them unless the cache holds
		// policies. Any other state leaves their visibility as it was.
		if("Y".equals(state)){
			
			searchLayout.setVisibility(View.VISIBLE);
			
			loseEfficacyButton.setVisibility(View.VISIBLE);
		}else if("N".equals(state)){
			
			searchLayout.setVisibility(View.GONE);
			
			loseEfficacyButton.setVisibility(View.GONE);
			
			if(PolicyCache.getPolicies()!=null&&PolicyCache.getPolicies().size()>0){
				
				searchLayout.setVisibility(View.VISIBLE);
				
				loseEfficacyButton.setVisibility(View.VISIBLE);
			}
		}
		
		// Set button listeners
		addPolicyButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// The state is read again at click time, so a change made after this
						// refresh still picks the right flow.
						String state=AppSession.getUserInfo().getState();

						if("Y".equals(state)){

							Intent intent = new Intent(activity, PolicyOperationActivity.class);
							startActivity(intent);
							AnimationUtil.overridePushTransition(activity);
						}else{

							// Users who are not in state "Y" choose between identity
							// authentication and binding a short-term policy directly.
							DialogHelper.showCustomConfirmDialog(activity, 
									"若您持有我公司长期险保单，请先进行身份认证，若您仅持有我公司短险保单，请直接绑定保单。", 
									new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(activity, IdentityAuthenticationChoiceActivity.class);
											startActivity(intent);
										}
									}, 
									new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(activity,PolicyAddActivity.class);
											startActivity(intent);
										}
									},
									"身份认证","绑定短险");
						}
					}
				});
	 }
	
	/**
	 * 初始适配器
	 * */
	private void initAdapter() {

		listAdapter = new PolicyListAdapter();
		// Attached to the pull-down's inner list. refreshList and handleListResponse attach it
		// again after each load.
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Reads displayedPolicies at each call, so every place that assigns a new list to that field
	 * must then call notifyDataSetChanged.
	 */
	public class PolicyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayedPolicies.size();
		}

		@Override
		public Object getItem(int position) {
			return displayedPolicies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PolicyItemHolder holder;
			// View-holder pattern: the child views are looked up once per inflated row, and
			// recycled rows reuse the holder from the tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.ebz_policy_list_item_new, null);
				holder = new PolicyItemHolder();
				holder.titleText=(TextView) convertView.findViewById(R.id.policy_title);
				holder.numberText=(TextView) convertView.findViewById(R.id.policy_no);
				holder.timeText=(TextView) convertView.findViewById(R.id.policy_time);
				holder.mobileText=(TextView) convertView.findViewById(R.id.policy_mobile);
				holder.stateImage=(ImageView) convertView.findViewById(R.id.state_img);
				holder.stateText=(TextView) convertView.findViewById(R.id.state_text);
				holder.stateLine=convertView.findViewById(R.id.state_line);
				holder.payButton=(TextView) convertView.findViewById(R.id.btn_pay);
				holder.deleteButton=(TextView) convertView.findViewById(R.id.btn_delete);
				holder.amendButton=(TextView) convertView.findViewById(R.id.btn_amend);
				holder.payRenewButton=(TextView) convertView.findViewById(R.id.btn_pay_xuqijiaofei);
				holder.changeChargeLayout=(LinearLayout) convertView.findViewById(R.id.layout_ChangeAndCharge);
				convertView.setTag(holder);
			} else {
				holder = (PolicyItemHolder)convertView.getTag();
			}
			final PolicyProduct policy = displayedPolicies.get(position);
			final boolean polEnabled = policy.isEnabled();
			// Business modes hide the change and charge actions. method does not change while the
			// fragment lives, so recycled rows never need them shown again.
			if(method!=null){
				holder.changeChargeLayout.setVisibility(View.GONE);
			}
			holder.titleText.setText(policy.getName() + "   ");
			holder.numberText.setText(policy.getType());
			holder.timeText.setText(policy.getCode());
			// Displays the role-dependent mobile number, masked.
			holder.mobileText.setText(MaskUtil.maskPhone(PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy)));
			String sLevel = policy.getLevel();
			// The level code sets the status: TYPE_K is valid, TYPE_T is terminated, "O" is
			// permanently lapsed and "L" is lapsed. Below, TYPE_K gets a green bar and the other
			// three get orange.
			if(PolicyProduct.TYPE_K.equals(sLevel))
				holder.stateText.setText("有效");
			else if(PolicyProduct.TYPE_T.equals(sLevel))
				holder.stateText.setText("终止");
			else if("O".equals(sLevel))
				holder.stateText.setText("永久失效");
			else if("L".equals(sLevel))
				holder.stateText.setText("失效");
			
			if(PolicyProduct.TYPE_K.equals(sLevel))
				holder.stateLine.setBackgroundColor(Color.parseColor("#10B487"));
			else if(PolicyProduct.TYPE_T.equals(sLevel))
				holder.stateLine.setBackgroundColor(Color.parseColor("#FF8000"));
			else if("O".equals(sLevel))
				holder.stateLine.setBackgroundColor(Color.parseColor("#FF8000"));
			else if("L".equals(sLevel))
				holder.stateLine.setBackgroundColor(Color.parseColor("#FF8000"));
			holder.payRenewButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records the action so that a binding can replay it through
						// openSelectedPolicy.
						actionCode = "XU";
						selectedIndex = position;
						policyBusType ="";
						// A bound policy goes straight to the renewal checks. An unbound one
						// starts binding, and the renewal is replayed afterwards.
						if(polEnabled){
							displayedPolicies = PolicyCache.getCurrentPolicies();

							if (displayedPolicies == null) {
								Toaster.showTip(activity, R.string.pub_network_error, Toaster.TipType.WRONG);
							}else{
								UserInfo userInfo = AppSession.getUserInfo();
								PolicyProduct policy = displayedPolicies.get(position);
								String sCategory = policy.getCategory();
								String sKind = policy.getKind();
								String sLevel = policy.getLevel();
								String sPolNo = policy.getType();
								String sBranch = policy.getChannel();
								// Here only category "2" is refused. Every other category moves on
								// to the level check (at least 2) and the kind and level check.
								if("2".equals(sCategory)){

									showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
								}else {
										if (userInfo != null && userInfo.getCount() >= 2) {
											if (("L".equals(sKind) || "S".equals(sKind))&& PolicyProduct.TYPE_K.equals(sLevel)) {

												Intent intent = new Intent(activity, PolicyChargeStepOneActivity.class);
												intent.putExtra("PolNo", sPolNo);
												intent.putExtra("BranchNo", sBranch);
												startActivity(intent);
												AnimationUtil.overridePushTransition(activity);
											} else {

												showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
											}
											} else {
												DialogHelper.showPermissionUpgradeDialog(activity);
											}
									}
								}
						}else{
							String mobile=PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy);
							bindPolicyIfAllowed(policy,mobile);
						}
					}
				});
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Unbinding always asks for confirmation first.
					DialogHelper.showConfirmDialog(activity,"确定解除绑定保单?", new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Kind "L" policies are unbound through the verification screen, and
							// its result comes back in onActivityResult. The "polCode" extra
							// carries getRegion() and the "branchNo" extra carries getChannel().
							if("L".equals(displayedPolicies.get(position).getKind())){
								
								Intent intent = new Intent(activity, TestCodeRemoveActivity.class);
								
								String polNo = displayedPolicies.get(position).getType();
								
								String branchNo = displayedPolicies.get(position).getRegion();
								
								String sPolCode = displayedPolicies.get(position).getChannel();
								
								intent.putExtra("polNo", polNo);
								
								intent.putExtra("polCode", branchNo);
								
								intent.putExtra("branchNo", sPolCode);
								
								intent.putExtra("mobile", PolicyTextUtil.getPolicyMobile(
										displayedPolicies.get(position).getCategory(), displayedPolicies.get(position)));
								
								startActivityForResult(intent, 0);
								
							}else{
							
							// Other kinds are unbound directly. On success the number returned by
							// the server is removed from the shown list without reloading.
							RemovePolicyTask task = new RemovePolicyTask(activity, 
									new RemovePolicyTask.RemovePolicyCallback() {
								
								@Override
								public void result(ResponseResult data) {
									
									if (data.isSuccess()) {
										
										String polNo = (String)data.getValue("polNo");
										
										removePolicyByNo(polNo);
										
										Toaster.showTip(activity, "解除绑定保单成功", Toaster.TipType.RIGHT);
									}else {
										
										Toaster.showTip(activity, data.getMessage(), Toaster.TipType.WRONG);
									}
								}
							});
							
							PolicyProduct policy = displayedPolicies.get(position);
							
							// Five arguments: policy number, two empty strings, channel, region.
							task.execute(new String[] {policy.getType(),"",
									"",policy.getChannel(),policy.getRegion()});
							}
						}
					},new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}
			});
			// Remark "Y" enables self-service for the row. Otherwise the row click, pay and amend
			// all show the counter notice, while renew and delete keep working.
			currentFlag = displayedPolicies.get(position).getRemark();
			if(!"Y".equals(currentFlag)){
			    convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    		    showNotice(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");
				}
				});
			    holder.payButton.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
	    		    showNotice(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");	    		    
				}
				});
			    holder.amendButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
		    		    showNotice(" 您暂时不能自助查询该保单，如需办理，请携带保单正本及身份证明材料，前往我公司柜面申请相应的权限。");
					}
				});
			}else{
			    holder.payButton.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					
					// Records "Y" so the payment screen can be replayed after a binding.
					actionCode = "Y";
					selectedIndex = position;
					policyBusType="";

					Intent intent = new Intent(activity, PolicyChargeAboutActivity.class);
					intent.putExtra("index", position);

					// An unbound policy starts binding instead of opening the screen.
					if(polEnabled){
						startActivity(intent);
						AnimationUtil.overrideFadeTransition(activity);
					}else{
						
						String mobile=PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy);
						bindPolicyIfAllowed(policy,mobile);
					}
				}
				});
			    holder.amendButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(activity, PolicyChangeActivity.class);
						// The kind label goes to the change screen and is also saved in the field
						// for replay.
						String policyBusType = getPolicyKindLabel(position);
						intent.putExtra("policyBusType",policyBusType);
						intent.putExtra("index", position);
						
						actionCode = "Z";
						selectedIndex = position;
						PolicyListFragment.this.policyBusType =policyBusType;
					
						if(polEnabled){
							startActivity(intent);
							AnimationUtil.overrideFadeTransition(activity);
						}else{
							
							String mobile=PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy);
							bindPolicyIfAllowed(policy,mobile);
						}
					}
				});
			    convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// In normal mode a row click opens the detail screen; in business modes it
					// runs the loan, repayment or renewal checks for that row.
					if(method==null){
						
						String policyBusType = getPolicyKindLabel(position);
						
						Intent intent = new Intent(activity,PolicyDetailMessageActivity.class);
						// index是操作项在列表中的位置
						intent.putExtra("policyIndex", position);
						// policyBusType是业务类型
						intent.putExtra("policyBusType",policyBusType);
						actionCode = "X";
						selectedIndex = position;
						PolicyListFragment.this.policyBusType =policyBusType;
						
						// Opens the detail screen first, then fetches its data (see
						// openSelectedPolicy for how the result reaches it).
						if(polEnabled){
							startActivity(intent);
							PolicyCache.detailLoaded=false;
							PolicyDetailTask aaDetailTask = new PolicyDetailTask(
									new PolicyDetailTask.DetailCallback() {
										@Override
										public void result(ResponseResult data) {
											if(data==null){
												Toaster.showTip(activity, 
														R.string.pub_network_error,Toaster.TipType.WRONG);
											}else{
												if(data.isSuccess()){
													PolicyCache.detailLoaded=true;
													if(PolicyDetailMessageActivity.handler!=null)
													PolicyDetailMessageActivity.handler.sendEmptyMessage(0);
												}else{
													Toaster.showTip(activity, data.getMessage(),Toaster.TipType.WRONG);
												}
											}
											
										}
									});
							aaDetailTask.execute(new String[]{displayedPolicies.get(position).getType(),displayedPolicies.get(position).getChannel()});
						}else{
							String mobile=PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy);
							bindPolicyIfAllowed(policy,mobile);
						}
					}else{
						
						if(!polEnabled){
							selectedIndex = position;
							
							String mobile=PolicyTextUtil.getPolicyMobile(policy.getCategory(),policy);
							bindPolicyIfAllowed(policy,mobile);
						}else {
						    selectedIndex = position;
						
					    String sCategory = policy.getCategory();
					
					    String sKind = policy.getKind();
					
					    String sLevel = policy.getLevel();						
					
					    String sPolNo = policy.getType();
					
					    String sBranch = policy.getChannel();

					    String sPolCode = policy.getRegion();					
					
					    UserInfo userInfo = AppSession.getUserInfo();
					
					   if ("L".equals(method)) {
						
						// In the row click, a loan accepts categories "3" and "1", then needs a
						// level of at least 4 and kind "L" at level TYPE_K.
						if ("3".equals(sCategory) || "1".equals(sCategory)){

							 if (userInfo.getCount() >= 4) {
								if (("L".equals(sKind) && sLevel.equals(PolicyProduct.TYPE_K))) {
								
								PolicyJiekuanTask task = new PolicyJiekuanTask(activity, 
										new PolicyJiekuanTask.JiekuanListener() {
						
								@Override
								public void result(ResponseResult data) {
							
								if (data == null) {
									Toaster.showTip(activity, 
											R.string.pub_network_error,Toaster.TipType.WRONG);
									activity.finish();
								}else {
									
									if (data.isSuccess()) {
										
										if(!PolicyChargeChecker.checkLoanAvailable(activity))return;
										
										Intent intent = new Intent(activity, PolicyJieKuanActivity.class);
										
										intent.putExtra("index", position);
										
										intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString());
										
										startActivity(intent);
										AnimationUtil.overridePushTransition(activity);
							
										
									}else{
										
										DialogHelper.showSingleButtonDialog(activity,data.getMessage(), 
												new OnClickListener() {
											@Override
												public void onClick(View arg0) {
												}
										});
									}
								}
							}
						});
						// Sends the policy number, and the row position as text.
						task.execute(new String[] { sPolNo,""+position});
					}else {
						
						showNotice("您选定的保单无法申请借款，如有疑问请致电95519。");
						}
					}else {
						
						 DialogHelper.showPermissionUpgradeDialog(activity);
					}
				   }else {

				   showNotice("投保人与被保险人不是同一人，无法自助办理保单借款业务。"
					+ "仍有疑问，请咨询95519。");
				   }
				 }else if (method.equals("R")) {
				
					// Category "2" gets an insured-specific notice. Categories "1" and "3" need a
					// level of at least 3 and kind "L" at level TYPE_K.
					if ("2".equals(sCategory)) {
					
					showNotice("被保险人无法自助办理保单还款业务。仍有疑问，请咨询95519。");
					} else if ("1".equals(sCategory) || "3".equals(sCategory)) {

					if (userInfo != null && userInfo.getCount() >=3) {
						
						if (("L".equals(sKind) && PolicyProduct.TYPE_K.equals(sLevel))) {

							PolicyChargeTask task = new PolicyChargeTask(activity, 
									new PolicyChargeTask.HuankuanListener() {
								
								@Override
								public void result(ResponseResult data) {
									if (data == null) {
										Toaster.showTip(activity, 
												R.string.pub_network_error, Toaster.TipType.WRONG);
										activity.finish();
									} 
									else {
										
										if(data.isSuccess()){
											
											if(PolicyChargeChecker.checkAllowedByType(activity,sKind)){
												
												Intent intent = new Intent(activity, PolicyChargeSortActivity.class);
												intent.putExtra("index", position);
												//---------------------------------------------------
												intent.putExtra("POLICYTYPE", PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString());
												startActivity(intent);
												AnimationUtil.overridePushTransition(activity);
												
											}
											
										}
										else {
											DialogHelper.showSingleButtonDialog(activity,data.getMessage(), 
													new OnClickListener() {
												@Override
													public void onClick(View arg0) {
												}
											});
										}
									}
								}
							});
							task.execute(new String[] { sPolNo, sBranch });
						} else {

							showNotice("您选定的保单无法申请保单还款，如有疑问请致电95519。");
						}
						} else {
							DialogHelper.showPermissionUpgradeDialog(activity);
						}
					} else {
						DialogHelper.showPermissionUpgradeDialog(activity);
					}
				   }else if (method.equals("P")) {
					
				    // Renewal mode refuses category "2". Any other category needs a level of at
				    // least 2 and kind "L" or "S" at level TYPE_K.
				    if("2".equals(sCategory)){

					showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
				    } 
				    else {
					
					if (userInfo != null && userInfo.getCount() >= 2) {
						if (("L".equals(sKind) || "S".equals(sKind))
								&& PolicyProduct.TYPE_K.equals(sLevel)) {

							Intent intent = new Intent(activity, PolicyChargeStepOneActivity.class);
							intent.putExtra("PolNo", sPolNo);
							intent.putExtra("BranchNo", sBranch);
							startActivity(intent);
							AnimationUtil.overridePushTransition(activity);
						} else {
							showNotice("您选定的保单无法申请续期交费，如有疑问请致电95519。");
						}
					} else {
						DialogHelper.showPermissionUpgradeDialog(activity);
					}
				    } 
					} 
			       }
			   }
				}
			});
			}
		    return convertView;
		}
		
		/**
		 * Cached child views of one row, kept in the row's tag.
		 */
		class PolicyItemHolder{
			TextView titleText;
			TextView numberText;
			TextView timeText;
			TextView mobileText;
			ImageView stateImage;
			TextView stateText;
			View stateLine;
			TextView payButton;
			TextView deleteButton;
			TextView amendButton;
			TextView payRenewButton;
			LinearLayout changeChargeLayout;
		}
	}
	
	/**
	 * The first flag that parses as true wins, checked in order: expire date, end date, begin
	 * date. Boolean.valueOf is true only for "true" in any case, and null counts as false. For
	 * example, expire "false" and end "TRUE" give the investment-linked kind; no true flag gives
	 * the ordinary kind.
	 */
	private String getPolicyKindLabel(int sIndex) {

		// 初始默认为普通险种
		String policyBusType = PolicyProduct.KIND_ORDINARY;
		if(Boolean.valueOf(displayedPolicies.get(sIndex).getExpireDate())){

			policyBusType = PolicyProduct.KIND_PARTICIPATING;
		}else if(Boolean.valueOf(displayedPolicies.get(sIndex).getEndDate())){

			policyBusType = PolicyProduct.KIND_INVESTMENT_LINKED;
		}else if(Boolean.valueOf(displayedPolicies.get(sIndex).getBeginDate())){

			policyBusType = PolicyProduct.KIND_UNIVERSAL;
		}
		return policyBusType;
	}
	
	/**
	 * 刷新头部视图用户信息
	 * */
	private void updateCountText(TextView user) {
		// 当前登录用户
		UserInfo userInfo = AppSession.getUserInfo();
		// With no signed-in user a generic "no bound policy" text is shown. Otherwise the verified
		// name from fiveElements is preferred, and the account username is the fallback.
		if (userInfo != null) {
			String usernameTextS = "";
			FiveElements fiveElements = userInfo.getFiveElements();
			// 尊敬的XXX，您共有#份保单
			if(fiveElements!=null){
				usernameTextS = fiveElements.getName();
			}
			
			String accountName = userInfo.getUsername();
			
			// The empty-list wording depends on the mode: loan says no loanable policy, repayment
			// says no repayable policy, and other modes say none bound. The count is
			// allPolicies.size(), so lapsed policies are included.
			if(method!=null&&"L".equals(method)){
				
				if (!TextUtils.isEmpty(usernameTextS)&&(allPolicies==null||allPolicies.size()<=0)) {
					
						user.setText("尊敬的"+ usernameTextS + "，您没有可借款的保单");
				} else if(!TextUtils.isEmpty(usernameTextS)&&(allPolicies!=null&&allPolicies.size()>0)){
					
						// For example, name "X" with 3 policies gives "尊敬的X，您共有3份保单".
						user.setText("尊敬的"+ usernameTextS + "，您共有"+allPolicies.size()+"份保单");
				} else if(!TextUtils.isEmpty(accountName)&&(allPolicies==null||allPolicies.size()<=0)){
					
					user.setText("尊敬的"+ accountName + "，您没有可借款的保单");
				}else if(!TextUtils.isEmpty(accountName)&&(allPolicies!=null||allPolicies.size()>0)){
					
					user.setText("尊敬的"+ accountName + "，您共有"+allPolicies.size()+"份保单");
				}
			}else if(method!=null&&"R".equals(method)){
				
				if (!TextUtils.isEmpty(usernameTextS)&&(allPolicies==null||allPolicies.size()<=0)) {
					
						user.setText("尊敬的"+ usernameTextS + "，您没有可还款的保单");
				} else if(!TextUtils.isEmpty(usernameTextS)&&(allPolicies!=null&&allPolicies.size()>0)){
					
						user.setText("尊敬的"+ usernameTextS + "，您共有"+allPolicies.size()+"份保单");
				} else if(!TextUtils.isEmpty(accountName)&&(allPolicies==null||allPolicies.size()<=0)){
					
					user.setText("尊敬的"+ accountName + "，您没有可还款的保单");
				}else if(!TextUtils.isEmpty(accountName)&&(allPolicies!=null||allPolicies.size()>0)){
					
					user.setText("尊敬的"+ accountName + "，您共有"+allPolicies.size()+"份保单");
				}
			}else{
				
				if (!TextUtils.isEmpty(usernameTextS)&&(allPolicies==null||allPolicies.size()<=0)) {
					
						user.setText("尊敬的"+ usernameTextS + "，您尚未绑定保单");
				} else if(!TextUtils.isEmpty(usernameTextS)&&(allPolicies!=null&&allPolicies.size()>0)){
						
						user.setText("尊敬的"+ usernameTextS + "，您共有"+allPolicies.size()+"份保单");
				} else if(!TextUtils.isEmpty(accountName)&&(allPolicies==null||allPolicies.size()<=0)){
						
						user.setText("尊敬的"+ accountName + "，您尚未绑定保单");
				}else if(!TextUtils.isEmpty(accountName)&&(allPolicies!=null||allPolicies.size()>0)){
						
						user.setText("尊敬的"+ accountName + "，您共有"+allPolicies.size()+"份保单");
				}
			}		
		} else {
			user.setText("尊敬的用户,您尚未绑定保单");
		}
	}
	
	/**
	 * Popup item whose only control is a button that closes the popup.
	 */
	class MenuItemHolder extends PopupItem{
		
		ImageView menuButton;
		
		@Override
		public void initComponents(View v) {
			
			menuButton = (ImageView)v.findViewById(R.id.menu_btn);
		}

		@Override
		public void initEvents() {
			
			menuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menuPopup.dismiss();
				}
			});
		}
	}
	
	
	@Override
	public void onRefresh() {
		
		// On a pull while the list is empty, the logo is hidden so the loading header shows.
		if(displayedPolicies.size()<=0){
			listView.setCacheColorHint(100);
			logoLayout.setVisibility(View.GONE);
		}
	
		// A pull always queries the server.
		loadPolicies(2);
	}

	/**
	 * Left empty; initPullDown turns off the automatic fetch-more.
	 */
	@Override
	public void onLoadMore() {}
	
	private void loadPolicies(int flag){
    	
		// Clears the tip first, so handleListResponse only shows a tip set during this load.
		PolicyCache.setTipMessage("");
		
		// Flag 2 (pull) always queries. Flag 1 (first load) queries only when the cached list for
		// the mode is null or empty. Every other flag queries. The flag is passed to
		// PolicyQueryTask as well.
		if(flag==2){
			
			new PolicyQueryTask(activity, flag,method,new PolicyQueryTask.PolicyQueryCallback() {
				
				@Override
				public void onResult(ResponseResult data) {
					
					handleListResponse(data);
				}
			}).execute(new Void[0]);
		}else if(flag==1){
			
			if (method != null) {
				if (method.equals("L")&&(PolicyCache.getLoanPolicies() == null ||PolicyCache.getLoanPolicies().size()<1)) {

					new PolicyQueryTask(activity, flag,method,new PolicyQueryTask.PolicyQueryCallback() {

						@Override
						public void onResult(ResponseResult data) {

							handleListResponse(data);
						}
					}).execute(new Void[0]);
				} else if (method.equals("R")&&(PolicyCache.getRepayPolicies() ==null ||PolicyCache.getRepayPolicies().size() < 1)) {

					new PolicyQueryTask(activity, flag, method,
							new PolicyQueryTask.PolicyQueryCallback() {

								@Override
								public void onResult(ResponseResult data) {

									handleListResponse(data);
								}
							}).execute(new Void[0]);
				} else {
					refreshList();
				}
			} else {
				
				if(PolicyCache.getPolicies()==null||PolicyCache.getPolicies().size()<=0){
					
					new PolicyQueryTask(activity, flag, method, new PolicyQueryTask.PolicyQueryCallback() {
						
						@Override
						public void onResult(ResponseResult data) {
							
							handleListResponse(data);
						}
					}).execute(new Void[0]);
				}else{
					
					refreshList();
				}
			}
		}else{
			
		new PolicyQueryTask(activity, flag,method,new PolicyQueryTask.PolicyQueryCallback() {
			
			@Override
			public void onResult(ResponseResult data) {
				handleListResponse(data);
			}
		}).execute(new Void[0]);}
	}

	/**
	 * Applies one query result. A null result changes nothing, not even the pull-down state. Every
	 * non-null result resets the pull-down header and footer and runs the wallet check.
	 */
	public void handleListResponse(ResponseResult data){
		
		if (data != null) {
			
			// A tip left in PolicyCache during the load is shown whether the query succeeded or
			// not.
			if(!"".equals(PolicyCache.getTipMessage())){
				
				Toaster.showTip(activity, PolicyCache.getTipMessage(),Toaster.TipType.WRONG);
			}
			
			if (data.isSuccess()) {

				// Same rebuild as refreshList, but fed from the response; a copy of the list shown is
				// then PolicyCache's current list, which the row buttons' screens index (a copy, as
				// removePolicyByNo empties the list shown before refilling it from the current list).
				displayedPolicies.clear();

				// The list in the response is assumed to hold PolicyProduct items; the cast is not
				// checked.
				displayedPolicies.addAll((List<PolicyProduct>)data.getDataList());
				
				allPolicies=new ArrayList<PolicyProduct>();

				allPolicies.addAll(displayedPolicies);
				//构造有效保单列表
				filterValidPolicies(displayedPolicies);

				if (showingValidOnly) {
					
					displayedPolicies=validPolicies;
				}
				
				if(!showingValidOnly){
					
					displayedPolicies=allPolicies;
				}
				PolicyCache.setCurrentPolicies(new ArrayList<PolicyProduct>(displayedPolicies));

				listView.setAdapter(listAdapter);

				listAdapter.notifyDataSetChanged();

				updateEmptyState();

				refreshHeader();
				
			}else if(data.getCode()!=null&&data.getCode().equals("ERR-AUTH-LOW-FOR-LOAN")){
				
				Map levelMap = data.getDataMap();
			    String state = levelMap == null ? null : (String)levelMap.get("identityAuth");
			    if(!TextUtils.isEmpty(state)) AppSession.getUserInfo().setState(state);
			    String count = levelMap == null ? null : (String)levelMap.get("userLevel");
			    if(!TextUtils.isEmpty(count)) AppSession.getUserInfo().setCount(Integer.parseInt(count));

				//清空保单列表
				allPolicies = new ArrayList<PolicyProduct>();
			    // All lists are emptied and a single empty list is shared as the cache's current
			    // list, so the empty state and header update before the upgrade dialog appears.
			    PolicyCache.setCurrentPolicies(allPolicies);
				displayedPolicies =allPolicies;
		
				listView.setAdapter(listAdapter);
		
				listAdapter.notifyDataSetChanged();
		
				updateEmptyState();
		
				refreshHeader();
		
				DialogHelper.showPermissionUpgradeDialog(activity);
			} else if (data.getCode() != null && "ERR-BLACKLIST".equals(data.getCode())) {

					DialogHelper.showTitledDialog(
							getActivity(), 
							data.getMessage(), 
							new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent();
							intent.setClass(getActivity(), MainTabFragmentActivity.class);
							AppSession.setUserInfo((UserInfo)null);
							startActivity(intent);
						}
					}, "确定");
			} else {
					
					Toaster.showTip(activity, data.getMessage(), Toaster.TipType.WRONG);
			}
				pullDownView.setShowHeader(true);

				pullDownView.setShowFooter(true);
				
				checkPurseStatus();
			}
		}
	
	/**
	 * 初始下拉刷新
	 * */
	private void initPullDown() {
		
		// Only pull-to-refresh loads; scrolling to the end does not fetch more.
		pullDownView.enableAutoFetchMore(false);
	}
	
	/**
	 * e-保单内部消息处理
	 * */
	private void initHandler() {
		
		// Created with no Looper argument, so it is bound to the thread that runs onLayoutReady.
		// super.dispatchMessage runs first, so a callback or handleMessage still runs before the
		// switch.
		messageHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {

				super.dispatchMessage(msg);
				switch (msg.what) {
				case 0:
					loadPolicies(0);
					break;
				case 1:
					loadPolicies(3);
					break;
				}
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 1 comes from either verification screen (request 0 for unbinding, 1 for binding);
		// requestCode is not checked. For this result data must carry the extras. The policy just
		// handled is taken out of candidates.
		if (resultCode == 1) {

			String polNo = data.getStringExtra("polNo");

			String mobile = data.getStringExtra("mobile");

			removeCandidate(polNo);

			// With no candidates left, the list reloads and the saved action is replayed.
			// Otherwise the remaining candidates are bound with the mobile the screen returned.
			if (candidates.size() < 1) {

				messageHandler.sendEmptyMessage(0);

				onBindingDone();
				
			} else {

				new AddRelatedPolicyTask(activity, candidates, mobile)
						.execute("");
			}
		}
			// Result 2 replays the saved action without a binding.
			if(resultCode == 2){
				openSelectedPolicy();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Saves the history on exit. The last argument is true only when the list is empty.
			if(searchHistory!=null){
				if(searchHistory.size()>0){
				    EmailPrefs.saveSearchHistory(activity, searchHistory, false);
				}else{
					EmailPrefs.saveSearchHistory(activity, searchHistory, true);
				}
			}
		}

		@Override
		public void onDestroyView() {
			
			super.onDestroyView();
			
			// Undoes the registration made in initViews.
			if (receiver != null)
				getActivity().unregisterReceiver(receiver);
		}

	/**
	 * Keeps only level TYPE_K, in a new list each call, so lists handed out earlier are not
	 * changed. For example, levels K, L, K give two valid policies. The parameter shadows the
	 * field of the same name.
	 */
	private void filterValidPolicies(List<PolicyProduct> displayedPolicies) {
		
		//构造有效保单
		validPolicies=new ArrayList<PolicyProduct>();

		for(int i=0;i<displayedPolicies.size();i++){
			PolicyProduct product=displayedPolicies.get(i);
			
			if (PolicyProduct.TYPE_K.equals(product.getLevel())) {
				validPolicies.add(product);
			}
		}
	}

	private void showNotice(String text) {
		
		// One-button notice; the button only closes the dialog.
		DialogHelper.showSingleButtonDialog(activity, text, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * code is the policy's role-dependent mobile. The candidates and both flags are reset first,
	 * so each binding starts with no leftover state.
	 */
	private void bindPolicyIfAllowed(PolicyProduct policy, String code) {
		// 进入添加保单流程，开始
		candidates.clear();
		hasPendingRequest = false;
		pendingReload = false;
		// A mobile that an earlier binding got ERR-ILLEGAL-MOBILE for blocks kind "L" policies at
		// once. Other kinds go on.
		if(PolicyCache.getIllegalMobiles().contains(code)&&"L".equals(policy.getKind())){
			 
			Toaster.showTip(activity, R.string.pub_suspiciousMobile,Toaster.TipType.WRONG);
		}else{
	
			final PolicyInfo info = new PolicyInfo(policy.getName(), 
					policy.getType(), policy.getRegion(), 
					policy.getChannel(), policy.getCode(), 
					policy.getLevel(), policy.getKind(), code,
					policy.getCategory());
	
			// Collects unbound policies from allPolicies with the same mobile and kind. The tapped
			// policy is itself unbound, so it can be in the list too; the binding callbacks remove
			// the number they bound before the rest go to AddRelatedPolicyTask.
			for (int i = 0; i < allPolicies.size(); i++) {
				PolicyProduct pp = allPolicies.get(i);
				String mobile = PolicyTextUtil.getPolicyMobile(
						pp.getCategory(), pp);
				// 跳过已绑定的保单
				if (pp.isEnabled())
					continue;
				// 同一手机，且是同类保险
				if (code.equals(mobile)) {
					if(policy.getKind()!=null){
						if(policy.getKind().equals("S")){
							if(pp.getKind()!=null){
							if(pp.getKind().equals("S")){
							candidates.add(new PolicyInfo(pp.getName(), pp
									.getType(), pp.getRegion(), pp.getChannel(),
									pp.getCode(), pp.getLevel(), pp.getKind(),
									code, pp.getCategory()));
							}
						}}else if("L".equals(policy.getKind())){
							if(pp.getKind()!=null){
								if("L".equals(pp.getKind())){
                             candidates.add(new PolicyInfo(pp.getName(), pp
                            			.getType(), pp.getRegion(), pp.getChannel(),
                            			pp.getCode(), pp.getLevel(), pp.getKind(),
                            			code, pp.getCategory()));
							}
						}
					}
				}
			}
			}
			
			UserInfo user = AppSession.getUserInfo();
			// The user's state, not a name, is what step one receives as its third argument.
			String username= user.getState();
			
			AddStepOneTask task = new AddStepOneTask(activity, 
					new AddStepOneTask.AddStepOneListener() {
						
						@Override
						public void result(ResponseResult data) {
							
							if (data == null) {
								// A null step-one response closes the hosting activity.
								activity.finish();
							} else {

								if (data.isSuccess()) {
									
									if(info!=null){

										String sKind = info.getKind();
										
										String sPhone = info.getMobile();
										
										// Long-term policies compare the user's nickname with the
										// policy mobile. A match binds directly; a mismatch opens
										// the SMS verification screen. Both set hasPendingRequest.
										// Short-term policies bind directly without the flag.
										String phone=AppSession.getUserInfo().getNickname();
										
										  if(sKind==null){
				                            	
				                            	Toaster.showTip(activity, "系统繁忙，请稍候再试", Toaster.TipType.WRONG);
				                            }else if("L".equals(sKind)){
				                            	
				                            	if(phone==null){
				                            		
				                            		Toaster.showTip(activity, "系统繁忙，请稍候再试", Toaster.TipType.WRONG);
				                            	}else if(phone.equals(sPhone)){
				                            		
				                            		hasPendingRequest = true;
				                            		submitBinding(sPhone, info.getPolNo());
				                            		
				                            	}else{
				                            		
				                            		hasPendingRequest = true;
													showMobileMismatch(sPhone,info.getPolNo());
				                            	}
				                            }else{
				                            	
				                            	// 短险直接绑定
												submitBinding(sPhone, policy.getType());
				                            }
									}

								} else {
									Toaster.showTip(activity, data.getMessage(),
											Toaster.TipType.WRONG);
								}
							}
						}
					});
			// Step-one arguments: policy number, "", user state, channel, region.
			task.execute(new String[] {
					policy.getType(), "", 
					username, policy.getChannel(), policy.getRegion() });
		}
	}

	/**
	 * Removes only the first candidate with that policy number; no match leaves the list
	 * unchanged.
	 */
	private void removeCandidate(String polNo) {
		
		for (int i = 0; i < candidates.size() ; i++) {
			
			if (candidates.get(i).getPolNo().equals(polNo)) {
				
				candidates.remove(i);
				
				break;
			}
		}
	}

	/**
	 * Removes the policy from PolicyCache's current list in place, then rebuilds the shown, valid
	 * and all lists from a copy. The copy matters because the shown list may be that same cache
	 * list. A null cache list closes the activity.
	 */
	private void removePolicyByNo(String polNo) {

		List<PolicyProduct> policies = PolicyCache.getCurrentPolicies();

		if (policies != null) {
			for (int i = 0; i < policies.size(); i++) {
				if (policies.get(i).getType().equals(polNo)) {
					policies.remove(i);
					break;
				}
			}
			List<PolicyProduct> remaining = new ArrayList<PolicyProduct>(policies);
			displayedPolicies.clear();

			displayedPolicies.addAll(remaining);
			//构造有效保单列表
			filterValidPolicies(displayedPolicies);

			allPolicies=new ArrayList<PolicyProduct>();

			allPolicies.addAll(displayedPolicies);

			listAdapter.notifyDataSetChanged();
		} else {
			activity.finish();
		}
	}

	private void showMobileMismatch(String mobile, String polNo) {

		// A non-empty mobile is shown in a toast, and the SMS verification screen opens with
		// request code 1. Its result comes back in onActivityResult. With no mobile, only a notice
		// to visit the counter is shown.
		if (!TextUtils.isEmpty(mobile)) {

			Toaster.showTip(activity,"该保单的手机号码是"+mobile+"，与身份认证手机号不符",null);
			
			Intent intent = new Intent(activity,TestCodePolicyActivity2.class);
			
			intent.putExtra("mobile", mobile);
			
			intent.putExtra("polNo", polNo);
			
			startActivityForResult(intent, 1);

		} else {

			DialogHelper.showSingleButtonDialog(activity,
					"保单上未留存手机号码，无法绑定保单，请携带有效身份证件前往柜面办理", null);
		}
	}

	private void submitBinding(String contPhone, String contNo) {
		
		// Uses the signed-in user's verified details, so getFiveElements() must be non-null here.
		FiveElements fiveElements = AppSession.getUserInfo().getFiveElements();

		// Step-two arguments: the policy mobile, "", "Y", then ID number, birthday, ID type, name
		// and gender.
		String[] data=new String[]{
				contPhone,
				"",
				"Y",
				fiveElements.getIdNo(),
				fiveElements.getBirthday(),
				fiveElements.getIdType(),
				fiveElements.getName(),
				fiveElements.getGender()
		};
		AddStepTwoTask task = new AddStepTwoTask(activity, 
				new AddStepTwoTask.AddStepTwoListener() {
					
					@Override
					public void onResult(ResponseResult data) {
						if(data==null){
							Toaster.showTip(activity,R.string.pub_network_error,
									Toaster.TipType.WRONG);
						}else if(data.isSuccess()){
							// On success the bound number leaves candidates, then the list
							// reloads, then the saved action is replayed. The remaining candidates
							// are then bound under the same phone.
							removeCandidate(contNo);
							messageHandler.sendEmptyMessage(0);
							// 完成后的处理
							onBindingDone();

							new AddRelatedPolicyTask(activity, candidates,
									contPhone).execute("");
						}else{
							
							if(data.getCode()!=null&&data.getCode().equals("ERR-ILLEGAL-MOBILE")){
								
								// Records the mobile so bindPolicyIfAllowed refuses kind "L"
								// policies with it next time.
								PolicyCache.getIllegalMobiles().add(contPhone);
							}
							
							Toaster.showTip(activity,data.getMessage(),
									Toaster.TipType.WRONG);
						}
					}
				});
		task.execute(data);
	}

	private void onBindingDone() {
		
		// Marks a reload as pending only for the long-term path that set hasPendingRequest. Then
		// the saved action replays at once against the current shown list, because the reload it
		// follows runs asynchronously.
		if (hasPendingRequest) {
			pendingReload = true;
		}
		openSelectedPolicy();
	}
}
