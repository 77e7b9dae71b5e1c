/*
 * Plain holder for a side-menu entry's id, icon value and title; toString returns the title.
 */
package com.dradeto.smartlite.slidingmenu;

public class MenuItem
{
    private long id;
    private int icon;
    private String title;
    
    public MenuItem()
    {
        
    }
    
    /**
     * The id is widened to long, and the selected flag is not stored.
     */
    public MenuItem(int id, int icon, String title, boolean selected)
    {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
    
    public int getIcon()
    {
    	return icon;
    }
    
    public void setTitle(String title)
    {
    	this.title = title;
    }
    
    public String getTitle()
    {
    	return title;
    }
   
    public long getId()
    {
    	return id;
    }

    @Override
    public String toString()
    {
    	return title;
    }
}
