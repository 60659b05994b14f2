/*
 * Builds the rows of the home list of special goods, grouped into sections by each item's type.
 * getView compares a row's type with its neighbours' types: the first row of a run shows the
 * section header, and every row but the last of a run shows a bottom separator. It then fills the
 * name, description, prices, image and video icon. Rows are recycled through ViewHolder, so each
 * view's visibility is set on both branches.
 */
package com.quasarel.wdt.index;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wowotuan.appfactory.dto.SpecialGoodsDto;
import com.wowotuan.appfactory.utility.Util;
import com.quasarel.wdt.common.CustomFragmentActivity;
import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.util.IntentHandler;
import com.quasarel.wdt.publicresource.view.RecyclingImageView;

import java.util.List;

public class HomePageListAdapter extends BaseAdapter{
	private Activity activity;
	private List<SpecialGoodsDto> details;
	/**
	 * Section header titles for types 1 to 5, chosen by the switch in getView. The type 5 title is
	 * empty.
	 */
	private String firstName;
	private String secondName;
	private String thirdName;
	private String forthName;
	private String fivthName;
	private ImageFetcher imageLoader;

	public HomePageListAdapter(Activity activity, List<SpecialGoodsDto> details,ImageFetcher imageLoader) {
		this.activity = activity;
		this.details = details;
		this.imageLoader = imageLoader;
		firstName="促销";
		secondName="精选";
		thirdName="优惠";
		forthName="投票";
		fivthName="";
	}

	@Override
	public int getCount() {
		return details == null || details.size() == 0 ? 0 : details.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, because rows read details
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is given. The holder is stored as the
		// view's tag, so later calls skip findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.marketing_item, null);
			holder=new ViewHolder();	
			holder.head=(LinearLayout) convertView.findViewById(R.id.homepage_sorthead);
			holder.sortname=(TextView) convertView.findViewById(R.id.homepage_activityname);
			holder.name = (TextView) convertView.findViewById(R.id.homepage_goodsname);
			holder.description=(TextView) convertView.findViewById(R.id.homepage_description);
			holder.image=(RecyclingImageView) convertView.findViewById(R.id.homepage_image);
			holder.newprice=(TextView) convertView.findViewById(R.id.homepage_newprice);
			holder.oldprice=(TextView) convertView.findViewById(R.id.homepage_oldprice);
			holder.more=(Button) convertView.findViewById(R.id.homepage_more);
			holder.vedioicon=(ImageView) convertView.findViewById(R.id.vedio_icon);
			holder.sortBottom=convertView.findViewById(R.id.sort_bottom);
			holder.homepageActivityicon=convertView.findViewById(R.id.homepage_activityicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialGoodsDto goodsDto = details.get(position);
		// A recycled row may still show the button from a type 4 or 5 header, so it is hidden
		// first. Only those two cases turn it back on.
		holder.more.setVisibility(View.GONE);
		int thisType=goodsDto.getType();//这一条的类别
		int lastType=-1;//上一条的类别,预设为-1便于在下文直接为holder的head赋值
		int nextType=-1;//下一条的类别
		// For types [1,1,2], row 0 sees lastType -1 and gets a header, and its next type is 1, so
		// the separator shows. Row 1 has no header, and its next type is 2, so the separator is
		// hidden. Row 2 gets a header, and as the last row its separator is hidden.
		if (position - 1 >= 0) {
			lastType = details.get(position - 1).getType();
		}
		if(position+1<details.size()){
			nextType = details.get(position + 1).getType();
		}
		//若下一条数据不属于这一条的分类，则不显示底部分隔视图
		//若处于当前页的最后一条，不显示底部分隔视图
		holder.sortBottom.setVisibility(View.VISIBLE);
		// The position test also covers a last row whose own type is -1, which would equal the
		// default nextType.
		if(thisType!=nextType||position+1==details.size()){
			holder.sortBottom.setVisibility(View.GONE);
		}
		if (thisType != lastType) {
			holder.head.setVisibility(View.VISIBLE);
			// Types outside 1 to 5 still show the header but do not set its text.
			switch (thisType) {
			case 1:
				if (firstName != null) {
					holder.sortname.setText(firstName);
				}
				break;
			case 2:
				if (secondName != null) {
					holder.sortname.setText(secondName);
				}
				break;
			case 3:
				if (thirdName != null) {
					holder.sortname.setText(thirdName);
				}
				break;
			case 4: 
				if (forthName != null) {
					holder.sortname.setText(forthName);
				}
				// The type 4 header gets a more button that opens the vote list.
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentHandler.startVotelistActivity(activity,null);
					}
				});
				break;
			case 5:
				if (fivthName != null) {
					holder.sortname.setText(fivthName);
				}
				holder.more.setVisibility(View.VISIBLE);
				holder.more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				break;
			default:
				break;
			}
		} else {
			holder.head.setVisibility(View.GONE);
		}
		holder.name.setText(goodsDto.getName());
		// activity must be a CustomFragmentActivity, and its configured background colour tints
		// the section icon.
		holder.homepageActivityicon.setBackgroundColor(((CustomFragmentActivity)activity).configs.getBgColor());
		String newPrice=goodsDto.getShowprice();
		String oldPrice=goodsDto.getPrice();
		// The first replace removes the literal backslash text \r\n, which is four characters. The
		// second removes real line feeds.
		String desc = goodsDto.getDesc().replace("\\r\\n", "").replace("\n", "");//去掉描述中的换行符
		holder.description.setText(desc);
		// With a show price, the description gets one line. Without one, it gets two.
		if (newPrice != null&&!newPrice.equals("")){
			// Spaces are stripped, so "12 .00" becomes "12.00".
			newPrice = newPrice.replace(" ", "");
			holder.newprice.setText(newPrice);
			holder.newprice.setVisibility(View.VISIBLE);
			holder.description.setMaxLines(1);
			holder.newprice.setTextColor(activity.getResources().getColor(R.color.red_second_base_text_color));
		}else{
			holder.newprice.setVisibility(View.GONE);
			holder.description.setMaxLines(2);
		}
		if(oldPrice!=null&&!oldPrice.equals("")){
			oldPrice = oldPrice.replace(" ", "");
			holder.oldprice.setText(oldPrice);
			holder.oldprice.setVisibility(View.VISIBLE);
			// setFlags replaces all paint flags with strike-through plus anti-aliasing.
			holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		}else{
			holder.oldprice.setVisibility(View.GONE);
		}
		// This test uses the stripped values. A price made only of spaces passes the check above
		// with its view visible and empty, and here it counts as empty.
		if((newPrice==null||newPrice.equals(""))&&(oldPrice==null||oldPrice.equals(""))){
			holder.description.setPadding(Util.dp2px(activity, 8), Util.dp2px(activity, 4), 0, 0);
		}else{
			holder.description.setPadding(Util.dp2px(activity, 8), 0, 0, 0);
		}
		
		
		// The image is hidden when its URL is null or empty. Otherwise it loads at 80x80 dp with
		// the small placeholders.
		if (goodsDto.getImg() == null || goodsDto.getImg().equals("")) {
			holder.image.setVisibility(View.GONE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.loadImage(goodsDto.getImg(), holder.image,R.drawable.h_smallloading,R.drawable.h_smallloadfail,Util.dp2px(activity, 80),Util.dp2px(activity, 80));
		}
		// The video icon shows for any hasMedia value other than null or "0".
		if(goodsDto.getHasMedia()==null|| goodsDto.getHasMedia().equals("0")){
			holder.vedioicon.setVisibility(View.GONE);
		}else{
			holder.vedioicon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Holds the views found once per inflated row.
	 */
	private final class ViewHolder {
		LinearLayout head;
		TextView sortname;
		TextView name;
		TextView description;
		RecyclingImageView image;
		TextView newprice;
		TextView oldprice;
		Button more;
		ImageView vedioicon;
		View sortBottom;
		View homepageActivityicon;
	}
}
