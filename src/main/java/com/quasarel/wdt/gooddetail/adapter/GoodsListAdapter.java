/*
 * Adapts a list of goods to reused marketing_item rows. Some setup runs only when a row is first
 * inflated: the section head and video icon are hidden, the description is padded and the old
 * price is struck through. Every getView call then fills the name, description, prices and image
 * for its position, hiding each text view that has nothing to show. Images load through the given
 * ImageFetcher at 80dp square, with loading and failure placeholders.
 */
package com.quasarel.wdt.gooddetail.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.wdt.gooddetail.R;
import com.quasarel.wdt.gooddetail.responsedto.NormalGoodsDto;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.wowotuan.appfactory.utility.Util;

import java.util.List;

/**
 * Goods rows as the home list draws them (its marketing_item row, without the section head): image,
 * name, description, price and the old price struck through.
 */
public class GoodsListAdapter extends BaseAdapter {
	private Activity activity;
	private List<NormalGoodsDto> goods;
	private ImageFetcher imageFetcher;

	public GoodsListAdapter(Activity activity, List<NormalGoodsDto> goods, ImageFetcher imageFetcher) {
		this.activity = activity;
		this.goods = goods;
		this.imageFetcher = imageFetcher;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Setup inside this branch runs once per row; a recycled convertView already carries it.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.marketing_item, null);
			convertView.findViewById(R.id.homepage_sorthead).setVisibility(View.GONE);
			convertView.findViewById(R.id.vedio_icon).setVisibility(View.GONE);
			convertView.findViewById(R.id.homepage_description).setPadding(Util.dp2px(activity, 8), 0, 0, 0);
			TextView oldPrice = (TextView) convertView.findViewById(R.id.homepage_oldprice);
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		NormalGoodsDto item = goods.get(position);
		setText(convertView, R.id.homepage_goodsname, item.getName());
		// Replaces a literal backslash-r-backslash-n sequence and real newlines with spaces to
		// keep the description on one line. A null description hides the view.
		setText(convertView, R.id.homepage_description, item.getDesc() == null ? null
				: item.getDesc().replace("\\r\\n", " ").replace("\n", " "));
		setText(convertView, R.id.homepage_newprice, item.getShowprice());
		setText(convertView, R.id.homepage_oldprice, item.getPrice());
		ImageView image = (ImageView) convertView.findViewById(R.id.homepage_image);
		// Visibility is set both ways because a recycled row may have been hidden for an earlier
		// item without an image.
		if (item.getImg() == null || item.getImg().equals("")) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			int size = Util.dp2px(activity, 80);
			imageFetcher.loadImage(item.getImg(), image, R.drawable.h_smallloading, R.drawable.h_smallloadfail, size, size);
		}
		return convertView;
	}

	/** Shows the text, or hides the view when there is none. */
	private static void setText(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		// Set on every call for the same reason: a reused row may still carry an earlier item's
		// visibility.
		view.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
		view.setText(text);
	}
}
