/*
 * Plain holder for a project's name and other descriptive strings plus two File references, all
 * set only by the constructor. The date and notes have no constructor argument, stay null until
 * their setters run, and are the only fields that can change afterwards.
 */
package com.dradeto.aracerlibrary.ams;

import java.io.File;

public class Project {

	private String PJ_Name, PJ_Tuner, PJ_Manf, PJ_Model, PJ_Style, PJ_Date;
	private File PJ_AMSFile, PJ_SOFFile;
	private String Notes = null;

	public Project(String pj_name, String pj_tuner, String pj_manf, String pj_model, String pj_style,
			File amsfile, File soffile) {
		PJ_Name = pj_name;
		PJ_Tuner = pj_tuner;
		PJ_Manf = pj_manf;
		PJ_Model = pj_model;
		PJ_Style = pj_style;
		PJ_AMSFile = amsfile;
		PJ_SOFFile = soffile;

	}

	public String getNotes() {
		return Notes;
	}

	public File getPJ_AMSFile() {
		return PJ_AMSFile;
	}

	public String getPJ_Date() {
		return PJ_Date;
	}

	public String getPJ_Manf() {
		return PJ_Manf;
	}

	public String getPJ_Model() {
		return PJ_Model;
	}

	public String getPJ_Name() {
		return PJ_Name;
	}

	public File getPJ_SOFFile() {
		return PJ_SOFFile;
	}

	public String getPJ_Style() {
		return PJ_Style;
	}

	public String getPJ_Tuner() {
		return PJ_Tuner;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public void setPJ_Date(String date) {
		PJ_Date=date;
	}
}
