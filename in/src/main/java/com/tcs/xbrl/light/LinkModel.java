package com.tcs.xbrl.light;

import java.util.ArrayList;

/**
 * An extended link: its local name (such as "presentationLink"), role, locators, arcs and
 * label or footnote resources.
 */
public class LinkModel {
	public String type;
	public String role;
	public ArrayList<LocatorModel> locators = new ArrayList<LocatorModel>();
	public ArrayList<ArcModel> arcs = new ArrayList<ArcModel>();
	public ArrayList<LabelModel> labels = new ArrayList<LabelModel>();
}
