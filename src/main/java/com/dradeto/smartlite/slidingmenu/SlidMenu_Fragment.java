/*
 * Hosts the side menu list, forwards taps to the main activity and tracks which menu id is
 * highlighted. The selection, header flag and pending selection are static, so they outlive a
 * recreated fragment, while the adapter exists only between onCreateView and onDestroy. Methods
 * that touch the adapter return early when it is absent, except selectItem. Selecting an id
 * updates both this fragment's copy and the adapter's static selectedId, then redraws the list.
 */
package com.dradeto.smartlite.slidingmenu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;

public class SlidMenu_Fragment extends Fragment 
{ 
    private ListView listView;
	private MenuAdapter adapter;
	private boolean hidden = false;
	private static boolean showHeader = false;
	private static int selectedItemId = 1;
	private static int pendingSelection = -1;
	
	public SlidMenu_Fragment() 
	{
		
	}
	
	/**
	 * Positions include the header row; tapping the header gives a null item, which is ignored.
	 */
	AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener() 
	{ 
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) 
        {
	        MenuItem item = (MenuItem)adapterView.getAdapter().getItem(i); 
	        if (null == item)
	        {
	        	return;
	        }
	        
	        int itemId = (int)item.getId();
	        if (selectedItemId != itemId)
	        {
	        	Main_Activity activity = (Main_Activity)getActivity();
	        	// The activity reports whether it handled the id. Only handled ids up to 5 become
	        	// the highlighted item, so higher ids run an action without moving the highlight.
	        	if (activity.handleMenuAction(itemId))
	        	{
		        	if (itemId <= 5)
		        	{
		        		selectedItemId = itemId;
		        		selectItem(selectedItemId);
		        	}
	        	}
	        }
	        else
	        {
	        	/*
	        	 * Tapping the already selected first item again
	        	 * sends a separate action to the activity.
	        	 */
	        	if(itemId == 1)
	        	{
	        		Main_Activity activity = (Main_Activity)getActivity();
	        		activity.handleMenuAction(192);
	        	}
	        }
        } 
    }; 
    
    private void setupList(View root)
    {
    	listView = (ListView)root.findViewById(R.id.common_listview);
    	listView.setBackgroundResource(R.mipmap.left_menu_img);
    	
    	// The header is added before setAdapter, so the list wraps the menu adapter together with
    	// its header row.
    	View header = getActivity().getLayoutInflater().inflate(R.layout.left_menu_header, listView, false);
    	listView.addHeaderView(header);
    	adapter = new MenuAdapter(getActivity());
    	adapter.setShowHeader(showHeader);
    	listView.setAdapter(adapter); 
    	listView.setOnItemClickListener(itemClickListener);
    	// Runs after the list is attached and re-applies a selection that was stored while no
    	// adapter existed.
    	listView.post(new Runnable() 
    	{
    	    @Override
    	    public void run() 
    	    {
    	    	if (pendingSelection != -1)
    	    	{
    	    		setPendingSelection(pendingSelection);
    	    	}
    	    }
    	});
    }
    
    /**
     * Only records the value and redraws; the stored value is not copied into selectedId here.
     */
    public void setPendingSelection(int position)
    {
    	pendingSelection = position;
    	if (adapter == null)
    	{
    		return;
    	}

    	adapter.notifyDataSetChanged();
    }
    
    public void setShowHeader(boolean flag)
    {
    	showHeader = flag;
    	if (adapter == null)
    	{
    		return;
    	}
    	
    	adapter.setShowHeader(flag);
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Renames the adapter's first menu item, which is separate from the header view, and refreshes
     * half a second later. The delayed task checks the adapter again because the fragment may be
     * destroyed by then.
     */
    public void updateHeaderTitle(int titleRes)
    {
    	if (adapter == null)
    	{
    		return;
    	}
    	
    	String title = getResources().getString(titleRes);
    	MenuItem item = (MenuItem)adapter.getItem(0);
		item.setTitle(title);
		listView.postDelayed(new Runnable() 
    	{
    	    @Override
    	    public void run() 
    	    {
    	    	if (adapter != null)
    	    	{
    	    		adapter.notifyDataSetChanged();
    	    	}
    	    }
    	}, 500);
    }
    
    /**
     * Takes a menu id despite the parameter name, and the adapter must already exist.
     */
    public void selectItem(int position) 
    {
    	selectedItemId = position;
    	MenuAdapter.selectedId = selectedItemId;
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {  
    	View root = inflater.inflate(R.layout.common_listview_layout, container, false);
    	setupList(root);
        return root;
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	listView = null;
    	adapter.release();
    	adapter = null;
    }
}
