/*
 * Collects the claim reporter's details and saves them into the cached claim holder. The form is
 * prefilled from the ReporterInfo already in PolicyCache or, when there is none, from the
 * logged-in user's profile. onCreate copies the saved values into the string fields and then calls
 * initViews, which chooses the prefill source and wires the listeners. Selection rows open option
 * or date dialogs that write into their text views, and the gender radio group keeps the gender
 * field current. On OK, validateInput checks the fields in a fixed order; if all pass, a new
 * ReporterInfo is built from the widgets, stored in PolicyCache, and the screen finishes.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.claim.model.ClaimInfoHolder.ReporterInfo;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog.StringSelectListener;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 *  报案人信息页面
 */

public class ClaimReporterInfoActivity extends BaseActivity implements OnClickListener{

	/**
	 * The initializer runs at construction, before onCreate, and is null when PolicyCache has no
	 * claim holder. This snapshot is read once per instance and is only replaced when OK is
	 * pressed.
	 */
	private ReporterInfo rpInfo = PolicyCache.getClaimInfoHolder() == null ? null : PolicyCache.getClaimInfoHolder().getReporterInfo();
	private EditText nameEdit;
	private EditText idNoEdit;
	private TextView idTypeText;
	private TextView accidentRelationText;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText telephoneEdit;
    private TextView birthdayText;
    private TextView relationMethodText;
    
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private View idTypeLayout;
    private View accidentRelationLayout;
    private View birthdayLayout;
    private View relationMethodLayout;
    private View okButton;
    private View cancelButton;
    
    /**
     * These fields hold the values for the first fill of the form and are set in onCreate. After
     * that, gender is the only one kept in step with the UI, through the radio listener; OK reads
     * every other value straight from the widgets.
     */
    private String reporterName;
    private String gender;
    private String idType;
    private String idNo;
    private String accidentRelation;
    private String birthday;
    private String relationMethod;
    private String mobile;
    private String email;
    private String telephone;
    
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.txtName);
		idTypeText = (TextView) findViewById(R.id.txtIdType);
		idNoEdit = (EditText) findViewById(R.id.txtIdNo);
		accidentRelationText = (TextView) findViewById(R.id.txtAccidentRelation);
		birthdayText = (TextView) findViewById(R.id.txtBirthday);
		relationMethodText = (TextView) findViewById(R.id.txtRelationMethod);
		mobileEdit = (EditText)findViewById(R.id.txtMobile);
		emailEdit = (EditText)findViewById(R.id.txtEmail);
		telephoneEdit = (EditText)findViewById(R.id.txtTelephone);
		
		genderGroup =(RadioGroup) findViewById(R.id.radioGender);
        maleRadio = (RadioButton)findViewById(R.id.radioGender_male);
        femaleRadio = (RadioButton)findViewById(R.id.radioGender_female);
        
		idTypeLayout = findViewById(R.id.relativeLayout_btnIdType);
        accidentRelationLayout = findViewById(R.id.relativeLayout_btnAccidentRelation);
        birthdayLayout = findViewById(R.id.relativeLayout_btnBirthday);
        relationMethodLayout = findViewById(R.id.relativeLayout_btnRelationMethod);
        
        okButton = (Button)findViewById(R.id.btnOK);
        cancelButton = (Button)findViewById(R.id.btnCancel);
        
        // A non-empty idType marks that a saved ReporterInfo exists. The saved idType is the label
        // text taken from idTypeText on OK, so it is shown without a lookup. On a first visit
        // rpInfo is null, idType is "", and the profile branch runs instead.
        if (!TextUtils.isEmpty(idType)) {
		    	idTypeText.setText(idType);
		    	idNoEdit.setText(idNo);
		    	accidentRelationText.setText(accidentRelation);
		    	birthdayText.setText(birthday);
		    	relationMethodText.setText(relationMethod);
		    	mobileEdit.setText(mobile);
		    	emailEdit.setText(email);
		    	telephoneEdit.setText(telephone);
		    	nameEdit.setText(reporterName);
		    	// gender holds the label, not a code. Any other value, including "" or null,
		    	// checks the female button.
		    	if("男".equals(gender)){
		    		maleRadio.setChecked(true);
		    		femaleRadio.setChecked(false);
		    	}else{
		    		maleRadio.setChecked(false);
		    		femaleRadio.setChecked(true);
		    	}
	    } else {
	    		// This is the profile fallback. If there is no user info or no FiveElements, the
	    		// widgets are left empty, because every setText call below sits inside the
	    		// FiveElements branch.
	    		UserInfo i = AppSession.getUserInfo();
			if (i != null) {
				email = i.getEmail();
				mobile = i.getMobile();
				
				FiveElements fe = i.getFiveElements();
				if(fe != null){
					birthday = fe.getBirthday();
					gender = fe.getGender();
					// The profile gender code is turned into a label so that the "男" comparison
					// below matches the value the radio listener stores.
					gender = CodeTable.findLabel(CodeTable.CodeType.GENDER, gender);
					// A code not in GENDER is the profile's group code (1/2): JTGENDER is tried
					// next, as the other screens that show the profile do. The ID type below too.
					if ("".equals(gender)) {
						gender = CodeTable.findLabel(CodeTable.CodeType.JTGENDER, fe.getGender());
					}
					idNo = fe.getIdNo();
					idType = fe.getIdType();
					reporterName =fe.getName();
					
					// idType keeps the profile code, while the text view shows its label. On OK
					// the label, not the code, is saved.
					idTypeText.setText(CodeTable.findLabel(CodeTable.CodeType.IDTYPE, idType));
					if ("".equals(idTypeText.getText().toString())) {
						idTypeText.setText(CodeTable.findLabel(CodeTable.CodeType.JTIDTYPE, idType));
					}
					idNoEdit.setText(idNo);
			    		// Relation, method and telephone still hold whatever onCreate copied from
			    		// rpInfo, which is "" when there was no saved info.
			    		accidentRelationText.setText(accidentRelation);
			    		birthdayText.setText(birthday);
			    		relationMethodText.setText(relationMethod);
			    		mobileEdit.setText(mobile);
			    		emailEdit.setText(email);
			    		telephoneEdit.setText(telephone);
			    		nameEdit.setText(reporterName);
			    		if("男".equals(gender)){
			    			maleRadio.setChecked(true);
			    			femaleRadio.setChecked(false);
			    		}else{
			    			maleRadio.setChecked(false);
			    			femaleRadio.setChecked(true);
			    		}
				}
			}
	    }

		// The radio buttons are checked above before this listener is attached, so the prefill
		// does not fire it. Later taps store the button's own text, such as the male button's
		// text, as the gender that OK saves.
		genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.radioGender_male) {
                    gender = maleRadio.getText().toString();
					
                }
                if (id == R.id.radioGender_female) {
                    gender = femaleRadio.getText().toString();
					
                }
			}
		});

        // All six clickable views share the onClick switch below.
        idTypeLayout.setOnClickListener(this);
    	    accidentRelationLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        relationMethodLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

	/**
	 * The first failing check shows a tip, usually moves focus to the field, and returns false.
	 * Only when every check passes is the result of PhoneValidator.checkIdInfo returned, which
	 * compares the ID number and type with the birthday and the male radio. Telephone and
	 * notification method are not checked. For example, an empty name together with a bad email
	 * shows only the name tip.
	 */
	private boolean validateInput() {
		if (PhoneValidator.isEmpty(nameEdit)) {
		    	Toaster.showTip(this, "请填写报案人姓名", TipType.WRONG);
		    	nameEdit.requestFocus();
		} 
		else if (TextUtils.isEmpty(idTypeText.getText().toString())) {
		    	Toaster.showTip(this, "请选择报案人证件类型", TipType.WRONG);
		    	idTypeText.requestFocus();
		} 
		else if (TextUtils.isEmpty(idNoEdit.getText().toString())) {
		    	Toaster.showTip(this, "请填写报案人证件号码", TipType.WRONG);
		    	idNoEdit.requestFocus();
		} 
		else if ("身份证".equals(idTypeText.getText().toString()) && !IdCardValidator.isValid(idNoEdit.getText().toString())) {
		    	Toaster.showTip(this, "报案人身份证号码不正确", TipType.WRONG);
		} 
		else if (PhoneValidator.isEmpty(accidentRelationText)) {
		    	Toaster.showTip(this, "请选择出险人与报案人的关系", TipType.WRONG);
		    	accidentRelationText.requestFocus();
		}
		else if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
			Toaster.showTip(this, "请填写报案人手机号码", TipType.WRONG);
			mobileEdit.requestFocus();
		}
		else if (PhoneValidator.isNotEmpty(mobileEdit) && !PhoneValidator.isMobileValid(mobileEdit)) {
		    	    Toaster.showTip(this, "报案人手机号格式不正确", TipType.WRONG);
		    	    mobileEdit.requestFocus();
		}
		else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
			Toaster.showTip(this, "请填写报案人邮箱", TipType.WRONG);
			emailEdit.requestFocus();
		}
		else if (!PhoneValidator.isEmailValid(emailEdit)) {
			Toaster.showTip(this, "报案人邮箱格式不正确", TipType.WRONG);
			emailEdit.requestFocus();
		} else {
			// All field checks have passed, so the cross-check of ID number, type, birthday and
			// gender decides the result.
			return PhoneValidator.checkIdInfo(this, idNoEdit.getText().toString(), idTypeText.getText().toString(), birthdayText.getText().toString(), maleRadio);
		}
		// Every failed branch above falls through to here.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			if (validateInput()) {
			    	// A fresh ReporterInfo replaces the earlier one. Each value is the displayed
			    	// text, so ID type, relation and method are saved as labels. Gender comes from
			    	// the field kept by the radio listener.
			    	rpInfo = new ReporterInfo();
			  	rpInfo.setAccidentRelation(accidentRelationText.getText().toString());
			  	rpInfo.setRelationMethod(relationMethodText.getText().toString());
			  	rpInfo.setBirthday(birthdayText.getText().toString());
			  	rpInfo.setGender(gender);
			  	rpInfo.setIdNo(idNoEdit.getText().toString());
			  	rpInfo.setIdType(idTypeText.getText().toString());
			  	rpInfo.setEmail(emailEdit.getText().toString());
			  	rpInfo.setMobile(mobileEdit.getText().toString());
			  	rpInfo.setName(nameEdit.getText().toString());
			  	rpInfo.setTelephone(telephoneEdit.getText().toString());

			  	// Either branch leaves a holder in PolicyCache carrying this reporter info. An
			  	// existing holder keeps its other contents.
			  	ClaimInfoHolder info = PolicyCache.getClaimInfoHolder();
			  	if (info == null) {
			  		info = new ClaimInfoHolder();
			  		info.setReporterInfo(rpInfo);
			  		PolicyCache.setClaimInfoHolder(info);
			  	} else {
					info.setReporterInfo(rpInfo);
					PolicyCache.setClaimInfoHolder(info);
			  	}
			  	// No result intent is set, so the entered data is passed on only through
			  	// PolicyCache.
			  	this.finish();
			}
			break;
		case R.id.btnCancel:
			this.finish();
			break;
		case R.id.relativeLayout_btnIdType:
			// After a type is picked, the auto-fill runs once against the ID number already typed,
			// since the text watcher only reacts to edits of the number.
			new OptionsDialog(this, v, "请选择证件类型", R.array.id_type, new StringSelectListener() {
				@Override
				public void onSelected(String result) {
				    	idTypeText.setText(result);
				    	new AutoFillIdWatcher(idNoEdit, idTypeText, birthdayText , maleRadio,femaleRadio).fillFromId(); // auto fill gender and birthday on select id type
				}
			}).show();
			break;
		case R.id.relativeLayout_btnBirthday:
			// The picker is seeded with the current birthday text, and the chosen date string is
			// written back as shown.
			new DatePickerDialog(this, v, new DatePickerDialog.OnDateSelectedListener() {
				@Override
				public void selected(String dateStr) {
					birthdayText.setText(dateStr);
				}
			}, TextUtils.isEmpty(birthdayText.getText().toString())? "":birthdayText.getText().toString()).show();
			break;
		case R.id.relativeLayout_btnAccidentRelation:
			// The chosen label is only displayed here; OK reads it back from the text view.
			new OptionsDialog(this, v, "请选择您与出险人的关系", R.array.accident_relation, new StringSelectListener() {
				@Override
				public void onSelected(String result) {
				    	accidentRelationText.setText(result);
				}
			}).show();
			break;
		case R.id.relativeLayout_btnRelationMethod:
			new OptionsDialog(this, v, "请选择报案成功通知方式", R.array.relation_method, new StringSelectListener() {
				@Override
				public void onSelected(String result) {
					relationMethodText.setText(result);
				}
			}).show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist while BaseActivity's
		// onCreate runs.
		setContentView(R.layout.ebz_claim_report_step1_reporterinfo);
		super.onCreate(savedInstanceState);
		// Every field falls back to "" when there is no saved reporter info, and that "" sends
		// initViews into the profile branch.
		reporterName = rpInfo!=null?rpInfo.getName():"";
		gender = rpInfo!=null?rpInfo.getGender():"";
		idType = rpInfo!=null?rpInfo.getIdType():"";
		idNo = rpInfo!=null?rpInfo.getIdNo():"";
		accidentRelation = rpInfo!=null?rpInfo.getAccidentRelation():"";
		birthday = rpInfo!=null?rpInfo.getBirthday():"";
		relationMethod = rpInfo!=null?rpInfo.getRelationMethod():"";
		mobile = rpInfo!=null?rpInfo.getMobile():"";
		email = rpInfo!=null?rpInfo.getEmail():"";
		telephone = rpInfo!=null?rpInfo.getTelephone():"";
		
		// initViews must come after the fields are filled, because it branches on idType.
		initViews();
		// The watcher is attached after the prefill, so the setText calls in initViews do not
		// trigger it; later edits to the ID number do.
		idNoEdit.addTextChangedListener(new AutoFillIdWatcher(idNoEdit,idTypeText ,birthdayText, maleRadio, femaleRadio));
	}
	
}
