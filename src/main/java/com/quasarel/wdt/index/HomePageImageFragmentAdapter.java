/*
 * Feeds the home banner pager with one HomePageImageFragment per ad and repeats the list without
 * end: getCount reports Integer.MAX_VALUE for two or more ads, and getItem wraps the position.
 */
package com.quasarel.wdt.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.wowotuan.appfactory.dto.AdItemDto;

import java.util.ArrayList;

public class HomePageImageFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<AdItemDto> adItemDtos;

	public HomePageImageFragmentAdapter(FragmentManager fm, ArrayList<AdItemDto> adItemDtos) {
		super(fm);
		this.adItemDtos = adItemDtos;
	}

	@Override
	public Fragment getItem(int position) {
		// With three ads, position 7 gives 7 % 3 = 1, the second ad.
		return HomePageImageFragment.newInstance(adItemDtos.get(position
				% adItemDtos.size()));
	}

	@Override
	public int getCount() {
        return adItemDtos == null || adItemDtos.size() == 0 ? 0 : adItemDtos.size() == 1 ? 1 : Integer.MAX_VALUE;//多于一项时返回Integer.MAX_VALUE,配合getItem中的取模实现循环显示
	}

}
