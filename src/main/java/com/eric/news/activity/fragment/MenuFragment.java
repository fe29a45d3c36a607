/*
 * Builds a grid menu of news categories. Each main category becomes a pair of header cells,
 * followed by its active subcategories read from DbManager. Tapping a subcategory stores its id
 * and the grid's scroll position in CfManager, persists them and asks HomeActivity to show the
 * content. initMenu restores the scroll position and rebuilds the items only when the current
 * category changed or CfManager flags a reorder. menuItemList is shared by the builder, the click
 * handler and the adapter's getView.
 */
package com.eric.news.activity.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.news.R;
import com.eric.news.activity.HomeActivity;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.util.CfManager;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
	private GridView gridView;
	private SlideMenuAdapter slideMenuAdapter;
	private List<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
	/**
	 * Category id the menu was last built for. It starts at 0 and is compared with the stored id
	 * to decide whether to rebuild.
	 */
	private int curCid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity or its menu grid is not there, the fragment returns with no adapter or
		// listener set.
		try {
			this.gridView = (GridView)this.getActivity().findViewById(R.id.menu_gridview);
		} catch(NullPointerException e) {
			return;
		}
		if (this.gridView == null) {
			return;
		}
		this.slideMenuAdapter = new SlideMenuAdapter(this.getActivity(), null);
		initMenu(); 
		this.gridView.setAdapter(slideMenuAdapter);
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Header cells (-1) and padding cells (0) have ids not above zero, so only
				// category cells react to a tap.
				int cid = menuItemList.get(position).id;
				if (cid > 0) {
					CfManager.getInstantce().setCurCid(cid);
					CfManager.getInstantce().setFirstVisiblePosition(gridView.getFirstVisiblePosition());
					CfManager.getInstantce().persist();
					HomeActivity ha = (HomeActivity)getActivity();
					ha.showContent();
				}
			}
		});
	}
	
	public void initMenu() {
		// Restores the position saved by the click handler, before deciding whether to rebuild.
		this.gridView.setSelection(CfManager.getInstantce().getFirstVisiblePosition());
		if (this.curCid != CfManager.getInstantce().getCurCid()
				|| CfManager.getInstantce().isNeedReorder()) {
			this.initMenuItems();
			this.curCid = CfManager.getInstantce().getCurCid();
			this.gridView.invalidateViews();
		}	
	}
	
	private void initMenuItems() {	
		// An empty list is always built. Otherwise only a pending reorder rebuilds it, and that
		// flag is cleared at the end.
		if (this.menuItemList.size() == 0 || CfManager.getInstantce().isNeedReorder()) {
			this.menuItemList.clear();
			List<Category> orderCategories = new ArrayList<Category>();
			List<Category> mainCats = DbManager.getInstance().getCategoriesByLevel(1, true);
			for (Category category: mainCats) {
				orderCategories.add(category);
				List<Category> subCategories = DbManager.getInstance().getCategoriesByPid(category.getCid());
				// Only subcategories with status 0 are listed, each right after its main category.
				for (Category subCategory: subCategories) {
					if (0 == subCategory.getStatus()) {
						orderCategories.add(subCategory);
					}
				}
			}
			// i counts the cells added so far, so its parity gives the column when the grid has
			// two columns.
			int i = 0;
			for (Category category: orderCategories) {
				SlideMenuItem item = new SlideMenuItem();
				item.id = category.getCid();
				item.label = category.getName();
				// Trace: a main category with two subcategories fills cells 0 to 3. A next main
				// one with one subcategory fills 4 to 6, so a blank cell goes at 7 and the next
				// header starts at 8.
				if (category.getLevel() == 1) {
					SlideMenuItem eItem;
					// Pad with an empty cell so the main category starts a new row
					if (i%2 == 1) {
						eItem = new SlideMenuItem();
						eItem.id = 0;
						this.menuItemList.add(eItem);
						i++;
					}
					// Example: "A B C" gives header cells "A B" and "C", and "A B" gives "A" and
					// "B". A one-word name stays whole in the first cell with an empty second
					// cell. Words past the third are not shown.
					String names[] = category.getName().split(" ");
					String fName = category.getName();
					String lName = "";
					if (names.length == 2) {
						fName = names[0];
						lName = names[1];
					} else if (names.length > 2) {
						fName = names[0] + " " + names[1];
						lName = names[2];
					}
					item.label = fName;
					// Both header cells get id -1, which keeps them from reacting to taps and
					// makes the adapter render them bold and enlarged.
					item.id = -1;
					item.icon = this.getResources().getDrawable(R.drawable.menu_cate);
					this.menuItemList.add(item);
					i++;
					eItem = new SlideMenuItem();
					eItem.label = lName;
					eItem.id = -1;
					this.menuItemList.add(eItem);
					i++;
				} else {
					this.menuItemList.add(item);
					i++;
				}
			}
			
			// getView reads menuItemList by position, so the adapter is filled in the same order
			// as that list.
			slideMenuAdapter.clear();
			for (SlideMenuItem menuItem: this.menuItemList) {
				slideMenuAdapter.add(menuItem);
			}
			slideMenuAdapter.notifyDataSetChanged();
			CfManager.getInstantce().setNeedReorder(false);
		}
	}
	
	private class SlideMenuAdapter extends ArrayAdapter<SlideMenuItem> {
		Activity act;
		Typeface itemFont;

		public SlideMenuAdapter(Activity act, Typeface itemFont) {
			super(act, R.id.category_name);
			this.act = act;
			this.itemFont = itemFont;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = this.act.getLayoutInflater();
				rowView = inflater.inflate(R.layout.item_category, null);
				MenuItemHolder viewHolder = new MenuItemHolder();
				viewHolder.label = (TextView) rowView.findViewById(R.id.category_name);
				if (itemFont != null)
					viewHolder.label.setTypeface(itemFont);
				rowView.setTag(viewHolder);
			}
			
			MenuItemHolder holder = (MenuItemHolder) rowView.getTag();
			// A position beyond menuItemList leaves the recycled row as it was.
			if (position < menuItemList.size()) {
				SlideMenuItem item = menuItemList.get(position);
				int cid  = item.id;
				String s = item.label;
				
				if (s != null && !"".equals(s)){
					// The current category's cell is underlined, italic and gray. Header cells are
					// bold and enlarged.
					if (cid == curCid) {
						s = "<u><i><font color='#4e4e4e'>" + s + "</font></i></u>";
					}
					if (cid == -1) {
						s = "<strong><font><big>" + s + "</font></big></strong>";
					}
					holder.label.setText(Html.fromHtml(s));
				} else {
					// Blank labels, such as padding cells and one-word header tails, show a single
					// space.
					holder.label.setText(" ");
				}
				
				// Rows are recycled, so every branch sets or clears the compound drawable. Only
				// the first header cell carries the icon, drawn at 32 by 32 pixels.
				if (cid == -1) {
					if (null != item.icon) {
						item.icon.setBounds(0, 0, 32, 32);
						holder.label.setCompoundDrawables(item.icon, null, null, null);
						holder.label.setCompoundDrawablePadding(10);
					} else {
						holder.label.setCompoundDrawables(null, null, null, null);
					}
				} else {
					holder.label.setBackgroundColor(Color.TRANSPARENT);
					holder.label.setCompoundDrawables(null, null, null, null);
					
				}
			}
			return rowView;
		}
		
		class MenuItemHolder {
			public ImageView icon;
			public TextView label;
			public ImageView cIcon;
		}

	}

	public static class SlideMenuItem {
		public Drawable icon;
		public String label;
		public int id;
		public int level;
	}
}
