package com.eldevan.ebz.ui.nserve;

import android.os.Bundle;
import android.widget.TextView;

import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * Shows one address entry from Intent extras. Each extra key matches the name of its view field.
 */
public class OneAddnMessageActivity extends BaseActivity{
	private TextView addressView;
	private  TextView nameView;
	private  TextView guibinkaView;
	 private  TextView guoshouhekaView;
	 private  TextView jinkaView;
	 private  TextView phoneView;
	 private  TextView yinkaView;
	 private  TextView zuanshikaView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(2130903225);
		super.onCreate(savedInstanceState);
		
		addressView = (TextView) findViewById(2131231885);
		 nameView = (TextView)findViewById(2131231884);
		 guibinkaView = (TextView) findViewById(2131231887);
		 guoshouhekaView = (TextView) findViewById(2131231890);
		 jinkaView = (TextView) findViewById(2131231889);
		 phoneView = (TextView) findViewById(2131231886);
		 yinkaView = (TextView) findViewById(2131231888);
		 zuanshikaView = (TextView) findViewById(2131231891);
		// trim() requires the "address" extra to be present. The other extras are not touched
		// before the i.t call.
		String address = getIntent().getStringExtra("address").trim();
		String name = getIntent().getStringExtra("name");
		String guibinka = getIntent().getStringExtra("guibinka");
		String guoshouheka = getIntent().getStringExtra("guoshouheka");
		String jinka = getIntent().getStringExtra("jinka");
		String phone = getIntent().getStringExtra("phone");
		String yinka = getIntent().getStringExtra("yinka");
		String zuanshika = getIntent().getStringExtra("zuanshika");
		
		// All eight values go through the same i.t call before being shown.
		addressView.setText(android.support.v4.app.i.t(address));
		nameView.setText(android.support.v4.app.i.t(name));
		guibinkaView.setText(android.support.v4.app.i.t(guibinka));
		guoshouhekaView.setText(android.support.v4.app.i.t(guoshouheka));
		jinkaView.setText(android.support.v4.app.i.t(jinka));
		phoneView.setText(android.support.v4.app.i.t(phone));
		yinkaView.setText(android.support.v4.app.i.t(yinka));
		zuanshikaView.setText(android.support.v4.app.i.t(zuanshika));
		
	}

}
