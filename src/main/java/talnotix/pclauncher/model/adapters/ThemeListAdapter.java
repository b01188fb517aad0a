/*
 * Lists launcher items in a RecyclerView in one of three modes given by the pageId string:
 * theme_activity, lock_screen_activity and computer.launcher_apps_activity. The mode picks the row
 * layout in inflateViewHolder and how bindItem loads each image with Picasso. A row's click either
 * applies the default theme, for the first theme entry only, by clearing stored theme preferences
 * and finishing the activity, or tries to open the item's package; both paths write the shared
 * isApplyDefaultTheme flag.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.LauncherItem;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter
{

	private ArrayList<LauncherItem> items;
	private Activity activity;
	/**
	 * Compared with equals on every bind, click and inflation, so a null pageId throws
	 * NullPointerException; a string matching no mode gets the lock-screen layout and no image.
	 */
	private String mode;

	public ThemeListAdapter(Activity act, ArrayList<LauncherItem> items, String pageId)
	{
		activity = act;
		this.items = items;
		mode = pageId;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType is passed along but ignored; every row uses the layout chosen by mode.
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int pos)
	{
		// The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
		bindItem((ViewHolder) h, pos);
	}

	public void bindItem(final ViewHolder holder, final int position)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The editor is made per bind and captured by the click listener; writes reach storage
		// only through apply().
		final SharedPreferences.Editor editor = prefs.edit();
		if (mode.equals("theme_activity") && position == 0)
		{
			// As a Uri, since Picasso throws on a blank path string; an unloadable one keeps the placeholder.
			Picasso.with(activity).load(Uri.parse(" ")).placeholder(R.drawable.place_holder).into(holder.iconView);
		}
		else if (mode.equals("theme_activity"))
		{
			Picasso.with(activity)
					.load(items.get(position).image)
					.placeholder(R.drawable.place_holder)
					.into(holder.iconView);
		}
		else if (mode.equals("lock_screen_activity"))
		{
			String src = " ".replace("append_image_name_here", items.get(position).image);
			Picasso.with(activity)
					.load(src)
					.into(holder.iconView);
		}
		else if (mode.equals("computer.launcher_apps_activity"))
		{
			// No placeholder here, so the view keeps whatever it showed until the image arrives.
			Picasso.with(activity).load(items.get(position).image).into(holder.iconView);
		}
		holder.nameView.setText(items.get(position).name);
		holder.rootLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// the first theme entry restores the default theme
				if (mode.equals("theme_activity") && position == 0 && !prefs.getBoolean(
						"isApplyDefaultTheme",
						false
				))
				{
					// Example: tapping entry 0 while isApplyDefaultTheme is false sets it true,
					// clears the theme strings, sets color_pos to -1 and finishes with RESULT_OK;
					// a second tap on entry 0 takes the else branch, which resets the flag to
					// false.
					editor.putBoolean("isApplyDefaultTheme", true);
					editor.putString("taskbar_color", null);
					editor.putString("startmenu_color", null);
					editor.putInt("color_pos", -1);
					editor.putString("taskbar_height", null);
					editor.apply();
					Toast.makeText(activity, "Default theme applied", Toast.LENGTH_LONG).show();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
				else
				{
					try
					{
						// A null packageName skips the launch entirely; any exception from looking
						// up or starting the intent falls to the catch.
						if (items.get(position).packageName != null)
						{
							Intent launchIntent = activity.getPackageManager()
									.getLaunchIntentForPackage(items.get(position).packageName);
							activity.startActivity(new Intent(launchIntent));
						}
					}
					catch (Exception e)
					{
						// not installed: open the store page instead
						activity.startActivity(
								new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(
												"https://play.google.com/store/apps/details?id="
														+ items.get(position).packageName
										)
								)
						);
					}
					// Reached after every launch attempt, including a skipped one for a null
					// package.
					editor.putBoolean("isApplyDefaultTheme", false);
					editor.apply();
				}
			}
		});
	}

	public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
	{
		View v;
		LayoutInflater inflater = activity.getLayoutInflater();
		// Only theme_activity uses the theme row layout; every other mode shares the lock-screen
		// row layout.
		if (mode.equals("theme_activity"))
		{
			v = inflater.inflate(R.layout.recycler_view_list_items, parent, false);
		}
		else
		{
			v = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
		}
		return new ViewHolder(v);
	}

	class ViewHolder extends RecyclerView.ViewHolder
	{
		private RelativeLayout rootLayout;
		private ImageView iconView;
		private TextView nameView;

		ViewHolder(View view)
		{
			super(view);
			rootLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
			nameView = (TextView) view.findViewById(R.id.launcher_name);
			iconView = (ImageView) view.findViewById(R.id.launcher_icon);
		}
	}
}
