/*
 * Adapts a list of dishes to grid cells, each showing an image, title and price. The cell width
 * comes from the screen width in the constructor, and one shared LayoutParams sizes every image.
 * getView recycles rows through a Holder kept in the view's tag and refills each field on every
 * call.
 */
package com.quasarel.wdt.allgoods;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.entity.Dish;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.publicresource.util.Config;

import java.util.ArrayList;

public class AllGoodsAdapter extends BaseAdapter {

	private ArrayList<Dish> dishList;
	private Context context;
	LayoutInflater inflater;
	private int colorBg;
	private int cellWidth;
	/**
	 * Overwritten on each getView call; it only holds the dish being bound.
	 */
	private Dish dish;
	LinearLayout.LayoutParams layoutParams;

	public AllGoodsAdapter(ArrayList<Dish> dishList, Context context,
			int colorBg,int screenWidth) {

		this.dishList = dishList;
		this.context = context;
		this.colorBg = colorBg;
		// two columns with a 20dp total margin
		cellWidth = (screenWidth-Config.convertDipOrPx(context, 20))/2;
		inflater = LayoutInflater.from(context);

		// The height is two thirds of the width with integer division, so 510 gives 340.
		layoutParams = new LinearLayout.LayoutParams(cellWidth,
				(cellWidth*2 / 3));
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return dishList == null ? 0 : dishList.size();
	}

	@Override
	public Object getItem(int position) {
		return dishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		dish = dishList.get(position);

		// A new row is inflated only when none is recycled; otherwise its cached views are reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.allgoods_goods_item, null);
			holder.goods_img = (AsyncImageView) convertView
					.findViewById(R.id.goods_img);
			holder.goods_text = (TextView) convertView
					.findViewById(R.id.goods_text);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.goods_img.setUsedWhere(0);
		holder.goods_img.loadUrl(dish.getImgUrl());
		// All images share one LayoutParams instance, so every cell has the same size.
		holder.goods_img.setLayoutParams(layoutParams);

		holder.goods_text.setText(dish.getTitle());

		String price = dish.getPrice();
		if (!TextUtils.isEmpty(price)) {
			holder.goods_price.setText("￥" + price);
		} else {
			// Clears the price so a recycled row does not keep the previous dish's text.
			holder.goods_price.setText("");
		}

		holder.goods_price.setTextColor(colorBg);

		return convertView;
	}

}
