/*
 * Lets the user add, view, change or delete one insured person on the application held in
 * PolicyCache. The "index" extra picks the entry: -1 means a new entry, any other value edits that
 * entry of insuredList. onCreate reads the insured-age limits from the cached detail, sets the
 * button label, fills the form from the cache and then binds the submit button and the ID-number
 * watcher. Choosing the relation "本人" copies the applicant's data and locks the fields. A valid
 * submit returns every field through setResult, with code 2 for add and 4 for modify, and delete
 * returns code 5.
 */
package com.eldevan.ebz.ui.gevey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.card.model.ApplicationData;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DateUtil;
import com.eldevan.ebz.common.util.PhoneValidator;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.ui.dialog.AutoFillIdWatcher;
import com.eldevan.ebz.ui.dialog.DatePickerDialog;
import com.eldevan.ebz.ui.dialog.OptionsDialog;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.List;

/**
 * 添加被保人界面。（包括：添加，查看，修改）
 * 
 *
 */
public class AddInsuredActivity extends BaseActivity implements View.OnClickListener{
	private TextView txtRelation,txtIdType,txtBirthday;
	private Button btnCfm;
	private EditText txtName,txtIdNo;
	private RadioButton radioButtonMale,radioButtonFemale;
	private RadioGroup radioGrpGender;
	private EditText txtMobile;
	private View btnDel;
	private RelativeLayout mRelation,mIdType,mBirthday;
	/**
	 * Index into insuredList of the entry being edited, or -1 when adding; it decides the button
	 * label, the result code and whether delete does anything.
	 */
	private int position = -1;
	private String sex ;
	/**
	 * Relation chosen before the current pick, so the relation picker can tell when the user
	 * leaves "本人" and clear the copied applicant data.
	 */
	private String relationValue = "";
	private ApplicationData cardInfo;
	/**
	 * maxAge/minAge hold the limit number as text, and maxAgeUnit/minAgeUnit hold "Y", "M" or "D";
	 * all come from cardInfo.detail in onCreate.
	 */
	private String idType,idNo,birthday,gender,relation,insuredName,mobile,maxAge,maxAgeUnit,minAge,minAgeUnit;
	
	/**
	 * 按宽度截取文本：汉字计2，其他字符计1。
	 */
	private String truncateToWidth(CharSequence text, int width) {
		// Walks the text, adding 2 per CJK ideograph and 1 per other char; at the first char that
		// pushes the count past width, it cuts just before that char. For "张三" with width 3, i=0
		// gives count 2 and i=1 gives count 4, which is over 3, so end=1 and the result is "张".
		char[] c = text.toString().toCharArray();
		int count = 0;
		int end = c.length;
		for (int i = 0; i < end; i++) {
			if(String.valueOf(c[i]).matches("[\u4e00-\u9fa5]")){
				count+=2;
			}else{
				count++;
			}
			if (count > width) {
				end=i;
				break;
			}
		}
		return text.toString().substring(0, end);
	}
	/**
	 * 初始化Views。
	 */
	private void initViews(){
		txtRelation = (TextView) findViewById(R.id.txtRelation);
		txtIdType = (TextView) findViewById(R.id.txtIdType);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);
		btnCfm = (Button) findViewById(R.id.steptwo_a_list_lin_yes);
		txtName = (EditText) findViewById(R.id.txtName);
		txtIdNo = (EditText) findViewById(R.id.txtIdNo);
		radioGrpGender = (RadioGroup) findViewById(R.id.radioGender);
		radioButtonMale = (RadioButton) findViewById(R.id.radioGender_male);
		radioButtonFemale = (RadioButton) findViewById(R.id.radioGender_female);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		mRelation =  (RelativeLayout) findViewById(R.id.RelativeLayout1);
		mIdType = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		mBirthday = (RelativeLayout) findViewById(R.id.RelativeLayout3);
		mRelation.setOnClickListener(this);
		mIdType.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		btnDel = findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete only applies to an existing entry; the caller gets result code 5 and the
				// index to remove.
				if(position!= -1){
					Intent intent = new Intent();			
					intent.putExtra("index", position);
					AddInsuredActivity.this.setResult(5, intent);
					AddInsuredActivity.this.finish();
				}
			}
		});
	}
	/**
	 * 选择证件类型。
	 */
	private void showIdTypePicker(View v){
		new OptionsDialog(this,v,"请选择证件类型",R.array.jt_id_type,new OptionsDialog.StringSelectListener() {
			@Override
			public void onSelected(String value) {
				// The ID-derived birthday and gender depend on the type, so the watcher runs again
				// on the current ID number once the type changes.
				txtIdType.setText(value);
				(new AutoFillIdWatcher(txtIdNo, txtIdType, txtBirthday, radioButtonMale, radioButtonFemale)).fillFromId();
			}
		}).show();
	}
	
	private void fillForm(String idType,String idNo,String birthday,String name,String mobile,String gender,String relation){
		// Stored ID types are codes, and CodeTable turns them into the label the picker shows;
		// returnResult maps the label back to a code.
		txtIdType.setText(CodeTable.findLabel(CodeTable.CodeType.JTIDTYPE,idType));
		txtBirthday.setText(birthday);
		txtName.setText(name);
		txtMobile.setText(mobile);
		txtIdNo.setText(idNo);
		// Gender code "1" selects male and "2" female; any other value leaves the radios
		// unchanged.
		if("1".equals(gender)){
			radioButtonMale.setChecked(true);
			radioButtonFemale.setChecked(false);
		}else if("2".equals(gender)){
			radioButtonMale.setChecked(false);
			radioButtonFemale.setChecked(true);
		}
		txtRelation.setText(relation);
	}
	
	/**
	 * Only the relation row is left out, so the user can still switch relation to unlock a form
	 * that "本人" locked.
	 */
	private void setFormEditable(boolean editable){
		mIdType.setFocusable(editable);
		mIdType.setEnabled(editable);
		mBirthday.setFocusable(editable);
		mBirthday.setEnabled(editable);
		txtIdType.setFocusable(editable);
		txtBirthday.setFocusable(editable);
		txtName.setFocusable(editable);
		txtName.setFocusableInTouchMode(editable);
		txtMobile.setFocusable(editable);
		txtMobile.setFocusableInTouchMode(editable);
		txtIdNo.setFocusable(editable);
		txtIdNo.setFocusableInTouchMode(editable);
		radioButtonMale.setEnabled(editable);
		radioButtonFemale.setEnabled(editable);
		
	}
	/**
	 * 绑定确认按钮。
	 */
	private void bindSubmitListener(){
		btnCfm.setOnClickListener(this);
	}
	
	/**
	 * 选择投保人与被保人关系。
	 */
	private void showRelationPicker(View v){
		new OptionsDialog(this, v, "请选择与投保人的关系", R.array.relationship, new OptionsDialog.StringSelectListener() {
			@Override
			public void onSelected(String value) {
				// "本人" means the insured is the applicant, so the applicant's data replaces the
				// form and the fields are locked.
				if("本人".equals(value)){
					fillSelfInfo();
					setFormEditable(false);
				}else{
					// Clear the fields only when moving away from "本人", because they hold the
					// applicant's copied data; switching between two other relations keeps what
					// the user typed.
					if("本人".equals(relationValue)){
						txtIdType.setText("");
						txtBirthday.setText("");
						txtName.setText("");
						txtMobile.setText("");
						txtIdNo.setText("");
						radioButtonMale.setChecked(true);
					}
					setFormEditable(true);
				}
				txtRelation.setText(value);
				relationValue = value;
			}
		}).show();
	}
	
	/**
	 * 添加或修改按钮。
	 */
	private void initSubmitButton(){
		// The label and the default gender are set here, before loadInsuredInfo, so gender data
		// loaded from the cache can override male.
		if(position!=-1){
			btnCfm.setText("修改");
		}else{
			btnCfm.setText("添加");
		}
		radioButtonMale.setChecked(true);
	}
	private void showBirthdayPicker(View v){
		new DatePickerDialog(this, v, new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void selected(String nowDate) {
				txtBirthday.setText(nowDate);
			}
		},txtBirthday.getText().toString()).show();
	}
	private void loadInsuredInfo(){
		// There are three cases. An existing entry loads that insured. A non-empty list with no
		// index gives a blank form. An empty or null list prefills the applicant as "本人".
		ApplicationData cardInfo = PolicyCache.getApplicationData();
		if(cardInfo!=null){
			ApplicationData.Proposal cardcredential = cardInfo.proposal;
			if(cardcredential!=null){
				ApplicationData.Applicant applicant = cardcredential.applicant;
				List<ApplicationData.Insured> insuredList = cardcredential.insuredList;
				if(insuredList!=null&&insuredList.size()>0){
					if(insuredList!=null&&insuredList.size()>0&&position!=-1){
						insuredName = insuredList.get(position).name;
						gender = insuredList.get(position).gender;
						idType = insuredList.get(position).idType;
						idNo = insuredList.get(position).idNo;
						mobile = insuredList.get(position).mobile;
						birthday = insuredList.get(position).birthday;
						relation = insuredList.get(position).relation;
						// For a "本人" entry the form shows the applicant's current data, not the
						// copy stored in the insured entry.
						if("本人".equals(relation)){
							relationValue = "本人";
							String name = applicant.name;
							String id = applicant.idType;
							String no = applicant.idNo;
							String gd = applicant.gender;
							String brd = applicant.birthday;
							String mbl = applicant.mobile;
							fillForm(id, no, brd, name, mbl, gd, "本人");
							setFormEditable(false);
						}else{
							fillForm(idType, idNo, birthday, insuredName, mobile, gender, relation);
							setFormEditable(true);
						}
					}else{
						// Passing empty strings clears every field; the gender radios stay as
						// initSubmitButton left them (male).
						fillForm("","","","","","","");
						setFormEditable(true);
					}
				}else{
					// With no insured yet, the first insured defaults to the applicant, so
					// relationValue is set to "本人" to match.
					if(applicant!=null){
							relationValue = "本人";
							insuredName = applicant.name;
							idType = applicant.idType;
							idNo = applicant.idNo;
							gender = applicant.gender;
							birthday = applicant.birthday;
							mobile = applicant.mobile;
							fillForm(idType, idNo, birthday, insuredName, mobile, gender, "本人");
							setFormEditable(false);
					}
				}
			}
		}
	}
	
	private boolean validateInput(){
		
		if(txtRelation.getText().length()==0){
			Toaster.showTip(this, "请选择与投保人关系", Toaster.TipType.WRONG);
		}else if(txtName.getText().length()==0){
			Toaster.showTip(this, "请填写被保人姓名", Toaster.TipType.WRONG);
		}else{
			String s = txtName.getText().toString().trim();
			// The name equals its truncation only if its total width is at most 50. For example,
			// 26 ideographs reach width 52 at the 26th, so the truncation is 25 characters long
			// and the name is rejected.
			if(s.equals(truncateToWidth(s, 50))){
				if(txtIdType.getText().length()==0){
					Toaster.showTip(this, "请选择证件类型", Toaster.TipType.WRONG);
				}else if(txtIdNo.getText().length()==0){
					Toaster.showTip(this, "请填写证件号码", Toaster.TipType.WRONG);
				}else if("身份证".equals(txtIdType.getText().toString())&&!IdCardValidator.isValid(txtIdNo.getText().toString())){
					Toaster.showTip(this, "投保人身份证号码格式错误", Toaster.TipType.WRONG);
				}else if(txtBirthday.getText().length()==0){
					Toaster.showTip(this, "请选择出生日期", Toaster.TipType.WRONG);
				}else{
					// Age is measured three ways from the same birthday, so each limit can be
					// compared in its own unit.
					int age = DateUtil.yearsSince(txtBirthday.getText().toString());
					int mon = DateUtil.monthsSince(txtBirthday.getText().toString());
					int day = DateUtil.daysSince(txtBirthday.getText().toString());
					//被保人最大年龄限制
					if(maxAgeUnit.equals("Y")){
						if(!TextUtils.isEmpty(maxAge)&&age>Integer.parseInt(maxAge)){
							Toaster.showTip(this, "被保人年龄不能大于"+maxAge+"岁", Toaster.TipType.WRONG);
							return false;
						}
					}else if(maxAgeUnit.equals("M")){
						if(!TextUtils.isEmpty(maxAge)&&mon>Integer.parseInt(maxAge)){
							Toaster.showTip(this, "被保人年龄不能大于"+maxAge+"月", Toaster.TipType.WRONG);
							return false;
						}
					}else if(maxAgeUnit.equals("D")){
						if(!TextUtils.isEmpty(maxAge)&&day>Integer.parseInt(maxAge)){
							Toaster.showTip(this, "被保人年龄不能大于"+maxAge+"天", Toaster.TipType.WRONG);
							return false;
						}
					}
					//被保人最小年龄限制
					if(minAgeUnit.equals("Y")){
						if(!TextUtils.isEmpty(minAge)&&age<Integer.parseInt(minAge)){
							Toaster.showTip(this, "被保人年龄不能小于"+minAge+"岁", Toaster.TipType.WRONG);
							return false;
						}
					}else if(minAgeUnit.equals("M")){
						if(!TextUtils.isEmpty(minAge)&&mon<Integer.parseInt(minAge)){
							Toaster.showTip(this, "被保人年龄不能小于"+minAge+"月", Toaster.TipType.WRONG);
							return false;
						}
					}else if(minAgeUnit.equals("D")){
						if(!TextUtils.isEmpty(minAge)&&day<Integer.parseInt(minAge)){
							Toaster.showTip(this, "被保人年龄不能小于"+minAge+"天", Toaster.TipType.WRONG);
							return false;
						}
					}
					if(!PhoneValidator.isMobileValid(txtMobile)){
						Toaster.showTip(this, "请填写正确的手机号码", Toaster.TipType.WRONG);
					}else if(!PhoneValidator.verifyInsured(this,txtIdNo.getText().toString(),txtIdType.getText().toString(),txtBirthday.getText().toString(),radioButtonMale)){
						return false;
					}else{
						return true;
					}
				}
			}else{
				Toaster.showTip(this, "姓名长度不能超过25个汉字或50个字符", Toaster.TipType.WRONG);
			}
		
		}
		
		return false;
	}
	/**
	 * 返回录入结果。
	 */
	private void returnResult(){
		Intent intent = new Intent();			
		intent.putExtra("textViewShitoubaorende", txtRelation.getText().toString());
		intent.putExtra("editTextName", txtName.getText().toString());
		// Relation, name, birthday and mobile are returned as displayed text, while the ID type
		// and gender are converted to codes.
		intent.putExtra("textViewStyle",CodeTable.findCode(CodeTable.CodeType.JTIDTYPE, txtIdType.getText().toString()));
		intent.putExtra("editTextCodenumber", txtIdNo.getText().toString());
		if(radioButtonMale.isChecked()){
			 sex = radioButtonMale.getText().toString();
		}else {
			 sex = radioButtonFemale.getText().toString();
		}
		intent.putExtra("sex",CodeTable.findCode(CodeTable.CodeType.JTGENDER,sex));
		intent.putExtra("Birthday", txtBirthday.getText().toString());
		intent.putExtra("phone", txtMobile.getText().toString());
		// Code 4 with the index replaces the existing entry; code 2 without an index asks the
		// caller to add a new one.
		if(position!= -1){
			intent.putExtra("index", position);
			AddInsuredActivity.this.setResult(4, intent);
		}else{
			AddInsuredActivity.this.setResult(2, intent);
		}
		AddInsuredActivity.this.finish();
	}
	
	private void fillSelfInfo(){
		// Unlike the "本人" branch of loadInsuredInfo, this checks that the applicant is non-null
		// before filling the form.
		ApplicationData cardInfo = PolicyCache.getApplicationData();
		if(cardInfo!=null){
			ApplicationData.Proposal cardcredential = cardInfo.proposal;
			if(cardcredential!=null){
				ApplicationData.Applicant applicant = cardcredential.applicant;
				if(applicant!=null){
					String name = applicant.name;
					String id = applicant.idType;
					String no = applicant.idNo;
					String gd = applicant.gender;
					String brd = applicant.birthday;
					String mbl = applicant.mobile;
					txtIdType.setText(CodeTable.findLabel(CodeTable.CodeType.JTIDTYPE,id));
					txtBirthday.setText(brd);
					txtName.setText(name);
					txtMobile.setText(mbl);
					txtIdNo.setText(no);
					if("1".equals(gd)){
						radioButtonMale.setChecked(true);
						radioButtonFemale.setChecked(false);
					}else if("2".equals(gd)){
						radioButtonMale.setChecked(false);
						radioButtonFemale.setChecked(true);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.RelativeLayout1:
			showRelationPicker(mRelation);
			break;
		case R.id.RelativeLayout2:
			showIdTypePicker(mIdType);
			break;
		case R.id.RelativeLayout3:
			showBirthdayPicker(mBirthday);
			break;

		case R.id.steptwo_a_list_lin_yes:
			// Only a valid form is returned; otherwise a tip has been shown and the screen stays
			// open for correction.
			if(validateInput()){
				returnResult();
				break;
			}
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_active_card_edit_insured);
		super.onCreate(savedInstanceState);
		initViews();
		// Read position before initSubmitButton and loadInsuredInfo, since both depend on it.
		position = getIntent().getIntExtra("index", -1);
		cardInfo = PolicyCache.getApplicationData();
		if(cardInfo==null){
			finish();
		}else{
			
			// The limits are read once here and used by every validateInput call.
			maxAge = cardInfo.detail.maxInsuredAge.get("ageNum");
			maxAgeUnit = cardInfo.detail.maxInsuredAge.get("type");
			minAge = cardInfo.detail.minInsuredAge.get("ageNum");
			minAgeUnit = cardInfo.detail.minInsuredAge.get("type");
			initSubmitButton();
			loadInsuredInfo();
			bindSubmitListener();
			// The watcher is attached after the prefill, so setting the cached ID number does not
			// run the auto-fill over the loaded birthday and gender.
			txtIdNo.addTextChangedListener(new AutoFillIdWatcher(txtIdNo, txtIdType, txtBirthday, radioButtonMale, radioButtonFemale));
		}
	}
}
