// Stand-in for the dhroid framework: a list adapter of beans; each row is inflated from one layout and filled by bindView, with click listeners for views inside the row.
package net.duohuo.dhroid.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BeanAdapter<T> extends BaseAdapter {

	/** Told of a click on a view inside a row: the row, the clicked view, the row's position and item. */
	public interface InViewClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}

	/** The views of one row, looked up once; kept as the row view's tag. */
	public static class ViewHolder {
		private final View itemView;
		private final SparseArray<View> views = new SparseArray<View>();

		private ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public static ViewHolder getHolder(View itemView) {
			Object tag = itemView.getTag();
			if (tag instanceof ViewHolder) {
				return (ViewHolder) tag;
			}
			ViewHolder holder = new ViewHolder(itemView);
			itemView.setTag(holder);
			return holder;
		}

		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}

	private final Context context;
	private final int layoutRes;
	private final List<T> items = new ArrayList<T>();
	private final SparseArray<InViewClickListener> inViewListeners = new SparseArray<InViewClickListener>();

	public BeanAdapter(Context context, int layoutRes) {
		this.context = context;
		this.layoutRes = layoutRes;
	}

	public abstract void bindView(View itemV, int position, T item);

	public void addAll(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnInViewClickListener(int viewId, InViewClickListener listener) {
		inViewListeners.put(viewId, listener);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View itemV = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutRes, parent, false);
		final T item = items.get(position);
		bindView(itemV, position, item);
		ViewHolder holder = ViewHolder.getHolder(itemV);
		for (int i = 0; i < inViewListeners.size(); i++) {
			final InViewClickListener listener = inViewListeners.valueAt(i);
			View child = holder.getView(inViewListeners.keyAt(i));
			if (child != null) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.OnClickListener(itemV, v, position, item);
					}
				});
			}
		}
		return itemV;
	}
}
