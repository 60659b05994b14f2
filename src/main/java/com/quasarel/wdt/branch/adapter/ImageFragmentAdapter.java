package com.quasarel.wdt.branch.adapter;

import android.support.v4.app.FragmentManager;

import com.quasarel.wdt.gooddetail.responsedto.ImgDto;

import java.util.List;

/**
 * The branch's image pager: the detail screens' one (gooddetail's ImageFragmentAdapter).
 */
public class ImageFragmentAdapter extends com.quasarel.wdt.gooddetail.adapter.ImageFragmentAdapter {

	/**
	 * Adds nothing: the branch screens use the shared pager under their own package.
	 */
	public ImageFragmentAdapter(FragmentManager fm, List<? extends ImgDto> imgs) {
		super(fm, imgs);
	}
}
