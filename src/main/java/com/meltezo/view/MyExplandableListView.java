/*
 * An ExpandableListView that shows named groups and, under the first two groups, task rows taken
 * from two lists of maps. The attribute-set constructor takes its group names and lists from
 * static fields of ExitApplication, while the other constructor is given them. Both reach the
 * private constructor, which sets the look, makes the view its own click listener, builds the
 * inner adapter and expands every group. The adapter reads the outer view's fields directly: group
 * 0 is backed by surprise_task_list, group 1 by new_task_list, and any further group has no
 * children.
 */
package com.meltezo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.ExitApplication;
import com.soldetec.xiaohua.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExplandableListView extends ExpandableListView implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	String[] str_group_items_;
	List<Map<String, Object>> listdata;
	private Context context_;
	public List<Map<String, Object>> surprise_task_list;// 惊喜任务list
	public List<Map<String, Object>> new_task_list;// 新手任务list
	public String[] task_type = new String[] { "资讯信息[左划]",
			"应用下载[左划]", "应用下载[右划]", "淘宝推广[左划]", "新手任务", "惊喜任务", "注册邀请任务",
			"分享邀请任务", "资讯信息[右划]", "淘宝推广[右划]" };
	ExpandInfoAdapter adapter ;
	
	public MyExplandableListView(Context context, AttributeSet attrs) {
		// The static ExitApplication data is read once, when the layout is inflated, so it must
		// already be set then; a null group array fails as soon as the adapter counts groups.
		this(context, attrs, ExitApplication.str_group_items_, ExitApplication.surprise_task_list, ExitApplication.new_task_list);
	}

	public MyExplandableListView(Context context, String[] str_group_items_,
			List<Map<String, Object>> surprise_task_list,
			List<Map<String, Object>> new_task_list) {
		this(context, null, str_group_items_, surprise_task_list, new_task_list);
	}

	private MyExplandableListView(Context context, AttributeSet attrs, String[] str_group_items_,
			List<Map<String, Object>> surprise_task_list,
			List<Map<String, Object>> new_task_list) {
		// The fields are assigned before the adapter is created because getGroupCount and
		// getChildrenCount read them straight away.
		super(context, attrs);
		this.context_ = context;
		this.listdata = new ArrayList<Map<String, Object>>();
		this.str_group_items_ = str_group_items_;
		this.surprise_task_list = surprise_task_list;
		this.new_task_list = new_task_list;

		setGroupIndicator(null);
		setVerticalScrollBarEnabled(false);
		setOnChildClickListener(this);
		setOnGroupClickListener(this);
		setCacheColorHint(Color.TRANSPARENT);// 设置拖动ExpandableListView的背景为透明的颜色
		setDividerHeight(0);
		this.setChildrenDrawnWithCacheEnabled(false);
		this.setGroupIndicator(null);

		ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
		this.setSelector(drawable_tranparent_);// 点击列表项背景为透明的颜色

		adapter = new ExpandInfoAdapter();
		this.setAdapter(adapter);

		// 展开所有的group
		for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
			this.expandGroup(i);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Log.d("dyr", "aaaaaaaaaa");
		// Positions are shown 1-based: group 0, child 2 reads as group 1, item 3.
		Toast.makeText(getContext(),
				"hi，你竟然点击了第" + (groupPosition + 1) + "组的第"
						+ (childPosition + 1) + "条！", 2000).show();
		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Log.d("dyr", "aaaaaaaaaa");
		Toast.makeText(getContext(), "hi，你竟然点击了第" + (groupPosition + 1) + "组",
				2000).show();
		// Returning false lets the list still expand or collapse the tapped group.
		return false;
	}

	/**
	 * Inner, non-static class, so it sees the outer view's current lists and group names on every
	 * call.
	 */
	public class ExpandInfoAdapter extends BaseExpandableListAdapter {
	
		LinearLayout mGroupLayout;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// For a group other than 0 or 1 a plain new Object is returned; those groups report
			// zero children.
			Object obj = new Object();
			if (groupPosition == 0) {
				obj = surprise_task_list.get(childPosition);
			} else if (groupPosition == 1) {
				obj = new_task_list.get(childPosition);
			}
			return obj;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just the position within the group; hasStableIds returns false to match.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Group 0 counts surprise_task_list, group 1 counts new_task_list, and every other
			// group gets 0.
			int Child_count = 0;
			if (groupPosition == 0) {
				Child_count = surprise_task_list.size();
			} else if (groupPosition == 1) {
				Child_count = new_task_list.size();
			}

			return Child_count;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean arg2, View convertView, ViewGroup arg4) {
			// A recycled row is reused and only its texts are reset below.
			if (null == convertView) {
				convertView = LayoutInflater.from(context_).inflate(R.layout.item_task, null);
			}
			
			TextView txt_task_credit = (TextView) convertView.findViewById(R.id.txt_task_credit);
			TextView txt_child = (TextView) convertView.findViewById(R.id.txt_task_name);
			Button button = (Button) convertView.findViewById(R.id.btn_task_status);

			switch (groupPosition) {

			case 0:
				Log.d("dyr", "++++++++++");
				// Group 0 casts both task_title and task_money to String, so a money value of
				// another type throws ClassCastException here.
				txt_child.setText((String) surprise_task_list.get(childPosition).get("task_title"));
				txt_task_credit.setText((String) surprise_task_list.get(childPosition).get("task_money") + "元");
				
				break;
			case 1:
				txt_child.setText((String) new_task_list.get(childPosition).get("task_title"));
				// Group 1 appends task_money by string concatenation, so any object type is shown
				// using its toString.
				txt_task_credit.setText(new_task_list.get(childPosition).get("task_money") + "元");
				break;
			default:
				break;
			}

			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return str_group_items_[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return str_group_items_.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean arg1,
				View convertView, ViewGroup arg3) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context_).inflate(R.layout.expandablelistview_groups,null);
			}
			 
			TextView txt_group = (TextView) convertView.findViewById(R.id.textGroup);
			txt_group.setText(str_group_items_[groupPosition]);

			// Not clickable, so the tap reaches the list: onGroupClick, then expand or collapse.
			convertView.setClickable(false);

			return convertView;
		}
		

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for onChildClick to be called.
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		public class ButtonListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
			}

		}
	}
}
