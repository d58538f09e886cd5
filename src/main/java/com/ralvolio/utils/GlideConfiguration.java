/*
 * Glide module that asks every request to prefer ARGB_8888 decoding by default (four bytes per
 * pixel, with alpha). It registers no extra components.
 */
package com.ralvolio.utils;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class GlideConfiguration implements GlideModule {
	
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));		
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
	}

}
