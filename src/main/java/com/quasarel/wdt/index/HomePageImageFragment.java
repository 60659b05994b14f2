/*
 * Shows one banner ad as a pager page and opens the screen its ad type points to when the page is
 * tapped. newInstance puts the ad item into the fragment arguments, and onCreate reads it back.
 * onCreateView inflates the page and attaches the tap handler, which maps the type through
 * JumpList and calls IntentHandler. onActivityCreated then loads the picture through the shared
 * ImageFetcher into the view made in onCreateView. onPause flushes the fetcher cache, and
 * onDestroy cancels any pending load.
 */
package com.quasarel.wdt.index;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.wowotuan.appfactory.dto.AdItemDto;
import com.wowotuan.appfactory.utility.Util;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.imageloader.ImageWorker;
import com.quasarel.wdt.publicresource.util.IntentHandler;
import com.quasarel.wdt.publicresource.view.RecyclingImageView;

import java.util.Locale;

public class HomePageImageFragment extends Fragment {
	/**
	 * Read from the arguments in onCreate. The tap handler and the image load both dereference it,
	 * so it must be set before either runs.
	 */
	private AdItemDto adItemDto;
	private ImageView imageView;
	/**
	 * Kept from onAttach and used as the context for every navigation call and dp conversion on
	 * this page.
	 */
	private Activity activity;
	private ImageFetcher mImageFetcher;

	static HomePageImageFragment newInstance(AdItemDto adItemDto) {//根据内容图片地址的传递而生成相应内容的要显示的图片
		HomePageImageFragment f = new HomePageImageFragment();

		Bundle args = new Bundle();
		// The key "imageshow" must match the one read in onCreate. Because the item travels in the
		// arguments, a fragment the system re-creates still finds it.
		args.putSerializable("imageshow", adItemDto);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adItemDto = (AdItemDto) getArguments().getSerializable("imageshow");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the XML root are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.imageview, null);
		// The view with id imageView must be a RecyclingImageView, or this cast throws
		// ClassCastException.
		imageView = (RecyclingImageView) view.findViewById(R.id.imageView);
		// The listener sits on the page's root view, so a tap anywhere on the page navigates, not
		// only a tap on the image.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or unknown type opens the index page, as getJumpTo maps it to mainpage.
				String type = adItemDto.getType();
				try {
					// The default branch can't be reached, since getJumpTo only returns listed
					// constants; unmatched strings map to mainpage instead.
					switch(JumpList.getJumpTo(type)){
					case pt:
						// Type 1 marks the detail screen's mode, and the ad's parameter id is
						// passed as the goods-or-activity id.
						Bundle bundle=new Bundle();
						bundle.putInt("type",1);
						bundle.putString("goodsOrActivityId", adItemDto.getParameterId());
						IntentHandler.activityDetailActivity(activity, bundle);
						break;
					case cx:
						// Both cx and goodspage open the goods detail screen with the parameter id
						// under "goodid".
						Bundle goodsBundle=new Bundle();
						goodsBundle.putString("goodid",adItemDto.getParameterId());
						IntentHandler.goodDetailActivity(activity, goodsBundle);
						break;
					case merchant:
						IntentHandler.startMerchantIntroduceActivity(activity, null);
						break;
					case vote:
						Bundle voteBundle=new Bundle();
						voteBundle.putString("voteId", adItemDto.getParameterId());
						IntentHandler.startVotedetailsActivity(activity, voteBundle);
						break;
					case appointment: 
						IntentHandler.startAppointmentServiceActivity(activity, null);
						break;
					case takeout:
						IntentHandler.startTakeOutActivity(activity, null);
						break;
					case memberservice:
						IntentHandler.startMemberServiceActivity(activity, null);
						break;
					case shopspage:
						// A null or empty parameter id opens the branch list. Any other value
						// opens that branch's detail screen.
						if(TextUtils.isEmpty(adItemDto.getParameterId())){
							IntentHandler.startBranchActivity(activity, null);
						}else{
							Bundle branchBundle=new Bundle();
							branchBundle.putString("subbranchID",adItemDto.getParameterId());
							IntentHandler.startBranchDetailActivity(activity, branchBundle);
						}
						break;
					case goodspage:
						Bundle goodsPageBundle=new Bundle();
						goodsPageBundle.putString("goodid",adItemDto.getParameterId());
						IntentHandler.goodDetailActivity(activity, goodsPageBundle);
						break;
					case mainpage:
						IntentHandler.startIndexActivity(activity, null);
						break;
					case merchantjoin:
						IntentHandler.startMerchantJoinActivity(activity, null);
						break;
					case about:
						IntentHandler.startAboutActivity(activity, null);
						break;
					case book:
						// book and takeoutms share the order-dishes screen and differ only in the
						// mode string, "1" here and "0" below.
						IntentHandler.startOrderDishesActivity(activity, "1",null);
						break;
					case takeoutms:
						IntentHandler.startOrderDishesActivity(activity, "0",null);
						break;
					case appointmentms:
						IntentHandler.startOrderSeatsActivity(activity, null);
						break;
					default:
						IntentHandler.startIndexActivity(activity, null);
						break;
					}
				} catch (Resources.NotFoundException e) {
					// A Resources.NotFoundException shows the wxerror toast. A JsonSyntaxException
					// is only printed.
					Toast.makeText(activity, R.string.wxerror, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}catch (JsonSyntaxException e) {
					e.printStackTrace();
				}	
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetcher is taken from the application context. onPause uses the same field.
		mImageFetcher = ImageFetcher.getInstance(getActivity().getApplicationContext());
		// The loading drawable is set at once, and loadImage receives the loading and failure
		// drawables plus a 320x206 dp target. At density 2.0 that target is 640x412 px.
		imageView.setImageResource(R.drawable.h_loading);
		mImageFetcher.loadImage(adItemDto.getPic(), imageView,R.drawable.h_loading,R.drawable.h_loadfail,Util.dp2px(activity, 320),Util.dp2px(activity, 206));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancel any pending image work
		if (imageView != null) {
			ImageWorker.cancelWork(imageView);
			imageView.setImageDrawable(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.flushCache();
	}
	/**
	 * Constant names must match the lower-cased ad type exactly, e.g. "TakeOut" maps to takeout;
	 * a null type or one that matches none maps to mainpage.
	 */
	private enum JumpList{
		pt,
		cx,
		merchant,
		vote,
		appointment,
		takeout,
		memberservice,
		shopspage,
		goodspage,
		mainpage,
		merchantjoin,
		about,
		book,
		takeoutms,
		appointmentms;
		/**
		 * Lower-casing uses English rules, so the mapping is the same in every locale.
		 */
		private static JumpList getJumpTo(String jumpto){
			if (jumpto == null) {
				return mainpage;
			}
			try {
				// valueOf throws IllegalArgumentException when no constant matches, for example
				// "vote2". The catch below turns that into mainpage.
				return JumpList.valueOf(jumpto.toLowerCase(Locale.ENGLISH));
			} catch (IllegalArgumentException e) {
				return mainpage;
			}
		}
	}
}
