/*
 * Backs an ExpandableListView of app sections: each AppGroupItem is a header with its title and
 * icon, and its child rows come from sectionItems under that title. Every child call resolves
 * position to section, section to title, title to list, so a title missing from the map makes
 * getChild, getChildView and getChildrenCount throw NullPointerException. Header and child rows
 * are inflated once and rebound on reuse.
 */
package talnotix.pclauncher.model.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.model.AppChildItem;
import talnotix.pclauncher.model.AppGroupItem;

import java.util.ArrayList;
import java.util.HashMap;

public class AppSectionsAdapter extends BaseExpandableListAdapter
{
	private Context                               context;
	private ArrayList<AppGroupItem>               sections;
	/**
	 * Keyed by AppGroupItem.title; sections sharing a title share one list.
	 */
	private HashMap<String, ArrayList<AppChildItem>> sectionItems;

	public AppSectionsAdapter(Context context, ArrayList<AppGroupItem> sections,
	                          HashMap<String, ArrayList<AppChildItem>> itms)
	{
		this.context = context;
		this.sections = sections;
		sectionItems = itms;
	}

	/**
	 * Yields the child's label as a String, which getChildView casts back.
	 */
	public Object getChild(int groupPosition, int childPosition)
	{
		return sectionItems.get(sections.get(groupPosition).title).get(childPosition).label;
	}

	/**
	 * Child ids are positions within the section, so they repeat across sections and hasStableIds
	 * returns false.
	 */
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
	                         ViewGroup parent)
	{

		final String childText = (String) getChild(groupPosition, childPosition);

		// Inflation happens only when no recycled row is offered; the lookups below run on every
		// bind.
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
			);
			convertView = infalInflater.inflate(talnotix.pclauncher.R.layout.list_item, null);

		}

		TextView txtListChild = (TextView) convertView.findViewById(talnotix.pclauncher.R.id.item_app_label);
		ImageView icon = (ImageView) convertView.findViewById(talnotix.pclauncher.R.id.item_app_icon);

		// Repeats the map lookup from getChild to reach the same AppChildItem's icon.
		icon.setImageDrawable(sectionItems.get(sections.get(groupPosition).title).get(childPosition).icon);

		txtListChild.setText(childText);
		return convertView;
	}

	public int getChildrenCount(int groupPosition)
	{
		// An empty list makes the section expand to no rows.
		return sectionItems.get(sections.get(groupPosition).title).size();
	}

	public Object getGroup(int groupPosition)
	{
		return sections.get(groupPosition).title;
	}

	public int getGroupCount()
	{
		return sections.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE
			);
			convertView = infalInflater.inflate(talnotix.pclauncher.R.layout.list_group, null);
		}
		TextView lblListHeaderTitle =
				(TextView) convertView.findViewById(talnotix.pclauncher.R.id.lblListHeader);
		ImageView group_icon = (ImageView) convertView.findViewById(talnotix.pclauncher.R.id.group_icon);
		group_icon.setImageDrawable(sections.get(groupPosition).icon);
		// Reset to normal on each bind so a reused header keeps regular weight.
		lblListHeaderTitle.setTypeface(null, Typeface.NORMAL);
		lblListHeaderTitle.setText(headerTitle);
		return convertView;
	}

	public boolean hasStableIds()
	{
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
