/*
 * Shows one address entry passed in twelve string extras: name and type as given, and only the
 * first part of the address and of the phone. The remaining extras are kept in fields. A MyGallery
 * backed by ImageAdapter gets a selection listener, and the detail layout gets a click listener;
 * each of these receives this activity.
 */
package com.eldevan.ebz.ui.nserve;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

public class OneAddnReadActivity extends BaseActivity {
	
	String address;
	String city;
	String guibinka;
	String guoshouheka;
	String jinka;
	String name;
	String phone;
	String province;
	String serviceRange;
	String type;
	String yinka;
	String zuanshika;
	private TextView nameView;
	private TextView phoneView;
	TextView cityView;
	private TextView addressView;
	private TextView typeView;
	private MyGallery gallery;
	private LinearLayout detailLayout;
	TextView remarkView;
	ImageView imageView;
	
	private ImageAdapter imageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.one_addn_read);
		super.onCreate(savedInstanceState);
		
		address = getIntent().getStringExtra("address");
		city = getIntent().getStringExtra("city");
		guibinka = getIntent().getStringExtra("guibinka");
		guoshouheka = getIntent().getStringExtra("guoshouheka");
		jinka = getIntent().getStringExtra("jinka");
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		province = getIntent().getStringExtra("province");
		serviceRange = getIntent().getStringExtra("serviceRange");
		type = getIntent().getStringExtra("type");
		yinka = getIntent().getStringExtra("yinka");
		zuanshika = getIntent().getStringExtra("zuanshika");
		
		gallery = (MyGallery)findViewById(R.id.addn_read_gallery);
		imageView = (ImageView)findViewById(R.id.addn_read_image);
		// A fading edge length of 0 turns off the faded strip at the gallery's edges.
		gallery.setFadingEdgeLength(0);
		nameView = (TextView)findViewById(R.id.addn_read_name);
		phoneView = (TextView)findViewById(R.id.addn_read_phone);
		cityView = (TextView)findViewById(R.id.addn_read_city);
		addressView = (TextView)findViewById(R.id.addn_read_address);
		typeView = (TextView)findViewById(R.id.addn_read_type);
		detailLayout = (LinearLayout)findViewById(R.id.addn_read_detail);
		remarkView = (TextView)findViewById(R.id.addn_read_remark);
		
		
		// Splits on the full-width semicolon "；", not ASCII ";": "X；Y" shows "X", and text without
		// it is shown whole. A missing "address" extra makes split throw.
		String[] addInfo = address.split("；");
		addressView.setText(addInfo[0]);
		
		nameView.setText(name);
		
		// The same rule applies to phone, so only the first number is shown.
		String[] phoneInfo = phone.split("；");
		phoneView.setText(phoneInfo[0]);
		
		typeView.setText(type);

		imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);
		
		gallery.setOnItemSelectedListener(new GallerySelectedListener(this));
		
		detailLayout.setOnClickListener(new DetailClickListener(this));
		
	}

}
