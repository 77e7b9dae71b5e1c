/*
 * Binds rows like SimpleAdapter, then scales each newly inflated row by the factor in
 * Main_Activity.scale.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.common.CommonUtils;

import java.util.List;
import java.util.Map;

public class SimpleColorAdapter extends SimpleAdapter {   
   
    public SimpleColorAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from, int[] to){  
         super(context, data, resource, from, to);  
    }  

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	 final View ra = super.getView(position, convertView, parent);
         // only newly created rows are scaled; recycled rows already are
         if ( convertView == null ) { 
	       	// The factor is read when a row is created. A recycled row keeps the scaling applied
	       	// at that time.
	       	CommonUtils.scaleView(ra, Main_Activity.scale);
	     }			      
         
         return ra;
    }
}
