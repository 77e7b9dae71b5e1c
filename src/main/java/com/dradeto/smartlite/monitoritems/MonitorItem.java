/*
 * Contract for monitor widgets that are ticked by elapsed time, refreshed and bound to variables.
 */
package com.dradeto.smartlite.monitoritems;

import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;

public interface MonitorItem {
	
	boolean tick(int elapse);

	void refresh();

	void set_VarInf( Variable[] vi );

	String[] get_VarName();
}
