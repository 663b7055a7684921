/*
 * Holds one selectable port entry: a display name and a selected flag that setters can change,
 * plus a position set only at construction.
 */
package com.zalrarix.vpn.model;

public class PortItem {
	private int pos;
	private String portName;
	private boolean isSelected;

	public PortItem(int pos, String name, boolean selected) {
		this.pos = pos;
		portName = name;
		isSelected = selected;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
