/*
 * Shows a swipeable gallery: each string in imageUrls becomes one page whose PhotoView is filled
 * by Glide, and the page count equals the list size. Pages are inflated when the pager asks for
 * them and removed when it drops them, with the inflated view itself serving as the page key.
 */
package talnotix.pclauncher.model.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import talnotix.pclauncher.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter
{
	Context context;
	private ArrayList<String> imageUrls;

	public PhotoPagerAdapter(Context context, ArrayList<String> imageUrls)
	{
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount()
	{
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
		);
		// attachToRoot is false because the page is added to the container explicitly below.
		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_image);
		Glide.with(context).load(imageUrls.get(position)).into(imageView);
		((ViewPager) container).addView(itemView);
		// The returned view is the key the pager later hands to isViewFromObject and destroyItem.
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The cast assumes viewpager_item's root is a RelativeLayout; any other root type makes
		// this and destroyItem throw ClassCastException.
		return view == ((RelativeLayout) object);
	}
}
