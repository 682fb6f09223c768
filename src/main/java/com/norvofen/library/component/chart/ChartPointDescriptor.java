package com.norvofen.library.component.chart;

/**
 * This class is responsible for describing one point of the line chart view.
 * <p/>
 * Instances of this class are held by a {@link ChartSeries}.
 */
public class ChartPointDescriptor implements Comparable {

	//Point value
	private double value;
	//Point index
	private int index;
	//Point label
	private String label;

	public double getValue() {
		return value;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public int compareTo(Object o) {
		// Orders points by index alone, so two points with the same index compare equal whatever
		// their value or label.
		return (int) Math.signum(index - ((ChartPointDescriptor) o).getIndex());
	}
}
