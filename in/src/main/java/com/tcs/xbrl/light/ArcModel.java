package com.tcs.xbrl.light;

import java.util.ArrayList;

/**
 * An arc of an extended link. fromFacts and toLabels are filled when footnote arcs are joined to
 * facts and footnotes.
 */
public class ArcModel {
	public String fromLabel;
	public String toLabel;
	public String arcRole;
	public double order;
	public String preferredLabel;
	public double weight;
	public ArrayList<FactDetails> fromFacts = new ArrayList<FactDetails>();
	public ArrayList<LabelModel> toLabels = new ArrayList<LabelModel>();
}
