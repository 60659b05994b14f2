/*
 * Gives a FragmentPagerAdapter one page per ImgDto. Each page is an ImageFragment that receives
 * its image address in its arguments. When its view is created, the fragment downloads and decodes
 * the image off the UI thread and sets it on a cropped, light grey ImageView.
 */
package com.quasarel.wdt.gooddetail.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasarel.wdt.gooddetail.responsedto.ImgDto;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Feeds a detail's image pager: one page per image.
 */
public class ImageFragmentAdapter extends FragmentPagerAdapter {
	private List<? extends ImgDto> imgs;

	public ImageFragmentAdapter(FragmentManager fm, List<? extends ImgDto> imgs) {
		super(fm);
		this.imgs = imgs;
	}

	@Override
	public Fragment getItem(int position) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		// The address travels in arguments rather than through a constructor, so the framework can
		// recreate the fragment with it.
		args.putString("img", imgs.get(position).getImg());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	/**
	 * One page: the image at the address its arguments hold under "img", grey until it has loaded.
	 */
	public static class ImageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.LTGRAY);
			// A new download starts each time the view is created and nothing is cached, so a page
			// whose view is rebuilt fetches its image again.
			new AsyncTask<String, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... url) {
					try {
						InputStream in = new URL(url[0]).openStream();
						try {
							return BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} catch (IOException e) {
						// A failed read yields null, and setImageBitmap(null) then leaves only the
						// grey background.
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					image.setImageBitmap(bitmap);
				}
			}.execute(getArguments().getString("img"));
			return image;
		}
	}
}
