/*
 * Project entry that also holds the chosen Bluetooth device's MAC address and name, and the set of
 * value names selected for logging.
 */
package com.dradeto.aracerlibrary.pj_item;

import com.dradeto.aracerlibrary.ams.Project;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Subclass, add Bluetooth device information for single project.
 */
public class PJ_Item extends Project{
    private String bLinkMAC = null;
    private String bLinkName = null;
    /**
     * Default log selection of 23 value names in a mutable HashSet owned by this item.
     */
    private Set<String> LogSet = new HashSet<>( Arrays.asList(
            "RPM", "Cyl1_Eng_AP", "TPS_Percent", "AFR_WBO2_CAL", "AFR",
            "SA", "T_Eng", "T_Air_indx", "Volt_Batt_indx",
            "Cyl1_Comn_FuelPW", "Miss_CRK_Cnt", "P_Atm",
            "Malf_On","Vehicle_Speed","Cyl1_VM", "TimeCount", "Fuel_BL", "Fuel_CL", "GearNum",
            "Malf2.P0261", "Malf2.P0262", "Fuel1.Power_En", "Fuel5.WBO2_AT_En" ));


    public PJ_Item(String ProjectName, String Owner, String Desc, String Auth, String sysFolder, File NKrfile, File Logfile) {
        super(ProjectName, Owner, Desc, Auth, sysFolder, NKrfile, Logfile);
    }

    /**
     * Returns the live set, so changes made by the caller change this item's selection.
     */
    public Set<String> getLogSet(){
        return LogSet;
    }

    public String getbLinkMAC(){
        return bLinkMAC;
    }

    public String getbLinkName(){
        return bLinkName;
    }

    /**
     * Keeps the caller's set itself, not a copy, so later edits to that set show up here.
     */
    public void setLogSet(Set<String> logSet) {
        LogSet = logSet;
    }
    public void setbLinkMAC(String bLinkMAC) {
        this.bLinkMAC = bLinkMAC;
    }

    public void setbLinkName(String bLinkName) {
        this.bLinkName = bLinkName;
    }
}
