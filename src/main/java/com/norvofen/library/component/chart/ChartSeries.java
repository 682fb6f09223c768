package com.norvofen.library.component.chart;

import java.util.List;

/**
 * The series descriptor class.
 * It holds all the graphical parameters for one line graph series, including it's points.
 * This class is just a container, all the logic is handled in {@link LineChartView} class
 */
public class ChartSeries {

	private String name;

	private int color;


	/**
	 * LineChartView reads points by list position for tooltips and path order, but places each one
	 * by its index field.
	 */
	private List<ChartPointDescriptor> points;

    public List<ChartPointDescriptor> getPoints() {
        return points;
    }


    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

}
