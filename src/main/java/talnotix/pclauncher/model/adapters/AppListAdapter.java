/*
 * Renders a flat launcher list of Condition entries: an entry whose check() returns true is drawn
 * as a section header, any other as an app row with label, hidden marker and an icon loaded by
 * Picasso. One Picasso instance is built per adapter with an AppIconRequestHandler over the same
 * list, and each row asks it for a URI derived from the app's label and package. Taps and long
 * presses hand off to the hosting activity, so the Activity passed in must be a MainActivity.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import talnotix.pclauncher.R;
import talnotix.pclauncher.broadcast.conditions.Condition;
import talnotix.pclauncher.databases.appicon.AppIconRequestHandler;
import talnotix.pclauncher.mainactivities.MainActivity;
import talnotix.pclauncher.model.AppInfo;
import talnotix.pclauncher.model.AppItem;
import talnotix.pclauncher.model.HeaderItem;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter<Condition>
{
	private Activity activity;

	private LayoutInflater inflater;
	private ArrayList<Condition> items;
	private Picasso imageLoader;

	public AppListAdapter(Activity activity, ArrayList<Condition> items)
	{
		super(activity, 0, items);
		this.items = items;
		this.activity = activity;

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Picasso.Builder builder = new Picasso.Builder(this.activity);
		builder.addRequestHandler(new AppIconRequestHandler(this.activity, items));
		imageLoader = builder.build();
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A null entry returns whatever view the list offered, which may itself be null.
		Condition cond = items.get(position);
		if (cond == null)
		{
			return convertView;
		}
		final View view;
		final HeaderItem header;
		// A true result must come from a HeaderItem and a false one from an AppInfo, or the casts
		// below throw ClassCastException.
		if (cond.check())
		{
			header = (HeaderItem) cond;
			// convertView is ignored here; each call inflates a fresh row of the needed kind.
			view = inflater.inflate(R.layout.apps_list_header, null);

			// section headers take no clicks
			view.setOnClickListener(null);
			view.setClickable(false);
			view.setOnLongClickListener(null);
			view.setLongClickable(false);


			TextView section = (TextView) view.findViewById(R.id.list_item_section_text);
			section.setText(String.valueOf(header.getSection()));
		}
		else
		{
			final AppInfo app = (AppInfo)cond;
			view = inflater.inflate(R.layout.apps_list_item, null);
			TextView appName = (TextView) view.findViewById(R.id.tv_app_name);
			final ImageView img = (ImageView) view.findViewById(R.id.iv_icon);
			ImageView hiddenIcon = (ImageView) view.findViewById(R.id.iv_hidden_icon);
			if (app.hidden)
			{
				hiddenIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				hiddenIcon.setVisibility(View.GONE);
			}
			appName.setText(app.label);
			// The URI key is the label followed directly by the package name with no separator;
			// the request handler resolves it to the icon.
			Uri uri = AppIconRequestHandler.buildUri(app.label + app.packageName);
			imageLoader.load(uri).into(img);
			view.setOnClickListener(new View.OnClickListener()
			{
				// Records the app as recent when allowed, launches it by list position, then
				// increments adCounter and writes it under "adCount" with apply() so the count
				// persists.
				@Override public void onClick(View view)
				{
					// Recording is on unless "isRecentAppsEnabled" is false; it defaults to true
					// when the key is unset.
					if (PreferenceManager.getDefaultSharedPreferences(activity)
					                     .getBoolean("isRecentAppsEnabled", true))
					{
						((MainActivity) activity).addRecentApp(
								new AppItem(
										app.label,
										true,
										app.packageName,
										app.activityInfo.name,
										app.hidden
								)
						);
					}
					((MainActivity) activity).launchApp(position);
					((MainActivity) activity).adCounter++;
					((MainActivity) activity).prefsEditor
							.putInt("adCount", ((MainActivity) activity).adCounter);
					((MainActivity) activity).prefsEditor.apply();
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override public boolean onLongClick(View view)
				{
					((MainActivity) activity).showAppLongClickPopup(view, app, position);
					// Returning true consumes the long press so no click follows it.
					return true;
				}
			});
		}
		return view;
	}
}
