/*
 * Supplies the rows of the side menu list from a built item list and colors the row whose id
 * equals the static selectedId. Rows reuse recycled views through a ViewHolder stored as the view
 * tag.
 */
package com.dradeto.smartlite.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.ListFactory;

import java.util.List;

public class MenuAdapter extends BaseAdapter
{
    /**
     * Shared across instances and set by the menu fragment; it holds an item id, not a list
     * position.
     */
    public static int selectedId = 1;
    private boolean showHeader = false;
    private boolean enabled = false;
    private Context context;
    private LayoutInflater inflater;
   	private List<MenuItem> items;

    public MenuAdapter(Context context)
    {
        this.context = context;
        
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       	items = ListFactory.buildMenuItems(context);
    }
    
    /**
     * Drops the items and the context, so the adapter must not be asked for rows after this.
     */
    public void release()
    {
    	items.clear();
    	items = null;
    	inflater = null;
    	context = null;
    }

    public void setShowHeader(boolean flag)
    {
    	showHeader = flag;
    }
    
    @Override
    public int getCount() 
    {
    	return items.size();
    }

    @Override
    public Object getItem(int position) 
    {
    	return items.get(position);
    }

    /**
     * Returns the item's own id rather than its position.
     */
    @Override
    public long getItemId(int position)
    {
    	return items.get(position).getId();
    }

    @Override  
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
    	// A fresh row is inflated and its child views are looked up once; recycled rows reuse the
    	// cached holder.
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(R.layout.left_menu_item, parent, false);
    		holder = new ViewHolder();
    		holder.dividerTop = convertView.findViewById(R.id.divider_top);
    		holder.icon = (TextView)convertView.findViewById(R.id.icon);
    		holder.title = (TextView)convertView.findViewById(R.id.title);
    		holder.dividerBottom = convertView.findViewById(R.id.divider_bottom);
    		convertView.setTag(holder);    
    	}
    	else
    	{
    		holder = (ViewHolder)convertView.getTag();
    	}
    	
    	MenuItem item = (MenuItem)items.get(position);
    	holder.icon.setText(item.getIcon());
    	holder.title.setText(item.getTitle());
    	
    	// The highlight compares item ids, so it follows selectedId even when the list order
    	// changes.
    	int textColor = item.getId() == selectedId ? 
    			ContextCompat.getColor(context, R.color.material_light_yellow_600) : 
    				ContextCompat.getColor(context, R.color.material_white_00);
    	holder.title.setTextColor(textColor);
    	
    	// Rows after the first hide their top divider.
    	if (position != 0)
    	{
    	    holder.dividerTop.setVisibility(View.GONE);
    	}
    	
    	return convertView;
    }
    
    public static class ViewHolder
    {
        public TextView title;
        public TextView icon;
        public View dividerTop;
        public View dividerBottom;
    }
}
