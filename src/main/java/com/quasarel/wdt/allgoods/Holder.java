/*
 * Caches one grid row's image, title and price views for reuse.
 */
package com.quasarel.wdt.allgoods;

import android.widget.TextView;

import com.quasarel.wdt.dataservice.image.AsyncImageView;

class Holder {

	public AsyncImageView goods_img;
	public TextView goods_text;
	public TextView goods_price;

}
