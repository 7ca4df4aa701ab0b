package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.britevan.eyetv.ui.controls.ListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List adapter over an array of list items, which can be filtered by caption.
 */
public class ListAdapter extends BaseAdapter implements Filterable {
	
	/**
	 * Constructor.
	 */
	public ListAdapter(Context context, ListItem[] items, int numViewTypes) {
		mItems				= items;
		mNumViewTypes		= numViewTypes;
		
		// we use an inflator to dynamically generate views based on xml layouts
		mInflater			= (LayoutInflater)context.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Return the number of elements in this list.
	 */
	public int getCount() {
		// A null item array counts as empty. add, remove and insert also do nothing in that case.
		if (mItems == null) {
			return 0;
		} else if (mFilteredItems != null) {
			return mFilteredItems.size();
		} else {
			return mItems.length;
		}
	}
	
	/** {@inheritDoc} */
	public ListItem getItem(int position) {
		if (mItems == null) {
			return null;
		} else if (mFilteredItems != null) {
			// While a filter is active, position indexes the filtered list, not mItems.
			return mFilteredItems.get(position);
		} else {
			return mItems[position];
		}
	}
	
	/**
	 * Get all list items from this list.
	 */
	public ListItem[] getItems() {
		return mItems;
	}
	
    /** {@inheritDoc} */
	public long getItemId(int position) {
		return position;
	}

    /** {@inheritDoc} */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mItems == null) {
			return null;
		}
		ListItem model;
		if (mFilteredItems != null) {
			model			= mFilteredItems.get(position);
		} else {
			model			= mItems[position];
		}
		
		return model.getView(mInflater, convertView, parent);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isEnabled();
	}
	
	/**
	 * Removes an element from this list.
	 * This function is O(n) !
	 */
	public void remove(ListItem element) {
		if (mItems == null) {
			return;
		}
		// These mutators replace the array without notifying the list view, so callers must call
		// notifyDataSetChanged. An active filter keeps its old result until filtering runs again.
		mItems							= removeElement(mItems, element);
	}
	
	/**
	 * Adds an element to the end of this list.
	 * This function is O(n) ! 
	 */
	public void add(ListItem element) {
		if (mItems == null) {
			return;
		}
		mItems							= addElement(mItems, element);
	}
	
	/**
	 * Inserts an element to this list.
	 * This function is O(n) !
	 */
	public void insert(ListItem element, int index) {
		if (mItems == null) {
			return;
		}
		mItems							= insertElement(mItems, element, index);
	}

	/**
	 * Static helper for removing an element from an array. This function is heavy and
	 * serves for the remove() function of this adapter class.
	 */
	private static ListItem[] removeElement(final ListItem[] items, final ListItem element) {
		if (items == null) {
			return null;
		}
		
		List<ListItem> temp_list		= new LinkedList<ListItem>();
		for (ListItem i : items) {
			// Removes every item equal to element, not just the first. The element must be
			// non-null, because equals is called on it.
			if (!element.equals(i)) {
				temp_list.add(i);
			}
		}
		return temp_list.toArray(new ListItem[temp_list.size()]);
	}
	
	/**
	 * Static helper for adding an element to an array. This function is heavy and
	 * serves for the add() function of this adapter class.
	 */
	private static ListItem[] addElement(final ListItem[] items, final ListItem element) {
		if (items == null) {
			return null;
		}
		
		List<ListItem> temp_list		= new LinkedList<ListItem>();
		for (ListItem i : items) {
			temp_list.add(i);
		}
		temp_list.add(element);
		
		return temp_list.toArray(new ListItem[temp_list.size()]);
	}
	
	/**
	 * Static helper for inserting an element to an array. This function is heavy and
	 * serves for the insert() function of this adapter class.
	 */
	private static ListItem[] insertElement(final ListItem[] items, final ListItem element, final int index) {
		if (items == null) {
			return null;
		}
		
		List<ListItem> temp_list		= new LinkedList<ListItem>();
		int counter						= 0;
		for (ListItem i : items) {
			// The element goes in before the item at index. For example, [a,b] with index 1 gives
			// [a,x,b]. An index of length or more, or a negative index, never matches, so nothing
			// is inserted.
			if (counter == index) {
				temp_list.add(element);
			}
			counter++;
			temp_list.add(i);
		}
		
		return temp_list.toArray(new ListItem[temp_list.size()]);
	}
	
	/**
	 * Returns a filter that matches items by caption, ignoring case.
	 */
	@SuppressWarnings("unchecked")
	public Filter getFilter() {
		return new Filter() {
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// A null result clears the filter, so getCount and getItem fall back to the full
				// array.
				mFilteredItems = (ArrayList<ListItem>)results.values;
				notifyDataSetChanged();
			}
			
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results	= new FilterResults();
				// The constraint must be non-null. An empty constraint clears the filter instead
				// of matching everything.
				String lowercase		= constraint.toString().toLowerCase();
				int cl					= lowercase.length();
				
				if (cl > 0 && mItems != null) {
					// found something to filter after!
					ArrayList<ListItem> list	= new ArrayList<ListItem>();
					
					for (int index = 0; index < mItems.length; ++index) {
						// Case-insensitive substring match on the caption, which must be non-null.
						if (mItems[index].getCaption().toLowerCase().contains(lowercase)) {
							list.add(mItems[index]);
						}
					}
					
					results.count			= list.size();
					results.values			= list;
				} else {
					// no filter at all, show all items here
					results.count			= 0;
					results.values			= null;
				}
				
				return results;
			}
		};
	}
	
	/** {@inheritDoc} */
	@Override
	public int getViewTypeCount() {
		// Returns at least 1, because the list view needs a positive view type count.
		if (mNumViewTypes <= 0) {
			return 1;
		} else {
			return mNumViewTypes;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public int getItemViewType(int position) {
		ListItem item = getItem(position);
		if (item != null) {
			// Each item's view type must lie in 0 to getViewTypeCount() - 1.
			return item.getItemViewType();
		} else {
			return 0;
		}		
	}
	
	///////////////////////////// Fields ///////////////////////////
	
	// the adapter uses this inflator all the time
	protected LayoutInflater mInflater				= null;
	// the filtered items, or null when no filter is active
	protected ArrayList<ListItem> mFilteredItems	= null;
	// this is the items that our adapter contains
	protected ListItem[] mItems						= null;
	// number of view types reported to the list view
	protected int  mNumViewTypes					= 0;
}
