/*
 * Shows the details of one address entry taken from intent extras: address, name, phone and five
 * more string extras. Each value is set on its own TextView after going through
 * AddressAdapter.text. Everything happens once in onCreate, with no other state or interaction.
 */
package com.eldevan.ebz.ui.nserve;

import android.os.Bundle;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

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
		setContentView(R.layout.one_addn_message);
		super.onCreate(savedInstanceState);
		
		// Each view id ends with the name of the extra it shows, e.g. addn_msg_phone shows
		// "phone".
		addressView = (TextView) findViewById(R.id.addn_msg_address);
		 nameView = (TextView)findViewById(R.id.addn_msg_name);
		 guibinkaView = (TextView) findViewById(R.id.addn_msg_guibinka);
		 guoshouhekaView = (TextView) findViewById(R.id.addn_msg_guoshouheka);
		 jinkaView = (TextView) findViewById(R.id.addn_msg_jinka);
		 phoneView = (TextView) findViewById(R.id.addn_msg_phone);
		 yinkaView = (TextView) findViewById(R.id.addn_msg_yinka);
		 zuanshikaView = (TextView) findViewById(R.id.addn_msg_zuanshika);
		// trim() requires the "address" extra to be present. The other extras are not touched
		// before AddressAdapter.text, which shows a missing one as empty.
		String address = getIntent().getStringExtra("address").trim();
		// Unlike address, these values are taken as they are, without trimming.
		String name = getIntent().getStringExtra("name");
		String guibinka = getIntent().getStringExtra("guibinka");
		String guoshouheka = getIntent().getStringExtra("guoshouheka");
		String jinka = getIntent().getStringExtra("jinka");
		String phone = getIntent().getStringExtra("phone");
		String yinka = getIntent().getStringExtra("yinka");
		String zuanshika = getIntent().getStringExtra("zuanshika");
		
		// All eight values go through the same AddressAdapter.text call before being shown.
		addressView.setText(AddressAdapter.text(address));
		nameView.setText(AddressAdapter.text(name));
		guibinkaView.setText(AddressAdapter.text(guibinka));
		guoshouhekaView.setText(AddressAdapter.text(guoshouheka));
		jinkaView.setText(AddressAdapter.text(jinka));
		phoneView.setText(AddressAdapter.text(phone));
		yinkaView.setText(AddressAdapter.text(yinka));
		zuanshikaView.setText(AddressAdapter.text(zuanshika));
		
	}

}
