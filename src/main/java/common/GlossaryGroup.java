package common;

import java.util.ArrayList;

/** One group of the glossary list: its name and the words under it. */
public class GlossaryGroup {

	private String groupName;
	private ArrayList<String> children = new ArrayList<String>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<String> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<String> children) {
		this.children = children;
	}
}
