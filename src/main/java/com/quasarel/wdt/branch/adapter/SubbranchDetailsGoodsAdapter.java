package com.quasarel.wdt.branch.adapter;

import android.app.Activity;

import com.quasarel.wdt.gooddetail.adapter.GoodsListAdapter;
import com.quasarel.wdt.gooddetail.responsedto.NormalGoodsDto;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;

import java.util.List;

/**
 * The branch's goods, in the rows of the goods list (gooddetail's GoodsListAdapter).
 */
public class SubbranchDetailsGoodsAdapter extends GoodsListAdapter {

	public SubbranchDetailsGoodsAdapter(Activity activity, List<NormalGoodsDto> gbs) {
		// Images load through the activity's shared ImageFetcher instance.
		super(activity, gbs, ImageFetcher.getInstance(activity));
	}
}
